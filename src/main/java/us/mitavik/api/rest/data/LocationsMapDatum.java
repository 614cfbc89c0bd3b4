package us.mitavik.api.rest.data;

/**
 * A location of the public locations map.
 */
public class LocationsMapDatum {

}
