/*
 * Requests a PayPal preapproval token during registration, without needing a user. Instead of
 * supplying only a URL ending, the rules build the whole URL from the configured API root and
 * separator. The reply is parsed into a PaypalPreapprovalToken that is kept for getToken.
 */
package us.mitavik.api.rest.conversations.root.phonixxapi.registration.paymentoptions.paypalapproval;

import us.mitavik.api.rest.core.Conversation;
import us.mitavik.api.rest.core.ConversationRules;
import us.mitavik.api.rest.core.RestConfiguration;
import us.mitavik.api.rest.data.PaypalPreapprovalToken;
import us.mitavik.pancake.Pancake;

public class GetPaypalPreapprovalTokenConversation extends Conversation{
	
	private GetPaypalPreapprovalTokenConversationRules rules = new GetPaypalPreapprovalTokenConversationRules();
	private PaypalPreapprovalToken token = null;
	
	public PaypalPreapprovalToken getToken() {
		return token;
	}

	public void setToken(PaypalPreapprovalToken token) {
		this.token = token;
	}

	@Override
	public ConversationRules getRules() {
		return rules;
	}
	
	
	public class GetPaypalPreapprovalTokenConversationRules extends ConversationRules{
		
		@Override
		public boolean requiresUser(){
			return false;
		}
		
		@Override
		public String getUrl(){
			// Builds the full URL as the root followed by the segments registration,
			// paymentoptions and paypal-approval, each preceded by the separator. With root R and
			// separator "/" this gives R/registration/paymentoptions/paypal-approval. The
			// configuration is fetched through Pancake once for each segment.
			return Pancake.make(RestConfiguration.class).getApiRootPath()+Pancake.make(RestConfiguration.class).getSeparator()
					+"registration"+Pancake.make(RestConfiguration.class).getSeparator()+"paymentoptions"
					+Pancake.make(RestConfiguration.class).getSeparator()+"paypal-approval";
		}

		@Override
		public boolean onParse(String responseData){
			PaypalPreapprovalToken token = parseSingleObject(new PaypalPreapprovalToken(), responseData);
			// If the token cannot be parsed, false is returned and any token stored earlier stays
			// in place.
			if (token==null){
				return false;
			}
			setToken(token);
			return true;
		}
		
	}

}
