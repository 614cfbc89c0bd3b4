/*
 * Fetches notifications either for a zone or for an operation and keeps them sorted by display
 * order. Callers set the zone code or operation plus the version and source app key before the
 * request is built. The rules pick the URL ending from those fields, add device, version, OS
 * version and app key headers, and accept only a 200 response.
 */
package us.mitavik.api.rest.conversations.root.phonixxapi.message.notifications;

import android.os.Build;

import java.util.ArrayList;
import java.util.Collections;

import us.mitavik.android.config.Configuration;
import us.mitavik.api.rest.core.Conversation;
import us.mitavik.api.rest.core.ConversationRules;
import us.mitavik.api.rest.core.RestConfiguration;
import us.mitavik.api.rest.core.RestRequest;
import us.mitavik.api.rest.data.Notification;
import us.mitavik.pancake.Pancake;

/**
 * Gets the notifications for a zone or for an operation
 */
public class GetNotificationsConversation extends Conversation {
    protected GetNotificationsConversationRules rules = new GetNotificationsConversationRules();
    private ArrayList<Notification> notifications = null;
    private String sourceAppKey;
    private Enum op = null;
    private String version;
    private String OSVersion;
    private String internalZoneCode = null;

    public String getSourceAppKey() {
        return sourceAppKey;
    }

    public void setSourceAppKey(String sourceKey) {
        this.sourceAppKey = sourceKey;
    }

    public Enum getOp() {
        return op;
    }

    public void setOp(Enum op) {
        this.op = op;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * The value comes from the running device's release string on every call, so it replaces
     * whatever the field held.
     */
    public String getOSVersion() {
        OSVersion = Build.VERSION.RELEASE;
        return OSVersion;
    }

    public void setOSVersion(String oSVersion) {
        OSVersion = oSVersion;
    }

    public String getInternalZoneCode() {
        return internalZoneCode;
    }

    public void setInternalZoneCode(String internalZoneCode) {
        this.internalZoneCode = internalZoneCode;
    }

    @Override
    public ConversationRules getRules() {
        return rules;
    }

    /**
     * Gets the notifications for the request. Note: May return null or empty list.
     * @return Notifications for the request
     */
    public ArrayList<Notification> getNotifications() {
        return notifications;
    }

    public void setNotifications(ArrayList<Notification> notifications) {
        this.notifications = notifications;
    }

    class GetNotificationsConversationRules extends ConversationRules {

        /**
         * A zone code takes precedence over the operation. With zone code "Z1" the ending is
         * separator + "zone" + separator + "Z1"; with no zone code it is separator followed by the
         * operation's string form, which for an enum is its constant name unless that enum
         * overrides toString.
         */
        @Override
        public String getUrlEnding() {
            if (getInternalZoneCode() != null) {
                return Pancake.make(RestConfiguration.class).getSeparator() + "zone" + Pancake.make(RestConfiguration.class).getSeparator() + getInternalZoneCode();
            }
            else {
                return Pancake.make(RestConfiguration.class).getSeparator() + getOp();
            }
        }

        /**
         * The headers are filled from the outer conversation's getters, so those values must be
         * set before the request is built or the headers carry null.
         */
        @Override
        public RestRequest onBuildRequest() {
            RestRequest request = new RestRequest();
            request.setUrl(getUrl());
            request.getHeaders().put("Device", Configuration.getInstance().getPushTokenDevice());
            request.getHeaders().put("Version", getVersion());
            request.getHeaders().put("OSVersion", getOSVersion());
            request.getHeaders().put("sourceAppKey", getSourceAppKey());
            return request;
        }

        /**
         * A null parse result still counts as success and stores nothing, so getNotifications may
         * stay null.
         */
        @Override
        public boolean onParse(String data) {
            ArrayList<Notification> notifications = super.parseBasicJSONArray(new Instantiator<Notification>() {
                public Notification newInstance() {
                    return new Notification();
                }
            }, data);

            if (notifications == null)
                return true;

            // The sort happens in place before the list is stored, so callers always receive it in
            // display order.
            Collections.sort(notifications, Notification.SORT_BY_DISPLAY_ORDER);

            setNotifications(notifications);
            return true;
        }

        /**
         * Only 200 is accepted; 201, 204 and other success codes are rejected.
         */
        @Override
        public boolean onResponseCode(int code) {
            return code == 200;
        }

        @Override
        public boolean requiresUser() {
            return false;
        }
    }
}
