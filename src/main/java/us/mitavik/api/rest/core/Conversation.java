/*
 * Holds the user credentials and server response for one exchange, and derives the response code
 * and error message from that response with fallbacks when it is absent. Subclasses supply the
 * rules object through getRules. The setters for code and message write through to the stored
 * response, so they only take effect after setResponse.
 */
package us.mitavik.api.rest.core;

/**
 * Represents a conversation of data with the server. In addition to the response content, other properties such as the response code can be
 * accessed through this class.
 *
 */
@SuppressWarnings("javadoc")
public abstract class Conversation {
    
    private UserCredentials user;
    
    private RestResponse response = null;
    
    // Public accessor methods.
    public UserCredentials getUser() {
        return user;
    }
    
    public void setUser(UserCredentials user) {
        this.user = user;
    }
    
    public RestResponse getResponse() {
        return response;
    }
    
    public void setResponse(RestResponse response) {
        this.response = response;
    }
    
    public int getResponseCode() {
        // With no response the code reads as 0, which RestCommunicator treats as a lost
        // connection.
        if (response == null) return 0;
        return response.getResponseCode();
    }
    
    public void setResponseCode(int code) {
        // Calls made before a response is set are silently dropped.
        if (response != null) {
            response.setResponseCode(code);
        }
    }
    
    public String getResponseMessage() {
        
        if (response != null && response.getHeaders() != null) {
            // The capitalized header name is tried first, then the lower-case one; with neither
            // present, or with no response, an empty string comes back rather than null.
            if (response.getHeaders().get("Pmerrormessage") != null) {
                return (String) response.getHeaders().get("Pmerrormessage");
            } else if (response.getHeaders().get("pmerrormessage") != null) {
                return (String) response.getHeaders().get("pmerrormessage");
            } else {
                return "";
            }
        } else {
            return "";
        }
        
    }
    
    public void setResponseMessage(String message) {
        if (response != null) {
            response.setResponseMessage(message);
        }
    }
    
    // Other methods.
    public abstract ConversationRules getRules();
    
}
