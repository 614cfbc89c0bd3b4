/*
 * Sends a username to the password reset flow and records where the reset message goes. The rules
 * serialize a ForgotPasswordRecord carrying the username as the request body, then parse the reply
 * into the same record type and copy its recipient into messageTarget. No signed-in user is
 * needed, and both 200 and 201 count as success.
 */
package us.mitavik.api.rest.conversations.root.phonixxapi.message.resetpassword;

import us.mitavik.api.rest.core.Conversation;
import us.mitavik.api.rest.core.ConversationRules;
import us.mitavik.pancake.Pancake;
import us.mitavik.tools.JsonSerializer;

/**
 * Forgot my password task posts the username to the reset flow
 */
public class PostForgotPasswordConversation extends Conversation {
    private String username = null;
    private String messageTarget = null;
    private PostForgotPasswordConversationRules rules = new PostForgotPasswordConversationRules();

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Gets the message target. Note: May return null.
     * @return The message target
     */
    public String getMessageTarget() {
        return messageTarget;
    }

    public void setMessageTarget(String messageTarget) {
        this.messageTarget = messageTarget;
    }

    @Override
    public ConversationRules getRules() {
        return rules;
    }

    public class PostForgotPasswordConversationRules extends ConversationRules {
        @Override
        public String getRequestData() {
            // The username is sent in the record's recipient field.
            ForgotPasswordRecord forgotPasswordRecord = new ForgotPasswordRecord(getUsername());
            JsonSerializer serializer = Pancake.make(JsonSerializer.class);
            return serializer.serialize(forgotPasswordRecord);
        }

        @Override
        public boolean onParse(String data) {
            // The empty record serves as the target that the reply's fields are parsed into; on
            // null the message target is left unchanged and the parse fails.
            ForgotPasswordRecord forgotPasswordRecord = super.parseSingleObject(new ForgotPasswordRecord(), data);
            if (forgotPasswordRecord == null)
                return false;

            setMessageTarget(forgotPasswordRecord.recipient);
            return true;
        }

        @Override
        public boolean onResponseCode(int code) {
            return code == 201 || code == 200;
        }

        @Override
        public boolean requiresUser() {
            return false;
        }
    }

    /**
     * Data contract for the reset password recipient
     */
    public static class ForgotPasswordRecord {
        public String recipient = null;

        public ForgotPasswordRecord() {}

        public ForgotPasswordRecord(String username) {
            recipient = username;
        }
    }
}
