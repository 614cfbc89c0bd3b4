package us.mitavik.android.ui.screens.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.lang.annotation.Annotation;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import net.sharewire.Nycdot.R;

import us.mitavik.android.api.rest.AndroidRestCommunicator;
import us.mitavik.android.api.rest.AndroidRestHandler;
import us.mitavik.android.config.AppSettings;
import us.mitavik.android.config.Configuration;
import us.mitavik.android.config.DebugModule;
import us.mitavik.android.config.UserSettings;
import us.mitavik.android.logging.L;
import us.mitavik.android.ui.controls.ZoneSelectionView;
import us.mitavik.android.ui.screens.debug.DebugOptionsActivity;
import us.mitavik.android.ui.screens.general.IntroActivity;
import us.mitavik.android.ui.systems.dialog.BaseDialog;
import us.mitavik.android.ui.systems.session.core.Session;
import us.mitavik.android.ui.systems.session.core.SessionReceiver;
import us.mitavik.android.ui.systems.session.sessions.UserSession;
import us.mitavik.android.ui.systems.sharedflows.LoginFlow;
import us.mitavik.api.rest.core.Conversation;
import us.mitavik.api.rest.core.RestContext;
import us.mitavik.api.rest.core.UserCredentials;
import us.mitavik.pancake.Pancake;
import us.mitavik.tools.JsonSerializer;

public abstract class BaseActivity extends AppCompatActivity {

    public static String FeedbackTakenDate = "Feedback_Taken_Date";
    public static String LastFeedbackCount = "Last_Feedback_Count";
    public static String firstTimeUser = "ParkingTab_FirstTimeUser";
    public static String isFeedbackTaken = "Feedback_Taken";
    private static boolean isFeedbackShown = false;
    public InstanceState instanceState = null;
    /**
     * If enabled, Android's own saving and restoring of the instance state is skipped.
     */
    protected boolean skipAndroidStateManagement = false;

    protected ArrayList<InstanceStateListener> instanceStateListeners = new ArrayList<>();

    private SessionList sessionList = new SessionList();
    private ArrayList<BaseDialog> activeDialogs = new ArrayList<>();

    private boolean firstPass = true;

    private Class<?> callingClass = null;

    private boolean sessionTimerRunning = false;

    /**
     * Wall-clock milliseconds of the last interaction; 0 means none has been recorded yet.
     */
    private long lastInteractedTime = 0;

    private long previousLastInteractedTime = 0;

    private boolean cancelling = false;

    /*
     * Using 3-second timer to launch the debug menu.  Adjust the length if necessary.
     */
    public static final int DEBUG_LONG_PRESS_PERIOD = 3000;
    private Context mContext = null;
    private Handler debugLongPressHandler = new Handler();

    /**
     * Dialog listeners, keyed by the tag of their dialog.
     */
    private HashMap<String, BaseDialog.OnButtonListener> listenerMap = new HashMap<>();

    public static final int SESSION_TIMER_PERIOD = 5000; // 5 seconds


    /**
     * Runnable for the session timeout validation.
     */

    private Runnable sessionTimerRunnable = new Runnable() {

        public void run() {

            synchronized (sessionList) {

                // onPause clears the flag, so the next tick returns here without reposting, and
                // that ends the loop.
                if (!sessionTimerRunning) {
                    return;
                }

                // getAvailableMemory is in bytes, divided by 1000 for the log. For example,
                // 52000000 bytes logs as 52000K.
                L.err("Available heap memory: " + (int) (getAvailableMemory() / 1000) + "K");

                // Starts the idle clock on the first tick if no interaction was recorded. Measured
                // from 0, the idle time would be the whole epoch offset and every session would
                // time out at once.
                if (lastInteractedTime == 0) {
                    lastInteractedTime = new Date().getTime();
                }

                if (sessionList != null && sessionList.sessions != null) {

                    long now = new Date().getTime();

                    int i = 0;

                    while (i < sessionList.sessions.size()) {

                        Session s = sessionList.sessions.get(i);

                        if (!s.allowsTimeout()) {
                            L.spam("Session timer is ticking, but this " + s.getClass().getSimpleName() + " does not currently allow timeouts.");

                            i++;
                            continue;
                        }

                        if (!s.wasWarned()) {
                            L.spam("Session timer is ticking, and " + s.getClass().getSimpleName() + " has " + (s.getWarnSeconds() - ((now - lastInteractedTime) / 1000)) + " seconds until warn.");
                        } else {
                            L.spam("Session timer is ticking, and " + s.getClass().getSimpleName() + " has " + (s.getTimeoutSeconds() - ((now - lastInteractedTime) / 1000)) + " seconds until timeout.");
                        }

                        // Idle time is in milliseconds and the session limits are in seconds. For
                        // example, with a 300 s timeout and the last interaction at t=0, a tick at
                        // t=301000 ms gives 301000 > 300000, so the session times out.
                        if ((now - lastInteractedTime) > (s.getTimeoutSeconds() * 1000)) {
                            // onTimeout runs first and onAbort second, and only abortSession
                            // removes the session from the list.
                            timeoutSession(s.getClass());

                            abortSession(s.getClass());

                            // The index is reset because abortSession just removed this entry and
                            // shifted the rest of the list.
                            i = 0;
                        } else if ((now - lastInteractedTime) > (s.getWarnSeconds() * 1000)) {
                            // A session is warned once per idle stretch. The flag is cleared below
                            // as soon as idle time drops under the warn limit again, so the next
                            // idle stretch warns again.
                            if (!s.wasWarned()) {
                                warnSession(s.getClass());
                                s.setWarned(true);
                            }
                        } else {
                            s.setWarned(false);
                        }

                        i++;
                    }
                }

                Handler h = new Handler();

                // The runnable reposts itself, one check every SESSION_TIMER_PERIOD ms, until
                // sessionTimerRunning goes false.
                h.postDelayed(this, SESSION_TIMER_PERIOD);

            }

        }

    };

