package us.mitavik.android.ui.controls;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import net.sharewire.Nycdot.R;

import us.mitavik.android.tools.LayoutTools;

/**
 * Class: NumericKeypad - This is a nice keypad to collect numeric input We have
 * provided an interface and listener for the classes to communicate if need be
 * when the number changes
 */
public class NumericKeypad extends LinearLayout implements View.OnClickListener {
	// //////////////////////////////////////////////////////////////////////////////
	// Class Variables
	// //////////////////////////////////////////////////////////////////////////////

	/**
	 * Button 1, used to add the # 1 to the number panel
	 */
	private Button button1 = null;

	/**
	 * Button 2, used to add the # 2 to the number panel
	 */
	private Button button2 = null;

	/**
	 * Button 3, used to add the # 3 to the number panel
	 */
	private Button button3 = null;

	/**
	 * Button 4, used to add the # 4 to the number panel
	 */
	private Button button4 = null;

	/**
	 * Button 5, used to add the # 5 to the number panel
	 */
	private Button button5 = null;

	/**
	 * Button 6, used to add the # 6 to the number panel
	 */
	private Button button6 = null;

	/**
	 * Button 7, used to add the # 7 to the number panel
	 */
	private Button button7 = null;

	/**
	 * Button 8, used to add the # 8 to the number panel
	 */
	private Button button8 = null;

	/**
	 * Button 9, used to add the # 9 to the number panel
	 */
	private Button button9 = null;

	/**
	 * Button 0, used to add the # 0 to the number panel
	 */
	private Button button0 = null;

	/**
	 * Button backspace, used to remove the last # from the number panel
	 */
	private LinearLayout buttonBackspace = null;

	/**
	 * Button done, used to exit / include the number entered into the fields
	 */
	private Button buttonDone = null;

	/**
	 * String number containing the current number entered
	 */
	private String number = "";

	/**
	 * Interface number changed listener to notify the controller that the
	 * number has changed
	 */
	private NumberChangedListener listener = null;

	/**
	 * Max number of digits that the calling class endorses
	 */
	private int numberMaxLength = 0;

	// //////////////////////////////////////////////////////////////////////////////
	// Constructors
	// //////////////////////////////////////////////////////////////////////////////

	/**
	 * Default constructor, simply inflates the control
	 * 
	 * @param context
	 *            Context to use
	 */
	public NumericKeypad(Context context) {
		// Every constructor inflates the layout. The entry starts empty, and a max length of 0
		// means no limit.
		super(context);
		inflateControl();
	}

	/**
	 * Constructor with an attribute set
	 * 
	 * @param context
	 *            Context to use
	 * @param attrs
	 *            Attribute set
	 */
	public NumericKeypad(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateControl();
	}

	/**
	 * Constructor with an attribute set and defStyle
	 * 
	 * @param context
	 *            Context to use
	 * @param attrs
	 *            Attribute set
	 * @param defStyle
	 *            style to use
	 */
	public NumericKeypad(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflateControl();
	}

	// //////////////////////////////////////////////////////////////////////////////
	// Getters / Setters
	// //////////////////////////////////////////////////////////////////////////////

	/**
	 * Getter for the number entered
	 * 
	 * @return String representing the number entered
	 */
	public String getNumberEntry() {
		return number;
	}

	/**
	 * Setter for the number, simply updates the internal number for the class
	 * without notifying the listener
	 * 
	 * @param number
	 *            String is the number to set
	 */
	public void setNumberEntry(String number) {
		// Stores the value exactly as given. The max length is only applied on the next key press,
		// so this value may stay longer than numberMaxLength until then.
		this.number = number;
	}

	/**
	 * Setter for the number, simply updates the internal number for the class
	 * with option to notify the listener
	 * 
	 * @param number
	 *            String is the number to set
	 * @param notifyListener
	 *            boolean signifying whether to notify the listener of the
	 *            change
	 */
	public void setNumberEntry(String number, boolean notifyListener) {
		setNumberEntry(number);
		// The value is stored before the listener runs, so onNumberChanged receives the new value.
		if (notifyListener == true) {
			callListener();
		}
	}

	/**
	 * Getter for the NumberLength since the class can have a limit to the
	 * number allowed
	 * 
	 * @return int representing the max number still handled in this class
	 */
	public int getNumberMaxLength() {
		return numberMaxLength;
	}

	/**
	 * Setter for the Max length allowed for the string of the number
	 * 
	 * @param numMaxLength
	 *            int is the number to set
	 */
	public void setNumberMaxLength(int numMaxLength) {
		// Zero or a negative value turns the limit off, because onClick only trims when the limit
		// is above zero.
		this.numberMaxLength = numMaxLength;
	}

	/**
	 * Getter for the number listener
	 * 
	 * @return NumberChangedListener for the class
	 */
	public NumberChangedListener getNumberChangedListener() {
		return listener;
	}

	/**
	 * Setter for the NumberChangedListener
	 * 
	 * @param listener
	 *            NumberChangedListener is the number change listener
	 */
	public void setNumberChangedListener(NumberChangedListener listener) {
		this.listener = listener;
	}

	// //////////////////////////////////////////////////////////////////////////////
	// Save and Restore Instance State Methods
	// //////////////////////////////////////////////////////////////////////////////

	/**
	 * Since orientation changes can occur, we need to save state
	 * 
	 * @return Bundle Parcelable is the state that has changed
	 */
	@Override
	public Parcelable onSaveInstanceState() {
		// The state to Save
		Bundle bundle = new Bundle();

		// Store the state for the super class
		bundle.putParcelable("instanceState", super.onSaveInstanceState());

		// Store the number entered so far
		bundle.putString("number", number);

		// The "instanceState" and "number" keys must match the ones read in
		// onRestoreInstanceState.
		return bundle;
	}

