// Stand-in for android-maps-extensions' SupportMapFragment, in the patched form the code uses: it shows a map view of
// the Google Maps client (whose engine is CreatorImpl here) and hands the extended map over it to the hosting activity's
// StartMap callback once the map is ready and has been asked for.
package pl.mg6.android.maps.extensions;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;

public class SupportMapFragment extends Fragment {

    /** Told when the map is ready. */
    public interface StartMap {
        void startMap(GoogleMap map);
    }

    private GoogleMapOptions options;
    private GoogleMap map;
    private boolean asked;

    public static SupportMapFragment newInstance(GoogleMapOptions options) {
        SupportMapFragment f = new SupportMapFragment();
        f.options = options;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MapView view = new MapView(inflater.getContext(), options != null ? options : new GoogleMapOptions());
        view.onCreate(savedInstanceState);
        view.getMapAsync(googleMap -> {
            map = new GoogleMap(googleMap);
            if (asked) started();
        });
        return view;
    }

    private void started() {
        if (getActivity() instanceof StartMap && map != null) ((StartMap) getActivity()).startMap(map);
    }

    /** The map, or null until it is ready; once it is, the activity's StartMap is called with it. */
    public GoogleMap getExtendedMap() {
        asked = true;
        if (map != null && getView() != null) getView().post(this::started);
        return map;
    }
}
