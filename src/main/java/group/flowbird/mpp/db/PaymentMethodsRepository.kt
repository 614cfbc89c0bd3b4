package group.flowbird.mpp.db

import group.flowbird.mpp.di.FlowbirdRepository

/**
 * The customer's payment methods, over the database and the account held by FlowbirdRepository.
 */
class PaymentMethodsRepository(val db: FlowbirdDB, val repository: FlowbirdRepository)
