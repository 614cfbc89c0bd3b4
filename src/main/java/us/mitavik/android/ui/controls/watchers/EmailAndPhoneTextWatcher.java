package us.mitavik.android.ui.controls.watchers;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import us.mitavik.android.logging.L;

/**
 * Watches for if the user enters entry that seems like a phone number or a username
 *
 */
public class EmailAndPhoneTextWatcher implements TextWatcher
{
	private boolean phoneWatcherInstalled; 
	private EditText editText = null;
	private SystemConfigurationPhoneNumberWatcher phoneWatcher = null;
	
	public EmailAndPhoneTextWatcher(Context ctx, EditText ez) 
	{
		phoneWatcherInstalled = false;
		editText = ez;
		// One phone watcher is created and reused across every attach and detach.
		phoneWatcher = new SystemConfigurationPhoneNumberWatcher(ctx);
	}
	
	public void afterTextChanged(Editable s) 
	{
		// Any letter, or empty text, detaches phone formatting. Anything else attaches it.
		if (editText.getText().toString().matches(".*[a-zA-Z].*")
				|| editText.getText().toString().length() <= 0)
		{
			// Remove the phone number text watcher
			if (phoneWatcherInstalled)
			{
				// The change is posted rather than made directly, so the listener list is not
				// modified while the EditText is dispatching to it. new Handler() needs a Looper
				// thread. The phone watcher still sees this change and strips the letter to
				// digits, so the text as typed is put back once it is removed.
				final String typed = s.toString();
				final int cursor = editText.getSelectionEnd();
				Handler handler = new Handler();
				handler.post(new Runnable() 
				{
					public void run()
					{
						L.spam("Phone number TextWatcher REMOVED!");
						editText.removeTextChangedListener(phoneWatcher);
						phoneWatcherInstalled = false;
						editText.setText(typed);
						editText.setSelection(Math.min(cursor, editText.length()));
					}
				});
			}
		}
		else
		{
			// Install the phone number text watcher
			if (!phoneWatcherInstalled)
			{
				Handler handler = new Handler();
				handler.post(new Runnable() 
				{
					public void run()
					{
						L.spam("Phone number TextWatcher attached!");
						editText.addTextChangedListener(phoneWatcher);
						phoneWatcherInstalled = true;
					}
				});
			}
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count,int after) 
	{		
	}

	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}
}
