// Stand-in for android-maps-extensions' Marker: keeps its options, position, data and info-window state.
package pl.mg6.android.maps.extensions;

import com.google.android.gms.maps.model.LatLng;

public class Marker {
    private final GoogleMap map;
    private LatLng position;
    private boolean draggable;
    private final Object data;
    boolean infoWindowShown;

    Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        this.position = options.position;
        this.draggable = options.draggable;
        this.data = options.data;
    }

    @SuppressWarnings("unchecked")
    public <T> T getData() { return (T) data; }
    public LatLng getPosition() { return position; }
    public void setPosition(LatLng position) { this.position = position; }
    public void setDraggable(boolean draggable) { this.draggable = draggable; }
    public boolean isInfoWindowShown() { return infoWindowShown; }

    public void showInfoWindow() {
        infoWindowShown = true;
        map.infoWindowShown(this);
    }
}
