package us.mitavik.api.rest.core;

import java.io.IOException;
import java.io.InvalidObjectException;

import us.mitavik.logging.DebugLogger;
import us.mitavik.pancake.Inject;
import us.mitavik.pancake.Pancake;
import us.mitavik.tools.JsonSerializer;

/**
 * Provides caching for the authentication token. This is not part of the conversation cache.
 *
 */
public class AuthenticationTokenCache {
    
    /**
     * The single shared cache; every caller sees the same token and the same shutdown state.
     */
    private static AuthenticationTokenCache instance;
    
    private AuthenticationToken cachedToken = null;
    
    /**
     * Set once by shutdown() and never cleared, so the cache cannot be used again after shutdown.
     */
    private boolean isShutdown = false;
    
    @Inject
    private JsonSerializer serializer = null;
    
    @Inject
    private DebugLogger logger = null;
    
    /**
     * Initializes a new AuthenticationTokenCache.
     */
    private AuthenticationTokenCache() {
        // Inject dependencies.
        Pancake.inject(this);
    }
    
    /**
     * Returns the singleton instance for the AuthenticationTokenCache.
     *
     * @return The singleton instance for the AuthenticationTokenCache.
     */
    public static AuthenticationTokenCache getInstance() {
        
        if (instance == null) {
            instance = new AuthenticationTokenCache();
        }
        return instance;
        
    }
    
    /**
     * Deletes the cached token from the server and clears it. Call this method before the application shuts down. After shutdown has
     * been called, no new tokens are obtained and getTokenForUser returns null.
     */
    public synchronized void shutdown() {
        
        // Set before the server call so that getTokenForUser, which shares this monitor, returns
        // null from now on even if the delete fails.
        isShutdown = true;
        // An expired token is not sent for deletion; it is only dropped below.
        if (cachedToken != null && !cachedToken.hasExpired()) {
            
            // Delete the token on the server.
            RestRequest request = new RestRequest();
            request.setUrl(Pancake.make(RestConfiguration.class).getAuthTokenPath());
            request.setMethod(RestRequest.RequestMethod.DELETE);
            request.addDefaultRestHeaders();
            // The token goes in its own header here; the Basic credentials are only used when
            // obtaining a token.
            request.getHeaders().put("PmAuthenticationToken", cachedToken.getToken());
            
            // Execute the request.
            RestResponse response;
            try {
                response = request.send();
            } catch (IOException e) {
                logger
                    .restLine("AuthenticationTokenCache.shutdown: Failed to delete the token on application shutdown: " + e.getMessage());
                response = null;
            }
            
            // Ensure the response is valid.
            if (response != null && response.getResponseCode() != 200) {
                logger
                    .restLine("AuthenticationTokenCache.shutdown: Failed to delete the token on application shutdown: HTTP response code "
                        + response.getResponseCode());
            }
            
        }
        // Cleared whether the delete succeeded, failed or threw.
        cachedToken = null;
        
    }
    
    // Synchronize to prevent multiple token requests at once.
    /**
     * Returns the cached authentication token. If no token has been obtained yet (or if the current one has expired), a new one will be
     * obtained automatically.
     *
     * @param credentials The credentials to connect to the server with - required for obtaining a new token.
     * @return The cached authentication token.
     */
    public synchronized AuthenticationToken getTokenForUser(UserCredentials credentials) {
        
        // Check if shutdown has been called.
        if (isShutdown) {
            logger.restLine("AuthenticationToken.getTokenForUser: getTokenForUser called after shutdown!");
            return null;
        }
        
        // If the current token is valid, return it.
        if (cachedToken != null) {
            // Only one token is held. A token for a different user, or an expired one, is replaced
            // by a fresh query, so alternating users costs a request each time.
            if (cachedToken.isValidForUser(credentials)) {
                if (!cachedToken.hasExpired()) {
                    return cachedToken;
                }
            }
        }
        
        // Query a new token.
        if (queryNewAuthenticationToken(credentials)) {
            // The whole method holds the lock, so threads waiting to enter find this token in
            // cachedToken and skip another query.
            return cachedToken;
        }
        // On failure any previous token stays in cachedToken but is not returned.
        return null;
        
    }
    
    /**
     * Communicates with the server and ensures only valid tokens are assigned to the cached token.
     *
     * @param credentials The credentials to connect to the server with - required for obtaining a new token.
     * @return True if a new token was obtained successfully, and false otherwise (which will happen if there is no internet connection).
     */
    private boolean queryNewAuthenticationToken(UserCredentials credentials) {
        
        // Prepare the request.
        RestRequest request = new RestRequest();
        request.setUrl(Pancake.make(RestConfiguration.class).getAuthTokenPath());
        request.setMethod(RestRequest.RequestMethod.POST);
        request.addDefaultRestHeaders();
        // credentials must be non-null here; its auth string is sent as HTTP Basic.
        request.getHeaders().put("Authorization", "Basic " + credentials.getAuthString());
        request.setData("{\"appId\":\"YOUR_APP_ID\",\"appVersion\":\"1\",\"scope\":\"Api\"}");
        
        // Execute the request.
        RestResponse response;
        try {
            response = request.send();
        } catch (IOException e) {
            logger.restLine("AuthenticationTokenCache.queryNewAuthenticationToken: Failed to get new token: " + e.getMessage());
            return false;
        }
        
        // Ensure the response is valid.
        if (response.getResponseCode() != 200) {
            logger.restLine("AuthenticationTokenCache.queryNewAuthenticationToken: Failed to authenticate with HTTP response code: "
                    + response.getResponseCode());
            return false;
        }
        
        // Try to parse the response JSON.
        String json = response.getData();
        if (json == null) {
            logger.restLine("AuthenticationTokenCache.queryNewAuthenticationToken: Token JSON returned was null.");
            return false;
        }
        try {
            // Created with the credentials first, so the object deserialized into already carries
            // the credentials it was requested with.
            AuthenticationToken newToken = new AuthenticationToken(credentials);
            newToken = serializer.<AuthenticationToken>deserialize(json, newToken);
            if (newToken == null) {
                // Sends a null result down the same log-and-fail path as a parse error.
                throw new InvalidObjectException("Failed to parse AuthenticationToken JSON.");
            }
            if (!newToken.parseAndEnsureValid()) {
                logger
                    .restLine("AuthenticationTokenCache.queryNewAuthenticationToken: Failed to validate new token (something is wrong with the data in it).");
                return false;
            }
            if (newToken.hasExpired()) {
                logger.restLine("AuthenticationTokenCache.queryNewAuthenticationToken: New token obtained is already expired!");
                return false;
            }
            // Assigned only after parsing, validation and the expiry check all pass; every failure
            // above leaves the previous value untouched.
            cachedToken = newToken;
            return true;
        } catch (InvalidObjectException e) {
            logger.restLine("AuthenticationTokenCache.queryNewAuthenticationToken: Failed to parse new token JSON: " + e.getMessage());
            return false;
        }
        
    }
    
}
