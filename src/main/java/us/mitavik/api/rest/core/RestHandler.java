package us.mitavik.api.rest.core;

/**
 * Receives the outcome of a conversation once it has been executed.
 *
 * @param <T> The conversation type handled.
 */
public abstract class RestHandler<T extends Conversation> {

    protected T conversation = null;

    public T getConversation() {
        return conversation;
    }

    public void setConversation(T conversation) {
        this.conversation = conversation;
    }

    /**
     * Called when the conversation passed all of its rules.
     */
    public abstract void onSuccess();

    /**
     * Called when the conversation failed: no connection, a refused status code or unparseable data.
     */
    public abstract void onFailure();
}
