package us.mitavik.android.ui.screens.settings;

import host.Host;

import us.mitavik.android.ui.screens.general.IntroActivity;
import us.mitavik.android.ui.screens.tabs.MainTabContainer;

/** Starts program A in the host and signs in with the account the host seeds, ending on the Settings tab. */
public final class SignedInHost {
    private SignedInHost() {
    }

    public static Host settingsTab() throws Exception {
        return settingsTab(null);
    }

    /** Starts program A as a fresh process would (the intro's notice not yet shown) and waits for that notice. */
    public static Host intro() throws Exception {
        java.lang.reflect.Field shown = IntroActivity.class.getDeclaredField("isNotificationDisplayed");
        shown.setAccessible(true);
        shown.set(null, false);
        Host host = Host.start("A", null);
        host.until(() -> host.dialog() != null, 10000);
        return host;
    }

    /** beforeSignIn runs once the stand-in is up, before the program's first call for the account. */
    public static Host settingsTab(java.util.concurrent.Callable<?> beforeSignIn) throws Exception {
        java.lang.reflect.Field token = us.mitavik.api.rest.core.AuthenticationTokenCache.class.getDeclaredField("instance");
        token.setAccessible(true); // a fresh process: no token of an earlier test's server
        token.set(null, null);
        Host host = intro();
        if (beforeSignIn != null) beforeSignIn.call();
        host.click("button1").click("intro_sign_in_button");
        host.type("login_username_edittext", "demo@example.com").type("login_password_edittext", "Parking2024").click("login_sign_in_button");
        host.until(() -> host.front() instanceof MainTabContainer, 10000);
        while (host.dialog() != null) host.back();
        ((MainTabContainer) host.front()).switchTab(MainTabContainer.TAB_SETTINGS);
        return host.settle(500);
    }
}
