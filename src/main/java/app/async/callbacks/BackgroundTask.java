/*
 * Runnable that picks one of three static calls by _kind and passes it _context, cast to the type
 * that call takes.
 */
package app.async.callbacks;

import android.os.Bundle;

import com.facebook.appevents.UserDataStore;
import com.google.firebase.messaging.FirebaseMessaging;

import group.flowbird.mpp.interfaces.BankingCardWebViewClient;

/**
 * Runnable whose {@code _kind} selects the task run with {@code _context}.
 */
public final class BackgroundTask implements Runnable {

    public final int    _kind;
    public final Object _context;

    public BackgroundTask(Object context, int kind) {
        _context = context;
        _kind    = kind;
    }

    @Override
    public final void run() {
        // Kind 0 needs a Bundle and kind 1 a FirebaseMessaging. Every other value falls to the
        // default, which needs a BankingCardWebViewClient. A wrong _context type throws
        // ClassCastException when run() executes, not when the task is built.
        switch (_kind) {
            case 0: UserDataStore.b((Bundle) _context);         break;
            case 1: FirebaseMessaging.c((FirebaseMessaging) _context); break;
            default: BankingCardWebViewClient.notifyRegistrationDone((BankingCardWebViewClient) _context);         break;
        }
    }
}
