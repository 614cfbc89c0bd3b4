/*
 * Posts a payment-method ordering supplied by the caller. setSortedListData must be called before
 * the request runs, because getRequestData sends that string unchanged as the body. onParse only
 * defers to the base class, so success depends on onResponseCode.
 */
package us.mitavik.api.rest.conversations.root.phonixxapi.account.paymentmethods.order;

import us.mitavik.api.rest.core.Conversation;
import us.mitavik.api.rest.core.ConversationRules;

public class PostReorderedPaymentMethodsListConversation  extends Conversation {

	private PostReorderedPaymentMethodsListConversationRules rules = new PostReorderedPaymentMethodsListConversationRules();

	private String sortedListData = null;

	public String getSortedListData() {
		return sortedListData;
	}

	public void setSortedListData(String sortedListData) {
		this.sortedListData = sortedListData;
	}

	@Override
	public ConversationRules getRules()
	{
		return this.rules;
	}

	public class PostReorderedPaymentMethodsListConversationRules extends ConversationRules
	{
		@Override
		public String getRequestData() {
			return PostReorderedPaymentMethodsListConversation.this.getSortedListData();
		}

		@Override
		public boolean onParse(String jsonData)
		{
			return super.onParse(jsonData);
		}

		@Override
		public boolean onResponseCode(int responseCode) {

			// Only 200 counts as success; any other code, including other 2xx codes, reports
			// failure.
			if(responseCode == 200) {
				return true;
			}

			return false;
		}
	}
}
