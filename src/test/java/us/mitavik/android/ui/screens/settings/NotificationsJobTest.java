package us.mitavik.android.ui.screens.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import host.Host;
import host.HostRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Reminder options from the Settings tab: read from the server, one switched on, and read back on the next visit. */
@RunWith(HostRunner.class)
public class NotificationsJobTest {
    private Host host;

    @After
    public void stop() throws Exception {
        if (host != null) host.close();
    }

    private CheckBox emailBox(int row) {
        ListView list = (ListView) host.find("settings_notifications_listview");
        return (CheckBox) ((ViewGroup) list.getAdapter().getView(row, null, list)).getChildAt(2);
    }

    @Test
    public void aReminderSwitchedOnIsSavedAndReadBack() throws Exception {
        host = SignedInHost.settingsTab();
        host.row("tab_settings_listview", 6);
        assertTrue(host.front() instanceof NotificationsActivity);
        host.until(() -> ((ListView) host.find("settings_notifications_listview")).getAdapter() != null, 5000);
        assertEquals(2, ((ListView) host.find("settings_notifications_listview")).getAdapter().getCount());
        CheckBox email = emailBox(0);
        assertFalse(email.isChecked());
        email.performClick();
        host.settle(1000).back().row("tab_settings_listview", 6);
        host.until(() -> ((ListView) host.find("settings_notifications_listview")).getAdapter() != null, 5000);
        assertTrue(emailBox(0).isChecked());
        assertFalse(emailBox(1).isChecked());
    }
}
