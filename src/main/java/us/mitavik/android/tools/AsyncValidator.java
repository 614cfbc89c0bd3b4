/*
 * Tracks the validation state of one view, identified by its view id. The supplied Runnable does
 * the actual check and must report its result through validationFinished. validate marks the
 * validator Validating and reports a start to the attached context; validationFinished sets
 * Validated or NeedsValidation and reports a finish. Losing focus triggers a validation with the
 * courteous flag set. The transient runnable and context fields are not serialized.
 */
package us.mitavik.android.tools;

import android.view.View;

public class AsyncValidator {
	
	transient private Runnable validationRunnable = null;
	transient private AsyncValidationContext context = null;

	private int fieldId = -1;
	private ValidationStates currentState = ValidationStates.NeedsValidation;
	
	private boolean courteousValidate = false;
	
	public static enum ValidationStates {
		NeedsValidation(0), Validated(1), Validating(2);
		
		private int id = 0;
		ValidationStates(int val) {
			id = val;
		}
		
		/**
		 * Maps 0, 1 and 2 back to their states; any other id gives null.
		 */
		public static ValidationStates fromId(int id) {
			switch(id) {
			case 0:
				return NeedsValidation;
			case 1:
				return Validated;
			case 2:
				return Validating;
			default:
				return null;
			}
		}
	}
	
	public AsyncValidator(View field, Runnable validateRunnable) {
		validationRunnable = validateRunnable;
		fieldId = field.getId();
		
		field.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean newFocus) {
				if(newFocus == false) {
					validate(true);
				}
			}
			
		});
		
	}
	
	/**
	 * wasCourteous is true when triggered by focus loss and false from validateAll; the Runnable
	 * can read it through isCourteousValidate. The start is reported before the Runnable runs, so
	 * a Runnable that finishes synchronously is counted before its finish arrives.
	 */
	public void validate(boolean wasCourteous) {
		courteousValidate = wasCourteous;
		currentState = ValidationStates.Validating;

		if(context != null)
			context.validatorStateChanged(this, false);
		
		if(validationRunnable != null)
			validationRunnable.run();
	}
	
	public boolean isCourteousValidate() { 
		return courteousValidate;
	}
	
	public ValidationStates getCurrentState() {
		return currentState;
	}
	
	public void setCurrentState(ValidationStates state) {
		currentState = state;
	}
	
	public int getFieldId() {
		return fieldId;
	}
	
	public void validationFinished(boolean didValidate) {
		if(didValidate)
			currentState = ValidationStates.Validated;
		else
			currentState = ValidationStates.NeedsValidation;
		
		if(context != null)
			context.validatorStateChanged(this, true);
	}
	
	public void setRemoteValidationContext(AsyncValidationContext ctx) {
		context = ctx;
	}
}
