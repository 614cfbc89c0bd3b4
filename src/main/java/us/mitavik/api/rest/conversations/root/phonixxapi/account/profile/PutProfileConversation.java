/*
 * Sends the profile given to setProfile as the request body, serialized to JSON by the
 * JsonSerializer from Pancake, so setProfile must be called before the request runs. Any response
 * code other than 200 fails the call and copies the conversation's response message into
 * errorMessage. errorMessage starts empty and is not cleared by a later success.
 */
package us.mitavik.api.rest.conversations.root.phonixxapi.account.profile;

import us.mitavik.api.rest.core.Conversation;
import us.mitavik.api.rest.core.ConversationRules;
import us.mitavik.api.rest.data.Profile;
import us.mitavik.pancake.Pancake;
import us.mitavik.tools.JsonSerializer;

public class PutProfileConversation  extends Conversation {

	PutProfileConversationRules rules = new PutProfileConversationRules();
	
	private Profile profile = null;
	private String errorMessage = "";

	@Override
	public ConversationRules getRules()
	{
		return this.rules;
	}

	public Profile getProfile() {
		return profile;
	}

	public void setProfile(Profile profile) {
		this.profile = profile;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public class PutProfileConversationRules extends ConversationRules
	{
		@Override
		public String getRequestData() {
			return Pancake.make(JsonSerializer.class).serialize(PutProfileConversation.this.getProfile());
		}

		@Override
		public boolean onResponseCode(int responseCode) {

			if(responseCode != 200) {
				PutProfileConversation.this.setErrorMessage(PutProfileConversation.this.getResponseMessage());
				return false;
			}

			return true;
		}
	}
}
