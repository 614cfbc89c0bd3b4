package group.flowbird.mpp.enumeration

enum class CustomerCategory {
    PERSONAL, BUSINESS, EMPLOYEE, MEMBER;

    /** The category's name in analytics parameters. */
    val category: String get() = name
}
