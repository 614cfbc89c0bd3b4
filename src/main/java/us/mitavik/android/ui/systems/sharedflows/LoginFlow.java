package us.mitavik.android.ui.systems.sharedflows;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import us.mitavik.android.api.rest.AndroidRestCommunicator;
import us.mitavik.android.api.rest.AndroidRestHandler;
import us.mitavik.android.config.AppSettings;
import us.mitavik.android.ui.screens.base.BaseActivity;
import us.mitavik.android.ui.screens.registration.RegistrationInfoActivity;
import us.mitavik.android.ui.screens.tabs.MainTabContainer;
import us.mitavik.android.ui.systems.session.sessions.UserSession;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.identify.GetIdentifyConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.config.GetConfigurationConversation;
import us.mitavik.api.rest.core.UserCredentials;

/**
 * Signs a user in from any screen: stores the user name and the encrypted password, asks the
 * server who the user is, starts the UserSession and opens the main tabs. A refused sign-in is
 * reported by the handler and the screen stays. Also holds the password encryption used for the
 * stored settings (AES, the key doubling as IV).
 */
public class LoginFlow {

	/** Key (and IV) of the stored password; the parking tab decrypts with the same 16 bytes. */
	public static byte[] sKey = new byte[] { 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09, 0x00, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06 };

	/** True while the signed-in account is a company sub-user with no vehicle to park. */
	public static boolean isComapnySubUserWithNoVehicle = false;

	private transient BaseActivity baseActivity = null;

	public static String encrypt(String clear, byte[] key) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
		return Base64.encodeToString(cipher.doFinal(clear.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	/** Throws when there is nothing to decrypt (no password stored) or the text was not made by encrypt. */
	public static String decrypt(String encrypted, byte[] key) throws Exception {
		if (encrypted == null || encrypted.isEmpty()) throw new IllegalArgumentException("no encrypted text");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
		return new String(cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), "UTF-8");
	}

	public void setBaseActivity(BaseActivity baseActivity) {
		this.baseActivity = baseActivity;
	}

	/** The flow shows no dialog of its own: the sign-in handler reports failures. */
	public void registerButtonListeners() {
	}

	public void performLogin(String username, String password) {
		login(username, password, null);
	}

	public void performLoginToAddVehicle(String username, String password, Context context) {
		login(username, password, context);
	}

	/** addVehicleFrom: the registration screen that goes on to adding a vehicle once signed in, or null. */
	private void login(final String username, final String password, final Context addVehicleFrom) {
		final BaseActivity activity = baseActivity;
		AppSettings settings = AppSettings.loadSettings(activity);
		settings.setUsername(username);
		try {
			settings.setPassword(encrypt(password, sKey));
		} catch (Exception e) {
			settings.setPassword(null);
		}
		settings.saveSettings(activity);

		AndroidRestHandler<GetIdentifyConversation> handler = new AndroidRestHandler<GetIdentifyConversation>() {
			@Override
			public void onSuccess() {
				UserSession session = activity.getSession(UserSession.class);
				if (session == null)
					session = (UserSession) activity.startSession(UserSession.class);
				session.record = getConversation().getRecord();
				session.credentials = new UserCredentials(username, password);
				isComapnySubUserWithNoVehicle = false;

				Intent intent = new Intent(activity, MainTabContainer.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
				if (addVehicleFrom instanceof RegistrationInfoActivity)
					((RegistrationInfoActivity) addVehicleFrom).launchAddVehicleFlow();
				activity.finish();
			}
		};
		// the help, about and card screens read the system configuration, which sign-up also stores
		activity.apiCall(new GetConfigurationConversation(), new AndroidRestHandler<GetConfigurationConversation>() {
			@Override
			public void onSuccess() {
				AppSettings stored = AppSettings.loadSettings(activity);
				stored.setCountries(getConversation().getSystemConfiguration().getCountries());
				stored.setSystemConfiguration(getConversation().getSystemConfiguration());
				stored.saveSettings(activity);
			}
		}, AndroidRestCommunicator.LoadingModes.NeverShow);
		activity.apiCall(new GetIdentifyConversation(), handler, AndroidRestCommunicator.LoadingModes.AlwaysShow);
	}
}
