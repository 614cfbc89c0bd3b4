package group.flowbird.mpp.model.productOrder

/** The account's parking rights after a change. */
class EligibilityLimitResp(val ongoingParkingSessionLimit: Int = 0)
