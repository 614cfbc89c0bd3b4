package group.flowbird.mpp.model.order.json

/**
 * Body type of RestApi calls (see rest/RestApi.kt); its fields come with the screens that read them.
 */
class VippsResponse
