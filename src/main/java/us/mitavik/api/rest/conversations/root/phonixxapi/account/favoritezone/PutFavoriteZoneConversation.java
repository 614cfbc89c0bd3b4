/*
 * Writes one favorite zone under a given internal zone code. The code goes into the URL ending,
 * and the FavoriteZone, serialized to JSON by JsonSerializer, becomes the body. The rules read
 * both values through the outer instance, so both must be set before the request is built.
 * GetFavoriteZonesConversation, the one holding the cacheable favorites list, is named as the
 * class to evict.
 */
package us.mitavik.api.rest.conversations.root.phonixxapi.account.favoritezone;

import us.mitavik.api.rest.conversations.root.phonixxapi.account.favoritezones.GetFavoriteZonesConversation;
import us.mitavik.api.rest.core.Conversation;
import us.mitavik.api.rest.core.ConversationRules;
import us.mitavik.api.rest.core.RestConfiguration;
import us.mitavik.api.rest.data.FavoriteZone;
import us.mitavik.pancake.Pancake;
import us.mitavik.tools.JsonSerializer;

public class PutFavoriteZoneConversation extends Conversation {
	
	private PutFavoriteZoneConversationRules rules = new PutFavoriteZoneConversationRules();
	
	/**
	 * Both fields start null and are read only when the URL ending and the body are built.
	 */
	private String internalZoneCode = null;
	private FavoriteZone favoriteZone = null;
	
	public String getInternalZoneCode() {
		return internalZoneCode;
	}

	public void setInternalZoneCode(String internalZoneCode) {
		this.internalZoneCode = internalZoneCode;
	}

	public FavoriteZone getFavoriteZone() {
		return favoriteZone;
	}

	public void setFavoriteZone(FavoriteZone station) {
		this.favoriteZone = station;
	}

	@Override
	public ConversationRules getRules() {
		return rules;
	}

	public class PutFavoriteZoneConversationRules extends ConversationRules {

		@Override
		public String getUrlEnding() {
			return Pancake.make(RestConfiguration.class).getSeparator() + PutFavoriteZoneConversation.this.getInternalZoneCode();
		}

		@Override
		public String getRequestData() {
			return Pancake.make(JsonSerializer.class).serialize(PutFavoriteZoneConversation.this.getFavoriteZone());
		}

		@Override
		public Class<? extends Conversation> getEvictedConversationClass() {
			return GetFavoriteZonesConversation.class;
		}

		@Override
		public boolean onResponseCode(int code) {
			// both 201 and 200 count as success
			return code == 201 || code == 200;
		}
		
	}
	
}
