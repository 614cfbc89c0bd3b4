package group.flowbird.mpp.model.models;

/**
 * Something the map shows as a marker (a point of sale, a group of them, a park facility): its
 * identity, position and title.
 */
public abstract class BaseGoogleMapObject {

    public abstract String getObjectId();

    public abstract double getObjectLatitude();

    public abstract double getObjectLongitude();

    public abstract String getObjectTitle();

    /** The object's position as a location (for distances). */
    public android.location.Location toLocation() {
        android.location.Location location = new android.location.Location("map");
        location.setLatitude(getObjectLatitude());
        location.setLongitude(getObjectLongitude());
        return location;
    }
}
