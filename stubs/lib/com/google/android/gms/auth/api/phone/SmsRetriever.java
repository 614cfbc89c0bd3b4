/*
 * Stand-in for the SMS Retriever API (it needs the Play services app, which the host lacks): the
 * retriever and the user-consent flow cannot start, so the screens go on without reading the SMS.
 */
package com.google.android.gms.auth.api.phone;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class SmsRetriever {

    public static final String SMS_RETRIEVED_ACTION = "com.google.android.gms.auth.api.phone.SMS_RETRIEVED";
    public static final String EXTRA_SMS_MESSAGE = "com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE";

    private SmsRetriever() {
    }

    public static SmsRetrieverClient getClient(Context context) {
        return new SmsRetrieverClient();
    }

    public static final class SmsRetrieverClient {

        public Task<Void> startSmsRetriever() {
            return Tasks.forException(new IllegalStateException("The SMS retriever needs Google Play services"));
        }

        public Task<Void> startSmsUserConsent(String senderPhoneNumber) {
            return Tasks.forException(new IllegalStateException("The SMS user consent needs Google Play services"));
        }
    }
}
