/*
 * Tests the vehicle calls: the vehicle types list, then adding, listing, editing and deleting one
 * vehicle on a new account, each step checked with a fresh listing. The second test posts a long
 * multi-byte description and compares it whole after the round trip, so any error in reading the
 * response in chunks shows up as a mismatch.
 */
package us.mitavik.api.rest.core;

import org.junit.Test;

import us.mitavik.api.rest.conversations.root.phonixxapi.account.vehicle.DeleteVehicleConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.vehicle.PutVehicleConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.vehicles.GetVehicleListConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.vehicles.PostVehicleConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.vehicletypes.GetVehicleTypesConversation;
import us.mitavik.api.rest.data.Vehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class VehiclesApiTest extends StandInServerTest {

    @Test
    public void vehiclesAreAddedListedEditedAndDeleted() {
        GetVehicleTypesConversation types = new GetVehicleTypesConversation();
        assertTrue(run(types));
        // Index 1 of the supplier types is Commercial, and index 0 is used for the vehicle below.
        assertEquals("Commercial", types.getSupplierVehicleTypes().get(1).getVehicleTypeName());

        UserCredentials user = newAccount();
        GetVehicleListConversation none = new GetVehicleListConversation();
        assertTrue(run(none, user)); // 404 means no vehicles
        assertEquals(0, none.getVehicles().size());

        Vehicle car = new Vehicle();
        car.setVrn("xyz789");
        car.setState("NJ");
        Vehicle.VehicleType type = new Vehicle.VehicleType();
        // The type id comes from the listed types, and the stored vehicle is expected to report it
        // as 1.
        type.setSupplierVehicleTypeId(types.getSupplierVehicleTypes().get(0).getVehicleTypeId());
        car.setVehicleType(type);
        PostVehicleConversation add = new PostVehicleConversation();
        add.setVehicle(car);
        assertTrue(run(add, user));

        GetVehicleListConversation list = new GetVehicleListConversation();
        assertTrue(run(list, user));
        Vehicle stored = list.getVehicles().get(0);
        // The plate was posted in lower case, and the listing is expected to return it
        // upper-cased.
        assertEquals("XYZ789", stored.getVrn());
        // The first vehicle on an account is expected to become the default.
        assertTrue(stored.isDefault());
        assertEquals(1, stored.getVehicleType().getSupplierVehicleTypeId());

        // The edit reuses the object read back from the server, so the put carries the server's
        // vehicle id.
        stored.setDescription("Family car");
        PutVehicleConversation edit = new PutVehicleConversation();
        edit.setVehicle(stored);
        assertTrue(run(edit, user));
        GetVehicleListConversation edited = new GetVehicleListConversation();
        assertTrue(run(edited, user));
        assertEquals("Family car", edited.getVehicles().get(0).getDescription());

        DeleteVehicleConversation delete = new DeleteVehicleConversation();
        delete.setVehicleId(stored.getVehicleId());
        assertTrue(run(delete, user));
        GetVehicleListConversation after = new GetVehicleListConversation();
        assertTrue(run(after, user));
        assertEquals(0, after.getVehicles().size());
    }

    @Test
    public void multiByteTextLongerThanOneReadChunkArrivesWhole() {
        UserCredentials user = newAccount();
        StringBuilder euros = new StringBuilder();
        for (int i = 0; i < 300; i++) euros.append('\u20ac'); // 900 bytes of UTF-8, crossing several chunk borders
        Vehicle car = new Vehicle();
        // Only the plate and description are set, because the test concerns only the description's
        // text.
        car.setVrn("EUR1");
        car.setDescription(euros.toString());
        PostVehicleConversation add = new PostVehicleConversation();
        add.setVehicle(car);
        assertTrue(run(add, user));
        GetVehicleListConversation list = new GetVehicleListConversation();
        assertTrue(run(list, user));
        // Comparing the whole string catches a character split between two reads and decoded
        // wrongly.
        assertEquals(euros.toString(), list.getVehicles().get(0).getDescription());
    }
}
