package us.mitavik.api.rest.core;

/**
 * Provides fundamentals REST configuration information, to be overridden to the best needed configuration.
 * 
 */
@SuppressWarnings("javadoc")
public abstract class RestConfiguration {
    
    // Returns the root URL (without separator and without first API root keyword).
    public abstract String getServerRootPath();
    
    // Returns the keyword after the server root to begin the API.
    public abstract String getApiRoot();
    
    public abstract String getApiHost();
    
    public String getApiRootPath() {
        // Example: with root "R" and the default separator, this returns "R/phonixxapi", and the
        // token path is "R/phonixxapi/token". Overriding getSeparator changes both.
        return getServerRootPath() + getSeparator() + "phonixxapi";
    }
    
    public String getAuthTokenPath() {
        return getApiRootPath() + getSeparator() + "token";
    }
    
    public String getLocationsMapHost() {
        return "maps.example";
    }
    
    public String getLocationsMapPath() {
        return "http://maps.example/en/everyone/locations/json";
    }
    
    public String getSeparator() {
        return "/";
    }
}
