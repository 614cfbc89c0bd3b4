package us.mitavik.api.rest.data;

/**
 * Why promotion codes could not be added.
 */
public class AddPromoErrors {

}
