/*
 * Passes a dialog button click, together with the flag and the payment methods fragment captured
 * at construction, to the shared alert handler on the LoadPaymentMethodsCall singleton.
 */
package group.flowbird.mpp.fragments.account;

import android.content.DialogInterface;

// Dialog click router.
public final class DialogClickRouter implements DialogInterface.OnClickListener {
    public final boolean flag;
    public final BasePaymentMethodsRecyclerFragment owner;

    public DialogClickRouter(BasePaymentMethodsRecyclerFragment owner, boolean flag) {
        this.flag = flag;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        LoadPaymentMethodsCall.INSTANCE.onAlertClick(this.flag, this.owner, dialog, which);
    }
}
