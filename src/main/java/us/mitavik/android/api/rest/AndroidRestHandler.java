/*
 * Turns a failed REST conversation into a dialog for the user, chosen by the conversation's
 * response code; subclasses supply onSuccess. setActivity must be called before onFailure runs,
 * because every dialog and string lookup goes through that activity. Both dialog helpers pass
 * failureRequiresLogin's result to NetworkErrorDialog, so building a dialog for a 401 also blanks
 * the saved password. The message "Account is suspended" sets the static accountSuspended flag,
 * which all handler instances share, and opens a two-button dialog that leads to the main tabs or
 * to the help menu.
 */
package us.mitavik.android.api.rest;

import android.content.DialogInterface;
import android.content.Intent;

import net.sharewire.Nycdot.R;

import us.mitavik.android.config.AppSettings;
import us.mitavik.android.ui.dialogs.AlertDialog;
import us.mitavik.android.ui.dialogs.NetworkErrorDialog;
import us.mitavik.android.ui.screens.base.BaseActivity;
import us.mitavik.android.ui.screens.help.HelpMenuActivity;
import us.mitavik.android.ui.screens.tabs.MainTabContainer;
import us.mitavik.api.rest.core.Conversation;
import us.mitavik.api.rest.core.RestHandler;

public abstract class AndroidRestHandler<T extends Conversation> extends RestHandler<T>
{
	/**
	 * Passed as the dialog tag to NetworkErrorDialog.show; the one-argument constructor replaces
	 * this default.
	 */
	private String tag = "android_rest_handler_error_dialog";
	AppSettings settings;
	private BaseActivity activity;
	/**
	 * Static, so it is shared by every handler; this class only ever sets it to true.
	 */
	public static boolean accountSuspended = false;

	public AndroidRestHandler()
	{
		super();
	}

	public AndroidRestHandler(final String tag)
	{
		super();
		this.tag = tag;
	}

	@Override
	public abstract void onSuccess();

	@Override
	public void onFailure()
	{
		// Code 0 gets the timeout dialog, 500 and 502 get the unexpected-response dialog under the
		// network title, and 401 and 999 get fixed messages. Any other code falls to the server's
		// own message.
		switch(conversation.getResponseCode())
		{
			case 0:
				showNetworkErrorDialog(getActivity().getString(R.string.network_error_timeout_new));
				break;

			case 500:
			case 502:
				showDialog(getActivity().getString(R.string.network_error_unexpected_response), true);
				break;

			case 401:
				showDialog(getActivity().getString(R.string.network_error_session_expired), false);
				settings = AppSettings.loadSettings(activity);
				settings.setPassword("");
				settings.saveSettings(activity);
				break;

			case 999:
				showDialog(getActivity().getString(R.string.network_error_locked_out), false);
				break;
			default:
				// The message is shown as server text only if it is longer than 10 characters and
				// contains a space. For example, "Bad request" (11 characters, one space) is shown
				// as is, while "Error" or a long token with no spaces gets the timeout dialog.
				if(getConversation().getResponseMessage().length() > 10 && getConversation().getResponseMessage().contains(" "))
				{

					// The comparison ignores case, so "ACCOUNT IS SUSPENDED" matches too.
					if(getConversation().getResponseMessage().equalsIgnoreCase("Account is suspended"))
					{
						accountSuspended = true;
						showAccountSuspendedDialog();
					}
					else
					{

						showDialog(getConversation().getResponseMessage(), false);
					}

				}
				else
				{
					showNetworkErrorDialog(getActivity().getString(R.string.network_error_timeout_new));
				}
				break;
		}
	}

	// A 401 clears the stored password; 401 and 999 both require a new login.
	protected boolean failureRequiresLogin()
	{
		if(conversation.getResponseCode() == 401)
		{
			settings = AppSettings.loadSettings(activity);
			settings.setPassword("");
			settings.saveSettings(activity);

			return true;
		}

		if(conversation.getResponseCode() == 999) return true;
		return false;
	}

	protected void showDialog(final String message, final boolean networkError)
	{
		final String errorTitle = networkError ? getActivity().getString(R.string.rest_network_error_title) : getActivity().getString(R.string.rest_regular_error_title);
		// The last argument is computed here, so showing the dialog for a 401 also clears the
		// stored password.
		NetworkErrorDialog.show(getActivity(), tag, errorTitle, message, failureRequiresLogin());
	}

	protected void showNetworkErrorDialog(final String message)
	{
		// Always uses the network title; showDialog instead picks between two titles.
		NetworkErrorDialog.show(getActivity(), tag,
				getActivity().getString(R.string.rest_network_error_title_new), message, failureRequiresLogin());
	}

	protected void showAccountSuspendedDialog()
	{

		// Uses the activity field directly. The title, the message and both button labels come
		// from string resources.
		final AlertDialog alert = new AlertDialog(activity, 2);
		alert.setTitle(activity.getString(R.string.account_suspended_heading));
		alert.setMessage(activity.getString(R.string.account_suspended_message));
		alert.setPositiveText(R.string.account_suspended_payment_method);
		alert.setNegativeText(R.string.account_suspended_help);
		alert.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				final Intent intent;

				// The positive button returns to the main tab container and passes a page index
				// extra. Any other dismissal opens the help menu and finishes the current
				// activity.
				if(alert.isPositiveDismiss())
				{
					intent = new Intent(activity, MainTabContainer.class);
					// CLEAR_TOP closes any activities above an existing MainTabContainer in the
					// task instead of stacking them under a new one.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("TAG_REQUESTED_PAGE_INDEX", 4);
					activity.startActivity(intent);
				}
				else
				{
					intent = new Intent(activity, HelpMenuActivity.class);
					activity.startActivity(intent);
					activity.finish();
				}
			}
		});

		alert.show();
	}

	public BaseActivity getActivity()
	{
		return activity;
	}

	public void setActivity(final BaseActivity activity)
	{
		this.activity = activity;
	}
}
