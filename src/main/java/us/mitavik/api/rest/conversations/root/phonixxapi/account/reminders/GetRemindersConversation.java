/*
 * Fetches the reminder options for the account. onParse reads the "options" array, sorts it by
 * display order and stores it, so callers get it ready for display.
 */
package us.mitavik.api.rest.conversations.root.phonixxapi.account.reminders;

import java.util.ArrayList;
import java.util.Collections;

import us.mitavik.api.rest.core.Conversation;
import us.mitavik.api.rest.core.ConversationRules;
import us.mitavik.api.rest.data.ReminderOption;

public class GetRemindersConversation extends Conversation {

	
	/**
	 * Null until a response parses successfully; a failed parse leaves the previous value.
	 */
	private ArrayList <ReminderOption> options = null ;
	
	public ArrayList <ReminderOption> getOptions () {
		return ( this.options ) ;
	}
	
	public void setOptions ( ArrayList <ReminderOption> opts ) {
		this.options = opts ;
	}
	
	private GetReminderConversationRules rules ;
	
	public GetRemindersConversation () {
		super () ;
		this.rules = new GetReminderConversationRules() ;
		this.options = null ;
	}
	
	public ConversationRules getRules () {
		return ( this.rules ) ;
	}
	
	
	public class GetReminderConversationRules extends ConversationRules {
		
		public GetReminderConversationRules () {
			super () ;
		}

		public boolean onParse ( String psyResponse ) {
			// The anonymous Instantiator gives the parser a new ReminderOption each time it is
			// called.
			ArrayList <ReminderOption> popt = super.parseNamedJSONArray(new Instantiator <ReminderOption> () { public ReminderOption newInstance () { return ( new ReminderOption ()) ; } }, psyResponse, "options" ) ;
			if ( popt == null ) return ( false ) ;
			// Sorting before storing means getOptions only ever returns a list in display order.
			Collections.sort(popt, ReminderOption.SORT_BY_DISPLAY_ORDER);
			GetRemindersConversation.this.setOptions(popt);
			return ( true ) ;
		}
	}		

	
}
