package us.mitavik.api.rest.data;

/**
 * One discount a promotion code grants.
 */
public class DiscountDetails {

}
