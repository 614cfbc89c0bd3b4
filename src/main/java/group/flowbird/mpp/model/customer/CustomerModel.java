package group.flowbird.mpp.model.customer;

import android.content.Context;

import java.util.Locale;

import group.flowbird.mpp.ApplicationParkeon;
import group.flowbird.mpp.utils.ParkeonPreferencesKt;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import group.flowbird.mpp.enumeration.CustomerCategory;
import group.flowbird.mpp.model.DateHolder;
import group.flowbird.mpp.utils.IsoUtils;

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

    /** Sent in its own header on creation, never in the body. */
    private transient String password;

    /** The program's settings of the customer's account (reminders). */
    public static class Mpp {
        @SerializedName("reminderDelayHourlyPush")
        private String reminderDelayHourlyPush;

        @SerializedName("reminderDelayLongTermPush")
        private String reminderDelayLongTermPush;

        @SerializedName("reminderRecurrentHourlyPush")
        private String reminderRecurrentHourlyPush;

        @SerializedName("reminderPush")
        private Boolean reminderPush;

        @SerializedName("reminderRecurrentPush")
        private Boolean reminderRecurrentPush;

        @SerializedName("reminderSMS")
        private Boolean reminderSMS;

        @SerializedName("acknowledgeSMS")
        private Boolean acknowledgeSMS;

        public boolean isReminderPush() {
            return Boolean.TRUE.equals(reminderPush);
        }

        public boolean isReminderRecurrentPush() {
            return Boolean.TRUE.equals(reminderRecurrentPush);
        }

        /** Whether any reminder is on; null when nothing is known. */
        public Boolean getRemindersTurnedOn() {
            return reminderPush == null && reminderSMS == null ? null : Boolean.TRUE.equals(reminderPush) || Boolean.TRUE.equals(reminderSMS);
        }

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

    /** How many parking sessions the account may run at once (its parking rights), and at most. */
    @SerializedName("ongoingParkingSessionLimit")
    private int ongoingParkingSessionLimit;

    @SerializedName("maxOngoingParkingSessionLimit")
    private int maxOngoingParkingSessionLimit;

    public int getOngoingParkingSessionLimit() {
        return ongoingParkingSessionLimit;
    }

    public void setOngoingParkingSessionLimit(int ongoingParkingSessionLimit) {
        this.ongoingParkingSessionLimit = ongoingParkingSessionLimit;
    }

    public int getMaxOngoingParkingSessionLimit() {
        return maxOngoingParkingSessionLimit;
    }

    /** The company of a business customer. */
    @SerializedName("organization")
    private Organization organization;

    public Organization getOrganization() {
        return organization;
    }

    /** A copy to edit before sending: a change to it leaves this customer as it is. */
    @Override
    public CustomerModel clone() {
        Gson gson = new Gson();
        CustomerModel copy = gson.fromJson(gson.toJson(this), CustomerModel.class);
        copy.password = password;
        return copy;
    }

    public void updatePostalCode(String postalCode) {
        getPerson().getAddress().setPostalCode(postalCode);
    }

    public void updateStreetNumber(String streetNumber) {
        getPerson().getAddress().setStreetNumber(streetNumber);
    }

    public void updateStreet(String streetName) {
        getPerson().getAddress().setStreetName(streetName);
    }

    public void updateCityOfResidence(String city) {
        getPerson().getAddress().setAddressLocality(city);
    }

    public void updateCountryOfResidence(String countryCode) {
        getPerson().getAddress().setAddressCountry(countryCode);
    }

    public void updateStateOfResidence(String state) {
        getPerson().getAddress().setAddressRegionState(state);
    }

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

    public boolean isAcknowledgeSMS() {
        return mpp != null && Boolean.TRUE.equals(mpp.acknowledgeSMS);
    }

    public boolean isSMSReminder() {
        return mpp != null && Boolean.TRUE.equals(mpp.reminderSMS);
    }

    public boolean isReminderPush() {
        return mpp != null && Boolean.TRUE.equals(mpp.reminderPush);
    }

    /** The reminder delays of the settings (hourly tickets, long-term tickets, recurrent reminders); null when unset. */
    public DateHolder getReminderDelayHourlyPush() {
        return mpp == null || mpp.reminderDelayHourlyPush == null ? null : IsoUtils.INSTANCE.formatDate(mpp.reminderDelayHourlyPush);
    }

    public DateHolder getReminderDelayLongTermPush() {
        return mpp == null || mpp.reminderDelayLongTermPush == null ? null : IsoUtils.INSTANCE.formatDate(mpp.reminderDelayLongTermPush);
    }

    public DateHolder getReminderRecurrentHourlyPush() {
        return mpp == null || mpp.reminderRecurrentHourlyPush == null ? null : IsoUtils.INSTANCE.formatDate(mpp.reminderRecurrentHourlyPush);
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
