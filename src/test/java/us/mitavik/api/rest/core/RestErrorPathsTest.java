package us.mitavik.api.rest.core;

import org.junit.Test;

import java.net.ServerSocket;

import us.mitavik.android.config.AndroidRestConfiguration;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.profile.GetProfileConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.profile.PutProfileConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.config.GetConfigurationConversation;
import us.mitavik.api.rest.data.Profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RestErrorPathsTest extends StandInServerTest {

    @Test
    public void aTokenEndedByAPasswordChangeGets401AndTheNewPasswordAFreshToken() {
        UserCredentials user = newAccount();
        Profile changes = new Profile();
        changes.setNewPassword("another123");
        PutProfileConversation change = new PutProfileConversation();
        change.setProfile(changes);
        assertTrue(run(change, user));

        // The cached token of the old password is no longer accepted.
        GetProfileConversation stale = new GetProfileConversation();
        assertFalse(run(stale, user));
        assertEquals(401, stale.getResponseCode());
        assertEquals("Your session has expired", stale.getResponseMessage());

        GetProfileConversation fresh = new GetProfileConversation();
        assertTrue(run(fresh, new UserCredentials(user.getUsername(), "another123")));
        assertEquals(user.getUsername(), fresh.getProfile().getEmail());
    }

    @Test
    public void withNoServerAnsweringTheCallFailsWithCodeZeroAndTheContextMessage() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty(AndroidRestConfiguration.DOMAIN_PROPERTY, "127.0.0.1:" + closedPort);
        try {
            GetConfigurationConversation anonymous = new GetConfigurationConversation();
            assertFalse(run(anonymous));
            assertEquals(0, anonymous.getResponseCode());
            assertEquals("Failed to connect.", anonymous.getResponse().getResponseMessage());

            // With a user, no token can be had, so no request is sent at all.
            GetProfileConversation signedIn = new GetProfileConversation();
            assertFalse(run(signedIn, new UserCredentials("someone@mail.example", "secret123")));
            assertEquals(0, signedIn.getResponseCode());
            assertNull(signedIn.getResponse());
        } finally {
            System.setProperty(AndroidRestConfiguration.DOMAIN_PROPERTY, server.getAddress());
        }
    }
}
