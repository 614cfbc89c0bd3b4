package us.mitavik.android.ui.systems.session.sessions;

import us.mitavik.android.ui.systems.session.core.Session;
import us.mitavik.api.rest.data.Zone;

/**
 * A zone read from an NFC tag, waiting for the parking tab to pick it up.
 */
public class NfcSession extends Session {

	public Zone zone = null;
}
