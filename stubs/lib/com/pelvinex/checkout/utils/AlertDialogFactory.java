// Stand-in for the Visa Checkout SDK internals (proprietary, not served): the SDK's alert dialogs: a plain dialog with the message.
package com.pelvinex.checkout.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertDialogFactory {
    public static AlertDialog create(Context context, int dialogId, DialogInterface.OnClickListener positive,
                                     DialogInterface.OnClickListener negative, String message) {
        return new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(android.R.string.ok, positive).setNegativeButton(android.R.string.cancel, negative).create();
    }
}
