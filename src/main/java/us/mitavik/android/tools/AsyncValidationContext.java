/*
 * Coordinates the AsyncValidators of one BaseActivity. Validators report their start and finish
 * through validatorStateChanged, which keeps a count of validations still running. validateAll
 * starts every validator that is not yet validated and shows a progress dialog. The passed
 * Runnable runs only once all of them finish with none left needing validation. Across
 * instance-state saves, the validator list is stored as JSON in the Bundle. On restore, the states
 * are copied onto the current validators by position, so the same validators must already have
 * been added in the same order.
 */
package us.mitavik.android.tools;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;

import java.util.ArrayList;

import us.mitavik.android.logging.L;
import us.mitavik.android.tools.AsyncValidator.ValidationStates;
import us.mitavik.android.ui.screens.base.BaseActivity;
import us.mitavik.pancake.Pancake;
import us.mitavik.tools.JsonSerializer;

public class AsyncValidationContext implements BaseActivity.InstanceStateListener {

	private static final String TAG_VALIDATORS = "TAG_VALIDATORS";
	private BaseActivity activity = null;
	private ArrayList<AsyncValidator> validators = new ArrayList<AsyncValidator>();
	private Runnable validationPassedRunnable = null;
	/**
	 * The number of validations started but not yet finished: it goes up on each start report and
	 * down on each finish report.
	 */
	private int outCount = 0;
	/**
	 * Set by validateAll and cleared by the first failed result or by success. The passed Runnable
	 * fires only while it is set.
	 */
	private boolean validatingAll = false;
	private ProgressDialog dialog = null;
	
