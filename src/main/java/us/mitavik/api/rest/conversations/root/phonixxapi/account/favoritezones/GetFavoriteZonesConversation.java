/*
 * Reads favorite zones from the array named favorites in the JSON response and stores them on the
 * conversation. Its rules mark the result cacheable. The put, post and delete favorite zone
 * conversations name this class as the one to evict.
 */
package us.mitavik.api.rest.conversations.root.phonixxapi.account.favoritezones;

import java.util.ArrayList;

import us.mitavik.api.rest.core.Conversation;
import us.mitavik.api.rest.core.ConversationRules;
import us.mitavik.api.rest.data.FavoriteZone;

public class GetFavoriteZonesConversation extends Conversation {

	/**
	 * Starts as an empty list, so getFavorites gives an empty list rather than null before any
	 * parse; a successful parse replaces the list instead of adding to it.
	 */
	private ArrayList<FavoriteZone> favorites = new ArrayList<FavoriteZone>();
	private GetFavoriteZonesConversationRules rules = new GetFavoriteZonesConversationRules();
	
	public ArrayList<FavoriteZone> getFavorites() {
		return favorites;
	}

	public void setFavorites(ArrayList<FavoriteZone> favorites) {
		this.favorites = favorites;
	}

	@Override
	public ConversationRules getRules() {
		return rules;
	}

	public class GetFavoriteZonesConversationRules extends ConversationRules {

		@Override
		public boolean onParse(String response) {
			@SuppressWarnings("unchecked")
			ArrayList<FavoriteZone> favorites = (ArrayList<FavoriteZone>) parseNamedJSONArray(new Instantiator<FavoriteZone>() {
				@Override
				public FavoriteZone newInstance() {
					return new FavoriteZone();
				}
			}, response, "favorites");
			
			// A failed parse returns false and keeps the previous list.
			if(favorites == null) return false;
			
			GetFavoriteZonesConversation.this.setFavorites(favorites);
			
			return true;
		}

		@Override
		public boolean isCacheable() {
			return true;
		}

		@Override
		public boolean onResponseCode(int code) {
			// a 404 is treated as success as well as a 200
			return code == 404 || code == 200;
		}
	}
}
