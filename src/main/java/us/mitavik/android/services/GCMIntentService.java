/*
 * An IntentService whose handler is empty, so every intent it receives is accepted and ignored.
 */
package us.mitavik.android.services;

import android.app.IntentService;
import android.content.Intent;

public class GCMIntentService extends IntentService {

	public GCMIntentService(String name) {
		super(name);
	}
	
	public GCMIntentService() {
		super("whatever");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
	}

}
