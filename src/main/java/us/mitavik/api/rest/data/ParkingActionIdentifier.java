package us.mitavik.api.rest.data;

/**
 * Identifies a parking action for the parking operator.
 */
public class ParkingActionIdentifier {

}
