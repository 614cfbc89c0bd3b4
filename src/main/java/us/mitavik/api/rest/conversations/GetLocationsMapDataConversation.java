/*
 * Fetches the locations map data as a JSON array and keeps it on the conversation for later
 * reading. The inner rules take the URL and Host from the shared RestConfiguration, build the
 * request, parse the response into LocationsMapDatum items and store them through the outer
 * instance's setter. The request is marked as not needing a user.
 */
package us.mitavik.api.rest.conversations;

import java.util.ArrayList;

import us.mitavik.api.rest.core.Conversation;
import us.mitavik.api.rest.core.ConversationRules;
import us.mitavik.api.rest.core.RestConfiguration;
import us.mitavik.api.rest.core.RestRequest;
import us.mitavik.api.rest.data.LocationsMapDatum;
import us.mitavik.pancake.Pancake;

public class GetLocationsMapDataConversation extends Conversation {

	private GetLocationsMapDataConversationRules rules = new GetLocationsMapDataConversationRules();
	
	/**
	 * Stays null until onParse succeeds, so callers must check for null before reading it.
	 */
	private ArrayList<LocationsMapDatum> locationsMapData = null;
	
	@Override
	public ConversationRules getRules() {
		return rules;
	}
	
	public ArrayList<LocationsMapDatum> getLocationsMapData() {
		return locationsMapData;
	}

	public void setLocationsMapData(ArrayList<LocationsMapDatum> maps) {
		this.locationsMapData = maps;
	}


	public class GetLocationsMapDataConversationRules extends ConversationRules {

		@Override
		public String getUrl() {
			return Pancake.make(RestConfiguration.class).getLocationsMapPath();
		}
		
		@Override
		public RestRequest onBuildRequest() {
			RestRequest r = new RestRequest();
			r.setUrl(this.getUrl());
			r.addDefaultRestHeaders();
			// Set after the default headers, so this put replaces any Host entry they already
			// added to the header map.
			r.getHeaders().put("Host", Pancake.make(RestConfiguration.class).getLocationsMapHost());
			return r;
		}
		
		@Override
		public boolean onParse(String response) {
			@SuppressWarnings("unchecked")
			ArrayList<LocationsMapDatum> maps = (ArrayList<LocationsMapDatum>) super.parseBasicJSONArray(
					new Instantiator<LocationsMapDatum>() {@Override public LocationsMapDatum newInstance(){ return new LocationsMapDatum(); }},
					response);
			if(maps == null) return false;
			
			GetLocationsMapDataConversation.this.setLocationsMapData(maps);
			
			return true;
		}
		
		@Override
		public boolean requiresUser() {
			return false;
		}

	}
}