    /**
     * Base onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        getTheme().applyStyle(R.style.A5SupportAlertDialogs, true);
        BaseApplication.getInstance().setLastCreatedBaseActivity(this);

        // Set true only by the back key when a calling class is known.
        cancelling = false; // proof for good measure, we should never begin onCreate in a cancelling state

        BaseApplication application = (BaseApplication) getApplication();
        mTracker = application.getDefaultTracker();

        String c = null;

        if (savedInstanceState != null) {

            if (savedInstanceState.containsKey("subsequentPass")) {
                // onSaveInstanceState always writes subsequentPass=true, so a recreated Activity
                // reports isFirstPass() false.
                firstPass = !savedInstanceState.getBoolean("subsequentPass");
            }

        }


        mContext = this;

        // initialize the Pancake dependency injection engine

        Pancake.addModule(new DebugModule());
        Pancake.finishSetup();

        // Configuration is loaded only once per process; later Activities reuse it.
        if (Configuration.getInstance() == null) {
            Configuration.loadConfiguration(this);
        }

        // Window features must be requested before any content view is set. That is why this comes
        // before super.onCreate and the subclass hook.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The extra is written by startActivity and startActivityForResult below. If it is missing
        // or names an unknown class, callingClass stays null and the back key passes no sessions
        // back.
        if (getIntent() != null && getIntent().hasExtra("CallingActivityClass")) {
            c = getIntent().getStringExtra("CallingActivityClass");

            try {
                callingClass = Class.forName(c);
            } catch (ClassNotFoundException e) {
                callingClass = null;
            }
        } else {
            callingClass = null;
        }

        // Sessions are in place before super.onCreate. Dialog fragments re-attached during
        // super.onCreate, and the subclass onCreate() hook, can therefore already read them.
        receiveSessions(getIntent().getExtras());

        L.spam("*** " + getClass().getName() + " onCreate() ***");

        super.onCreate(savedInstanceState);

        // Subclass hook. It runs last, after configuration, the calling class and the incoming
        // sessions are set.
        onCreate();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Registers an instance state listener for this BaseActivity.
     * When onSaveInstanceState() and onRestoreInstanceState() is called in the BaseActivity, this class will in turn call these same methods
     * on any registered listeners.
     * Use this to store and restore private members of the class that's inheriting BaseActivity.
     *
     * @param listener The listener that will be notified of onRestoreInstanceState() and onSaveInstanceState() callbacks.
     */
    public void registerInstanceStateListener(InstanceStateListener listener) {
        instanceStateListeners.add(listener);
    }

    /**
     * Override this to add more information into the bundle that will be persisted into memory when the Activity goes out of view.
     *
     * @param savedInstanceState The bundle that will be persisted into memory when the Activity goes out of view.
     */

    public void onSaveInstanceState(Bundle savedInstanceState) {
        L.spam("*** " + getClass().getName() + " onSaveInstanceState() ***");

        if (instanceState != null) {

            // Written only if the subclass has assigned an InstanceState.
            savedInstanceState.putString("instanceState", Pancake.make(JsonSerializer.class).serialize(instanceState));

        }

        savedInstanceState.putBoolean("subsequentPass", true);

        // Always save our sessions.

        sendSessions(savedInstanceState, this.getClass());

        savedInstanceState.putLong("lastInteractedTime", lastInteractedTime);

        // Listeners write after the base keys, so a listener using the same key replaces the base
        // value.
        for (InstanceStateListener l : instanceStateListeners) {
            l.onSaveInstanceState(savedInstanceState);
        }

        // Android's own state saving is skipped when skipAndroidStateManagement is set.

        if (!skipAndroidStateManagement) {
            // When skipped, Android saves no view or fragment state for this Activity.
            super.onSaveInstanceState(savedInstanceState);
        }

    }

    /**
     * Override this to receive the persisted data bundle from your onSaveInstanceState() call.
     *
     * @param savedInstanceState The bundle you previously persisted to memory in your onSaveInstanceState() call.
     */

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        L.spam("*** " + getClass().getName() + " onRestoreInstanceState() ***");

        if (!skipAndroidStateManagement) {
            super.onRestoreInstanceState(savedInstanceState);
        }

        for (InstanceStateListener l : instanceStateListeners) {
            l.onRestoreInstanceState(savedInstanceState);
        }

        if (savedInstanceState != null) { // is there a system-sent bundle?

            if (savedInstanceState.containsKey("instanceState")) {

                String serialized = savedInstanceState.getString("instanceState");

                if (serialized != null && instanceState != null) {
                    // The saved JSON is read into the existing instanceState. If the subclass has
                    // not created one before restore, the saved value is ignored.
                    instanceState = Pancake.make(JsonSerializer.class).deserialize(serialized, instanceState);
                }

            }

            if (savedInstanceState.containsKey("lastInteractedTime")) {
                // Restoring the timestamp lets idle time keep counting across recreation instead
                // of starting again.
                lastInteractedTime = savedInstanceState.getLong("lastInteractedTime");
            }

        }

        // Replaces any already-held sessions of the listed types with the saved versions.
        receiveSessions(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        L.spam("*** " + getClass().getName() + " onDestroy() ***");

        super.onDestroy();
    }

