// Stand-in for android-maps-extensions' GoogleMap (the pl.mg6 package is not served): the extended map over a map of the
// Google Maps client, whose engine (CreatorImpl here; the Play services app on a phone) keeps the camera and markers and
// calls the listeners back. Markers carry their data; clustering settings are kept, nothing is clustered or drawn.
package pl.mg6.android.maps.extensions;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnCameraChangeListener { void onCameraChange(CameraPosition position); }
    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }
    public interface OnMapClickListener { void onMapClick(LatLng point); }
    public interface OnInfoWindowClickListener { void onInfoWindowClick(Marker marker); }
    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);
        void onMarkerDrag(Marker marker);
        void onMarkerDragEnd(Marker marker);
    }

    /** The map's UI switches. */
    public static class UiSettings {
        private final com.google.android.gms.maps.UiSettings settings;
        UiSettings(com.google.android.gms.maps.UiSettings settings) { this.settings = settings; }
        public void setMyLocationButtonEnabled(boolean enabled) { settings.setMyLocationButtonEnabled(enabled); }
    }

    private final com.google.android.gms.maps.GoogleMap map;
    private final List<Marker> markers = new ArrayList<>();
    private ClusteringSettings clusteringSettings;

    GoogleMap(com.google.android.gms.maps.GoogleMap map) {
        this.map = map;
    }

    /** The extended marker over a client marker (null for one this map did not add). */
    private Marker find(com.google.android.gms.maps.model.Marker marker) {
        for (Marker m : markers) if (m.marker.equals(marker)) return m;
        return null;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(map.addMarker(options.toMaps()), options.data);
        markers.add(marker);
        return marker;
    }

    public void clear() {
        markers.clear();
        map.clear();
    }

    public void moveCamera(CameraUpdate update) { map.moveCamera(update); }
    public void animateCamera(CameraUpdate update) { map.animateCamera(update); }
    public CameraPosition getCameraPosition() { return map.getCameraPosition(); }
    public float getMaxZoomLevel() { return map.getMaxZoomLevel(); }
    public float getMinZoomLevel() { return map.getMinZoomLevel(); }
    public int getMapType() { return map.getMapType(); }
    public void setMapType(int type) { map.setMapType(type); }
    @SuppressWarnings("MissingPermission")
    public void setMyLocationEnabled(boolean enabled) { map.setMyLocationEnabled(enabled); }
    public void setTrafficEnabled(boolean enabled) { map.setTrafficEnabled(enabled); }
    public UiSettings getUiSettings() { return new UiSettings(map.getUiSettings()); }
    public void setLocationSource(LocationSource source) { map.setLocationSource(source); }
    /**
     * Only stores the settings. The library's map uses them to group nearby markers into cluster
     * markers, but in this stub every marker stays on the map on its own.
     */
    public void setClustering(ClusteringSettings settings) { clusteringSettings = settings; }

    public void setOnCameraChangeListener(OnCameraChangeListener l) {
        map.setOnCameraChangeListener(l == null ? null : l::onCameraChange);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener l) {
        map.setOnMarkerClickListener(l == null ? null : m -> l.onMarkerClick(find(m)));
    }

    public void setOnMapClickListener(OnMapClickListener l) {
        map.setOnMapClickListener(l == null ? null : l::onMapClick);
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener l) {
        map.setOnInfoWindowClickListener(l == null ? null : m -> l.onInfoWindowClick(find(m)));
    }

    public void setOnMarkerDragListener(final OnMarkerDragListener l) {
        map.setOnMarkerDragListener(l == null ? null : new com.google.android.gms.maps.GoogleMap.OnMarkerDragListener() {
            @Override public void onMarkerDragStart(com.google.android.gms.maps.model.Marker m) { l.onMarkerDragStart(find(m)); }
            @Override public void onMarkerDrag(com.google.android.gms.maps.model.Marker m) { l.onMarkerDrag(find(m)); }
            @Override public void onMarkerDragEnd(com.google.android.gms.maps.model.Marker m) { l.onMarkerDragEnd(find(m)); }
        });
    }
}
