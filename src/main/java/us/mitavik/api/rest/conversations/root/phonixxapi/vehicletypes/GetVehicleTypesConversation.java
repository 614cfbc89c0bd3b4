/*
 * Fetches the supplier's vehicle types without needing a signed-in user and keeps the parsed list
 * on the conversation. The rules object parses the response's "supplierVehicleTypes" array through
 * the base class helper and hands the list to setSupplierVehicleTypes. Callers read
 * getSupplierVehicleTypes once the exchange has finished.
 */
package us.mitavik.api.rest.conversations.root.phonixxapi.vehicletypes;

import java.util.ArrayList;

import us.mitavik.api.rest.core.Conversation;
import us.mitavik.api.rest.core.ConversationRules;
import us.mitavik.api.rest.data.VehiclesType;

public class GetVehicleTypesConversation extends Conversation {

    private GetVehiclesTypeConversationRules rules = new GetVehiclesTypeConversationRules();
    /**
     * Stays null until a parse yields a non-null list.
     */
    private ArrayList<VehiclesType> supplierVehicleTypes = null;

    @Override
    public ConversationRules getRules() {
        return rules;
    }

    public void setRules(GetVehiclesTypeConversationRules rules) {
        this.rules = rules;
    }

    public ArrayList<VehiclesType> getSupplierVehicleTypes() {
        return supplierVehicleTypes;
    }

    public void setSupplierVehicleTypes(ArrayList<VehiclesType> supplierVehicleTypes) {
        this.supplierVehicleTypes = supplierVehicleTypes;
    }

    public class GetVehiclesTypeConversationRules extends ConversationRules {
        @Override
        public boolean requiresUser() {
            return false;
        }

        @Override
        public boolean onParse(String json) {
            ArrayList<VehiclesType> list = super.parseBasicApiArray(new Instantiator<VehiclesType>() {
                @Override
                public VehiclesType newInstance() {
                    return new VehiclesType();
                }
            }, json, "supplierVehicleTypes");
            // A null list still counts as a successful parse, and the previous value, null at
            // first, is kept.
            if (list == null) {
                return true;
            }
            setSupplierVehicleTypes(list);
            return true;
        }
    }
}
