/*
 * Switches on the e-mail reminder of the first option and checks it again after leaving and
 * reopening the screen. box builds a fresh row view from the list's adapter and takes the check
 * box from it. The same ids repeat in every row, so a lookup on the screen could not tell the rows
 * apart.
 */
package us.mitavik.android.ui.screens.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.ListView;

import host.Host;
import host.HostRunner;

import net.sharewire.Nycdot.R;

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

    /** The check box of that id in the n-th option's row (the rows' boxes share their ids). */
    private CheckBox box(int id, int row) {
        ListView list = (ListView) host.find("settings_notifications_listview");
        // Passing a null convertView makes getView build a new row from the adapter's current
        // data.
        return (CheckBox) list.getAdapter().getView(row, null, list).findViewById(id);
    }

    private CheckBox emailBox(int row) {
        // Reads the e-mail box of the given row.
        return box(R.id.settings_notifications_email_checkbox, row);
    }

    @Test
    public void aReminderSwitchedOnIsSavedAndReadBack() throws Exception {
        host = SignedInHost.settingsTab();
        // Row 6 of the settings list is notifications.
        host.row("tab_settings_listview", 6);
        assertTrue(host.front() instanceof NotificationsActivity);
        // The test waits until the adapter is set, as the options arrive after the screen opens.
        host.until(() -> ((ListView) host.find("settings_notifications_listview")).getAdapter() != null, 5000);
        // Exactly two reminder options are listed.
        assertEquals(2, ((ListView) host.find("settings_notifications_listview")).getAdapter().getCount());
        CheckBox email = emailBox(0);
        assertFalse(email.isChecked());
        // performClick runs the box's click handling the same way a tap would.
        email.performClick();
        // The screen settles before back, then it is reopened from row 6 so the boxes are rebuilt
        // from a fresh load.
        host.settle(1000).back().row("tab_settings_listview", 6);
        host.until(() -> ((ListView) host.find("settings_notifications_listview")).getAdapter() != null, 5000);
        assertTrue(emailBox(0).isChecked());
        // Only the one box that was clicked changed; the second row's e-mail box and the first
        // row's push box stay off.
        assertFalse(emailBox(1).isChecked());
        assertFalse(box(R.id.settings_notifications_push_checkbox, 0).isChecked());
    }
}
