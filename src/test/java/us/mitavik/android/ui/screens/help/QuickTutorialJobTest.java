/*
 * Walks the quick tutorial shown over the tabs once SignedInHost.settingsTab() returns, reading
 * its "n/4" step counter after each button. Closing is checked by the fragment manager holding
 * nothing at help_fragment_place, not by any view's visibility.
 */
package us.mitavik.android.ui.screens.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import host.Host;
import host.HostRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import us.mitavik.android.ui.screens.settings.SignedInHost;
import us.mitavik.android.ui.screens.tabs.MainTabContainer;

/** The quick tutorial the tab host shows after sign-in: its steps forward and back, then closed. */
@RunWith(HostRunner.class)
public class QuickTutorialJobTest {
    private Host host;

    @After
    public void stop() throws Exception {
        if (host != null) host.close();
    }

    @Test
    public void stepsForwardAndBackThenCloses() throws Exception {
        host = SignedInHost.settingsTab();
        // Taken before any click, so the final check uses the same tab container after the
        // tutorial is gone.
        MainTabContainer tabs = (MainTabContainer) host.front();
        assertEquals("1/4", ((TextView) host.find("quick_tutorial_count")).getText().toString());
        // Two Next taps from step 1 land on 3/4, and one Previous then goes back to 2/4.
        host.click("help_tutorial_next_button").click("help_tutorial_next_button");
        assertEquals("3/4", ((TextView) host.find("quick_tutorial_count")).getText().toString());
        host.click("help_tutorial_previous_button");
        assertEquals("2/4", ((TextView) host.find("quick_tutorial_count")).getText().toString());
        host.click("help_tutorial_close_button");
        assertNull(tabs.getSupportFragmentManager().findFragmentById(net.sharewire.Nycdot.R.id.help_fragment_place));
    }
}
