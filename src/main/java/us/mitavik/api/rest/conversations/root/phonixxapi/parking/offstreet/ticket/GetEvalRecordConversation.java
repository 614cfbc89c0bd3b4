/*
 * Looks up the eval record for a ticket code given in the URL path. The rules object keeps the
 * status seen in onResponseCode so that onParse can turn a 404 into a record marked not valid;
 * other accepted responses are parsed into an EvalRecord. The request requires a user.
 */
package us.mitavik.api.rest.conversations.root.phonixxapi.parking.offstreet.ticket;

import us.mitavik.api.rest.core.Conversation;
import us.mitavik.api.rest.core.ConversationRules;
import us.mitavik.api.rest.core.RestConfiguration;
import us.mitavik.api.rest.data.EvalRecord;
import us.mitavik.pancake.Pancake;

public class GetEvalRecordConversation extends Conversation {

	private GetEvalRecordConversationRules rules = new GetEvalRecordConversationRules();
	private String ticketId = null;
	private EvalRecord record = null;
	
	@Override
	public ConversationRules getRules() {
		return rules;
	}

	public EvalRecord getRecord(){
		return this.record;
	}

	public void setRecord(EvalRecord record){
		this.record = record;
	}

	public String getTicketId(){
		return ticketId;
	}

	public void setTicketId(String ticketId){
		this.ticketId = ticketId;
	}

	public class GetEvalRecordConversationRules extends ConversationRules{

		/**
		 * Written by onResponseCode and read by onParse. If onParse ran first, this would still be
		 * 0 and a 404 would not be recognized.
		 */
		private int responseCode = 0;
		@Override
		public String getUrlEnding(){
			// Example: ticket "AB12" gives separator + "AB12"; a null ticket appears as the text
			// null.
			return Pancake.make(RestConfiguration.class).getSeparator() + getTicketId();
		}

		@Override
		public boolean onResponseCode(int responseCode) {
			this.responseCode = responseCode;
			return (responseCode == 200 || responseCode == 404);
		}

		@Override
		public boolean onParse(String responseBody) {
			EvalRecord record = new EvalRecord();
			// A 404 means no record exists, so a record marked not valid is stored instead of
			// parsing the body.
			if(responseCode == 404){
				record.setValid(false);
			}else{
				record = super.parseSingleObject(record, responseBody);
			}
			
			if(null == record){
				return false;
			}
			setRecord(record);
			return true;
		}
		
		@Override 
		public boolean requiresUser(){
			return true;
		}
	}

}
