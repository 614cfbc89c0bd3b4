/*
 * Registers a new user without needing a logged-in one. The caller sets the record, which is
 * serialized to JSON as the request body. The reply is parsed into a UserRegistrationStatus that
 * is stored on the conversation, and its success flag becomes the result of the parse.
 */
package us.mitavik.api.rest.conversations.root.phonixxapi.registration.client;

import us.mitavik.api.rest.core.Conversation;
import us.mitavik.api.rest.core.ConversationRules;
import us.mitavik.api.rest.data.UserRegistrationRecord;
import us.mitavik.api.rest.data.UserRegistrationStatus;
import us.mitavik.pancake.Pancake;
import us.mitavik.tools.JsonSerializer;

public class PostUserRegistrationConversation extends Conversation{
	
	private PostUserRegistrationConversationRules rules = new PostUserRegistrationConversationRules();
	private UserRegistrationRecord registrationRecord = null;
	private UserRegistrationStatus status = null;
	
	public UserRegistrationRecord getRegistrationRecord() {
		return registrationRecord;
	}
	public void setRegistrationRecord(UserRegistrationRecord registrationRecord) {
		this.registrationRecord = registrationRecord;
	}
	public UserRegistrationStatus getStatus() {
		return status;
	}
	public void setStatus(UserRegistrationStatus status) {
		this.status = status;
	}
	
	@Override
	public ConversationRules getRules() {
		return rules;
	}
	
	public class PostUserRegistrationConversationRules extends ConversationRules{
		
		@Override
		public boolean requiresUser(){
			return false;
		}
		
		@Override
		public boolean onResponseCode(int responseCode){
			// Status 400 is accepted alongside 200 and 201 so that a reply rejecting the
			// registration still counts as an expected response.
			return responseCode == 200 || responseCode == 201 || responseCode == 400;
		}
		
		@Override
		public String getRequestData(){
			return Pancake.make(JsonSerializer.class).serialize(getRegistrationRecord());
		}
		
		@Override
		public boolean onParse(String responseData){
			// A fresh status is stored first and also passed as the object to fill. If parsing
			// then returns null, getStatus still holds that empty status rather than null.
			setStatus(new UserRegistrationStatus());
			UserRegistrationStatus status = super.parseSingleObject(getStatus(), responseData);
			if (status==null){
				return false;
			}
			setStatus(status);
			// Returns the server's own success flag. A well-formed but unsuccessful status, for
			// example from a 400 reply, therefore yields false while its details stay readable
			// through getStatus.
			return status.isSuccess();			
		}
		
	}

}
