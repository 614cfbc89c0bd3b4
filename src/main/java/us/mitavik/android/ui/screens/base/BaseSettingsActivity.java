package us.mitavik.android.ui.screens.base;

import us.mitavik.android.ui.systems.session.core.SessionReceiver;
import us.mitavik.android.ui.systems.session.sessions.UserSession;

/**
 * Base of the account settings screens: a header screen that receives the signed-in user's
 * UserSession.
 */
@SessionReceiver(sessions = { UserSession.class })
public class BaseSettingsActivity extends BaseHeaderActivity {
}
