package group.flowbird.mpp.repository

import group.flowbird.mpp.db.FlowbirdDB

/**
 * The customer's vehicles, over the local database.
 */
class VehicleRepository(val db: FlowbirdDB) : BaseRepository()
