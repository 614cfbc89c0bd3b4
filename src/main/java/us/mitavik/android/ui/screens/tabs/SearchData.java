/*
 * Carries one geocoding result back from the background search; success starts true.
 */
package us.mitavik.android.ui.screens.tabs;

class SearchData {
    public double latitude, longitude;
    public boolean success;

    final ZoneMapTab zoneMapTab;
    SearchData(ZoneMapTab zoneMapTab){
        this.zoneMapTab = zoneMapTab;
        success = true;

    }
}
