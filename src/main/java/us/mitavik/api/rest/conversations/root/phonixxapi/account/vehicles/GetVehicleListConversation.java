package us.mitavik.api.rest.conversations.root.phonixxapi.account.vehicles;

import java.util.ArrayList;

import us.mitavik.api.rest.core.Conversation;
import us.mitavik.api.rest.core.ConversationRules;
import us.mitavik.api.rest.data.Vehicle;

/**
 * Gets the list of vehicles registered on the account
 */
public class GetVehicleListConversation extends Conversation {
    private GetVehicleListConversationRules rules = new GetVehicleListConversationRules();
    private ArrayList<Vehicle> vehicles = null;

    @Override
    public ConversationRules getRules() {
        return rules;
    }

    /**
     * Gets the vehicles that will be used for parking. Note: May return null.
     * @return ArrayList of Vehicles for parking
     */
    public ArrayList<Vehicle> getVehicles() {
        return vehicles;
    }

    public void setVehicles(ArrayList<Vehicle> vehicles) {
        this.vehicles = vehicles;
    }

    public class GetVehicleListConversationRules extends ConversationRules {
        @Override
        public boolean onResponseCode(int code) {
            // Any 2xx code (code / 100 == 2) is accepted, as is 404, which onParse turns into an
            // empty list.
            if (code / 100 == 2 || code == 404)
                return true;
            else
                return false;
        }

        @Override
        public boolean onParse(String data) {
            // A 404 is treated as an empty vehicle list
            int code = getResponseCode();
            // A 404 is handled before any parsing, so its body is never read and vehicles becomes
            // an empty list, not null.
            if (code == 404) {
                setVehicles(new ArrayList<Vehicle>());
                return true;
            }

            // The array comes from the "vehicles" field. A null or empty result returns false
            // without touching vehicles, so only a 404 yields an empty list.
            ArrayList<Vehicle> list = super.parseBasicApiArray(new Instantiator<Vehicle>() {
                public Vehicle newInstance() {
                    return new Vehicle();
                }
            }, data, "vehicles");
            // Require at least one vehicle in the collection
            if (list == null || list.size() < 1)
                return false;

            setVehicles(list);
            return true;
        }

        @Override
        public boolean isCacheable() {
            return true;
        }
    }
}
