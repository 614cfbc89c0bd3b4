package group.flowbird.mpp.model.directDebit

/**
 * Body type of RestApi calls (see rest/RestApi.kt); its fields come with the screens that read them.
 */
class IBanRedirect
