/*
 * Shows a validation message in a TextView inserted into the layout just below a target view, and
 * greys the message when the user changes the target's value. The constructor registers with the
 * activity for instance-state callbacks and wraps the target's change listener. It then builds the
 * hidden TextView and adds it after the target, or after the target's horizontal row. showError,
 * greyOutError and hideError change that view's text color and visibility. errorType records which
 * kind of error is showing, so hideError can leave the other kind alone. The shown text, grey flag
 * and type are saved to the Bundle as JSON under a key built from the target's id.
 */
package us.mitavik.android.ui.controls;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.sharewire.Nycdot.R;

import us.mitavik.android.logging.L;
import us.mitavik.android.ui.screens.base.BaseActivity;
import us.mitavik.pancake.Pancake;
import us.mitavik.tools.JsonSerializer;

@SuppressWarnings({ "deprecation" })
public class ValidationErrorView implements BaseActivity.InstanceStateListener
{
	public static final transient int ERRORTYPE_LOCAL_VALIDATION = 0;
	public static final transient int ERRORTYPE_REMOTE_VALIDATION = 1;
	
	private View target = null;
	private TextView errorView = null;
	private BaseActivity activity = null;
	private boolean grayedOut = false;
	// Type of the last error shown; the no-argument hideError hides only an error of this type.
	private int errorType = ERRORTYPE_LOCAL_VALIDATION; // default value
	
	public ValidationErrorView(BaseActivity activity, View target)
	{
		this.activity = activity;
		this.target = target;
		
		initializeControl();
	}
	
	private void initializeControl()
	{
		ViewGroup parentViewGroup = null;
		int indexOfTarget = 0;
		
		// Registered before any step that can return early, so save and restore still run even if
		// the TextView is never inserted.
		activity.registerInstanceStateListener(this);
		
		// Auto-grey out error when EditText value changes
		if (target instanceof EditText)
			autoGreyOnEditTextChange((EditText)target);
		else if (target instanceof SelectStateSpinner)
			autoGreyOnSelectStateSpinner((SelectStateSpinner)target);
		else if (target instanceof CreditCardExpirationView)
			autoGreyOnCreditCardExpirationView((CreditCardExpirationView)target);
		
		parentViewGroup = (ViewGroup)target.getParent();
		
		errorView = new TextView(activity);
		errorView.setVisibility(View.GONE);
		grayedOut = false;
		errorView.setTextColor(Color.WHITE);
		errorView.setBackgroundColor(activity.getResources().getColor(R.color.mitavik_nyc_red_alert));
		errorView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(6, 0, 6, 0);
		errorView.setLayoutParams(layoutParams);
		errorView.setPadding(3, 0, 0, 0);
		
		if (parentViewGroup instanceof LinearLayout)
		{
			int parentOrientation;
			
			parentOrientation = ((LinearLayout)parentViewGroup).getOrientation();
			
			// In a horizontal row the message goes under the whole row: it is inserted into the
			// row's parent right after the row, e.g. a row at index 2 gets the message at index 3.
			if (parentOrientation == LinearLayout.HORIZONTAL)
			{
				indexOfTarget = -1;
				parentViewGroup = (ViewGroup)parentViewGroup.getParent();
				
				for (int x = 0; x < parentViewGroup.getChildCount(); x++)
				{
					if (parentViewGroup.getChildAt(x) == target.getParent())
					{
						indexOfTarget = x;
						break;
					}
				}
				
				// If the row is not found, the TextView stays created but is never added, so the
				// other methods change a view that is not on screen.
				if (indexOfTarget == -1)
				{
					L.err("Could not initialize control: failed to find index of target EditText in its parent of parent ViewGroup.");
					return;
				}
				
				parentViewGroup.addView(errorView, indexOfTarget + 1);
			}
			else
			{
				indexOfTarget = -1;
				
				for (int x = 0; x < parentViewGroup.getChildCount(); x++)
				{
					if (parentViewGroup.getChildAt(x) == target)
					{
						indexOfTarget = x;
						break;
					}
				}
				
				if (indexOfTarget == -1)
				{
					L.err("Could not initialize control: failed to find index of target EditText in its parent ViewGroup.");
					return;
				}
				
				parentViewGroup.addView(errorView, indexOfTarget + 1);
			}
		}
		else
		{
			// Here too errorView exists but has no parent.
			L.err("Could not initialize control: Parent is not a LinearLayout!");
			return;
		}
	}
	
	public void showError(String errorText)
	{
		showError(ERRORTYPE_LOCAL_VALIDATION, errorText);
	}
	
