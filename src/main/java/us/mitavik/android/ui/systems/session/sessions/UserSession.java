package us.mitavik.android.ui.systems.session.sessions;

import us.mitavik.android.ui.systems.session.core.Session;
import us.mitavik.api.rest.core.UserCredentials;
import us.mitavik.api.rest.data.IdentifyRecord;

/**
 * The signed-in user: the credentials used and the account's identify record.
 */
public class UserSession extends Session {

	public UserCredentials credentials = null;

	public IdentifyRecord record = null;
}
