/*
 * Retrieves the payment options offered during registration, without needing a user. The rules
 * parse the reply into a RegistrationPaymentOptions and store it for getPaymentOptions. No URL is
 * overridden here, so the request path comes from the base rules.
 */
package us.mitavik.api.rest.conversations.root.phonixxapi.registration.paymentoptions;

import us.mitavik.api.rest.core.Conversation;
import us.mitavik.api.rest.core.ConversationRules;
import us.mitavik.api.rest.data.RegistrationPaymentOptions;

public class GetRegistrationPaymentOptionsConversation extends Conversation{
	
	private GetRegistrationPaymentOptionsConversationRules rules = new GetRegistrationPaymentOptionsConversationRules();
	private RegistrationPaymentOptions paymentOptions = null;
	
	public RegistrationPaymentOptions getPaymentOptions() {
		return paymentOptions;
	}

	public void setPaymentOptions(RegistrationPaymentOptions paymentOptions) {
		this.paymentOptions = paymentOptions;
	}

	@Override
	public ConversationRules getRules() {
		return rules;
	}
	
	
	public class GetRegistrationPaymentOptionsConversationRules extends ConversationRules{
		
		@Override
		public boolean requiresUser(){
			return false;
		}

		@Override
		public boolean onParse(String responseData){
			RegistrationPaymentOptions paymentOptions = parseSingleObject(new RegistrationPaymentOptions(), responseData);
			// A null parse result returns false without touching the stored options. They stay
			// null if no parse has ever succeeded.
			if (paymentOptions==null){
				return false;
			}
			setPaymentOptions(paymentOptions);
			return true;
		}
		
	}

}
