// Stand-in for android-maps-extensions' clustering settings: names the provider of cluster icons.
package pl.mg6.android.maps.extensions;

public class ClusteringSettings {
    ClusterOptionsProvider provider;
    double clusterSize = 180;

    public ClusteringSettings clusterOptionsProvider(ClusterOptionsProvider provider) {
        this.provider = provider;
        return this;
    }

    public ClusteringSettings clusterSize(double clusterSize) {
        this.clusterSize = clusterSize;
        return this;
    }
}
