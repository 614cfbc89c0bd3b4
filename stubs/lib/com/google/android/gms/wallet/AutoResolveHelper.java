/*
 * Stand-in for Google Pay's (play-services-wallet) AutoResolveHelper: hands a payment task's outcome
 * to the activity's onActivityResult under the given request code (RESULT_OK with the payment data,
 * else RESULT_CANCELED), as the wallet's own screen would.
 */
package com.google.android.gms.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

import java.lang.reflect.Method;

public final class AutoResolveHelper {
    public static final int RESULT_ERROR = 1;

    private AutoResolveHelper() {
    }

    public static Status getStatusFromIntent(Intent data) {
        return data == null ? null : data.getParcelableExtra("com.google.android.gms.common.api.AutoResolveHelper.status");
    }

    public static <T> void resolveTask(Task<T> task, Activity activity, int requestCode) {
        task.addOnCompleteListener(completed -> new Handler(Looper.getMainLooper()).post(() -> {
            Intent data = null;
            // Any failed task, whatever its status, reaches the activity as RESULT_CANCELED with
            // no data, so RESULT_ERROR and a status never arrive here; the real helper reports a
            // failure that is not a cancel as RESULT_ERROR with its status.
            int resultCode = Activity.RESULT_CANCELED;
            if (completed.isSuccessful() && completed.getResult() instanceof PaymentData) {
                data = new Intent().putExtra(PaymentData.EXTRA, ((PaymentData) completed.getResult()).toJson());
                resultCode = Activity.RESULT_OK;
            }
            deliver(activity, requestCode, resultCode, data);
        }));
    }

    private static void deliver(Activity activity, int requestCode, int resultCode, Intent data) {
        try {
            Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            onActivityResult.setAccessible(true);
            onActivityResult.invoke(activity, requestCode, resultCode, data);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
