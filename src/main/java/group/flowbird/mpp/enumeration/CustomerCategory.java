package group.flowbird.mpp.enumeration;

/** The kind of customer account (customer/v2 "category"). */
public enum CustomerCategory {
    PERSONAL,
    BUSINESS,
    EMPLOYEE,
    MEMBER
}
