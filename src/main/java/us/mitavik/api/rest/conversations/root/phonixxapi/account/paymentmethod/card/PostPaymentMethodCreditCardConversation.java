/*
 * Adds a credit card payment method by posting the set CreditCardRecord as JSON, with the card's
 * status in lower case appended to the URL. The rules read the record through the outer instance,
 * so it must be set before the request is built. They name GetPaymentMethodsConversation as the
 * class to evict.
 */
package us.mitavik.api.rest.conversations.root.phonixxapi.account.paymentmethod.card;

import us.mitavik.api.rest.conversations.root.phonixxapi.account.paymentmethods.GetPaymentMethodsConversation;
import us.mitavik.api.rest.core.Conversation;
import us.mitavik.api.rest.core.ConversationRules;
import us.mitavik.api.rest.core.RestConfiguration;
import us.mitavik.api.rest.data.CreditCardRecord;
import us.mitavik.pancake.Pancake;
import us.mitavik.tools.JsonSerializer;

public class PostPaymentMethodCreditCardConversation extends Conversation {

	PostPaymentMethodCreditCardConversationRules rules = new PostPaymentMethodCreditCardConversationRules();
	
	private CreditCardRecord record = null;
	
	
	public CreditCardRecord getRecord() {
		return record;
	}


	public void setRecord(CreditCardRecord record) {
		this.record = record;
	}


	@Override
	public ConversationRules getRules() {
		return rules;
	}

	
	public class PostPaymentMethodCreditCardConversationRules extends ConversationRules {

		
		@Override
		public String getRequestData() {
			return Pancake.make(JsonSerializer.class)
						  .serialize(PostPaymentMethodCreditCardConversation.this.getRecord());
		}
		
		
		@Override
		public String getUrlEnding() {
			// Needs a record with a non-null card status; a status of ACTIVE gives the separator
			// followed by active.
			return Pancake.make(RestConfiguration.class).getSeparator() + 
				   PostPaymentMethodCreditCardConversation.this.getRecord().getCardStatus().toLowerCase();
		}
		
		@Override
		public Class<? extends Conversation> getEvictedConversationClass() {
			return GetPaymentMethodsConversation.class;
		}
		
		@Override
		public boolean onResponseCode(int code)
		{
			// both 200 and 201 count as success
			return code == 200 || code == 201; 
		}
	}

}
