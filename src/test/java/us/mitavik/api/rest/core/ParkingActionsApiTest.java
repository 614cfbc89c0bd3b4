/*
 * Drives one parking session from start to finish against the local MitavikServer, plus the
 * acceptance and refusal of verification tokens. The main test adds a vehicle and reads back its
 * server-assigned id, posts a verification token, starts parking with that token, then extends,
 * over-extends, stops, and checks the active list, history and payments. Prices asserted along the
 * way follow the zone's hourly rate plus a fixed fee, and they have to stay consistent with the
 * server data. The two short tests depend on each token being new, which is why every token is a
 * random UUID.
 */
package us.mitavik.api.rest.core;

import org.junit.Test;

import java.util.UUID;

import us.mitavik.api.rest.conversations.root.phonixxapi.account.vehicles.GetVehicleListConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.vehicles.PostVehicleConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.parking.active.DeleteParkingActionConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.parking.active.GetParkingActionListConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.parking.active.PostParkingActiveConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.parking.active.PutParkingActiveConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.parking.history.GetParkingActionHistoryConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.parking.verification.PostVerificationConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.payment.history.GetPaymentHistoryConversation;
import us.mitavik.api.rest.data.ParkingAction;
import us.mitavik.api.rest.data.Vehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ParkingActionsApiTest extends StandInServerTest {

    /**
     * Builds an unsent verification post carrying the given token. Callers pass a fresh UUID so
     * tokens never collide across tests or runs, since a reused token is refused with 409.
     */
    private PostVerificationConversation verification(String token) {
        PostVerificationConversation verification = new PostVerificationConversation();
        verification.getParameters().setVerificationToken(token);
        return verification;
    }

    @Test
    public void parkingIsVerifiedStartedExtendedStoppedAndListedInHistory() {
        UserCredentials user = newAccount();
        Vehicle car = new Vehicle();
        car.setVrn("PARK1");
        car.setState("NY");
        PostVehicleConversation addCar = new PostVehicleConversation();
        addCar.setVehicle(car);
        assertTrue(run(addCar, user));
        // Starting parking needs the vehicle id that the server assigned, so it is read from this
        // listing.
        GetVehicleListConversation vehicles = new GetVehicleListConversation();
        assertTrue(run(vehicles, user));

        String token = UUID.randomUUID().toString();
        assertTrue(run(verification(token), user)); // accepted with an object (201)
        // The token just accepted by the verification call is passed back with zone 1001, the same
        // zone the session starts in.
        PostParkingActiveConversation.Verification verified = new PostParkingActiveConversation.Verification();
        verified.setToken(token);
        verified.setZonecode("1001");
        PostParkingActiveConversation start = new PostParkingActiveConversation();
        start.getParameters().setInternalZoneCode("1001");
        start.getParameters().setVehicleId(vehicles.getVehicles().get(0).getVehicleId());
        // A 60 minute start is what gives the 2.85 total checked below.
        start.getParameters().setDurationInMinutes(60);
        start.getParameters().setVerificationParameters(verified);
        assertTrue(run(start, user));
        int id = start.getParkingActionId();
        // A positive id shows the server created the session, and the same id drives the extend,
        // stop and history checks.
        assertTrue(id > 0);

        GetParkingActionListConversation active = new GetParkingActionListConversation();
        assertTrue(run(active, user));
        ParkingAction action = active.getParkingActions().get(0);
        assertEquals(ParkingAction.ActionType.StartDuration, action.getActionType());
        assertEquals("PARK1", action.getCar().getVrn());
        assertEquals(2.85, action.getPriceDetail().getTotalPrice(), 1e-9); // 2.50 an hour + 0.35 fee

        PutParkingActiveConversation extend = new PutParkingActiveConversation();
        extend.setParkingActionIdParameter(id);
        // Adding 30 minutes brings the session to 90 minutes, still within the zone's 120 minute
        // limit.
        extend.getParameters().setDurationInMinutes(30);
        assertTrue(run(extend, user));
        PutParkingActiveConversation beyondMaximum = new PutParkingActiveConversation();
        beyondMaximum.setParkingActionIdParameter(id);
        // Another 60 minutes would make 150 minutes, over the 120 limit, so this extension is
        // refused with the zone's message.
        beyondMaximum.getParameters().setDurationInMinutes(60);
        assertFalse(run(beyondMaximum, user));
        assertEquals("The longest stay in this zone is 120 minutes", beyondMaximum.getResponseMessage());

        DeleteParkingActionConversation stop = new DeleteParkingActionConversation();
        // The stop call takes the id as a string.
        stop.setParkingActionId(String.valueOf(id));
        assertTrue(run(stop, user));
        // Worked value: 1.5 hours at 2.50 is 3.75, and the 0.35 fee brings it to 4.10.
        assertEquals(4.10, stop.getParkingAction().getPriceDetail().getTotalPrice(), 1e-9); // 90 minutes

        GetParkingActionListConversation none = new GetParkingActionListConversation();
        assertTrue(run(none, user));
        // A stopped session leaves the active list, which is now empty.
        assertEquals(0, none.getParkingActions().size());
        GetParkingActionHistoryConversation history = new GetParkingActionHistoryConversation();
        assertTrue(run(history, user));
        assertEquals(id, history.getParkingActions().get(0).getId());
        assertEquals(1, history.getTotalPages());
        GetPaymentHistoryConversation payments = new GetPaymentHistoryConversation();
        assertTrue(run(payments, user));
        // The payment record holds the cost as a string with two decimals, matching the 4.10
        // charged at stop.
        assertEquals("4.10", payments.getPaymentHistory().get(0).getPaymentItemDetails().get(0).getCost());
    }

    @Test
    public void aNewVerificationIsAccepted() {
        PostVerificationConversation verification = verification(UUID.randomUUID().toString());
        assertTrue(run(verification, newAccount()));
        // The verification call reports success through run and also keeps the 201 code.
        assertEquals(201, verification.getResponseCode());
    }

    @Test
    public void aUsedVerificationIsRefused() {
        UserCredentials user = newAccount();
        String token = UUID.randomUUID().toString();
        assertTrue(run(verification(token), user));
        PostVerificationConversation again = verification(token);
        // Reusing the same token on the same account is the case that triggers the refusal.
        assertFalse(run(again, user)); // answered with a message object
        assertEquals(409, again.getResponseCode());
    }
}
