package group.flowbird.mpp.enumeration

enum class CustomerCategory {
    PERSONAL, BUSINESS, EMPLOYEE, MEMBER
}
