// Stand-in for android-maps-extensions' Circle (imported by the code, never made).
package pl.mg6.android.maps.extensions;

public class Circle {
}
