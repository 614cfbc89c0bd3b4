package group.flowbird.mpp.account

import group.flowbird.mpp.model.customer.CustomerModel

/**
 * The signed-in customer and what the screens keep about the account while the program runs.
 */
class AccountRepository {
    var currentCustomer: CustomerModel? = null
}
