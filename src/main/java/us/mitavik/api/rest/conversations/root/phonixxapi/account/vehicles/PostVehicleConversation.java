package us.mitavik.api.rest.conversations.root.phonixxapi.account.vehicles;

import us.mitavik.api.rest.core.Conversation;
import us.mitavik.api.rest.core.ConversationRules;
import us.mitavik.api.rest.data.Vehicle;
import us.mitavik.pancake.Pancake;
import us.mitavik.tools.JsonSerializer;

/**
 * Post a vehicle
 */
public class PostVehicleConversation extends Conversation {
    private PostVehicleConversationRules rules = new PostVehicleConversationRules();
    private Vehicle vehicle = null;

    /**
     * Gets the vehicle to be written.
     * @return The vehicle to be written
     */
    public Vehicle getVehicle() {
        return vehicle;
    }

    /**
     * Sets the vehicle to be written.
     * @param vehicle The vehicle to be written
     */
    public void setVehicle(Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    @Override
    public ConversationRules getRules() {
        return rules;
    }

    public class PostVehicleConversationRules extends ConversationRules {
        @Override
        public String getRequestData() {
            JsonSerializer serializer = Pancake.make(JsonSerializer.class);
            // The vehicle is read when the request body is built, so setVehicle must be called
            // before the conversation runs.
            return serializer.serialize(getVehicle());
        }

        @Override
        public Class<? extends Conversation> getEvictedConversationClass() {
            // Names GetVehicleListConversation as the conversation to evict, because its cached
            // list no longer matches once a vehicle is posted.
            return GetVehicleListConversation.class;
        }

        @Override
        public boolean onResponseCode(int code) {
            // Both 201 and 200 count as success.
            return code == 201 || code == 200;
        }
    }
}
