package us.mitavik.android.ui.screens.base;

import us.mitavik.android.logging.L;
import us.mitavik.android.ui.systems.session.core.Session;
import us.mitavik.android.ui.systems.session.core.SessionReceiver;
import us.mitavik.android.ui.systems.session.sessions.RegistrationSession;

/**
 * Base activity for the steps of the user's registration or information change.<br>
 * <br>
 * It receives updates of the RegistrationSession and passes them to
 * onUpdateRegistrationSession.<br>
 */
@SessionReceiver(sessions = { RegistrationSession.class })
public class BaseRegistrationActivity extends BaseHeaderActivity {
    // The annotation subscribes only to RegistrationSession. Any other session is logged and
    // ignored.
    @Override
    protected void onUpdateSession(Session session) {
        if (session instanceof RegistrationSession) {
            onUpdateRegistrationSession((RegistrationSession)session);
        } else {
            L.warn("Strange non-RegistrationSession session passed to onUpdateSession, even though this registration activity is not a receiver of it!");
        }
    }

    protected RegistrationSession getSession() {
        return(getSession(RegistrationSession.class));
    }

    // Starts a fresh RegistrationSession. Updates arrive through onUpdateRegistrationSession.
    protected void startNewRegistration() {
        startSession(RegistrationSession.class);
    }

    // Empty hook. Subclasses override it to react to session changes.
    protected void onUpdateRegistrationSession(RegistrationSession session) { }
}
