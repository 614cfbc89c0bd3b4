package group.flowbird.mpp.model.order

/**
 * Body type of RestApi calls (see rest/RestApi.kt); its fields come with the screens that read them.
 */
class Note
