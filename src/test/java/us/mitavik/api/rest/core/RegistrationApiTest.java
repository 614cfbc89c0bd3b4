/*
 * Covers field validation, registration, the first sign-in with the new account, and refusal of a
 * duplicate address, then the payment options and PayPal approval offered during registration.
 * These calls run without a user, since no account exists yet. Validation results are read per
 * field, where null means that field passed.
 */
package us.mitavik.api.rest.core;

import org.junit.Test;

import us.mitavik.api.rest.conversations.root.phonixxapi.account.identify.GetIdentifyConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.registration.client.PostUserRegistrationConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.registration.paymentoptions.GetRegistrationPaymentOptionsConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.registration.paymentoptions.paypalapproval.GetPaypalPreapprovalTokenConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.registration.validate.PutRegistrationValidateConversation;
import us.mitavik.api.rest.data.UserRegistrationRecord;
import us.mitavik.api.rest.data.Vehicle;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RegistrationApiTest extends StandInServerTest {

    @Test
    public void validationReportsFieldErrorsThenRegistrationCreatesASignedInAccount() {
        PutRegistrationValidateConversation validate = new PutRegistrationValidateConversation();
        // The email and password are invalid on purpose while the mobile is valid, so exactly one
        // error field should stay null.
        validate.getInput().email = "not-an-address";
        validate.getInput().password = "short";
        validate.getInput().mobile = "5551234567";
        // run returns true even though the code is 403, because the validation result arrives in
        // the body and is read from getOutput.
        assertTrue(run(validate));
        assertEquals(403, validate.getResponseCode());
        assertFalse(validate.getOutput().valid);
        assertNotNull(validate.getOutput().errorEmail);
        assertNotNull(validate.getOutput().errorPassword);
        assertNull(validate.getOutput().errorMobile);

        UserRegistrationRecord record = new UserRegistrationRecord();
        record.setEmail("new.driver@mail.example");
        record.setMobileNumber("5551234567");
        record.setPassword("parking2go");
        // WELCOME10 is also the promotion priced in the zone tests.
        record.setPromocode("WELCOME10");
        record.setVehicles(new ArrayList<Vehicle>());
        Vehicle car = new Vehicle();
        car.setVrn("abc1234");
        car.setState("NY");
        record.getVehicles().add(car);
        PostUserRegistrationConversation registration = new PostUserRegistrationConversation();
        registration.setRegistrationRecord(record);
        assertTrue(run(registration));
        assertTrue(registration.getStatus().isSuccess());

        GetIdentifyConversation identify = new GetIdentifyConversation();
        // Signing in with the mobile number and password shows that the new account accepts the
        // mobile as a username.
        assertTrue(run(identify, new UserCredentials("5551234567", "parking2go")));
        assertEquals("new.driver@mail.example", identify.getRecord().getUserProfile().getEmail());

        // The same address again is refused with the reason in the status.
        PostUserRegistrationConversation again = new PostUserRegistrationConversation();
        again.setRegistrationRecord(record);
        // The record is the same object used above, so its email is already taken.
        assertFalse(run(again));
        assertEquals(400, again.getResponseCode());
        assertFalse(again.getStatus().isSuccess());
    }

    @Test
    public void registrationOffersPaymentOptionsAndAPaypalApprovalPage() {
        GetRegistrationPaymentOptionsConversation options = new GetRegistrationPaymentOptionsConversation();
        assertTrue(run(options));
        // Registration offers the same four card types as the account payment options.
        assertEquals(4, options.getPaymentOptions().getCreditCardTypes().length);
        assertTrue(options.getPaymentOptions().isPaypalAccepted());

        GetPaypalPreapprovalTokenConversation approval = new GetPaypalPreapprovalTokenConversation();
        assertTrue(run(approval));
        // The approval URL is built from the server's own address, so it points back at the local
        // server.
        assertTrue(approval.getToken().getUrl().startsWith("http://" + server.getAddress() + "/paypal/approve?token="));
        assertNotNull(approval.getToken().getReturnUrl());
    }
}
