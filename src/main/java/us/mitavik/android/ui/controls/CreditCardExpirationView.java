/*
 * A horizontal pair of texts showing a card expiry that can only be edited through a dialog. A tap
 * disables the view and opens the dialog under a tag built from the view id. A button listener
 * created in the constructor for the same activity and tag reacts to the dialog's buttons. On OK
 * it copies the picked month and year, refreshes both texts and notifies the listener, and on
 * every button it re-enables the view.
 */
package us.mitavik.android.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import us.mitavik.android.ui.dialogs.CreditCardExpirationDialog;
import us.mitavik.android.ui.screens.base.BaseActivity;
import us.mitavik.android.ui.systems.dialog.BaseDialog;

/**
 * Credit card expiry field: month and year texts; a tap opens CreditCardExpirationDialog and the
 * pick is reported to the OnSelectionUpdatedListener. Month 1-12 and the full year, -1 while unset.
 */
public class CreditCardExpirationView extends LinearLayout {

	public interface OnSelectionUpdatedListener {
		void onUpdated(CreditCardExpirationView view);

		void onCanceled(CreditCardExpirationView view);
	}

	private static final String[] MONTHS = { "January", "February", "March", "April", "May", "June", "July",
			"August", "September", "October", "November", "December" };

	private final TextView monthTextView;
	private final TextView yearTextView;
	private int selectedMonth = -1;
	private int selectedYear = -1;
	private OnSelectionUpdatedListener listener = null;

	public CreditCardExpirationView(Context context) {
		this(context, null);
	}

	public CreditCardExpirationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setFocusable(true);
		setFocusableInTouchMode(true);
		monthTextView = new TextView(context);
		yearTextView = new TextView(context);
		// A width of 0 with weight 1 splits the row evenly between month and year.
		addView(monthTextView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(yearTextView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		// Outside a BaseActivity no button listener is created, and onTouchEvent never opens the
		// dialog either.
		if (context instanceof BaseActivity) {
			new BaseDialog.OnButtonListener((BaseActivity) context, dialogTag()) {
				@Override
				public void onButton(Enum b) {
					CreditCardExpirationDialog dialog = (CreditCardExpirationDialog) getDialog();
					// Any button other than OK counts as a cancel, and the stored month and year
					// keep their earlier values.
					if (b == CreditCardExpirationDialog.CreditCardExpirationDialogButtons.OK) {
						selectedMonth = dialog.getSelectedMonth();
						selectedYear = dialog.getSelectedYear();
						monthTextView.setText(getMonthString(selectedMonth));
						yearTextView.setText(String.valueOf(selectedYear));
						if (listener != null) listener.onUpdated(CreditCardExpirationView.this);
					} else if (listener != null) {
						listener.onCanceled(CreditCardExpirationView.this);
					}
					// Undoes the setEnabled(false) from the tap on every button, so the next tap
					// can open the dialog again.
					setEnabled(true);
					dialog.dismiss();
				}
			};
		}
	}

	private String dialogTag() {
		// The listener and the dialog are matched through this tag, which is computed in the
		// constructor and again on each tap, so both calls must see the same getId(). For example,
		// id 42 gives credit_card_expiration_dialog_42.
		return "credit_card_expiration_dialog_" + getId();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Acts on release only. Disabling the view here keeps a second tap from opening another
		// dialog while one is open.
		if (event.getAction() == MotionEvent.ACTION_UP && isEnabled() && getContext() instanceof BaseActivity) {
			setEnabled(false);
			CreditCardExpirationDialog.show((BaseActivity) getContext(), dialogTag(), selectedMonth, selectedYear);
			return true;
		}
		// Claiming ACTION_DOWN makes the view receive the matching ACTION_UP; other events go to
		// the default handling.
		return event.getAction() == MotionEvent.ACTION_DOWN || super.onTouchEvent(event);
	}

	public int getSelectedMonth() {
		return selectedMonth;
	}

	public int getSelectedYear() {
		return selectedYear;
	}

	/** Name of a month 1-12, "" for any other value. */
	public String getMonthString(int month) {
		// For example, 3 reads MONTHS[2], "March", while the unset -1 leaves the text empty.
		return month >= 1 && month <= 12 ? MONTHS[month - 1] : "";
	}

	public void setMonthHint(String hint) {
		monthTextView.setHint(hint);
	}

	public void setYearHint(String hint) {
		yearTextView.setHint(hint);
	}

	public OnSelectionUpdatedListener getOnSelectionUpdatedListener() {
		return listener;
	}

	public void setOnSelectionUpdatedListener(OnSelectionUpdatedListener listener) {
		this.listener = listener;
	}
}
