package us.mitavik.api.rest.core;

/**
 * What the caller of a conversation supplies besides the conversation itself: the message shown when no connection could be made.
 */
public class RestContext {

    private String connectionFailureResponseMessage = null;

    public RestContext() {
    }

    public String getConnectionFailureResponseMessage() {
        return connectionFailureResponseMessage;
    }

    public void setConnectionFailureResponseMessage(String connectionFailureResponseMessage) {
        this.connectionFailureResponseMessage = connectionFailureResponseMessage;
    }
}
