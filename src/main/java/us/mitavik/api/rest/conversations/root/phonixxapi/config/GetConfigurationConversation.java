/*
 * Fetches the system configuration and stores it on the conversation for callers to read
 * afterwards. The inner rules object deserializes the response body with the shared JSON
 * serializer and reports whether a configuration came out.
 */
package us.mitavik.api.rest.conversations.root.phonixxapi.config;

import us.mitavik.api.rest.core.Conversation;
import us.mitavik.api.rest.core.ConversationRules;
import us.mitavik.api.rest.data.SystemConfiguration;
import us.mitavik.pancake.Pancake;
import us.mitavik.tools.JsonSerializer;

/**
 * Config task get the config json from server and parse it to SystemConfiguration
 */
public class GetConfigurationConversation extends Conversation {
    private GetConfigurationConversationRules rules = new GetConfigurationConversationRules();
    private SystemConfiguration systemConfiguration = null;

    @Override
    public ConversationRules getRules() {
        return rules;
    }

    /**
     * Gets the system configuration. Note: May return null.
     * @return SystemConfiguration
     */
    public SystemConfiguration getSystemConfiguration() {
        return systemConfiguration;
    }

    public void setSystemConfiguration(SystemConfiguration systemConfiguration) {
        this.systemConfiguration = systemConfiguration;
    }

    public class GetConfigurationConversationRules extends ConversationRules {
        /**
         * The result is stored even when it is null, so a failed parse clears any earlier
         * configuration; success is reported only for a non-null result.
         */
        @Override
        public boolean onParse(String data) {
            JsonSerializer jsonSerializer = Pancake.make(JsonSerializer.class);
            SystemConfiguration systemConfiguration = jsonSerializer.deserialize(data, new SystemConfiguration());
            setSystemConfiguration(systemConfiguration);

            return systemConfiguration != null;
        }

        /**
         * No signed-in user is needed, so configuration can be fetched before login.
         */
        @Override
        public boolean requiresUser() {
            return false;
        }
    }

}
