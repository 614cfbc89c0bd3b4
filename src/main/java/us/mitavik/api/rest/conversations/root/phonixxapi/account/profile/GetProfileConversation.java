/*
 * Fetches the account profile and stores it on the conversation. onParse deserializes the body
 * into a new Profile through parseSingleObject and fails when that returns null, leaving any
 * earlier profile in place. Callers read getProfile after the request completes.
 */
package us.mitavik.api.rest.conversations.root.phonixxapi.account.profile;

import us.mitavik.api.rest.core.Conversation;
import us.mitavik.api.rest.core.ConversationRules;
import us.mitavik.api.rest.data.Profile;

public class GetProfileConversation extends Conversation
{
	private GetProfileConversationRules rules = new GetProfileConversationRules();

	private Profile profile = null;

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

	public class GetProfileConversationRules extends ConversationRules
	{
		@Override
		public boolean onParse(String jsonData)
		{
			Profile newObject = super.parseSingleObject(new Profile(), jsonData);

			if(newObject == null) return false;

			GetProfileConversation.this.setProfile(newObject);

			return true;
		}
	}
}
