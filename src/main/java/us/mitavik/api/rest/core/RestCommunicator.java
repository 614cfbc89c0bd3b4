package us.mitavik.api.rest.core;

import java.io.IOException;

import us.mitavik.logging.DebugLogger;
import us.mitavik.pancake.Inject;
import us.mitavik.pancake.Pancake;

/**
 * Base class for communicating with the server by executing conversations, using the injected REST cache.
 * 
 */
public abstract class RestCommunicator {
    
    /**
     * Cache used to retrieve cached responses or execute fresh requests, and to store responses. Injected by Pancake.
     */
    @Inject
    protected RestCache restCache = null;
    
    /**
     * Standard logging class.
     */
    @Inject
    protected DebugLogger logger = null;
    
    /**
     * Initializes a new REST communicator.
     */
    public RestCommunicator() {
        
        // Inject dependencies.
        Pancake.inject(this);
        
    }
    
    /**
     * Gets the REST cache used by this communicator.
     * 
     * @return The REST cache used for this communicator.
     */
    public RestCache getRestCache() {
        return restCache;
    }
    
    /**
     * Executes a conversation by sending a request to the server and getting a response.
     * 
     * @param task The context providing the message used when the connection fails.
     * @param conversation The conversation to be executed.
     * @return True if the execution of the conversation has succeeded on all checks. Otherwise, false.
     */
    protected boolean executeConversation(RestContext task, Conversation conversation) {
        
        // The request is built before the user check, so getUrl and getRequestData run even when
        // the conversation is then rejected for missing credentials.
        RestRequest request = conversation.getRules().onBuildRequest();
        
        try {
            
            RestResponse response;
            
            // Retrieve a cached response or execute a fresh REST call.
            UserCredentials user = conversation.getUser();
            if (user == null) {
                // Credentials are optional only for rules whose requiresUser() returns false; the
                // cache is then called with a null user.
                if (conversation.getRules().requiresUser()) {
                    throw new UserCredentialsNotGivenException("RestCommunicator: Attempted to start conversation '"
                            + conversation.getClass().getName()
                            + "' without user credentials, which are required for this conversation type.");
                } else {
                    response = restCache.retrieveOrExecute(conversation, request, null);
                }
            } else {
                response = restCache.retrieveOrExecute(conversation, request, user);
            }
            
            // Log outgoing information.
            logger.restLine("REST Client ---> Server:");
            // Logged after retrieveOrExecute returns, whether or not the response came from the
            // cache.
            logger.restLine(request.getRawSentRequest());
            
            // Pass the response to the conversation.
            conversation.setResponse(response);
            
            // Check if the user has lost connection to the Internet.
            if (conversation.getResponseCode() == 0) {
                // A response code of 0 means there is no usable response; the context supplies the
                // message to show instead.
                conversation.setResponseMessage(task.getConnectionFailureResponseMessage());
            }
            
            // On error, return false.
            if (!conversation.getRules().onResponse(response)) return false;
            // The checks run in the order response, code, data. The first false stops the
            // conversation, so onParse only sees data that passed both earlier checks.
            if (!conversation.getRules().onResponseCode(response.getResponseCode())) return false;
            if (!conversation.getRules().onParse(response.getData())) return false;
            
            // Only fresh responses that passed all three checks are stored, so rejected responses
            // never enter the cache.
            if (!response.isRetrievedFromCache()) {
                // Store the fresh response in the cache.
                restCache.cacheResponse(conversation, response);
            }
            
        } catch (IOException e1) {
            
            // Log the communication failure.
            logger.restLine("RestCommunicator.StartAsync: Failed to communicate: " + e1.getMessage());
            return false;
            
        }
        return true;
        
    }
    
}
