/*
 * Application class that stores itself in a static field during onCreate, so getInstance returns
 * null until then. It keeps the last created and last resumed BaseActivity for other code to set
 * and read. It also creates two analytics trackers lazily, one each from its own XML
 * configuration.
 */
package us.mitavik.android.ui.screens.base;

import android.support.multidex.MultiDexApplication;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import net.sharewire.Nycdot.R;

import us.mitavik.pancake.ProvidesInstance;

public class BaseApplication extends MultiDexApplication{
	private static final String GA_PROPERTY_ID = "UA-XXXXXXXX-X";

	private BaseActivity lastCreatedBaseActivity = null;
	private BaseActivity lastResumedBaseActivity = null;

	/**
	 * Set only in onCreate, so it is null until the application has been created.
	 */
	private static BaseApplication instance;

	private Tracker mTracker;
	private Tracker mEcommerceTracker;


	public BaseApplication() {

	}

	@ProvidesInstance
	public static BaseApplication getInstance() {
		return(instance);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		instance = this;
	}

	public BaseActivity getLastCreatedBaseActivity() {
		return lastCreatedBaseActivity;
	}

	public void setLastCreatedBaseActivity(BaseActivity lastCreatedBaseActivity) {
		this.lastCreatedBaseActivity = lastCreatedBaseActivity;
	}

	public BaseActivity getLastResumedBaseActivity() {
		return lastResumedBaseActivity;
	}

	public void setLastResumedBaseActivity(BaseActivity lastResumedBaseActivity) {
		this.lastResumedBaseActivity = lastResumedBaseActivity;
	}

	/**
	 * Synchronized so that concurrent first calls build a single tracker; each later call returns
	 * the cached one.
	 */
	synchronized public Tracker getDefaultTracker() {
		if(mTracker == null) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			analytics.setLocalDispatchPeriod(0);
			mTracker = analytics.newTracker(R.xml.global_tracker);
		}

		return(mTracker);
	}

	/**
	 * The same lazy pattern as getDefaultTracker, but with a separate tracker and configuration
	 * for ecommerce.
	 */
	synchronized public Tracker getEcommerceTracker() {
		if(mEcommerceTracker == null) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			analytics.setLocalDispatchPeriod(0);
			mEcommerceTracker = analytics.newTracker(R.xml.ecommerce_tracker);
		}

		return(mEcommerceTracker);
	}
}