	// Clears any grey state and makes the message visible in white, recording its type for
	// hideError and for saving.
	public void showError(int errorType, String errorText)
	{		
		this.errorType = errorType;
		
		grayedOut = false;
		errorView.setTextColor(Color.WHITE);
		errorView.setText(errorText);
		errorView.setVisibility(View.VISIBLE);
	}
	
	public boolean isErrorShowing()
	{
		// Visibility alone decides whether an error counts as showing; a greyed error still
		// counts.
		return (errorView.getVisibility() == View.VISIBLE);
	}
	
	private void autoGreyOnSelectStateSpinner(SelectStateSpinner spinner)
	{
		// The previous listener is kept and called after the grey check, so wrapping does not drop
		// earlier callbacks; a cancel does not grey the error.
		final SelectStateSpinner.OnSelectionUpdatedListener oldListener = spinner.getOnSelectionUpdatedListener(); 
		
		spinner.setOnSelectionUpdatedListener(new SelectStateSpinner.OnSelectionUpdatedListener()
		{
			@Override
			public void onUpdated(
					SelectStateSpinner callerSelectStateSpinner)
			{
				if (isErrorShowing())
					greyOutError();
				
				if (oldListener != null)
					oldListener.onUpdated(callerSelectStateSpinner);
			}
			
			@Override
			public void onCanceled(
					SelectStateSpinner callerSelectStateSpinner)
			{
				if (oldListener != null)
					oldListener.onCanceled(callerSelectStateSpinner);
			}
		});
	}
	
	private void autoGreyOnCreditCardExpirationView(CreditCardExpirationView spinner)
	{
		final CreditCardExpirationView.OnSelectionUpdatedListener oldListener = spinner.getOnSelectionUpdatedListener(); 
		
		spinner.setOnSelectionUpdatedListener(new CreditCardExpirationView.OnSelectionUpdatedListener()
		{
			@Override
			public void onUpdated(
					CreditCardExpirationView callerCreditCardExpirationView)
			{
				if (isErrorShowing())
					greyOutError();
				
				if (oldListener != null)
					oldListener.onUpdated(callerCreditCardExpirationView);
			}
			
			@Override
			public void onCanceled(
					CreditCardExpirationView callerCreditCardExpirationView)
			{
				if (oldListener != null)
					oldListener.onCanceled(callerCreditCardExpirationView);
			}
		});
	}
	
	private void autoGreyOnEditTextChange(EditText editText)
	{
		editText.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count)
			{
				// Only a visible error is greyed; a hidden one is left as it is.
				if (isErrorShowing())
					greyOutError();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{
				// Do nothing
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				// Do nothing
			}
		});
	}
	
	// Sets the flag and turns the text color grey; showError sets it back to white. The flag is saved and
	// restored with the error.
	public void greyOutError()
	{
		grayedOut = true;
		errorView.setTextColor(Color.LTGRAY);
	}
	
	public void hideError()
	{
		hideError(errorType);
	}
	
	public View getInjectedView()
	{
		return errorView;
	}
	
	// Hides only when the type matches, e.g. with a remote error showing,
	// hideError(ERRORTYPE_LOCAL_VALIDATION) leaves it visible.
	public void hideError(int errorTypeToRemove)
	{
		if (this.errorType == errorTypeToRemove)
			errorView.setVisibility(View.GONE);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// When no error is visible the default data is saved, so restoring shows nothing and
		// resets the type to local.
		ValidationErrorViewData data = new ValidationErrorViewData();
		
		if (this.isErrorShowing())
		{
			data.errorText = errorView.getText().toString();
			data.grayedOut = grayedOut;
			data.errorType = errorType;
		}
		
		outState.putString("validation_error_view_" + target.getId(), Pancake.make(JsonSerializer.class).serialize(data));
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		ValidationErrorViewData data = Pancake.make(JsonSerializer.class).deserialize(savedInstanceState.getString("validation_error_view_" + target.getId()), new ValidationErrorViewData());
		
		if (data.errorText != null)
		{
			// Strip a leading "^ " marker from the restored text
			if (data.errorText.startsWith("^ "))
				data.errorText = data.errorText.substring(2);
			// showError sets the type to local and clears grey, so the saved grey flag and type
			// are applied after it.
			showError(data.errorText);
		}
		
		if (data.grayedOut)
			greyOutError();
		
		errorType = data.errorType;
	}
	
	// JSON-serialised state; a null errorText means no error was showing.
	public static class ValidationErrorViewData
	{
		public String errorText = null;
		public boolean grayedOut = false;
		public int errorType = ERRORTYPE_LOCAL_VALIDATION;
	}
}