    /**
     * Override of the Activity.onResume method.  The purpose is to initialize and run the session timeout handler.
     * SESSION_TIMER_PERIOD controls how often the sessionTimerRunnable is called, which performs the session timing logic.
     */
    @Override
    public void onResume() {

        L.spam("*** " + getClass().getName() + " onResume() ***");

        BaseApplication.getInstance().setLastResumedBaseActivity(this);

        sessionTimerRunning = true;

        Handler h = new Handler();

        // post rather than postDelayed, so the first timeout check runs at once on resume.
        h.post(sessionTimerRunnable);

        if (DebugOverrideData.isPresent()) {
            DebugOverrideData data = DebugOverrideData.getInstance();

            if (data.buildTargetOverride != null) {
                Configuration.getInstance().switchBuildTarget(Configuration.BuildTarget.fromString(data.buildTargetOverride));
            }
        }

        // After killApp, every Activity except IntroActivity finishes itself as it resumes, which
        // empties the back stack down to the intro screen. super.onResume is still required in
        // both branches.
        if (KillAppSemaphore.isKillRequested() && getClass() != IntroActivity.class) {
            super.onResume();

            finish();
        } else {
            super.onResume();
        }


    }

    /**
     * Override of the Activity.onPause method.  Cuts off the sessionTimerRunnable.
     */
    @Override
    public void onPause() {

        // The timer stops at its next tick, not immediately.
        sessionTimerRunning = false;

        L.spam("*** " + getClass().getName() + " onPause() ***");

        super.onPause();

    }

    /**
     * Override of the Activity.onStop method.
     */
    @Override
    public void onStop() {

        L.spam("*** " + getClass().getName() + " onStop() ***");
        super.onStop();

    }

    /**
     * Override of the Activity.onStart method.
     */
    @Override
    public void onStart() {
        L.spam("*** " + getClass().getName() + " onStart() ***");
        super.onStart();
    }

    public void onCreate() {

    }

