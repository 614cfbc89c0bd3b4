package us.mitavik.api.rest.conversations.root.phonixxapi.spaces;

import us.mitavik.api.rest.core.Conversation;
import us.mitavik.api.rest.core.ConversationRules;
import us.mitavik.api.rest.core.RestConfiguration;
import us.mitavik.pancake.Pancake;

public class GetSpaceValidationConversation extends Conversation {
	
	
	private boolean spaceValid = false;
	private String internalZoneCode = null;
	private String spaceNumber = null;
	private GetSpaceValidationConversationRules rules = new GetSpaceValidationConversationRules();

	
	
	
	@Override
	public ConversationRules getRules() {
		return rules;
	}
	
	public String getInternalZoneCode() {
		return internalZoneCode;
	}

	public void setInternalZoneCode(String internalZoneCode) {
		this.internalZoneCode = internalZoneCode;
	}

	public String getSpaceNumber() {
		return spaceNumber;
	}

	public void setSpaceNumber(String spaceNumber) {
		this.spaceNumber = spaceNumber;
	}
	
	public boolean isSpaceValid() {
		return spaceValid;
	}

	public void setSpaceValid(boolean spaceValid) {
		this.spaceValid = spaceValid;
	}

	public class GetSpaceValidationConversationRules extends ConversationRules {
		/**
		 * Accept codes as follows: 200=Space is found valid, 404=Space is invalid
		 * @see us.mitavik.api.rest.core.ConversationRules#onResponseCode(int)
		 */
		@Override
		public boolean onResponseCode(int responseCode) {
			return responseCode == 200 || responseCode == 404;
		}
		
		@Override
		public boolean onParse(String json) {
			boolean valid = false;
			
			// onParse always returns true, so only spaceValid carries the result. Only 200 and 404
			// reach here: a 200 marks the space valid, and a 404 marks it invalid. The JSON body
			// is not read.
			if (GetSpaceValidationConversation.this.getResponseCode() != 404) {
				valid = true;
				setSpaceValid(true);
			}
			else {
				valid = true;
				setSpaceValid(false);
			}
			
			return valid;
		}
		
		@Override
		public String getUrlEnding() {
			// The ending is separator, zone code, separator, space number. For example, zone "A1"
			// and space "7" give "/A1/7" with a "/" separator. A null field is appended as the
			// text "null".
			return Pancake.make(RestConfiguration.class).getSeparator() + 
				                           getInternalZoneCode() +
				                           Pancake.make(RestConfiguration.class).getSeparator() +
				                           getSpaceNumber();
		}
		
	}

}
