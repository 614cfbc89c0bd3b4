package us.mitavik.api.rest.core;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Keeps the responses of cacheable conversations, keyed by conversation class, URL and user, and executes every other request. A
 * conversation naming an evicted conversation class drops that class's cached responses once it has succeeded.
 */
public class RestCache {

    private static final HashMap<String, RestResponse> responses = new HashMap<String, RestResponse>();

    public RestCache() {
    }

    private static String keyPrefix(Class<?> conversationClass) {
        return conversationClass.getName() + " ";
    }

    private static String key(Conversation conversation) {
        UserCredentials user = conversation.getUser();
        return keyPrefix(conversation.getClass()) + conversation.getRules().getUrl() + " " + (user == null ? "" : user.getAuthString());
    }

    /**
     * Returns the cached response for this conversation, or sends the request (authenticated by the user's token when a user is
     * given).
     */
    public RestResponse retrieveOrExecute(Conversation conversation, RestRequest request, UserCredentials user) throws IOException {
        if (conversation.getRules().isCacheable()) {
            synchronized (responses) {
                RestResponse cached = responses.get(key(conversation));
                if (cached != null) {
                    return cached.copyFromCache();
                }
            }
        }
        // Stored settings with no user name (nobody signed in yet) authenticate nobody.
        return request.send(user != null && user.getUsername() != null && !user.getUsername().isEmpty() ? user : null, true);
    }

    /**
     * Stores a fresh response that passed its conversation's rules, and evicts the responses of the class the conversation names.
     */
    public void cacheResponse(Conversation conversation, RestResponse response) {
        synchronized (responses) {
            Class<? extends Conversation> evicted = conversation.getRules().getEvictedConversationClass();
            if (evicted != null) {
                Iterator<String> keys = responses.keySet().iterator();
                while (keys.hasNext()) {
                    if (keys.next().startsWith(keyPrefix(evicted))) {
                        keys.remove();
                    }
                }
            }
            if (conversation.getRules().isCacheable()) {
                responses.put(key(conversation), response);
            }
        }
    }
}
