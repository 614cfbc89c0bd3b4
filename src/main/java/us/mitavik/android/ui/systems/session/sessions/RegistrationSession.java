package us.mitavik.android.ui.systems.session.sessions;

import us.mitavik.android.logging.L;
import us.mitavik.android.ui.dialogs.OKDialog;
import us.mitavik.android.ui.systems.session.core.Session;
import us.mitavik.api.rest.data.Country;
import us.mitavik.api.rest.data.PaypalRecord;
import us.mitavik.api.rest.data.PromotionCode;
import us.mitavik.api.rest.data.State;
import us.mitavik.pancake.Pancake;
import us.mitavik.tools.JsonSerializer;

public class RegistrationSession extends Session {

	/**
	 * Values for paymentMethodType.
	 */
	public static final transient int PAYMENT_METHOD_NONE = 0;
	public static final transient int PAYMENT_METHOD_CREDITCARD = 1;
	public static final transient int PAYMENT_METHOD_PAYPAL = 2;
	public static final transient int PAYMENT_METHOD_VISA = 3;

	/** The screens the app record has been filled out on. */
	public static final transient int SCREEN_NONE = 0;
	/**
	 * Values returned by getNeededFieldScreens; only SCREEN_NONE and SCREEN_INFO are produced.
	 */
	public static final transient int SCREEN_INFO = 1;
	public static final transient int SCREEN_PAYMENT = 2;

	/** The license plate for the record. **/
	public String licensePlate = null;

	/** The phone number for the record. **/
	public String phoneNumber = null;

	/** The email address for the record. **/
	public String emailAddress = null;

	/** The password for the record. **/
	public String password = null;

	/** The password confirm for the record. **/
	public String passwordConfirm = null;

	/** The promo code. **/
	public String promoCode = null;

	public static class CreditCardPaymentMethod {
		/** The card details. */
		public String cardNumber = null;
		/**
		 * -1 means no expiration entered.
		 */
		public int expirationMonth = -1;
		public int expirationYear = -1;
		public String cardType = null;
		public String securityCode = null;
		public String zipCode = null;
		public String addressLine1 = null;
		public String country = null;
	}

	public static class VisaPaymentMethod {
		public String visaCardNumber = null;
		public String cardBrand = null;
		public String cardType = null;
		public String encKey = null;
		public String zipCode = null;
		public String callId = null;
		public String encPaymentData = null;
	}

	public static class PayPalPaymentMethod {
		public PaypalRecord record = null;
	}

	/** The promo code details. **/
	public PromotionCode promoCodeDetails = null;

	/** The state for this record. **/
	public State vehicleState = null;

	/** The country for the vehicle. **/
	public Country vehicleCountry = null;

	/** The payment method. **/
	public int paymentMethodType = PAYMENT_METHOD_NONE;

	/** The credit card details. **/
	public CreditCardPaymentMethod creditCard = null;

	public PaypalRecord paypal = null;

	public VisaPaymentMethod visaCard = null;

	/** The last interaction time. **/
	public long lastInteractionTime = 0;

	/** Whether the registration is ended. **/
	public boolean ended = false;

	/** Whether this session was warned. **/
	public boolean warned = false;

	/** Sets the timeout values. **/
	public RegistrationSession() {
		super();
		// Warn at 120 s and time out at 150 s, giving the 30 seconds stated in the warning dialog.
		setWarnSeconds(120);
		setTimeoutSeconds(150);
	}

	/**
	 * Empty strings count as unset. visaCard and paymentMethodType are not considered.
	 */
	public boolean isModified() {

		return
		!isNull(licensePlate)
			|| !isNull(phoneNumber)
			|| !isNull(emailAddress)
			|| !isNull(password)
			|| !isNull(passwordConfirm)
			|| !isNull(promoCode)
			|| promoCodeDetails != null
			|| vehicleCountry != null
			|| vehicleState != null
			|| creditCard != null
			|| paypal != null;

	}

	/**
	 * True for both null and empty strings.
	 */
	private boolean isNull(String string) {
		if (string == null || string.length() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Returns 1 if the phone number is empty, or if either the email or the password is empty;
	 * otherwise returns 0. For example, phone and email set with an empty password gives 0 | 1 =
	 * 1.
	 */
	public int getNeededFieldScreens() {

		int phoneNumberScreenEnabled = 1;
		int loginName2screenEnabled = 1;

		/*
		 * The info screen is needed unless the phone number, email address and password are all filled out.
		 */
		if (phoneNumber != null && phoneNumber.length() != 0) {
			phoneNumberScreenEnabled = 0;
		}

		if (emailAddress == null || emailAddress.length() == 0 || password == null || password.length() == 0) {
			loginName2screenEnabled = 1;
		} else {
			loginName2screenEnabled = 0;
		}

		return phoneNumberScreenEnabled | loginName2screenEnabled;

	}

	public void dumpRecord() {
		/* Leave credentials and payment details out of the log. */
		String savedPassword = password;
		String savedPasswordConfirm = passwordConfirm;
		CreditCardPaymentMethod savedCreditCard = creditCard;
		VisaPaymentMethod savedVisaCard = visaCard;
		PaypalRecord savedPaypal = paypal;
		// Nulled so that serialization leaves these fields out; until the finally block runs, they
		// read as null.
		password = null;
		passwordConfirm = null;
		creditCard = null;
		visaCard = null;
		paypal = null;
		// The finally block restores the fields even if serialization or logging throws.
		try {
			L.spam("Record: " + Pancake.make(JsonSerializer.class).serialize(this));
		} finally {
			password = savedPassword;
			passwordConfirm = savedPasswordConfirm;
			creditCard = savedCreditCard;
			visaCard = savedVisaCard;
			paypal = savedPaypal;
		}
	}

	@Override
	public boolean allowsTimeout() {
		// Always cleared on timeout, whether or not anything was entered.
		return true;
	}

	@Override
	public void onWarn() {
		OKDialog.show(

		getActivity(),
			"registration_session_timeout_warn_dialog",
			"Timeout Warning",
			"Your registration session is about to expire.  If you do not press OK within 30 seconds, your personal data will be cleared and you will be returned to the app's main screen."
		);
	}

	@Override
	public void onTimeout() {
		// Requires the activity to be set.
		getActivity().finish();
	}

}