	/**
	 * Since orientation changes can occur, we need to restore state
	 * 
	 * @param state
	 *            Parcelable is the state that has changed
	 */
	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// The state to Restore
		Bundle bundle = (Bundle) state;

		// Restore the number entered so far
		number = bundle.getString("number");

		// Call the listener
		callListener();

		// Then restore the super class
		super.onRestoreInstanceState(bundle.getParcelable("instanceState"));
	}

	// //////////////////////////////////////////////////////////////////////////////
	// Private Methods
	// //////////////////////////////////////////////////////////////////////////////

	/**
	 * Method inflateControl - Inflates the control and hooks up the internal
	 * ui controls to the member variables for easier access
	 */
	private void inflateControl() {
		// Inflate the control
		setOrientation(VERTICAL);
		ViewGroup rootView = (ViewGroup) LayoutTools.safeInflate(getContext(), R.layout.numeric_keypad, this);
		// If inflation fails, every button field stays null and no click is wired up. The control
		// then shows only a background.
		if (rootView == null) {
			// Simply set the background to some image and return
			setBackgroundResource(R.drawable.paypal_button_pressed);
			return;
		}

		// Get references to all of the controls
		button0 = (Button) rootView.findViewById(R.id.numeric_keyboard_0_button);
		button1 = (Button) rootView.findViewById(R.id.numeric_keyboard_1_button);
		button2 = (Button) rootView.findViewById(R.id.numeric_keyboard_2_button);
		button3 = (Button) rootView.findViewById(R.id.numeric_keyboard_3_button);
		button4 = (Button) rootView.findViewById(R.id.numeric_keyboard_4_button);
		button5 = (Button) rootView.findViewById(R.id.numeric_keyboard_5_button);
		button6 = (Button) rootView.findViewById(R.id.numeric_keyboard_6_button);
		button7 = (Button) rootView.findViewById(R.id.numeric_keyboard_7_button);
		button8 = (Button) rootView.findViewById(R.id.numeric_keyboard_8_button);
		button9 = (Button) rootView.findViewById(R.id.numeric_keyboard_9_button);
		buttonDone = (Button) rootView.findViewById(R.id.numeric_keyboard_done_button);
		// Backspace is a LinearLayout rather than a Button. onClick still matches it by reference,
		// like the others.
		buttonBackspace = (LinearLayout) rootView.findViewById(R.id.numeric_keyboard_backspace_linearlayout);

		// Hook all button event handlers up to this control, so we can manage
		// the callback methods
		button0.setOnClickListener(this);
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		button3.setOnClickListener(this);
		button4.setOnClickListener(this);
		button5.setOnClickListener(this);
		button6.setOnClickListener(this);
		button7.setOnClickListener(this);
		button8.setOnClickListener(this);
		button9.setOnClickListener(this);
		buttonDone.setOnClickListener(this);
		buttonBackspace.setOnClickListener(this);
	}

	// //////////////////////////////////////////////////////////////////////////////
	// View.OnClickListener Methods
	// //////////////////////////////////////////////////////////////////////////////

	/**
	 * Overridden method onClick used to do something when a view is clicked
	 * 
	 * @param view
	 *            View that was clicked
	 */
	@Override
	public void onClick(View view) {
		// Views are matched by reference against the fields set in inflateControl. Each digit is
		// appended to the right of the entry.
		if (view == button0) {
			number += "0";
		} else if (view == button1) {
			number += "1";
		} else if (view == button2) {
			number += "2";
		} else if (view == button3) {
			number += "3";
		} else if (view == button4) {
			number += "4";
		} else if (view == button5) {
			number += "5";
		} else if (view == button6) {
			number += "6";
		} else if (view == button7) {
			number += "7";
		} else if (view == button8) {
			number += "8";
		} else if (view == button9) {
			number += "9";
		} else if (view == buttonDone) {
			// Done only fires onDonePressed and returns early. It skips the length trim and
			// onNumberChanged, and it leaves the entry unchanged.
			if (listener != null)
				listener.onDonePressed();
			return;
		} else if (view == buttonBackspace) {
			// Only remove a digit if there is at least one, to avoid an
			// out of bounds exception
			if (number.length() > 0) {
				// Backspace on an empty entry changes nothing, but the listener is still notified
				// below.
				number = number.substring(0, number.length() - 1);
			}
		}

		// Simply safe-guard against going over the max limit
		if (numberMaxLength > 0 && number.length() > numberMaxLength) {
			// A key press past the limit is dropped. With a max of 4 and an entry of "1234",
			// pressing 5 gives "12345", which is cut back to "1234". The listener is still called
			// with the unchanged value.
			number = number.substring(0, numberMaxLength);
		}

		// Finally notify the listening controller that the number has changed
		callListener();
	}

	/**
	 * Method callListener - Notfies a listener that the number value has
	 * changed
	 */
	private void callListener() {
		// The listener is optional. Without one, the change is only kept internally.
		if (listener != null)
			listener.onNumberChanged(number);
	}

	// //////////////////////////////////////////////////////////////////////////////
	// Class Interfaces
	// //////////////////////////////////////////////////////////////////////////////

	/**
	 * Interface NumberChangedListener used to alert a listening controller to
	 * that the number has been updated and to provide a way to get the new
	 * value number
	 */
	public interface NumberChangedListener {
		/**
		 * Overridable method onNumberChanged Use this callback to determine when
		 * the user has changed the number
		 * 
		 * @param number
		 *            String is the new number
		 */
		public abstract void onNumberChanged(String number);

		/**
		 * Overridable method onDonePressed Use this callback to determine when
		 * the user has pressed the done button, so we can finish the current
		 * workflow
		 */
		public abstract void onDonePressed();
	}
}
