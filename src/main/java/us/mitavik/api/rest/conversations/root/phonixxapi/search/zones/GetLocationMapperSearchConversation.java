/*
 * Searches for zones around a coordinate. The caller sets latitude, longitude, radius and a result
 * cap, and the rules send them as query parameters. The reply is stored as a LocationMapperResult.
 * A 404 reply is accepted and turned into an empty result, so finding no zones yields zero zones
 * instead of a failure.
 */
package us.mitavik.api.rest.conversations.root.phonixxapi.search.zones;

import us.mitavik.api.rest.core.Conversation;
import us.mitavik.api.rest.core.ConversationRules;
import us.mitavik.api.rest.data.LocationMapperResult;

public class GetLocationMapperSearchConversation extends Conversation{
	
	private GetLocationMapperSearchConversationRules rules = new GetLocationMapperSearchConversationRules();
	private double latitude = 0;
	private double longitude = 0;
	/**
	 * Unless changed, the query uses a radius of 10 and at most 100 results, and latitude and
	 * longitude both start at 0.
	 */
	private double radius = 10;
	private int maxResults = 100;
	private LocationMapperResult result = null;
	
	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getRadius() {
		return radius;
	}

	public void setRadius(double radius) {
		this.radius = radius;
	}

	public int getMaxResults() {
		return maxResults;
	}

	public void setMaxResults(int maxResults) {
		this.maxResults = maxResults;
	}

	public LocationMapperResult getResult() {
		return result;
	}

	public void setResult(LocationMapperResult result) {
		this.result = result;
	}

	@Override
	public ConversationRules getRules() {
		return rules;
	}
	
	
	public class GetLocationMapperSearchConversationRules extends ConversationRules{
		
		@Override
		public boolean onResponseCode(int responseCode){
			return responseCode==200 || responseCode==404;
		}
		
		@Override
		public String getUrlEnding(){
			// The doubles use Java's default text form, with longitude first. For example,
			// latitude 40.5, longitude -73.25, radius 10 and maxResults 100 give
			// ?lon=-73.25&lat=40.5&radius=10.0&maxResults=100.
			return "?lon="+getLongitude()+"&lat="+getLatitude()+"&radius="
					+getRadius()+"&maxResults="+getMaxResults();
		}
		
		@Override
		public boolean onParse(String responseData){
			LocationMapperResult result = new LocationMapperResult();
			// The body of a 404 reply is never parsed. The empty zones array and total of 0 let
			// callers loop over the zones without checking for null.
			if (getResponseCode()==404){
				result.setZones(new LocationMapperResult.Zone[]{});
				result.setTotalResults(0);
				setResult(result);
				return true;
			}
			result = super.parseSingleObject(result, responseData);
			// A null parse result returns false, and the result stored earlier is kept.
			if (result==null){
				return false;
			}
			setResult(result);
			return true;
		}
		
	}

}
