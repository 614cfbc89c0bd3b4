package us.mitavik.api.rest.data;

/**
 * Base of the records the REST API returns.
 */
public class RestData {

}
