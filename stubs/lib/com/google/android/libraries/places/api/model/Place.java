/*
 * Stand-in for the Places SDK's place (the SDK needs the Play services app and is not rebuilt): a
 * place found by an address search, with its position and, when it covers an area, its viewport.
 */
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class Place {
    private final String name;
    private final LatLng latLng;
    private final LatLngBounds viewport;

    public Place(String name, LatLng latLng, LatLngBounds viewport) {
        this.name = name;
        this.latLng = latLng;
        this.viewport = viewport;
    }

    public String getName() {
        return name;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public LatLngBounds getViewport() {
        return viewport;
    }
}
