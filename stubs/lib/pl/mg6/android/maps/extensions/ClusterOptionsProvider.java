// Stand-in for android-maps-extensions' cluster options provider, in the form the code implements it.
package pl.mg6.android.maps.extensions;

import java.util.List;

public interface ClusterOptionsProvider {
    ClusterOptions getClusterOptions(List<com.google.android.gms.maps.model.Marker> markers);
}
