package us.mitavik.api.rest.core;

import java.text.ParseException;
import java.util.Date;

import us.mitavik.tools.DateFormatter;

/**
 * An API token issued by the server for one user's credentials, valid until its UTC expiry time.
 */
public class AuthenticationToken {

    private String token = null;
    private String expirationDateUtc = null;

    private transient UserCredentials credentials = null;
    private transient Date expiration = null;

    public AuthenticationToken() {
    }

    public AuthenticationToken(UserCredentials credentials) {
        this.credentials = credentials;
    }

    public String getToken() {
        return token;
    }

    /**
     * Reads the expiry time; false when the token or its expiry is missing or unreadable.
     */
    public boolean parseAndEnsureValid() {
        if (token == null || token.isEmpty() || expirationDateUtc == null) return false;
        try {
            expiration = new DateFormatter().getDateFromUTCISO8601(expirationDateUtc, true);
        } catch (ParseException e) {
            return false;
        }
        return true;
    }

    public boolean hasExpired() {
        return expiration == null || !expiration.after(new Date());
    }

    public boolean isValidForUser(UserCredentials user) {
        return credentials != null && credentials.equals(user);
    }
}
