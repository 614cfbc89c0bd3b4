/*
 * Opens help pages from the Settings tab and checks which URL each WebView was told to load, built
 * from the mitavik.restApiDomain system property. page() reads that URL from Robolectric's WebView
 * shadow. The help menu's second row is checked by the first-time-user preference it leaves
 * behind.
 */
package us.mitavik.android.ui.screens.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.webkit.WebView;

import host.Host;
import host.HostRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import us.mitavik.android.ui.screens.tabs.ParkingTab;

/** Help from the Settings tab: the knowledge base and about pages the stand-in's configuration names, and the tutorial reset. */
@RunWith(HostRunner.class)
public class HelpJobTest {
    private Host host;

    @After
    public void stop() throws Exception {
        if (host != null) host.close();
    }

    /**
     * The knowledge base and the about screen both hold a view with the id
     * help_knowledge_base_webview, so one lookup serves both.
     */
    private String page() {
        return shadowOf((WebView) host.find("help_knowledge_base_webview")).getLastLoadedUrl();
    }

    @Test
    public void knowledgeBaseAboutAndTutorialReset() throws Exception {
        host = us.mitavik.android.ui.screens.settings.SignedInHost.settingsTab();
        String server = "http://" + System.getProperty("mitavik.restApiDomain");
        host.row("tab_settings_listview", 0);
        assertTrue(host.front() instanceof HelpMenuActivity);
        host.row("help_menu_listview", 0);
        assertTrue(host.front() instanceof KnowledgeBaseActivity);
        assertEquals(server + "/pages/help", page());

        host.back();
        // Clears the first-time flag before the tap. The true value read back afterwards can then
        // only come from the help menu's second row setting it.
        PreferenceManager.getDefaultSharedPreferences(host.front()).edit().putBoolean(ParkingTab.firstTimeUser, false).commit();
        host.row("help_menu_listview", 1);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(host.front()).getBoolean(ParkingTab.firstTimeUser, false));

        host.back().row("tab_settings_listview", 1);
        assertTrue(host.front() instanceof AboutActivity);
        assertEquals(server + "/pages/about", page());
    }
}
