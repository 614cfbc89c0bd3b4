/*
 * Reads one AmanoRecord from a single JSON object response and keeps it on the conversation. The
 * rules override only parsing and leave everything else to ConversationRules.
 */
package us.mitavik.api.rest.conversations.root.phonixxapi.account.barcode;

import us.mitavik.api.rest.core.Conversation;
import us.mitavik.api.rest.core.ConversationRules;
import us.mitavik.api.rest.data.AmanoRecord;

public class GetAmanoRecordConversation extends Conversation {

	private AmanoRecord record = null;
	private GetAmanoRecordConversationRules rules = new GetAmanoRecordConversationRules();
	
	@Override
	public ConversationRules getRules() {
		return rules;
	}
	
	public AmanoRecord getRecord() {
		return record;
	}
	
	public void setRecord(AmanoRecord record) {
		this.record = record;
	}

	public class GetAmanoRecordConversationRules extends ConversationRules {
		
		@Override
		public boolean onParse(String response) {
			// A fresh AmanoRecord is handed in to be filled; a null result makes onParse return
			// false and leaves the stored record unchanged.
			AmanoRecord record = super.parseSingleObject(new AmanoRecord(), response);
			
			if(record == null) return false;
			
			GetAmanoRecordConversation.this.setRecord(record);
			
			return true;
		}
	}
}
