/*
 * Reads one IdentifyRecord from a single JSON object response and keeps it on the conversation.
 * The rules override only parsing.
 */
package us.mitavik.api.rest.conversations.root.phonixxapi.account.identify;

import us.mitavik.api.rest.core.Conversation;
import us.mitavik.api.rest.core.ConversationRules;
import us.mitavik.api.rest.data.IdentifyRecord;

public class GetIdentifyConversation extends Conversation {
	
	private GetIdentifyConversationRules rules = new GetIdentifyConversationRules();
	private IdentifyRecord record = null;
	

	public IdentifyRecord getRecord() {
		return record;
	}

	public void setRecord(IdentifyRecord record) {
		this.record = record;
	}
	
	
	public class GetIdentifyConversationRules extends ConversationRules {
		
		@Override
		public boolean onParse(String response) {
			// A null parse result returns false and leaves any earlier record in place, so
			// getRecord stays null until a parse succeeds.
			IdentifyRecord record = parseSingleObject(new IdentifyRecord(), response);
			
			if(record == null) return false;
			
			GetIdentifyConversation.this.setRecord(record);
			
			return true;
		}
		
	}

	@Override
	public ConversationRules getRules() {
		return this.rules;
	}
}
