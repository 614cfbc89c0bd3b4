/*
 * Updates one vehicle. The caller supplies a Vehicle object. The rules object serializes that
 * whole object as the body and uses its own vehicle id for the URL ending.
 * GetVehicleListConversation is named as the conversation class to evict.
 */
package us.mitavik.api.rest.conversations.root.phonixxapi.account.vehicle;

import us.mitavik.api.rest.conversations.root.phonixxapi.account.vehicles.GetVehicleListConversation;
import us.mitavik.api.rest.core.Conversation;
import us.mitavik.api.rest.core.ConversationRules;
import us.mitavik.api.rest.core.RestConfiguration;
import us.mitavik.api.rest.data.Vehicle;
import us.mitavik.pancake.Pancake;
import us.mitavik.tools.JsonSerializer;

public class PutVehicleConversation extends Conversation {

	
	/**
	 * Must be set before the rules are used: getUrlEnding calls getVehicleId on it, which throws
	 * NullPointerException while it is null.
	 */
	private Vehicle vehicle = null ;
	
	public Vehicle getVehicle () {
		return ( this.vehicle ) ;
	}
	
	public void setVehicle ( Vehicle v ) {
		this.vehicle = v ;
	}

	
	private PutVehicleConversationRules rules ;

	
	public PutVehicleConversation () 
	{
		super () ;
		this.vehicle = null ;
		this.rules = new PutVehicleConversationRules () ;
	}

	public ConversationRules getRules () {
		return ( this.rules ) ;
	}
	
	public class PutVehicleConversationRules extends ConversationRules {
		
		public PutVehicleConversationRules () {
			super () ;
		}
		
		public String getRequestData () {
			// The whole Vehicle is serialized, so every field it exposes to the serializer is
			// sent.
			String psyJSON = Pancake.make(JsonSerializer.class).serialize(PutVehicleConversation.this.vehicle);
			return ( psyJSON ) ;
		}
		
		public String getUrlEnding () {
			// The id comes from the vehicle itself, so the body and URL always refer to the same
			// vehicle; id 17 with separator "/" gives "/17".
			String psyUrlEnding = Pancake.make(RestConfiguration.class).getSeparator() + PutVehicleConversation.this.vehicle.getVehicleId() ;
			return ( psyUrlEnding ) ;
		}
		
		/**
		 * Names the vehicle list conversation as the one to evict after this request.
		 */
		public java.lang.Class<? extends Conversation> getEvictedConversationClass () {
			return ( GetVehicleListConversation.class ) ;
		}

		
	}


	
}
