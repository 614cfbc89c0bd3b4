/*
 * Deletes one vehicle by its id. The caller sets the vehicle id. The rules object puts it in the
 * URL ending, sends an empty JSON body, and names GetVehicleListConversation as the conversation
 * class to evict.
 */
package us.mitavik.api.rest.conversations.root.phonixxapi.account.vehicle;

import us.mitavik.api.rest.conversations.root.phonixxapi.account.vehicles.GetVehicleListConversation;
import us.mitavik.api.rest.core.Conversation;
import us.mitavik.api.rest.core.ConversationRules;
import us.mitavik.api.rest.core.RestConfiguration;
import us.mitavik.pancake.Pancake;

public class DeleteVehicleConversation extends Conversation  {
	
	
	
	/**
	 * Defaults to 0, so an unset id produces a URL ending of the separator followed by "0".
	 */
	private int vehicleId = 0 ;
	
	public int getVehicleId () {
		return ( this.vehicleId ) ;
	}
	
	public void setVehicleId ( int pnId ) {
		this.vehicleId = pnId ;
	}

	
	private DeleteVehicleConversationRules rules ;

	
	public DeleteVehicleConversation () 
	{
		super () ;
		this.vehicleId = 0 ;
		this.rules = new DeleteVehicleConversationRules () ;
	}

	public ConversationRules getRules () {
		return ( this.rules ) ;
	}
	
	public class DeleteVehicleConversationRules extends ConversationRules {
		
		public DeleteVehicleConversationRules () {
			super () ;
		}
		
		public String getUrlEnding () {
			// With separator "/" and id 17 this gives "/17".
			String psyUrlEnding = Pancake.make(RestConfiguration.class).getSeparator() + DeleteVehicleConversation.this.getVehicleId() ;
			return ( psyUrlEnding ) ;
		}
		
		/**
		 * Names the vehicle list conversation as the one to evict after this request.
		 */
		public java.lang.Class<? extends Conversation> getEvictedConversationClass () {
			return ( GetVehicleListConversation.class ) ;
		}
		
		public String getRequestData () {
			// A fixed empty JSON object is sent as the body.
			return ( "{}" ) ;
		}
		
	}

	
}
