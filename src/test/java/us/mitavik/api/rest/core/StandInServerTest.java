/*
 * Base class for the API tests. It runs conversations through RestCommunicator against a
 * MitavikServer started once per test class. The server's address is published through a system
 * property before the program's configuration is loaded, and the property is cleared after the
 * class finishes. Before each test, the debug Pancake module is added and the configuration is
 * loaded if none exists yet. Subclasses call newAccount to get unique credentials and run to
 * execute conversations with or without a user.
 */
package us.mitavik.api.rest.core;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import stubs.server.mitavik.MitavikServer;
import us.mitavik.android.config.AndroidRestConfiguration;
import us.mitavik.android.config.Configuration;
import us.mitavik.android.config.DebugModule;
import us.mitavik.api.rest.conversations.root.phonixxapi.registration.client.PostUserRegistrationConversation;
import us.mitavik.api.rest.data.UserRegistrationRecord;
import us.mitavik.api.rest.data.Vehicle;
import us.mitavik.pancake.Pancake;

import static org.junit.Assert.assertTrue;

/**
 * Runs conversations through RestCommunicator against the stand-in server, with the program's Pancake module and its
 * res/raw/config pointed at the server by the restApiDomain setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInServerTest {

    /**
     * Static because it is started in BeforeClass and shared by every test in the class.
     */
    protected static MitavikServer server;
    /**
     * The counter lives for the whole JVM, so with the server port added to the address, each call
     * to newAccount yields a new email.
     */
    private static int accounts = 0;

    /**
     * JUnit creates a new instance for each test, so each test gets its own RestContext.
     */
    protected final RestContext context = new RestContext();

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which getAddress and getPort then report.
        server = new MitavikServer(0).start();
        System.setProperty(AndroidRestConfiguration.DOMAIN_PROPERTY, server.getAddress());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // Clearing the property keeps a later class from seeing an address whose server has
        // stopped.
        System.clearProperty(AndroidRestConfiguration.DOMAIN_PROPERTY);
    }

    @Before
    public void setUpProgram() {
        Pancake.addModule(new DebugModule());
        // The configuration is loaded only when none exists, so later tests reuse the first one
        // loaded.
        if (Configuration.getInstance() == null) {
            Configuration.loadConfiguration(RuntimeEnvironment.getApplication());
        }
        context.setConnectionFailureResponseMessage("Failed to connect.");
    }

    /** Executes the conversation as the program does; true when it passed all of its rules. */
    protected boolean run(Conversation conversation) {
        // Wraps the call in an empty anonymous subclass of RestCommunicator and returns its
        // result.
        return new RestCommunicator() {}.executeConversation(context, conversation);
    }

    protected boolean run(Conversation conversation, UserCredentials user) {
        // Credentials are attached to the conversation before it runs, so the call is made as that
        // user.
        conversation.setUser(user);
        return run(conversation);
    }

    /** Registers a new account through the registration call and returns its credentials. */
    protected UserCredentials newAccount() {
        String email = "driver" + (++accounts) + "." + server.getPort() + "@mail.example";
        UserRegistrationRecord record = new UserRegistrationRecord();
        record.setEmail(email);
        record.setPassword("secret123");
        record.setVehicles(new ArrayList<Vehicle>());
        PostUserRegistrationConversation registration = new PostUserRegistrationConversation();
        registration.setRegistrationRecord(record);
        // Fails the calling test at once if registration is refused, so later steps never run
        // without an account.
        assertTrue(run(registration));
        return new UserCredentials(email, "secret123");
    }
}
