/*
 * Two one-line pass-throughs to platform APIs: one turns on TLS session tickets for a socket, the
 * other sets the persons on a shortcut builder.
 */
package app.net.ssl;

import android.app.Person;
import android.content.pm.ShortcutInfo;
import android.net.ssl.SSLSockets;

import javax.net.ssl.SSLSocket;

public final class ShortcutSslHelper {
    public static void enableSessionTickets(SSLSocket socket) {
        SSLSockets.setUseSessionTickets(socket, true);
    }

    public static void setShortcutPersons(ShortcutInfo.Builder builder, Person[] persons) {
        builder.setPersons(persons);
    }
}
