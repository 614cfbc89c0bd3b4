// Stand-in for android-maps-extensions' SupportMapFragment, in the patched form the code uses: it makes
// its GoogleMap stand-in and hands it to the hosting activity's StartMap callback when asked for it.
package pl.mg6.android.maps.extensions;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.GoogleMapOptions;

public class SupportMapFragment extends Fragment {

    /** Told when the map is ready. */
    public interface StartMap {
        void startMap(GoogleMap map);
    }

    private GoogleMapOptions options;
    private GoogleMap map;

    public static SupportMapFragment newInstance(GoogleMapOptions options) {
        SupportMapFragment f = new SupportMapFragment();
        f.options = options;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(Color.rgb(0xE5, 0xE3, 0xDF));
        return view;
    }

    /** The map; once it exists and the fragment has its activity, the activity's StartMap is called. */
    public GoogleMap getExtendedMap() {
        if (map == null)
            map = new GoogleMap(options != null ? options.getCamera() : null, options != null ? options.getMapType() : GoogleMap.MAP_TYPE_NORMAL);
        final GoogleMap ready = map;
        if (getActivity() instanceof StartMap && getView() != null) {
            getView().post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() instanceof StartMap) ((StartMap) getActivity()).startMap(ready);
                }
            });
        }
        return map;
    }
}
