package group.flowbird.mpp.model.offstreet.models

/**
 * Body type of RestApi calls (see rest/RestApi.kt); its fields come with the screens that read them.
 */
class ParkingSessions
