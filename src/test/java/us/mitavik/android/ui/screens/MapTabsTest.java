/*
 * Signs the app in through ParkingJobsTest.signIn with the device location fixed by a system
 * property. It then switches MainTabContainer to one tab and drives that tab with the Host helper.
 * Markers and the camera are read through CreatorImpl.lastMap(). The zone map tests check which
 * zones are pinned near the device, parking from a marker's info window, a search that fails and a
 * search that moves the camera. The find-my-car test saves, annotates, photographs and resets the
 * car's position.
 */
package us.mitavik.android.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.google.android.gms.maps.internal.CreatorImpl;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import host.Host;
import host.HostRunner;
import net.sharewire.Nycdot.R;
import us.mitavik.android.ui.screens.general.StartDurationActivity;
import us.mitavik.android.ui.screens.tabs.MainTabContainer;

/** Program A's map tabs through its start, with the device at 1 Main St: the zone map's pins, search and park, and find my car. */
@RunWith(HostRunner.class)
public class MapTabsTest {
    private Host host;

    @After
    public void stop() throws Exception {
        // Cleared after each test so the fixed location does not carry over. host is still null if
        // a test failed before signing in.
        System.clearProperty("location");
        if (host != null) host.close();
    }

    private MainTabContainer tab(int tab) throws Exception {
        // Set before signIn, so anything that reads it during start-up already sees this position.
        System.setProperty("location", "40.7502,-73.9903");
        host = ParkingJobsTest.signIn();
        MainTabContainer main = (MainTabContainer) host.front();
        main.switchTab(tab);
        // Gives the tab 2.5 seconds to load before the test reads the map.
        host.settle(2500);
        return main;
    }

    private static List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (Marker m : CreatorImpl.lastMap().markers()) titles.add(m.getTitle());
        return titles;
    }

    @Test
    public void zoneMapPinsTheZonesAroundAndParksFromOne() throws Exception {
        tab(MainTabContainer.TAB_ZONEMAP);
        // Pins arrive asynchronously, so the test waits up to 15 seconds for the nearby zone
        // before checking for a zone that must be absent.
        host.until(() -> titles().contains("Main St 1-99"), 15000);
        assertFalse(titles().contains("Harbor Garage"));  // 6 km away
        // The park button inside the marker's info window leads to StartDurationActivity.
        host.marker("Main St 1-99").window("Main St 1-99").click("tab_zone_map_zone_park_button");
        host.until(() -> host.front() instanceof StartDurationActivity, 15000);
    }

    @Test
    public void zoneMapSearchMovesToTheAddressAndPinsItsZones() throws Exception {
        tab(MainTabContainer.TAB_ZONEMAP);
        host.until(() -> titles().contains("Main St 1-99"), 15000);
        host.click("tab_zone_map_search_container_relativelayout");
        // an address the geocoder does not know: the search fails and the camera stays
        host.type("tab_zone_map_search_entry_edittext", "atlantis").submit("tab_zone_map_search_entry_edittext");
        // The failed search shows an OK dialog, whose message is compared with the string
        // resource.
        host.until(() -> host.dialog() != null, 15000);
        assertEquals(host.front().getString(R.string.tab_zone_map_search_failed_dialog_message), ((TextView) host.find("dialog_ok_message_textview")).getText().toString());
        host.click("dialog_ok_ok_button");
        // The camera latitude matches the device's position to within 1e-4 degrees.
        assertEquals(40.7502, CreatorImpl.lastMap().cameraPosition().target.latitude, 1e-4);
        host.type("tab_zone_map_search_entry_edittext", "washington square").submit("tab_zone_map_search_entry_edittext");
        host.until(() -> titles().contains("Elm St Meters"), 15000);
        // A successful search moves the camera target to the found place and pins the zones there.
        assertEquals(40.7308, CreatorImpl.lastMap().cameraPosition().target.latitude, 1e-4);
    }

    @Test
    public void findMyCarSavesThePositionWithAPhotoAndANoteAndClearsThem() throws Exception {
        MainTabContainer main = tab(MainTabContainer.TAB_FINDMYCAR);
        // Waits for the car marker before dragging it.
        host.until(() -> !CreatorImpl.lastMap().markers().isEmpty(), 15000);
        // Marker "0" is dragged to a new position and saved. The navigate button is looked up
        // afterwards.
        host.drag("0", "40.7510,-73.9890").click("tab_find_my_car_save_button");
        host.find("tab_find_my_car_navigate_button");
        host.click("tab_find_my_car_note_button_linearlayout").type("dialog_notepad_edittext", "Level 2, row C").click("dialog_notepad_save_button");
        // Reopening the notepad shows the saved note.
        host.click("tab_find_my_car_note_button_linearlayout");
        assertEquals("Level 2, row C", ((TextView) host.find("dialog_notepad_edittext")).getText().toString());
        host.click("dialog_notepad_cancel_button");

        File photo = File.createTempFile("car", ".jpg");
        // Passes a picture result for a temporary file straight to onActivityResult.
        main.onActivityResult(1989, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        host.click("tab_find_my_car_camera_button_linearlayout").click("dialog_find_my_car_image_prompt_remove_picture_button");
        // Removing the picture must be confirmed. After that, the camera button has no picture to
        // offer.
        host.click("dialog_confirm_positive_button").click("tab_find_my_car_camera_button_linearlayout");
        assertTrue(host.front() != main || host.dialog() == null);  // no picture: the picker opens, not the prompt

        // Reset puts the marker back at the device's latitude and makes it draggable.
        host.click("tab_find_my_car_reset_button");
        assertEquals(40.7502, CreatorImpl.lastMap().markers().get(0).getPosition().latitude, 1e-6);
        assertTrue(CreatorImpl.lastMap().markers().get(0).isDraggable());
    }
}
