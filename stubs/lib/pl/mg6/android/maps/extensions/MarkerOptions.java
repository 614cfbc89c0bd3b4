// Stand-in for android-maps-extensions' MarkerOptions: the options a marker is made from.
package pl.mg6.android.maps.extensions;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;

/**
 * Holds only position, drag, data, title, snippet, icon and anchor. The library's options also set
 * alpha, rotation, visibility and more.
 */
public class MarkerOptions {
    LatLng position;
    boolean draggable;
    Object data;
    String title;
    String snippet;
    BitmapDescriptor icon;
    float anchorU = 0.5f, anchorV = 1f;

    public MarkerOptions position(LatLng position) { this.position = position; return this; }
    public MarkerOptions draggable(boolean draggable) { this.draggable = draggable; return this; }
    public MarkerOptions data(Object data) { this.data = data; return this; }
    public MarkerOptions title(String title) { this.title = title; return this; }
    public MarkerOptions snippet(String snippet) { this.snippet = snippet; return this; }
    public MarkerOptions icon(BitmapDescriptor icon) { this.icon = icon; return this; }
    public MarkerOptions anchor(float u, float v) { anchorU = u; anchorV = v; return this; }

    com.google.android.gms.maps.model.MarkerOptions toMaps() {
        com.google.android.gms.maps.model.MarkerOptions o = new com.google.android.gms.maps.model.MarkerOptions()
                .position(position).draggable(draggable).title(title).snippet(snippet).anchor(anchorU, anchorV);
        return icon != null ? o.icon(icon) : o;
    }
}
