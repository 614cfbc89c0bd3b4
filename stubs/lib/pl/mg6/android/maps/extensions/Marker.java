// Stand-in for android-maps-extensions' Marker: a marker of the Google Maps client with the data it was added with.
package pl.mg6.android.maps.extensions;

import com.google.android.gms.maps.model.LatLng;

public class Marker {
    final com.google.android.gms.maps.model.Marker marker;
    private final Object data;

    Marker(com.google.android.gms.maps.model.Marker marker, Object data) {
        this.marker = marker;
        this.data = data;
    }

    @SuppressWarnings("unchecked")
    public <T> T getData() { return (T) data; }
    public LatLng getPosition() { return marker.getPosition(); }
    public void setPosition(LatLng position) { marker.setPosition(position); }
    public void setDraggable(boolean draggable) { marker.setDraggable(draggable); }
    public boolean isInfoWindowShown() { return marker.isInfoWindowShown(); }
    public void showInfoWindow() { marker.showInfoWindow(); }
}
