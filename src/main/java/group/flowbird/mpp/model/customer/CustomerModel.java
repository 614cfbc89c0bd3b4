package group.flowbird.mpp.model.customer;

import android.content.Context;

import java.util.Locale;

import group.flowbird.mpp.ApplicationParkeon;
import group.flowbird.mpp.utils.ParkeonPreferencesKt;

import com.google.gson.annotations.SerializedName;

import group.flowbird.mpp.enumeration.CustomerCategory;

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

    @SerializedName("phoneReminder")
    private String phoneReminder;

    @SerializedName("platform")
    private String platform;

    @SerializedName("favouriteCountryCode")
    private String favouriteCountryCode;

    @SerializedName("customerCategory")
    private CustomerCategory customerCategory;

    @SerializedName("blockedAfterThreeUnsuccessfulPaymentAttempts")
    private boolean blockedUserAfterThreePaymentFailed;

    @SerializedName("mpp")
    private Mpp mpp;

    /** How many vehicles the account may hold; null: no limit. */
    @SerializedName("vehicleLimit")
    private Integer vehicleLimit;

    public Integer getVehicleLimit() {
        return vehicleLimit;
    }

    /** The payment service providers the customer can add a payment method with. */
    @SerializedName("defaultPspReference")
    private java.util.List<String> defaultPspReference;

    public java.util.List<String> getDefaultPspReference() {
        return defaultPspReference;
    }

    /** The travel card a travel-card customer's account was made for. */
    @SerializedName("travelCard")
    private String travelCard;

    public String getTravelCard() {
        return travelCard;
    }

    /** Sent in its own header on creation, never in the body. */
    private transient String password;

    /** The program's settings of the customer's account (reminders). */
    public static class Mpp {
        @SerializedName("reminderDelayHourlyPush")
        private String reminderDelayHourlyPush;

        public String getReminderDelayHourlyPush() {
            return reminderDelayHourlyPush;
        }

        public void setReminderDelayHourlyPush(String reminderDelayHourlyPush) {
            this.reminderDelayHourlyPush = reminderDelayHourlyPush;
        }
    }

    /** A new customer of the category, to be filled in by the registration. */
    public static CustomerModel create(CustomerCategory customerCategory) {
        CustomerModel customer = new CustomerModel();
        customer.customerCategory = customerCategory;
        customer.mpp = new Mpp();
        return customer;
    }

    @SerializedName("person")
    private Person person;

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

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public CustomerCategory getCustomerCategory() {
        return customerCategory;
    }

    /** The category the analytics report the customer under. */
    public CustomerCategory getCategory() {
        return customerCategory;
    }

    /** The customer's language: the person's, else the app's, else the device's. */
    public String getLanguage(Context context) {
        String language = getPerson().getLanguage();
        if (language == null || language.isEmpty()) {
            language = ParkeonPreferencesKt.getParkeonSharedPreference(context)
                    .getString(ApplicationParkeon.KEY_APP_LANGUAGE, Locale.getDefault().getLanguage());
        }
        return language;
    }

    public boolean isBlockedUserAfterThreePaymentFailed() {
        return blockedUserAfterThreePaymentFailed;
    }

    public Mpp getMpp() {
        return mpp;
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

    public Person getPerson() {
        if (person == null) {
            person = new Person();
        }
        return person;
    }

    /** The telephone the parking reminders (SMS) go to. */
    public void updatePhoneReminder(String phone) {
        this.phoneReminder = phone;
    }

    /** The password the account is created with. */
    public void updatePassword(String password) {
        this.password = password;
    }

    /** The customer's telephone, kept on the account and on its person. */
    public void updatePhone(String phone) {
        this.phone = phone;
        getPerson().setTelephone(phone);
    }
}
