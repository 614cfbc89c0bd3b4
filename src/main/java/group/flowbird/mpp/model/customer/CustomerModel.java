package group.flowbird.mpp.model.customer;

import com.google.gson.annotations.SerializedName;

/**
 * A customer as the customer/v2 endpoints send and take it.
 */
public class CustomerModel {

    @SerializedName("login")
    private String login;

    @SerializedName("customerId")
    private String customerId;

    @SerializedName("email")
    private String email;

    @SerializedName("phone")
    private String phone;

    @SerializedName("platform")
    private String platform;

    @SerializedName("favouriteCountryCode")
    private String favouriteCountryCode;

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getPlatform() {
        return platform;
    }

    public String getFavouriteCountryCode() {
        return favouriteCountryCode;
    }
}
