/*
 * Sends a verification request whose body is the parameter object serialized to JSON, accepts a
 * 200 or 201 status, and on parse keeps the raw response text in a static field before checking
 * that it reads as a single object. The rules are an inner class that reads the enclosing
 * parameters field when called, so whatever was passed to setParameters before sending is what
 * gets serialized.
 */
package us.mitavik.api.rest.conversations.root.phonixxapi.parking.verification;

import android.util.Log;

import us.mitavik.api.rest.core.Conversation;
import us.mitavik.api.rest.core.ConversationParameters;
import us.mitavik.api.rest.core.ConversationRules;

public class PostVerificationConversation extends Conversation {

    /**
     * Target object handed to parseSingleObject in onParse; parkingActionId starts at 0.
     */
    public static class IntContainer {
        public int parkingActionId = 0;
    }


    /**
     * Static, so every instance shares it and each parse overwrites it; it is null until the first
     * parse.
     */
    public static String meterIntegrationvalue;
    private PostVerificationConversationRules rules = new PostVerificationConversationRules();
    private PostVerificationConversationParameters parameters = new PostVerificationConversationParameters();
    public PostVerificationConversationParameters getParameters() {
        return parameters;
    }
    public void setParameters(PostVerificationConversationParameters parameters) {
        this.parameters = parameters;
    }

    @Override
    public ConversationRules getRules() {
        return rules;
    }

    public static class PostVerificationConversationParameters extends ConversationParameters {

        /**
         * Null until setVerificationToken is called.
         */
        private String Token = null;

        public String getVerificationToken() {
            return Token;
        }

        public void setVerificationToken(String s) {
            Token = s;
        }
    }


    public class PostVerificationConversationRules extends ConversationRules {

        public String getRequestData() {
            return parameters.jsonSerialize();
        }

        @Override
        public boolean onResponseCode(int statusCode) {
            // Only 200 and 201 count as success, as for the parking start and extension.
            if (statusCode == 200 || statusCode == 201)
            {
                Log.d("response", "response code " + statusCode);
                return true;
            } else {
                Log.d("response 1", "response code " + statusCode);
                return false;
            }

        }

        @Override
        public boolean onParse(String responseData) {
            // The container is discarded after parsing, so success depends only on
            // parseSingleObject returning non-null, and the raw text is stored even when that
            // check fails.
            IntContainer container = new IntContainer();
            // Raw response is kept for the meter integration
            meterIntegrationvalue=responseData;
            return (parseSingleObject(container, responseData) != null);
        }


    }


}
