/*
 * Looks up one promotion code. The code from setPromoCode is appended to the URL after the
 * separator configured in RestConfiguration, and the response is parsed into a PromotionCode that
 * is stored on the conversation. For example, a separator "/" and the code "SPRING" give the
 * suffix "/SPRING".
 */
package us.mitavik.api.rest.conversations.root.phonixxapi.account.promo;

import us.mitavik.api.rest.core.Conversation;
import us.mitavik.api.rest.core.ConversationRules;
import us.mitavik.api.rest.core.RestConfiguration;
import us.mitavik.api.rest.data.PromotionCode;
import us.mitavik.pancake.Pancake;

public class GetPromotionCodeInfoConversation extends Conversation
{
	private GetPromotionCodeInfoConversationRules rules = new GetPromotionCodeInfoConversationRules();

	/**
	 * If this is left empty, the URL suffix is only the separator, so set the code before the
	 * request runs.
	 */
	private String promoCode = "";
	private PromotionCode promoCodeInfo = null;

	public String getPromoCode() {
		return promoCode;
	}

	public void setPromoCode(String promoCode) {
		this.promoCode = promoCode;
	}

	public PromotionCode getPromoCodeInfo() {
		return promoCodeInfo;
	}

	public void setPromoCodeInfo(PromotionCode promoCodeInfo) {
		this.promoCodeInfo = promoCodeInfo;
	}

	@Override
	public ConversationRules getRules()
	{
		return this.rules;
	}

	public class GetPromotionCodeInfoConversationRules extends ConversationRules
	{
		@Override
		public String getUrlEnding() {
			return Pancake.make(RestConfiguration.class).getSeparator()+ GetPromotionCodeInfoConversation.this.getPromoCode();
		}

		@Override
		public boolean onParse(String jsonData)
		{
			PromotionCode newObject = super.parseSingleObject(new PromotionCode(), jsonData);

			// A null result from parseSingleObject fails the parse and keeps any earlier promotion
			// info.
			if(newObject == null) return false;

			GetPromotionCodeInfoConversation.this.setPromoCodeInfo(newObject);

			return true;
		}
	}
}
