package com.garlato.navitia.sdk.ui.bookmark;

/**
 * Second resource holder the mappers read (`R_2.string.*`); aapt2 makes no such class, so its
 * fields point at the real ids of this package's R.
 */
public final class R_2 {
  private R_2() {
  }

  public static final class string {
    public static final int bss_stations = R.string.bss_stations;
    public static final int parkings_p_r = R.string.parkings_p_r;
    public static final int places = R.string.places;
    public static final int stations = R.string.stations;

    private string() {
    }
  }
}
