/*
 * Creates a new favorite zone by sending the set FavoriteZone, serialized by JsonSerializer, as
 * the request body. Unlike the put and delete conversations it adds no URL ending, so it needs no
 * zone code. It names GetFavoriteZonesConversation as the class to evict.
 */
package us.mitavik.api.rest.conversations.root.phonixxapi.account.favoritezones;

import us.mitavik.api.rest.core.Conversation;
import us.mitavik.api.rest.core.ConversationRules;
import us.mitavik.api.rest.data.FavoriteZone;
import us.mitavik.pancake.Pancake;
import us.mitavik.tools.JsonSerializer;

public class PostFavoriteZoneConversation extends Conversation {

	private PostFavoriteZoneConversationRules rules = new PostFavoriteZoneConversationRules();
	
	private FavoriteZone favoriteZone = null;
	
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

	public class PostFavoriteZoneConversationRules extends ConversationRules {

		@Override
		public String getRequestData() {
			// The body is serialized from the favorite zone at build time, so set the zone before
			// the request is built.
			return Pancake.make(JsonSerializer.class).serialize(PostFavoriteZoneConversation.this.getFavoriteZone());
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
