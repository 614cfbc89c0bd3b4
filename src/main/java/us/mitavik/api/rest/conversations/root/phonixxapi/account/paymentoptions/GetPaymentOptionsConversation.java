/*
 * Fetches payment options: optional wallet settings, the accepted credit card types, and accepted
 * flags for PayPal, Visa Checkout and Masterpass. ReloadOptions and VehicleTypeid shape the URL
 * suffix and must be set before the request runs. onParse writes its results back onto the
 * conversation's fields, which callers read once the request completes.
 */
package us.mitavik.api.rest.conversations.root.phonixxapi.account.paymentoptions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import us.mitavik.api.rest.core.Conversation;
import us.mitavik.api.rest.core.ConversationRules;
import us.mitavik.api.rest.data.WalletOptions;
import us.mitavik.pancake.Pancake;
import us.mitavik.tools.JsonSerializer;

public class GetPaymentOptionsConversation extends Conversation
{
	private GetPaymentOptionsConversationRules rules = new GetPaymentOptionsConversationRules();
	private WalletOptions walletOptions = null;
	private String[] creditCardTypes = null;
	/**
	 * These three flags start false and change only when the response has the matching key, so a
	 * reused instance keeps earlier values for keys that are absent.
	 */
	private boolean paypalAccepted = false;
	private boolean visaCheckoutAccepted = false;
	private boolean masterPassAccepted = false;

	private boolean ReloadOptions 	= false;
	/**
	 * -1 means no vehicle type is sent; any other value is added to the query.
	 */
	private int VehicleTypeid 		= -1;

	public boolean isVisaCheckoutAccepted() {
		return visaCheckoutAccepted;
	}

	public void setVisaCheckoutAccepted(boolean visaCheckoutAccepted) {
		this.visaCheckoutAccepted = visaCheckoutAccepted;
	}

	public boolean isPaypalAccepted() {
		return paypalAccepted;
	}

	public void setPaypalAccepted(boolean paypalAccepted) {
		this.paypalAccepted = paypalAccepted;
	}

	public boolean isMasterPassAccepted() {
		return masterPassAccepted;
	}

	public void setMasterPassAccepted(boolean masterPassAccepted) {
		this.masterPassAccepted = masterPassAccepted;
	}

	@Override
	public ConversationRules getRules()
	{
		return this.rules;
	}

	public String[] getCreditCardTypes() {
		return creditCardTypes;
	}

	public void setCreditCardTypes(String[] creditCardTypes) {
		this.creditCardTypes = creditCardTypes;
	}

	public WalletOptions getWalletOptions() {
		return walletOptions;
	}

	public void setWalletOptions(WalletOptions walletOptions) {
		this.walletOptions = walletOptions;
	}

	public boolean isReloadOptions() {
		return ReloadOptions;
	}

	public void setReloadOptions(boolean reloadOptions) {
		ReloadOptions = reloadOptions;
	}

	public int getVehicleTypeid() {
		return VehicleTypeid;
	}

	public void setVehicleTypeid(int vehicleTypeid) {
		VehicleTypeid = vehicleTypeid;
	}

	public class GetPaymentOptionsConversationRules extends ConversationRules
	{
		@Override
		public String getUrlEnding() {

			// ReloadOptions takes priority, and when it is true the vehicle type is not sent even
			// if it was set. For example, ReloadOptions false with VehicleTypeid 3 gives
			// "?ReloadOptions=true&VehicleTypeid=3", so setting a vehicle type also requests a
			// reload.
			if(GetPaymentOptionsConversation.this.ReloadOptions) {
				return "?ReloadOptions=true";
			}
			else if(GetPaymentOptionsConversation.this.getVehicleTypeid() != -1) {
				return "?ReloadOptions=true"+"&VehicleTypeid=" + GetPaymentOptionsConversation.this.getVehicleTypeid();
			}

			return super.getUrlEnding();
		}

		@Override
		public boolean onParse(String jsonData)
		{
			try {

				JSONObject root = new JSONObject(jsonData);

				// Mitavik Wallet options
				if(root.has("mitavikWallet")) {

					JSONObject object = root.getJSONObject("mitavikWallet");

					// The wallet object is turned back into a string and deserialized into a new
					// WalletOptions by the JsonSerializer obtained from Pancake.make.
					WalletOptions result = Pancake.make(JsonSerializer.class).
							deserialize(
									object.toString(),
									new WalletOptions()
							);

					GetPaymentOptionsConversation.this.setWalletOptions(result);
				}
				else {
					// Cleared explicitly so that a reused conversation does not keep wallet
					// options from an earlier response.
					GetPaymentOptionsConversation.this.setWalletOptions(null);
				}

				// Accepted credit card types
				JSONArray accountJson = root.getJSONArray("creditCardTypes");

				// The "creditCardTypes" key read just above is required: getJSONArray throws when
				// it is missing, which sends control to the catch and fails the parse after the
				// wallet options have already been updated.
				GetPaymentOptionsConversation.this.creditCardTypes = new String[accountJson.length()];

				for(int i = 0; i < GetPaymentOptionsConversation.this.creditCardTypes.length; i++) {
					GetPaymentOptionsConversation.this.creditCardTypes[i] =
							accountJson.getString(i);
				}

				if(root.has("paypalAccepted")) {
					GetPaymentOptionsConversation.this.setPaypalAccepted(root.getBoolean("paypalAccepted"));
				}

				if(root.has("visaCheckoutAccepted")) {
					GetPaymentOptionsConversation.this.setVisaCheckoutAccepted(root.getBoolean("visaCheckoutAccepted"));
				}

				if(root.has("masterPassAccepted")) {
					GetPaymentOptionsConversation.this.setMasterPassAccepted(root.getBoolean("masterPassAccepted"));
				}

				return true;
			}
			catch (JSONException e)
			{
				// On failure, fields written before the error keep their new values and the rest
				// keep their old ones.
				this.logger.restLine( "GetPaymentOptionsConversationRules.onParse: failed to parse returned JSON:" + e.getMessage() );
				return false;
			}
		}
	}
}
