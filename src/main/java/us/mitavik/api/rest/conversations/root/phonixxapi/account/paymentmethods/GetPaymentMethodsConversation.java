/*
 * Fetches the account's payment methods and keeps them on the conversation in one of two shapes,
 * chosen by the ordered-list flag. The flag is read both when building the URL suffix and again in
 * onParse, so it must be set before the request runs and left unchanged until parsing is done.
 * With the flag on, results go to the sorted list and the wallet flag; with it off, they go to a
 * single PaymentMethods object. Callers should read the getter that matches the flag they set.
 */
package us.mitavik.api.rest.conversations.root.phonixxapi.account.paymentmethods;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

import us.mitavik.api.rest.core.Conversation;
import us.mitavik.api.rest.core.ConversationRules;
import us.mitavik.api.rest.data.PaymentMethods;
import us.mitavik.api.rest.data.PaymentMethods.PaymentMethodsSortedList;

public class GetPaymentMethodsConversation extends Conversation
{
	private PaymentMethods paymentMethods 					= null;
	private ArrayList<PaymentMethodsSortedList> paymentMethodsSorted = null;
	/**
	 * Set only in ordered mode, and only when the response has the "walletCreatedAlready" key;
	 * otherwise it keeps its earlier value, which starts as false.
	 */
	private boolean walletCreatedAlready					= false;
	private GetPaymentMethodsConversationRules rules 		= new GetPaymentMethodsConversationRules();

	private boolean isOrderedList 		= false;

	public boolean isOrderedList() {
		return isOrderedList;
	}

	public void setOrderedList(boolean isOrderedList) {
		this.isOrderedList = isOrderedList;
	}

	public ArrayList<PaymentMethodsSortedList> getPaymentMethodsSorted() {
		return paymentMethodsSorted;
	}

	public void setPaymentMethodSorted(
			ArrayList<PaymentMethodsSortedList> paymentMethodsSorted) {
		this.paymentMethodsSorted = paymentMethodsSorted;
	}

	@Override
	public ConversationRules getRules()
	{
		return this.rules;
	}

	public PaymentMethods getPaymentMethods() {
		return paymentMethods;
	}

	public void setPaymentMethods(PaymentMethods paymentMethods) {
		this.paymentMethods = paymentMethods;
	}

	public boolean isWalletCreatedAlready() {
		return walletCreatedAlready;
	}

	public void setWalletCreatedAlready(boolean walletCreatedAlready) {
		this.walletCreatedAlready = walletCreatedAlready;
	}

	public class GetPaymentMethodsConversationRules extends ConversationRules
	{
		@Override
		public boolean isCacheable()
		{
			return true;
		}
		@Override
		public String getUrlEnding() {

			// In ordered mode this suffix replaces what the base class would return rather than
			// being added to it.
			if(GetPaymentMethodsConversation.this.isOrderedList) {
				return "?ReturnOrderedList=true";
			}

			return super.getUrlEnding();
		}
		
		@Override
		public boolean onParse(String jsonData)
		{
			// Both results are created up front, so the null check below can only fail in
			// unordered mode; in ordered mode newObject stays this fresh instance and the check
			// always passes.
			ArrayList<PaymentMethodsSortedList> newArray = new ArrayList<PaymentMethodsSortedList>();
			PaymentMethods newObject = new PaymentMethods();

			if(GetPaymentMethodsConversation.this.isOrderedList()) {

				// Builds each element of the "orderedBillingMethods" array through the
				// instantiator, which supplies a new PaymentMethodsSortedList per entry.
				newArray = super.parseBasicApiArray(
						new Instantiator<PaymentMethods.PaymentMethodsSortedList>() {
							@Override
							public PaymentMethodsSortedList newInstance() {
								return new PaymentMethodsSortedList();
							}
				}, jsonData, "orderedBillingMethods");

				try {

					// The body is parsed a second time as a whole object to read the wallet flag
					// that sits beside the array; a JSON error here is only printed, so the parse
					// still succeeds with the list.
					JSONObject rresult = new JSONObject(jsonData);

					if( rresult.has("walletCreatedAlready") ) {
						GetPaymentMethodsConversation.this.setWalletCreatedAlready(rresult.getBoolean("walletCreatedAlready"));
					}
				}
				catch(JSONException e) {
					e.printStackTrace();
				}

			} else {
				newObject = super.parseSingleObject(newObject, jsonData);
			}

			if(newObject == null) return false;

			if(GetPaymentMethodsConversation.this.isOrderedList()) {

				// Sorting here means getPaymentMethodsSorted returns SORT_BY_EFFECTIVE_ORDER order
				// whatever order the server sent.
				Collections.sort(newArray, PaymentMethodsSortedList.SORT_BY_EFFECTIVE_ORDER);
				GetPaymentMethodsConversation.this.setPaymentMethodSorted(newArray);

			} else {
				GetPaymentMethodsConversation.this.setPaymentMethods(newObject);
			}

			return true;
		}
	}
}
