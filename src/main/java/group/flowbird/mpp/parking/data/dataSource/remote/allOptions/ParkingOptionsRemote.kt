package group.flowbird.mpp.parking.data.dataSource.remote.allOptions

/**
 * Body type of RestApi calls (see rest/RestApi.kt); its fields come with the screens that read them.
 */
class ParkingOptionsRemote
