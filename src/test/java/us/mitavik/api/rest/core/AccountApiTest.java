/*
 * Exercises the account, configuration, notification and promotion calls against the local
 * MitavikServer started by StandInServerTest. Most steps register a fresh account with newAccount
 * and run each conversation as that user, so no test sees another test's data. Each write is
 * followed by a new GET conversation, so the assertions read back what the server stored rather
 * than objects built in the test. Refusals are checked through the response code or message that
 * the conversation keeps after run returns false.
 */
package us.mitavik.api.rest.core;

import org.junit.Test;

import java.util.ArrayList;

import us.mitavik.api.rest.conversations.root.phonixxapi.account.favoritezone.DeleteFavoriteZoneConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.favoritezones.GetFavoriteZonesConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.favoritezones.PostFavoriteZoneConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.profile.GetProfileConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.profile.PutProfileConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.promo.GetPromotionCodeInfoConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.promos.PostPromotionCodeConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.reminders.GetRemindersConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.reminders.PutReminderConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.config.GetConfigurationConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.message.notifications.GetNotificationsConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.message.resetpassword.PostForgotPasswordConversation;
import us.mitavik.api.rest.data.FavoriteZone;
import us.mitavik.api.rest.data.Profile;
import us.mitavik.api.rest.data.ReminderValueSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AccountApiTest extends StandInServerTest {

    @Test
    public void profileIsReadAndSavedAndAPasswordResetGoesToTheAccount() {
        UserCredentials user = newAccount();
        // Only the mobile number is set, and the later GET expects the registered email to be
        // unchanged, so the put is expected to update just the fields it carries.
        Profile changes = new Profile();
        changes.setMobile("5557654321");
        PutProfileConversation put = new PutProfileConversation();
        put.setProfile(changes);
        assertTrue(run(put, user));

        GetProfileConversation get = new GetProfileConversation();
        assertTrue(run(get, user));
        assertEquals(user.getUsername(), get.getProfile().getEmail());
        assertEquals("5557654321", get.getProfile().getMobile());

        // The reset is looked up by the mobile number saved above rather than by the email, and
        // the test expects the message target to echo that number back.
        PostForgotPasswordConversation reset = new PostForgotPasswordConversation();
        reset.setUsername("5557654321");
        // Runs without credentials, because a user asking for a password reset is not signed in.
        assertTrue(run(reset));
        assertEquals("5557654321", reset.getMessageTarget());

        PostForgotPasswordConversation unknown = new PostForgotPasswordConversation();
        // This address was never registered, so run returns false and the 404 stays readable on
        // the conversation.
        unknown.setUsername("nobody@mail.example");
        assertFalse(run(unknown));
        assertEquals(404, unknown.getResponseCode());
    }

    @Test
    public void remindersAndFavoriteZonesAreStoredAndListed() {
        UserCredentials user = newAccount();
        GetRemindersConversation reminders = new GetRemindersConversation();
        assertTrue(run(reminders, user));
        assertEquals("Receipt", reminders.getOptions().get(0).getName()); // sorted by display order
        // On a new account, the first user setting of the second option starts inactive, which
        // gives the later put something to change.
        assertFalse(reminders.getOptions().get(1).getUserOptions().get(0).isActive());

        ReminderValueSettings on = new ReminderValueSettings();
        // The option id comes from the server's own listing, so the put names an option that
        // exists.
        on.setOptionId(reminders.getOptions().get(1).getOptionId());
        on.setMethod("email");
        on.setActive(true);
        ArrayList<ReminderValueSettings> settings = new ArrayList<ReminderValueSettings>();
        settings.add(on);
        PutReminderConversation save = new PutReminderConversation();
        save.setSettings(settings);
        assertTrue(run(save, user));
        // A new conversation instance is used for the re-read, because each conversation holds the
        // result of its own run.
        GetRemindersConversation again = new GetRemindersConversation();
        assertTrue(run(again, user));
        assertTrue(again.getOptions().get(1).getUserOptions().get(0).isActive());

        GetFavoriteZonesConversation none = new GetFavoriteZonesConversation();
        assertTrue(run(none, user));
        // A new account has no favourites, so the empty list is the baseline for the post below.
        assertEquals(0, none.getFavorites().size());
        FavoriteZone favorite = new FavoriteZone();
        // Favourites are keyed by internal zone code, and the listing is expected to resolve 1002
        // to its zone's location name.
        favorite.setInternalZoneCode("1002");
        favorite.setDescription("Office");
        PostFavoriteZoneConversation add = new PostFavoriteZoneConversation();
        add.setFavoriteZone(favorite);
        assertTrue(run(add, user));
        // The cached empty list was evicted by the post.
        GetFavoriteZonesConversation list = new GetFavoriteZonesConversation();
        assertTrue(run(list, user));
        assertEquals("Park Ave 100-199", list.getFavorites().get(0).getZone().getLocationName());
        assertEquals("Office", list.getFavorites().get(0).getDescription());

        DeleteFavoriteZoneConversation delete = new DeleteFavoriteZoneConversation();
        // The delete names the favourite by the same internal zone code it was posted with, not by
        // a separate id.
        delete.setInternalZoneCode("1002");
        assertTrue(run(delete, user));
        GetFavoriteZonesConversation after = new GetFavoriteZonesConversation();
        assertTrue(run(after, user));
        assertEquals(0, after.getFavorites().size());
    }

    @Test
    public void configurationNotificationsAndPromotionCodesComeFromTheServerData() {
        // Configuration and notifications are fetched without a user, so these calls need no
        // account.
        GetConfigurationConversation config = new GetConfigurationConversation();
        assertTrue(run(config));
        assertEquals("US", config.getSystemConfiguration().getCountries().get(0).getAbbr());
        // Index 1 picks the second state listed under the first country.
        assertEquals("NJ", config.getSystemConfiguration().getCountries().get(0).getStates().get(1).getAbbr());

        GetNotificationsConversation notifications = new GetNotificationsConversation();
        notifications.setInternalZoneCode("1001");
        notifications.setVersion("1");
        assertTrue(run(notifications));
        assertEquals("Street cleaning on Mondays", notifications.getNotifications().get(0).getMessage());
        assertEquals("DoNothing", notifications.getNotifications().get(0).getNextAction());

        // Promotion calls run as a user, because the claim is recorded on an account.
        UserCredentials user = newAccount();
        GetPromotionCodeInfoConversation info = new GetPromotionCodeInfoConversation();
        info.setPromoCode("HALFOFF");
        assertTrue(run(info, user));
        assertEquals("Half off", info.getPromoCodeInfo().getPromoTitle());

        PostPromotionCodeConversation claim = new PostPromotionCodeConversation();
        claim.setPromoCode("HALFOFF");
        assertTrue(run(claim, user));
        // A second claim of the same code on the same account is refused, and the server's
        // explanation is read through getResponseMessage.
        PostPromotionCodeConversation twice = new PostPromotionCodeConversation();
        twice.setPromoCode("HALFOFF");
        assertFalse(run(twice, user));
        assertEquals("This promotion code is already on your account", twice.getResponseMessage());
    }
}
