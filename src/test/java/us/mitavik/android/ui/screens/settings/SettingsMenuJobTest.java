/*
 * Opens rows 0 to 6 of the settings list in turn and records the class of what each one shows,
 * backing out of any dialogs and then the screen itself. It then taps row 9 and expects
 * IntroActivity. When a row leaves MainTabContainer in front, what it opened is the fragment in
 * the tab container, so that fragment's class is recorded instead.
 */
package us.mitavik.android.ui.screens.settings;

import static org.junit.Assert.assertEquals;

import host.Host;
import host.HostRunner;

import net.sharewire.Nycdot.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import us.mitavik.android.ui.screens.tabs.MainTabContainer;

/** The Settings tab's menu: each entry opens its screen (the wallet entry its tab), the last one signs out. */
@RunWith(HostRunner.class)
public class SettingsMenuJobTest {
    private Host host;

    @After
    public void stop() throws Exception {
        if (host != null) host.close();
    }

    @Test
    public void eachEntryOpensItsScreenAndSignOutReturnsToTheIntro() throws Exception {
        host = SignedInHost.settingsTab();
        List<String> opened = new ArrayList<>();
        // Rows 0 to 6 are visited, which is seven entries.
        for (int row = 0; row < 7; row++) {
            host.row("tab_settings_listview", row);
            // The wallet entry switches tabs instead of starting an activity, so the fragment is
            // read in that case.
            Object shown = host.front() instanceof MainTabContainer ? ((MainTabContainer) host.front()).getSupportFragmentManager()
                    .findFragmentById(R.id.tab_container_tab_container_linearlayout) : host.front();
            opened.add(shown.getClass().getSimpleName());
            while (host.dialog() != null) host.back();
            // back after the dialogs returns to the settings list for the next row.
            host.back();
        }
        assertEquals(Arrays.asList("HelpMenuActivity", "AboutActivity", "VehicleSettingsActivity", "FavoriteZonesActivity",
                "WalletTab", "ProfileActivity", "NotificationsActivity"), opened);
        // Rows 7 and 8 are skipped; row 9 signs out.
        host.row("tab_settings_listview", 9);
        assertEquals("IntroActivity", host.front().getClass().getSimpleName());
    }
}