    /**
     * Intercept dialog attaching so the OnButtonListener will reattach itself after rotation.
     *
     * @param fragment The fragment to attach the listener.
     */
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);

        if (fragment instanceof BaseDialog) {
            activeDialogs.add((BaseDialog) fragment);


            // A dialog recreated after rotation finds its listener by fragment tag, if one is
            // already registered.
            if (attachDialogListenerIfAny((BaseDialog) fragment, fragment.getTag())) {
                L.spam("Found an OnButtonListener for dialog tagged '" + fragment.getTag() + "', and re-attached it after orientation change.");
            }

        }

    }

    /**
     * @return Returns whether or not the onCreate was called for the first time.
     */
    public boolean isFirstPass() {
        return firstPass;
    }

    /**
     * Shows the dialog under the given fragment tag.
     *
     * @param dlg      the dialog as a BaseDialog object.
     * @param dlgTitle the fragment tag of the dialog.
     */
    public void showDialog(BaseDialog dlg, String dlgTitle) {
        try {
            dlg.show(getSupportFragmentManager(), dlgTitle);
        } catch (Exception e) {
            L.err("Failed to show DialogFragment", e);
        }
    }

    /**
     * This function will return a listener with the supplied Tag Title
     *
     * @param tag Tag Title that you set on calling attachDialogListener(), registerDialogListener()
     * @return The OnButtonListener
     */
    public BaseDialog.OnButtonListener getListenerByTag(String tag) {
        if (this.listenerMap.containsKey(tag)) {
            return listenerMap.get(tag);
        } else {
            return null;
        }
    }

    /**
     * This method is allowing the BaseDialog to register its listeners with the BaseActivity.
     * This will be used to show the dialog and attached to the listener.
     *
     * @param tag      String to reference to the Dialog.
     * @param listener the Actual listener of the dialog.
     */
    public void registerDialogListener(String tag, BaseDialog.OnButtonListener listener) {

        // A later registration under the same tag replaces the earlier listener.
        listenerMap.put(tag, listener);

        // Did the fragment already get instantiated?

        Fragment f = getSupportFragmentManager().findFragmentByTag(tag);

        // Covers the other order: the dialog fragment was recreated before its listener was
        // registered here.
        if (f != null && f instanceof BaseDialog) {
            attachDialogListener((BaseDialog) f, listener);
            L.spam("Found a dialog for OnButtonListener tagged '" + f.getTag() + "', and attached it during listener registration.");
        }

    }

    public void closeAllDialogs() {

        // Dialogs stay in activeDialogs until detachDialog removes them.
        Iterator<BaseDialog> i = activeDialogs.iterator();

        while (i.hasNext()) {
            i.next().dismiss();
        }

    }

    public void detachDialog(BaseDialog d) {
            if (activeDialogs.contains(d)) {
                activeDialogs.remove(d);
            }
    }

    /**
     * Attaches a dialog listener.
     *
     * @param dialog the dialog to attach listener to.
     * @param tag    String associated with the concerned dialog.
     * @return if the concerned dialog has been attached.
     */
    public boolean attachDialogListenerIfAny(BaseDialog dialog, String tag) {
        if (listenerMap.containsKey(tag)) {
            attachDialogListener(dialog, listenerMap.get(tag));

            return true;
        }

        return false;

    }

    public void attachDialogListener(BaseDialog dialog, BaseDialog.OnButtonListener listener) {
        // A listener serves one dialog at a time, so its previous dialog is unhooked first.
        if (listener != null && listener.getDialog() != null) {
            listener.getDialog().setOnButtonListener(null); // detach the listener from its previous dialog
        }

        // A null listener clears the dialog's listener.
        dialog.setOnButtonListener(listener);

        if (listener != null) {
            listener.setDialog(dialog);

            listener.setActivity(this);
        }

    }

    /**
     * Adds the session param to the start data for the current Activity.
     * The session should have a blank constructor or code will throw it's own exception(s).
     *
     * @param sessionType The Session class to receive
     * @return returns null if it fails to create the session.
     */
    public <T extends Session> T startSession(Class sessionType) {

        // The parameter is a raw Class, so the type is checked at run time. The session class
        // needs a public no-argument constructor for newInstance.
        if (!Session.class.isAssignableFrom(sessionType)) {
            L.err("Cannot start a session of type '" + sessionType.getSimpleName() + "': this is not a Session type!");
            return null;
        }

        try {
            Session newSession = (Session) sessionType.newInstance();

            // The session is in the list before onStart runs, so getSession can return it from
            // inside onStart.
            sessionList.sessions.add(newSession);

            newSession.setActivity(this);

            newSession.onStart();

            L.spam("Started a session of type " + sessionType.getSimpleName());

            // A new session starts with a fresh idle clock instead of inheriting earlier idle
            // time.
            lastInteractedTime = new Date().getTime();

            previousLastInteractedTime = lastInteractedTime;

            return (T) newSession;

        } catch (Exception e) {
            L.err("Cannot start a session of type '" + sessionType.getSimpleName() + "': exception thrown: " + e.getMessage());

            return null;
        }

    }

    /**
     * When you begin a sub-Intent expecting a new Activity to relay a Session object to your BaseActivity, you should call this, or no session will be received.
     *
     * @param requestCode The request code.
     * @param resultCode  The result code.
     * @param data        The intent data.
     */

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (data != null) { // the result intent may be null

            // Takes the sessions a child sent back through setResultWithSessions or the back key.
            receiveSessions(data.getExtras());

            if (data != null && data.getExtras() != null && data.getExtras().containsKey("lastInteractedTime")) {
                // The child's last interaction time carries on the idle clock here.
                lastInteractedTime = data.getExtras().getLong("lastInteractedTime");
                previousLastInteractedTime = lastInteractedTime;
            }

        }

    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {

        L.spam("onKeyDown called.");

        // Only in non-production builds: holding back for DEBUG_LONG_PRESS_PERIOD ms opens the
        // debug options. onKeyUp cancels the pending open if back is released sooner.
        if (keyCode == KeyEvent.KEYCODE_BACK && Configuration.getInstance().getBuildTarget() != Configuration.BuildTarget.Production) {
            debugLongPressHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivityForResult(new Intent(BaseActivity.this, DebugOptionsActivity.class), 0);
                }
            }, DEBUG_LONG_PRESS_PERIOD);
        }

        // When a BaseActivity started this screen, back returns RESULT_CANCELED with the sessions
        // listed by the caller's @SessionReceiver. The caller's onActivityResult then takes the
        // updated copies.
        if (keyCode == KeyEvent.KEYCODE_BACK && callingClass != null) {

            // The back press counts as an interaction before the timestamp is packed.
            onUserInteraction();

            Intent i = new Intent();

            Bundle backBundle = new Bundle();

            cancelling = true;

            backBundle.putLong("lastInteractedTime", lastInteractedTime);

            i.replaceExtras(sendSessions(backBundle, (Class<? extends Activity>) callingClass));

            setResult(RESULT_CANCELED, i);

            L.spam("BaseRegistrationActivity: Passing back sessions to previous Activity...");
        }

        return super.onKeyDown(keyCode, event);

    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK && Configuration.getInstance().getBuildTarget() != Configuration.BuildTarget.Production) {
            // Drops the pending debug-menu runnable, and any other message on this handler.
            debugLongPressHandler.removeCallbacksAndMessages(null);
        }

        return super.onKeyUp(keyCode, event);

    }

    /**
     * Some Activities may need to know if they are being closed via the Back button or the Home button.
     *
     * @return Whether or not the current Activity is in the process of being closed.
     */
    protected boolean isCancelling() {
        return cancelling;
    }

    @Override
    public void startActivity(Intent i) {

        // This method supersedes all other existing startActivity variants.
        // This is so we have a consistent sessions data and pass it automatically.

        onUserInteraction();

        // Lets the started Activity know where to send sessions back.
        i.putExtra("CallingActivityClass", getClass().getName());

        try {
            // The intent must name an explicit component; its class decides which sessions are
            // forwarded. Implicit intents go through startActivityPure instead.
            Class<?> passingClass = Class.forName(i.getComponent().getClassName());

            Bundle data = i.getExtras();

            if (data == null) {
                data = new Bundle(); // sanity check
            }

            i.replaceExtras(sendSessions(data, (Class<? extends Activity>) passingClass));

        } catch (ClassNotFoundException e) {
            L.err("Could not determine the class of Activity the startActivity Intent declared.  Cannot forward sessions!");
        }

        super.startActivity(i);

    }

    /**
     * Pass through method for startActivity(Intent).  Used for when you'd like to sneak out without working the session protocols.  UNSAFE!
     *
     * @param i Pass through intent.
     */

    public void startActivityPure(Intent i) {
        super.startActivity(i);
    }

    public void startActivityForResultPure(Intent i, int requestCode) {
        super.startActivityForResult(i, requestCode);
    }

    public void startActivityForResult(Intent i, int requestCode) {

        onUserInteraction();

        i.putExtra("CallingActivityClass", getClass().getName());

        try {

            // Sessions are chosen by this Activity's own @SessionReceiver, not by the target's.
            Class<?> passingClass = Class.forName(getLocalClassName()); // instead of using i.getComponent().getClassName() just send our own local class name.

            Bundle data = i.getExtras();

            if (data == null) {
                data = new Bundle(); // sanity check
            }

            // The child continues this screen's idle clock.
            data.putLong("lastInteractedTime", lastInteractedTime);

            i.replaceExtras(sendSessions(data, (Class<? extends Activity>) passingClass));

        } catch (ClassNotFoundException e) {
            L.err("Could not determine the class of Activity the startActivity Intent declared.  Cannot forward sessions!");
        }

        super.startActivityForResult(i, requestCode);

    }

    /**
     * This method is one of several forwarding methods that automatically handles data packet forwarding.
     * If you want to make sure your sessions get passed to the calling Activity, use this one.
     * If you don't simply call setResult with an Intent and no sessions will be sent.
     *
     * @param resultCode Gets a result code.
     * @param data       The intent data.
     */

    public void setResultWithSessions(int resultCode, Intent data) {
        Bundle b = new Bundle();

        if (data == null) {
            data = new Intent();
        }

        if (data.getExtras() != null) {
            b = data.getExtras();
        }

        b.putLong("lastInteractedTime", lastInteractedTime);

        // Without a known caller, only lastInteractedTime goes into the result.
        if (callingClass != null) {
            data.replaceExtras(sendSessions(b, (Class<? extends Activity>) callingClass));
        }

        setResult(resultCode, data);
    }

    public void setResultWithSessions(int resultCode) {
        setResultWithSessions(resultCode, null);
    }

    /**
     * Receives the Session data and populates the internal sessionList object with it.
     *
     * @param savedInstanceState The bundle persisted into memory.
     */
    private void receiveSessions(Bundle savedInstanceState) {

        // receives the sessions data

        if (savedInstanceState == null) return;

        // Only types listed in this class's @SessionReceiver are read. Each is looked up under its
        // fully qualified class name, the same key sendSessions writes.
        ArrayList<Annotation> listAnn = listAnnotations(this.getClass());

        ArrayList<Class<? extends Session>> ourSesss = listSessionClasses(listAnn);

        for (Class<? extends Session> sessClass : ourSesss) {

            L.spam("Receiving session " + sessClass.getSimpleName() + " from previous Activity.");

            if (savedInstanceState.containsKey(sessClass.getName())) {

                try {

                    Session newSession = (Session) sessClass.newInstance();

                    String serializedString = savedInstanceState.getString(sessClass.getName());

                    // Deserialized into a fresh instance, so no field of the old session carries
                    // over.
                    Object o = Pancake.make(JsonSerializer.class).deserialize(serializedString, newSession);

                    L.spam("Received session of type '" + sessClass.getSimpleName() + "'.  Updating our version to theirs.");

                    // Replaces a held session of that type, or adds it if none is held.
                    setSession(sessClass, sessClass.cast(o));

                    sessClass.cast(o).setActivity(this);

                } catch (Exception e) {
                    // A failing session is logged and skipped; the other types are still received.
                    L.err("Cannot instantiate new Session object of type '" + sessClass.getName() + "': exception thrown: " + e.getMessage());
                }
            }
        }
    }

    private Bundle sendSessions(Bundle savedInstanceState, Class<? extends Activity> callingType) {

        // When this Activity begins another Activity, forward this information to it.

        L.spam("Sending sessions...");

        // A null bundle gives null back, and nothing is sent.
        if (savedInstanceState == null) {
            return null;
        }

        ArrayList<Annotation> listCAnn = listAnnotations(callingType);

        ArrayList<Class<? extends Session>> ourSesss = listSessionClasses(listCAnn);

        for (Class<? extends Session> sessClass : ourSesss) {

            Session sess = getSession(sessClass);

            if (sess != null) {

                L.spam("Sending session " + sessClass.getSimpleName() + " to next Activity.");

                // Hook for last changes just before serialization.
                onUpdateSession(sess);

                String serializedString = Pancake.make(JsonSerializer.class).serialize(sess);

                savedInstanceState.putString(sessClass.getName(), serializedString);

            }
        }

        return savedInstanceState;
    }

    protected void onUpdateSession(Session sess) {
        // override as needed for preprocessing on a Session object right before it is serialized and sent
        // through to the next activity receiving a Session
    }

    /**
     * Listsessionclasses.
     *
     * @param list the Annotated List.
     * @return a list of Session classes.
     */
    private ArrayList<Class<? extends Session>> listSessionClasses(ArrayList<Annotation> list) {

        ArrayList<Class<? extends Session>> sessions = new ArrayList<>();

        for (Annotation a : list) {

            // The cast holds because listAnnotations keeps only SessionReceiver annotations.
            SessionReceiver rec = (SessionReceiver) a;

            Class<? extends Session>[] types = rec.sessions();

            for (Class<? extends Session> type : types) {
                sessions.add(type);
            }

        }

        return sessions;
    }

    /**
     * List all the Annotations.
     *
     * @param cls The Class.
     * @return The Anotated List.
     */
    private ArrayList<Annotation> listAnnotations(Class<? extends Activity> cls) {

        Annotation[] annotations = cls.getAnnotations();

        ArrayList<Annotation> list = new ArrayList<>();

        for (Annotation anon : annotations) {
            if (anon.annotationType().equals(SessionReceiver.class)) {
                list.add(anon);
            }
        }

        return list;
    }

    /**
     * Returns the active session of the given type.
     *
     * @param sessionType The Session class.
     * @return the session, or null if none of that type is active.
     */
    public <T extends Session> T getSession(Class<T> sessionType) {

        for (Session start : sessionList.sessions) {

            // A request for a supertype matches a subclass session. The first match in list order
            // wins.
            if (sessionType.isAssignableFrom(start.getClass())) {
                return (T) start;
            }

        }

        return null;
    }

    private void setSession(Class<? extends Session> type, Session sess) {

        for (int i = 0; i < sessionList.sessions.size(); i++) {

            // Only the first matching session is replaced.
            if (type.isAssignableFrom(sessionList.sessions.get(i).getClass())) {
                sessionList.sessions.set(i, sess);
                return;
            }

        }

        sessionList.sessions.add(sess);
    }

    private void deleteSession(Class<? extends Session> type) {

        for (int i = 0; i < sessionList.sessions.size(); i++) {

            // Only the first matching session is removed.
            if (type.isAssignableFrom(sessionList.sessions.get(i).getClass())) {
                sessionList.sessions.remove(i);
                L.spam("SESSION REMOVED!");
                return;
            }

        }

    }

    public <T extends Session> void finishSession(Class<T> type) {

        L.spam("Finishing session!");

        // A session of this type must be active; getSession returns null otherwise.
        getSession(type).onFinish();

        deleteSession(type);

    }

    public <T extends Session> void abortSession(Class<T> sessionType) {

        L.spam("Aborting session!");

        Session s = getSession(sessionType);

        if (s == null) return;

        s.onAbort();

        deleteSession(sessionType);

    }

    private <T extends Session> void timeoutSession(Class<T> sessionType) {

        Session s = getSession(sessionType);

        // Called from the timer with the class of a session in the list, so a session is found.
        L.spam("Timing out a " + sessionType.getSimpleName() + " due to user inactivity after " + s.getTimeoutSeconds() + " seconds.");

        s.onTimeout();

    }

    public <T extends Session> void warnSession(Class<T> sessionType) {

        // Needs an active session of this type, as in timeoutSession.
        Session s = getSession(sessionType);

        s.onWarn();
    }

    /**
     * Estimates the memory still available to the app, in bytes.
     *
     * @return the maximum heap size minus the used heap and the allocated native heap.
     */
    double getAvailableMemory() {
        double total = Runtime.getRuntime().totalMemory();
        double free = Runtime.getRuntime().freeMemory();
        double nativeAllocated = Debug.getNativeHeapAllocatedSize();
        double max = Runtime.getRuntime().maxMemory();

        // Used heap is total minus free. For example, max 200000000, total 80000000, free 30000000
        // and native 20000000 give 200000000 - 50000000 - 20000000 = 130000000 bytes.
        return max - (total - free) - nativeAllocated;
    }


    public void onUserInteraction() {

        L.spam("onUserInteraction called.");

        // Every user interaction restarts the idle time that the timer measures.
        previousLastInteractedTime = lastInteractedTime;

        lastInteractedTime = new Date().getTime();
    }

    /**
     * This is used to get the root view of the Activity.
     *
     * @return the root view of the Activity.
     */
    public ViewGroup getRootView() {

        // Get the root view for the activitys content.

        return (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);

    }

    protected void hide(View v) {
        v.setVisibility(View.GONE);
    }

    protected void show(View v) {
        v.setVisibility(View.VISIBLE);
    }

    protected void disable(View v) {
        v.setEnabled(false);
    }

    protected void enable(View v) {
        v.setEnabled(true);
    }

    /**
     * A shortcut method to disable/enable all buttons on the active activity.
     */
    public void disableAll() {
        disableAll(getRootView());
    }

    /**
     * Enables All views.
     */
    public void enableAll() {
        enableAll(getRootView());
    }

    /**
     * Enables all views.
     *
     * @param vg the View Group.
     */
    private void enableAll(ViewGroup vg) {

        for (int i = 0, count = vg.getChildCount(); i < count; i++) {
            View v = vg.getChildAt(i);

            // Containers are checked first and searched recursively. Views of types not listed
            // here keep their state.
            if (v instanceof ViewGroup) {
                enableAll((ViewGroup) v);
            } else if (v instanceof Button) {
                v.setEnabled(true);
            } else if (v instanceof EditText) {
                v.setEnabled(true);
            } else if (v instanceof ListView) {
                v.setEnabled(true);
            } else if (v instanceof ZoneSelectionView) {
                ((ZoneSelectionView) v).reenableControl();
            }
        }
    }

    /**
     * Disables all views.
     *
     * @param vg the view group.
     */
    private void disableAll(ViewGroup vg) {

        for (int i = 0, count = vg.getChildCount(); i < count; i++) {
            View v = vg.getChildAt(i);

            // Same traversal as enableAll, in reverse.
            if (v instanceof ViewGroup) {
                disableAll((ViewGroup) v);
            } else if (v instanceof Button) {
                v.setEnabled(false);
            } else if (v instanceof EditText) {
                v.setEnabled(false);
            } else if (v instanceof ListView) {
                v.setEnabled(false);
            } else if (v instanceof ZoneSelectionView) {
                ((ZoneSelectionView) v).disableControl();
            }
        }
    }

    /**
     * When calling an async task to make an API call, please use this method whenever possible.
     * It handles some basic behaviors, like automatically retrieving credentials and setting up commonly-used stuff.
     *
     * @param ct              your Conversation instance, configured with your parameters that will be sent to the server.
     * @param callback        handles your server response
     * @param loadingMode     how the loader is shown during the call.
     * @param sendCredentials whether the stored user credentials are attached to the conversation.
     */

    public <T extends Conversation> void apiCall(T ct, AndroidRestHandler<T> callback, AndroidRestCommunicator.LoadingModes loadingMode, boolean sendCredentials) {
        RestContext context = new RestContext();

        context.setConnectionFailureResponseMessage("Failed to connect.");

        AndroidRestCommunicator communicator = Pancake.make(AndroidRestCommunicator.class);

        // If reading or decrypting the stored credentials fails, the error is printed and the call
        // still goes out without a user.
        if (sendCredentials) {
            AppSettings settings = AppSettings.loadSettings(this);

            try {
                ct.setUser(new UserCredentials(settings.getUsername(), LoginFlow.decrypt(settings.getPassword(), LoginFlow.sKey)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        communicator.startAsync(context, this, ct, callback, loadingMode);
    }


    public <T extends Conversation> void apiCall(T ct, AndroidRestHandler<T> callback) {
        // Defaults to the threshold-delayed loader and sends credentials.
        apiCall(ct, callback, AndroidRestCommunicator.LoadingModes.ShowAfterThresholdTime, true);
    }

    /**
     * @param ct          Your Conversation instance, configured with your parameters that will be sent to the server.
     * @param callback    handles your server response
     * @param loadingMode how the loader is shown during the call.
     */
    public <T extends Conversation> void apiCall(T ct, AndroidRestHandler<T> callback, AndroidRestCommunicator.LoadingModes loadingMode) {
        apiCall(ct, callback, loadingMode, true);
    }

    /**
     * Gets the user's Settings from the file.
     *
     * @return the User Settings object.
     */
    public UserSettings getUserSettings() {
        // Needs an active UserSession. Settings are stored per profile email.
        return UserSettings.loadSettings(this, getSession(UserSession.class).record.getUserProfile().getEmail());
    }

    /**
     * Saves the User Settings Object to the settings file for later use.
     *
     * @param settings The user settings object{@link us.mitavik.android.config.UserSettings}
     */
    public void saveUserSettings(UserSettings settings) {
        settings.saveSettings(this, getSession(UserSession.class).record.getUserProfile().getEmail());
    }

    /**
     * This method is get the App Settings from the app settings file.
     *
     * @return the AppSettings object.
     */
    public AppSettings getAppSettings() {
        return AppSettings.loadSettings(this);
    }

    /**
     * Refreshes activity.
     */
    public void refreshActivity() {
        // Goes through startActivity, so the current sessions are forwarded to the relaunched
        // screen.
        getIntent().addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(getIntent());
    }

    /**
     * Kills the app - clears activity back stack and shows the intro screen
     */
    public void killApp() {
        // Set before starting the intro screen, so every other screen finishes itself when it
        // resumes.
        KillAppSemaphore.setKillRequested(true);

        Intent i = new Intent(this, IntroActivity.class);

        i.putExtra("INTENT_EXTRAS_KILL_APP", true);

        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(i);

        finish();
    }

    /*
     * Save the user's feedback into shared preferences
     * Set the category for different actions the user may have taken, and send the categories back to Google Analytics 
     */
    private Tracker mTracker;

    public void getUserFeedback() {
        // mContext is set in onCreate; before that no dialog is shown.
        if (mContext != null) {
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
            final Dialog dialog = new Dialog(mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_mitavik_feedback);
            dialog.show();
            TextView mFeedbackYes = (TextView) dialog.findViewById(R.id.dialog_mitavik_feedback_yes);
            mFeedbackYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString(isFeedbackTaken, "Yes");
                    Date date = new Date();
                    // The date is stored as four-digit year, two-digit month and two-digit day,
                    // joined by dashes.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    final String dateString = dateFormat.format(date);
                    editor.putString(FeedbackTakenDate, dateString);
                    editor.commit();
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Liked Mitavik App").setAction("Yes").build());
                    GoogleAnalytics.getInstance(BaseActivity.this.getBaseContext()).dispatchLocalHits();
                    mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                    final Dialog dialog2 = new Dialog(mContext);
                    dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog2.setContentView(R.layout.dialog_mitavik_positive_negative_feedback);
                    dialog2.show();
                    TextView mPositiveFeedback = (TextView) dialog2.findViewById(R.id.dialog_mitavik_positive_negative_option_one);
                    mPositiveFeedback.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mTracker.send(new HitBuilders.EventBuilder().setCategory("Rate Mitavik App").setAction("Yes").build());
                            GoogleAnalytics.getInstance(BaseActivity.this.getBaseContext()).dispatchLocalHits();
                            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                            PackageManager mPackageManager = getPackageManager();
                            String myPackageName = "";
                            if (mPackageManager != null) {
                                try {
                                    myPackageName = mPackageManager.getPackageInfo(getPackageName(), 0).packageName;
                                } catch (PackageManager.NameNotFoundException e) {
                                }
                            }

                            String url;
                            try {
                                // If the Play Store package is installed, its market link is
                                // opened; otherwise the web link is used.
                                getPackageManager().getPackageInfo("com.android.vending", 0);
                                url = "market://details?id=" + myPackageName;
                            } catch (Exception e) {
                                url = "https://play.google.com/store/apps/details?id=" + myPackageName;
                            }
                            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                            // Implicit intent with no component, so it bypasses the session
                            // forwarding in startActivity.
                            startActivityPure(myIntent);
                            dialog.dismiss();

                            dialog2.dismiss();
                        }
                    });
                    TextView mNegativeFeedback = (TextView) dialog2.findViewById(R.id.dialog_mitavik_positive_negative_option_two);
                    mNegativeFeedback.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mTracker.send(new HitBuilders.EventBuilder().setCategory("Rate Mitavik App").setAction("No").build());
                            GoogleAnalytics.getInstance(BaseActivity.this.getBaseContext()).dispatchLocalHits();
                            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                            dialog2.dismiss();

                            dialog.dismiss();
                        }
                    });

                }
            });

            TextView mFeedbackDontAsk = (TextView) dialog.findViewById(R.id.dialog_mitavik_feedback_dont_ask);
            mFeedbackDontAsk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString(isFeedbackTaken, "DontAsk");
                    editor.commit();
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Liked Mitavik App").setAction("DontAsk").build());

                    GoogleAnalytics.getInstance(BaseActivity.this.getBaseContext()).dispatchLocalHits();
                    mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                    dialog.dismiss();
                }
            });

            TextView mFeedbackLater = (TextView) dialog.findViewById(R.id.dialog_mitavik_feedback_ask_later);
            mFeedbackLater.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString(isFeedbackTaken, "Later");
                    editor.commit();
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Liked Mitavik App").setAction("Later").build());
                    GoogleAnalytics.getInstance(BaseActivity.this.getBaseContext()).dispatchLocalHits();
                    mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                    dialog.dismiss();
                }
            });

            TextView mFeedbackNo = (TextView) dialog.findViewById(R.id.dialog_mitavik_feedback_no);
            mFeedbackNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString(isFeedbackTaken, "Yes");
                    Date date = new Date();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    final String dateString = dateFormat.format(date);
                    editor.putString(FeedbackTakenDate, dateString);
                    editor.commit();
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Liked Mitavik App").setAction("No").build());
                    GoogleAnalytics.getInstance(BaseActivity.this.getBaseContext()).dispatchLocalHits();
                    mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                    final Dialog dialog2 = new Dialog(mContext);
                    dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog2.setContentView(R.layout.dialog_mitavik_positive_negative_feedback);
                    // hide rather than dismiss, so the buttons of dialog2 can still dismiss it.
                    dialog.hide();
                    dialog2.show();

                    TextView mFeedbackNegativeOption = (TextView) dialog2.findViewById(R.id.dialog_mitavik_positive_negative_option_two);
                    mFeedbackNegativeOption.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mTracker.send(new HitBuilders.EventBuilder().setCategory("Send Feedback").setAction("No").build());
                            GoogleAnalytics.getInstance(BaseActivity.this.getBaseContext()).dispatchLocalHits();
                            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                            dialog2.dismiss();
                            dialog.dismiss();
                        }
                    });

                    TextView mFeedbackTitle = (TextView) dialog2.findViewById(R.id.dialog_mitavik_positive_negative_feedback_header);
                    // Reuses the positive/negative layout with the negative-feedback texts.
                    mFeedbackTitle.setText(getString(R.string.dialog_mitavik_negative_feedback_header_text));

                    TextView mFeedbackContent = (TextView) dialog2.findViewById(R.id.dialog_mitavik_positive_negative_feedback);
                    mFeedbackContent.setText(getString(R.string.dialog_mitavik_negative_feedback_text));

                    TextView mFeedbackOptionOne = (TextView) dialog2.findViewById(R.id.dialog_mitavik_positive_negative_option_one);
                    mFeedbackOptionOne.setText(getString(R.string.dialog_mitavik_negative_feedback_send_feedback_text));
                    mFeedbackOptionOne.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog2.dismiss();
                            dialog.dismiss();
                            mTracker.send(new HitBuilders.EventBuilder().setCategory("Send Feedback").setAction("Yes").build());
                            GoogleAnalytics.getInstance(BaseActivity.this.getBaseContext()).dispatchLocalHits();
                            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                            sendEmail();
                        }
                    });

                    View mFeedbackImage = dialog2.findViewById(R.id.dialog_mitavik_rating_imageview);
                    // The rating image belongs to the positive variant of this layout.
                    mFeedbackImage.setVisibility(View.GONE);


                }
            });
        }
    }

    private void sendEmail() {
        final Intent emailSelectorIntent = new Intent(Intent.ACTION_SEND);

        emailSelectorIntent.setType("plain/text");

        String emailBody = "";

        if (getSession(UserSession.class) != null) {
            String userName = getSession(UserSession.class).credentials.getUsername();
            String userNumber = getSession(UserSession.class).record.getUserProfile().getMobile();
            String model = Build.MODEL;
            String androidVersion = Build.VERSION.RELEASE;

            Display display = getWindowManager().getDefaultDisplay();
            int width = display.getWidth();
            int height = display.getHeight();
            String screenDimensions = width + " X " + height;

            // When the username equals the mobile number, the template without email is used.
            // Otherwise the username also fills the email slots.
            if (!userName.equals(userNumber)) {
                emailBody =
                        String.format(getString(R.string.feedback_email_body_template_logged_in_with_email),
                                getVersionString(),
                                androidVersion,
                                model,
                                screenDimensions,
                                userName,
                                userName,
                                userNumber);
            } else {
                emailBody =
                        String.format(getString(R.string.feedback_email_body_template_logged_in_without_email),
                                getVersionString(),
                                androidVersion,
                                model,
                                screenDimensions,
                                userName,
                                userNumber);
            }
        } else {
            String phoneNumber = "";
            // Not logged in: the device's own line number is used if one is available.
            TelephonyManager tMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            String numberInAndroidDevice = tMgr.getLine1Number();
            if (numberInAndroidDevice != null && numberInAndroidDevice.length() > 0) {
                phoneNumber = PhoneNumberUtils.formatNumber(numberInAndroidDevice);
            }

            emailBody =
                    String.format(getString(R.string.help_email_body_template_not_logged_in),
                            getVersionString(),
                            phoneNumber);
        }

        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = pInfo.versionName;

        emailSelectorIntent.putExtra(Intent.EXTRA_TEXT, emailBody);

        emailSelectorIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});

        emailSelectorIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject: " + getString(R.string.app_name) + "  v" + version + " feedback");

        startActivityPure(Intent.createChooser(emailSelectorIntent, "Send Email"));

    }

    /* Provide users with the version string to use in the emailed feedback.
     */
    private String getVersionString() {
        // Fallback shown when the package info cannot be read.
        String version = "3.x";

        try {
            PackageManager manager = this.getPackageManager();
            String packageName = this.getPackageName();
            PackageInfo info = manager.getPackageInfo(packageName, 0);
            version = info.versionName;
        } catch (Exception e) {
            L.err("Failed to get app's version string: " + e.getMessage());
        }

        return version;
    }

    /**
     * Holder for the active sessions. The session timer locks on it while it scans.
     */
    public static class SessionList {

        public ArrayList<Session> sessions = new ArrayList<>();

    }

    /**
     * Subclass it and assign instanceState before onRestoreInstanceState runs. Its fields are then
     * saved and restored as JSON.
     */
    public static class InstanceState {

    } // override this and add all of your instance fields in if you want to store instance states away

    /**
     * Called after the base keys are written on save, and after Android's own restore on restore.
     */
    public interface InstanceStateListener {
        void onRestoreInstanceState(Bundle savedInstanceState);

        void onSaveInstanceState(Bundle savedInstanceState);
    }
}
