/*
 * Deletes one favorite zone, chosen by its internal zone code appended to the path. The rules
 * build the URL ending from that code, send an empty JSON object as the body, and name
 * GetFavoriteZonesConversation, whose list is marked cacheable, as the class to evict.
 */
package us.mitavik.api.rest.conversations.root.phonixxapi.account.favoritezone;

import us.mitavik.api.rest.conversations.root.phonixxapi.account.favoritezones.GetFavoriteZonesConversation;
import us.mitavik.api.rest.core.Conversation;
import us.mitavik.api.rest.core.ConversationRules;
import us.mitavik.api.rest.core.RestConfiguration;
import us.mitavik.pancake.Pancake;

public class DeleteFavoriteZoneConversation extends Conversation {

	private DeleteFavoriteZoneConversationRules rules = new DeleteFavoriteZoneConversationRules();
	private String internalZoneCode = "";
	
	public String getInternalZoneCode() {
		return internalZoneCode;
	}

	public void setInternalZoneCode(String internalZoneCode) {
		this.internalZoneCode = internalZoneCode;
	}

	@Override
	public ConversationRules getRules() {
		return rules;
	}

	public class DeleteFavoriteZoneConversationRules extends ConversationRules {

		/**
		 * The zone code is read here, so set it before the request is built; for a code Z12 this
		 * yields the separator followed by Z12.
		 */
		@Override
		public String getUrlEnding() {
			return Pancake.make(RestConfiguration.class).getSeparator() + DeleteFavoriteZoneConversation.this.getInternalZoneCode();
		}

		@Override
		public Class<? extends Conversation> getEvictedConversationClass() {
			return GetFavoriteZonesConversation.class;
		}

		@Override
		public String getRequestData() {
			return "{}";
		}
	}

	
}
