/*
 * Sends the account's reminder settings as a PUT body. The caller fills the settings list. The
 * inner rules object then wraps it in PutReminderConversationData, serializes it, and accepts only
 * status 200 or 201 as success.
 */
package us.mitavik.api.rest.conversations.root.phonixxapi.account.reminders;

import java.util.ArrayList;

import us.mitavik.api.rest.core.Conversation;
import us.mitavik.api.rest.core.ConversationRules;
import us.mitavik.api.rest.data.ReminderValueSettings;
import us.mitavik.pancake.Pancake;
import us.mitavik.tools.JsonSerializer;

public class PutReminderConversation extends Conversation {

	
	private PutReminderConversationRules rules ;

	private ArrayList <ReminderValueSettings> settings  ;
	
	public ArrayList <ReminderValueSettings> getSettings () {
		return ( this.settings ) ;
	}
	
	public void setSettings ( ArrayList <ReminderValueSettings> avalues ) {
		this.settings = avalues ;
	}

	/**
	 * Wrapper whose one public field gives the body the shape {"settings": [...]}.
	 */
	public static class PutReminderConversationData {
		public ArrayList <ReminderValueSettings> settings = null ;
	}

	
	public PutReminderConversation () {
		super () ;
		this.rules = new PutReminderConversationRules () ;
		// Starts empty, so a body built without any settings carries an empty array.
		this.settings = new ArrayList <ReminderValueSettings> () ;
	}
	
	public ConversationRules getRules () {
		return ( this.rules ) ;
	}
	
	public class PutReminderConversationRules extends ConversationRules {

		public PutReminderConversationRules () {
			super () ;
		}
		
		public String getRequestData () {
			PutReminderConversationData data = new PutReminderConversationData () ;
			// The current list is wrapped as it stands when the body is built, so later changes to
			// it before that point are included.
			data.settings = PutReminderConversation.this.getSettings() ;
			String psyJSON = Pancake.make(JsonSerializer.class).serialize(data);
			return ( psyJSON ) ;
		}
		
		/**
		 * Only 200 and 201 count as success; any other code, such as 204, returns false.
		 */
		public boolean onResponseCode ( int pnResponseCode ) {
			if ( pnResponseCode == 200 ) return ( true ) ;
			if ( pnResponseCode == 201 ) return ( true ) ;
			return ( false ) ;
		}
	}	
	
}
