// Stand-in for android-maps-extensions' GoogleMap (the pl.mg6 package is not served; maps need the Play
// services app): a map that keeps its markers, camera, type and listeners, drawing nothing.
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
        private boolean myLocationButtonEnabled = true;
        public void setMyLocationButtonEnabled(boolean enabled) { myLocationButtonEnabled = enabled; }
    }

    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera;
    private int mapType;
    private boolean myLocationEnabled;
    private boolean trafficEnabled;
    private LocationSource locationSource;
    private ClusteringSettings clusteringSettings;
    OnCameraChangeListener onCameraChangeListener;
    OnMarkerClickListener onMarkerClickListener;
    OnMapClickListener onMapClickListener;
    OnInfoWindowClickListener onInfoWindowClickListener;
    OnMarkerDragListener onMarkerDragListener;

    GoogleMap(CameraPosition camera, int mapType) {
        this.camera = camera != null ? camera : new CameraPosition(new LatLng(0, 0), 2, 0, 0);
        this.mapType = mapType;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public void clear() { markers.clear(); }

    /** Camera updates can't be read outside the Play services renderer: the camera stays where it is. */
    public void moveCamera(CameraUpdate update) { }

    public void animateCamera(CameraUpdate update) { }

    public CameraPosition getCameraPosition() { return camera; }
    public float getMaxZoomLevel() { return 21f; }
    public float getMinZoomLevel() { return 2f; }
    public int getMapType() { return mapType; }
    public void setMapType(int type) { mapType = type; }
    public void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; }
    public void setTrafficEnabled(boolean enabled) { trafficEnabled = enabled; }
    public UiSettings getUiSettings() { return uiSettings; }
    public void setLocationSource(LocationSource source) { locationSource = source; }
    public void setClustering(ClusteringSettings settings) { clusteringSettings = settings; }
    public void setOnCameraChangeListener(OnCameraChangeListener l) { onCameraChangeListener = l; }
    public void setOnMarkerClickListener(OnMarkerClickListener l) { onMarkerClickListener = l; }
    public void setOnMapClickListener(OnMapClickListener l) { onMapClickListener = l; }
    public void setOnInfoWindowClickListener(OnInfoWindowClickListener l) { onInfoWindowClickListener = l; }
    public void setOnMarkerDragListener(OnMarkerDragListener l) { onMarkerDragListener = l; }

    void infoWindowShown(Marker marker) {
        for (Marker m : markers) if (m != marker) m.infoWindowShown = false;
    }
}
