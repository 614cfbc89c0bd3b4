package group.flowbird.transit.viewmodel

import lordeno.response.model.ServicesData

/** Keeps the services and sorts them by how they show. */
class ServicesSuccessCallback(private val model: ServicesViewModel) : (ServicesData) -> Unit {
    override fun invoke(data: ServicesData) {
        model.allServices = data.services
        model.categorizeServices(data.services)
    }
}