	public AsyncValidationContext(BaseActivity act, Runnable onValidationPassed) {
		activity = act;
		validationPassedRunnable = onValidationPassed;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onSaveInstanceState(Bundle bundle) {
		RemoteValidatorList rvl = new RemoteValidatorList();
		rvl.list = validators;
		
		// The transient runnable and context fields of each validator are skipped by the
		// serializer, so only the id, state and courteous flag are stored.
		bundle.putString(TAG_VALIDATORS, Pancake.make(JsonSerializer.class).serialize(rvl));
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onRestoreInstanceState(Bundle bundle) {
		if(bundle.containsKey(TAG_VALIDATORS)) {
			String data = bundle.getString(TAG_VALIDATORS);
			RemoteValidatorList rvl = new AsyncValidationContext.RemoteValidatorList();
			// The serializer fills rvl in place, so its return value is not needed.
			Pancake.make(JsonSerializer.class).deserialize(data, rvl);
			
			// If the count differs, the saved states cannot be matched to validators, so the
			// current states are kept.
			if(rvl.list.size() != validators.size()) {
				L.err("Validator list size did not match serialized validator list size!  Cannot read orientation change info!");
				return;
			}
			
			int index = -1;
			RemoteValidatorList tempRemoteValidatorList = (RemoteValidatorList)rvl;
			for(AsyncValidator val: tempRemoteValidatorList.list) {
				index++;
				if(validators.get(index).getFieldId() != val.getFieldId()) {
					L.err("Validator ids didn't match.  Were the validators added in a different order than last time?");
					return;
				}
				// A validation that was running when the state was saved is restored as
				// NeedsValidation, so the next validateAll starts it again.
				if(val.getCurrentState() == ValidationStates.Validating) { 
					validators.get(index).setCurrentState(ValidationStates.NeedsValidation);
				} else {
					validators.get(index).setCurrentState(val.getCurrentState());
				}
			}
		}
		
	}

	public void addValidator(AsyncValidator validator) {
		// Linking the validator back to this context lets its validate and validationFinished
		// calls reach validatorStateChanged.
		validator.setRemoteValidationContext(this);
		validators.add(validator);
	}
	
	/**
	 * isComplete false means a validation has started and only increments the count. On
	 * completion, a result other than Validated ends the validateAll round and dismisses the
	 * dialog. When the count reaches zero and the round is still active, the dialog is closed and
	 * the success check runs. For example, with two validators started the count is 2; the first
	 * Validated result brings it to 1 and returns, and the second brings it to 0 and runs the
	 * Runnable.
	 */
	public void validatorStateChanged(AsyncValidator validator, boolean isComplete) {
		if(!isComplete) {
			outCount++;
			L.spam("Validator (id=" + validator.getFieldId() + ") says it is starting...");
			L.spam("Outcount is now " + outCount);
			return;
		} else {
			L.spam("Validator (id=" + validator.getFieldId() + ") says it is finished.");
			if(validator.getCurrentState() != ValidationStates.Validated) {
				L.spam("One or more validators failed, turning off validatingAll...");
				validatingAll = false;
				try {
					// The dialog may be null if the posted show has not run yet or failed to show;
					// the exception is caught and logged.
					dialog.dismiss();
					L.spam("AsyncValidationContext: Dismissed loading dialog.");
				} catch(Exception e) {
					L.spam("AsyncValidationContext: Failed to dismiss loading dialog: " + e.getMessage());
				}
				dialog = null;
			}
			
			outCount--;
			L.spam("Outcount is now " + outCount);
			if(outCount != 0 || !validatingAll) {
				return;
			} else {
				try {
					dialog.dismiss();
					L.spam("AsyncValidationContext: Dismissed loading dialog.");
				} catch(Exception e) {
					L.spam("AsyncValidationContext: Failed to dismiss loading dialog: " + e.getMessage());
				}
				dialog = null;
				boolean someFailed = false;
				
				for(AsyncValidator child: validators) {
					// Only NeedsValidation counts as a failure here. Any validator still running
					// would have kept the count above zero.
					if(child.getCurrentState() == ValidationStates.NeedsValidation) {
						someFailed = true;
						break;
					}
				}
				
				if(!someFailed) {
					L.spam("All validators finished and validatingAll flag was set.  Calling validation passed Runnable...");
					validatingAll = false;
					purgeValidators();
					validationPassedRunnable.run();
				}
			}
		}
	}
	
	/**
	 * Resets every validator to NeedsValidation, so that the next validateAll runs all of them
	 * again.
	 */
	private void purgeValidators() {
		for(AsyncValidator validator: validators) {
			validator.setCurrentState(ValidationStates.NeedsValidation);
		}
	}
	
	/**
	 * Starts each validator that is not Validated, passing false as the courteous flag. Validators
	 * that are already Validated are not run again.
	 */
	public void validateAll() {
		L.spam("Validating All...");
		validatingAll = true;
		boolean someNeeded = false;
		for(AsyncValidator validator: validators) {
			if(validator.getCurrentState() != ValidationStates.Validated) {
				L.spam("Validator in NeedsValidation state: Starting validator with id = " + validator.getFieldId());
				validator.validate(false);
				someNeeded = true;
				// The dialog is shown from a posted message, so it appears only if the round is
				// still active when the message runs. A validation that finishes synchronously and
				// successfully has already cleared validatingAll, so no dialog appears. new
				// Handler() binds to the calling thread's Looper.
				Handler handler = new Handler();
				handler.post(new Runnable() {
					public void run() {
						if(dialog == null && validatingAll) {
							try {
								dialog = ProgressDialog.show(activity, "", "Loading", true, true);
								L.spam("AsyncValidationContext: Showing loading dialog.");
							} catch(Exception e) {
								L.spam("AsyncValidationContext: Failed to show loading dialog: " + e.getMessage());
							}
						}
					}
				});
			}
		}
		
		// When nothing needed starting, the states are reset and the Runnable runs immediately.
		if(!someNeeded) {
			L.spam("Nothing needing validation (all caught up).  Proceeding on directly...");
			purgeValidators();
			if(validationPassedRunnable != null)
				validationPassedRunnable.run();
		} else {
			L.spam("Validator(s) needed validation!");
		}
	}

	public boolean isValidatingAll() {
		return validatingAll;
	}
	
	/**
	 * Gives the serializer an object with one field to hold the list, because serialize always
	 * writes a JSON object.
	 */
	public static class RemoteValidatorList {
		public ArrayList<AsyncValidator> list = new ArrayList<AsyncValidator>();
	}
}
