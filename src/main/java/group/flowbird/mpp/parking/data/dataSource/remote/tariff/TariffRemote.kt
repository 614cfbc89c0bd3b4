package group.flowbird.mpp.parking.data.dataSource.remote.tariff

/**
 * Body type of RestApi calls (see rest/RestApi.kt); its fields come with the screens that read them.
 */
class TariffRemote
