/*
 * Runs the app's entry screen: a splash overlay that fades out over a five-page tutorial pager
 * with sign-in and sign-up buttons. onCreate first checks whether a notification tap arrives while
 * the app's task already holds other activities; if so it hands the parking action to a
 * NotificationSession, may open the main tabs, and finishes without building any UI. Otherwise it
 * builds the pager, starts a self-rescheduling fade timer, moves the logo onto the first page once
 * layout is measured, registers for GCM off the UI thread and starts Barometric on top. Halfway
 * through the fade a single notification check is sent; its reply, or its failure, decides whether
 * automatic login opens LoginActivity, while upgrade notices and counted messages are shown in
 * place of it. A static flag shared by all instances in the process stops the check from repeating
 * after a successful reply.
 */
package us.mitavik.android.ui.screens.general;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.sharewire.Nycdot.R;

import us.mitavik.android.api.rest.AndroidRestCommunicator;
import us.mitavik.android.api.rest.AndroidRestHandler;
import us.mitavik.android.broadcastreceivers.GCMBroadcastReceiver;
import us.mitavik.android.config.AppSettings;
import us.mitavik.android.config.Configuration;
import us.mitavik.android.logging.L;
import us.mitavik.android.ui.controls.AlphaRelativeLayout;
import us.mitavik.android.ui.controls.adapters.IntroTutorialScreenPagerAdapter;
import us.mitavik.android.ui.dialogs.NotificationDialog;
import us.mitavik.android.ui.screens.base.Barometric;
import us.mitavik.android.ui.screens.base.BaseApplication;
import us.mitavik.android.ui.screens.base.BaseTabContainer;
import us.mitavik.android.ui.screens.base.KillAppSemaphore;
import us.mitavik.android.ui.screens.registration.RegistrationInfoActivity;
import us.mitavik.android.ui.screens.tabs.MainTabContainer;
import us.mitavik.android.ui.systems.session.sessions.NotificationSession;
import us.mitavik.api.rest.conversations.root.phonixxapi.config.GetConfigurationConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.message.notifications.GetNotificationsConversation;
import us.mitavik.api.rest.data.Notification;

@SuppressLint("NewApi")
@SuppressWarnings("deprecation")
public class IntroActivity extends BaseTabContainer
{
    /**
     * Length of the visible fade in seconds; while the countdown is above this value the overlay
     * stays fully opaque.
     */
    private final float splashFadeTime 	  = 1.0f;

    private Button  signInButton  		  = null;
    private Button  signUpButton  		  = null;
    private ViewPager viewPager	  		  = null;

    private AlphaRelativeLayout splashScreenContainerRelativeLayout	 = null;
    private LinearLayout reparentableLogoLinearLayout 		      	 = null;
    private ImageView splashScreenLogoImageView 			         = null;

    private TextView createAccountTextView							 = null;

    private IntroTutorialScreenPagerAdapter adapter 		         = null;

    /**
     * Seconds left on the splash countdown. Starting at 2 with a fade time of 1 gives one second
     * at full opacity, then one second of fading to zero.
     */
    private float splashFadeCounter 			  = 2;
    /**
     * Delay between timer ticks in seconds, turned into 10 ms for postDelayed.
     */
    private float splashTimerTick   			  = 0.01f;
    /**
     * Wall-clock milliseconds of the previous tick; 0 means no tick has run yet, so the first tick
     * subtracts nothing.
     */
    private long  lastTimeStamp    				  = 0;

    /**
     * Guards onBypassAnimation so its notification check or login runs at most once per activity
     * instance, even though every fading tick calls it.
     */
    private boolean doneOnce					  = false;
    /**
     * When true, the one-time check in onBypassAnimation stops before sending the notification
     * request or trying login.
     */
    private boolean dontAutoAdvance         	  = false;

    /**
     * Created when the activity is constructed, so posted ticks run on that thread; onResume
     * clears its queue to stop the fade loop.
     */
    private Handler splashScreenHandler  		  = new Handler();
    /**
     * Static, so it outlives this activity instance within the process. Set on a successful
     * notification reply, so later checks return false without a request; reset only when a
     * ForceClose notice is shown.
     */
    private static boolean isNotificationDisplayed = false;
    /**
     * Set once any notification is shown or a ForceClose arrives; while true, the reply handler
     * skips automatic login.
     */
    private boolean isNotification = false;


    /**
     * Assigned in onCreate after the layout is set, and used by the lifecycle hooks and every
     * click handler.
     */
    private Tracker mTracker;
    @Override
    public void onStart() {
        super.onStart();
        // Sends a screen view carrying a custom Started parameter, then lets GoogleAnalytics track
        // the activity start.
        this.mTracker.send(new HitBuilders.ScreenViewBuilder().set("Started", "Intro Activity").build());
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Mirror of onStart: a Stopped screen view, then the activity stop report.
        this.mTracker.send(new HitBuilders.ScreenViewBuilder().set("Stopped", "Intro Activity").build());
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // A notification tap delivers both Action and ParkingActionId; only then does the early
        // routing below apply.
        if (getIntent().hasExtra("Action") && getIntent().hasExtra("ParkingActionId"))
        {
            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

            PackageManager packageManager = getPackageManager();

            // Stays empty when the package lookup fails, and then no task's base activity will
            // match below.
            String packageName = "";

            if (packageManager != null)
            {
                try
                {
                    PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);

                    packageName = packageInfo.packageName;
                }
                catch (PackageManager.NameNotFoundException e)
                {
                    packageName = "";
                }
            }

            // getRunningTasks is deprecated, which the class-level SuppressWarnings covers; it
            // returns up to 1000 tasks here.
            List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1000);

            for (int i = 0; i < taskInfo.size(); i++)
            {
                if (taskInfo.get(i).baseActivity.getPackageName().equals(packageName))
                {
                    // More than one activity in the app's task means the app is already running,
                    // so the intro is not shown again for this tap.
                    if (taskInfo.get(i).numActivities > 1)
                    {
                        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
                        // Removes the tapped notification; the id defaults to 0 when the extra is
                        // missing.
                        notificationManager.cancel(getIntent().getIntExtra("NOTIFICATION_ID", 0));

                        GCMBroadcastReceiver.isStopAlarmThread = false;

                        // Only an Extend tap with stored credentials starts a session and the main
                        // tabs; any other tap in this branch just dismisses the notification and
                        // finishes.
                        if (getIntent().getBooleanExtra("Extend", false) && getIntent().hasExtra("Action") && getIntent().hasExtra("ParkingActionId"))
                        {
                            AppSettings settings = this.getAppSettings();

                            GCMBroadcastReceiver.isStopAlarmThread = false;

                            // Both stored username and password must be non-null and non-empty,
                            // the same test tryAutomaticLogin uses.
                            if (settings.getUsername() != null && settings.getUsername().length() > 0 &&
                                    settings.getPassword() != null && settings.getPassword().length() > 0)
                            {
                                // The session carries the action, parking action id and optional
                                // caption to whatever reads NotificationSession after
                                // MainTabContainer opens.
                                NotificationSession session = (NotificationSession) this.startSession(NotificationSession.class);
                                session.action           = getIntent().getStringExtra("Action");
                                session.parkingActionId =  getIntent().getIntExtra("ParkingActionId", 0);

                                NotificationManager notificationManager1 = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
                                notificationManager1.cancel(getIntent().getIntExtra("NOTIFICATION_ID", 0));

                                if (getIntent().hasExtra("Caption"))
                                {
                                    session.alarmAlertText   = getIntent().getStringExtra("Caption");
                                }

                                L.spam("Action and ParkingActionId received... NotificationSession has been created.");

                                Intent intent = new Intent(this, MainTabContainer.class);
                                startActivity(intent);
                            }
                        }

                        // Finishing and returning here means setContentView never runs, so none of
                        // the views, tracker or timers below are set up for this instance.
                        finish();
                        return;
                    }
                }
            }
        }

        // The layout must be set before any findViewById below, and mTracker is only assigned
        // after it.
        this.setContentView(R.layout.intro);

        mTracker = ((BaseApplication)getApplication()).getDefaultTracker();
        mTracker.send(new HitBuilders.ScreenViewBuilder()
                 .build());

        signInButton  					   = (Button)findViewById(R.id.intro_sign_in_button);
        signUpButton  					   = (Button)findViewById(R.id.intro_sign_up_button);
        viewPager 	  					   = (ViewPager)findViewById(R.id.intro_viewpager);
        splashScreenContainerRelativeLayout= (AlphaRelativeLayout)findViewById(R.id.intro_splash_screen_container_relativelayout);
        // The splash overlay starts visible so the first timer tick draws it at full opacity.
        splashScreenContainerRelativeLayout.setVisibility(View.VISIBLE);

        reparentableLogoLinearLayout 	   = (LinearLayout)findViewById(R.id.splash_screen_reparentable_logo_linearlayout);
        // The logo starts inside the splash layout; measureAndReparentLogo later moves it onto the
        // first tutorial page.
        reparentableLogoLinearLayout.setVisibility(View.VISIBLE);
        splashScreenLogoImageView		   = (ImageView)findViewById(R.id.splash_screen_reparentable_logo_imageview);
        createAccountTextView			   = (TextView)findViewById(R.id.create_account_textview);

        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Button Click")
                                .setAction("Sign Up Clicked")
                                .build()
                );
                // Pushes queued analytics hits at once, before the sign-up flow leaves this
                // screen.
                GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();
                mTracker.send(new HitBuilders.ScreenViewBuilder()
                         .build());
                // Starts a configuration request; the next screen opens only after it succeeds.
                onSignUpClicked();
            }
        });

        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Button Click")
                                .setAction("Sign in Clicked")
                                .build()
                );
                // The sign-in handler dispatches and sends an empty screen view twice before
                // opening LoginActivity.
                GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();
                mTracker.send(new HitBuilders.ScreenViewBuilder()
                         .build());
                GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();
                mTracker.send(new HitBuilders.ScreenViewBuilder()
                         .build());
                onSignInClicked();
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageScrollStateChanged(int state) {
            }

            // The create-account text is shown only on the first tutorial page and hidden on pages
            // 1 to 4.
            public void onPageSelected(int position) {
                if (position == 0) {
                    createAccountTextView.setVisibility(View.VISIBLE);
                } else {
                    createAccountTextView.setVisibility(View.GONE);
                }
            }
        });

        // The adapter must exist before the pre-draw listener fires, because
        // measureAndReparentLogo reads page 0 from it.
        this.setupTutorialScreens();

        // First tick: lastTimeStamp is 0 so nothing is subtracted, alpha is 1, and the next tick
        // is posted 10 ms later.
        this.onSplashScreenTimerTick();

        // Moves the logo once the layout has been measured, then unregisters itself
        ViewTreeObserver.OnPreDrawListener  preDrawListener = new ViewTreeObserver.OnPreDrawListener()
        {
            @Override
            public boolean onPreDraw()
            {
                // Runs before the first draw, when the splash container and page 0 have measured
                // sizes and screen positions.
                IntroActivity.this.measureAndReparentLogo();
                // Removing the listener keeps the logo from being detached and re-added on every
                // later frame.
                IntroActivity.this.splashScreenContainerRelativeLayout.getViewTreeObserver().removeOnPreDrawListener(this);

                return true;
            }
        };

        // Registered on the splash container's tree observer, which the whole window shares.
        this.splashScreenContainerRelativeLayout.getViewTreeObserver().addOnPreDrawListener(preDrawListener);

        // Requests a redraw so that a pre-draw pass, and with it the logo move, happens promptly.
        splashScreenContainerRelativeLayout.postInvalidate();
        // Registration runs on a background thread and only saves an id when one comes back.
        this.registerWithGCMInBackground();

        // Reached when the app was not already running with other activities; the session is
        // created but this screen stays and the intro continues as usual.
        if (getIntent().hasExtra("Action") && getIntent().hasExtra("ParkingActionId"))
        {
            NotificationSession session = (NotificationSession) this.startSession(NotificationSession.class);
            session.action           = getIntent().getStringExtra("Action");
            session.parkingActionId =  getIntent().getIntExtra("ParkingActionId", 0);

            NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(getIntent().getIntExtra("NOTIFICATION_ID", 0));

            // Resets the receiver's static alarm flag, as the early routing branch does.
            GCMBroadcastReceiver.isStopAlarmThread = false;
            if (getIntent().hasExtra("Caption"))
            {
                session.alarmAlertText   = getIntent().getStringExtra("Caption");
            }
            L.spam("Action and ParkingActionId received... NotificationSession has been created.");
        }
        // This intent must be the last
        Intent intent = new Intent(this, Barometric.class);
        // Barometric is started after all setup in this method, on top of the intro.
        startActivity(intent);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // enableAll comes from the base container and runs on every resume.
        this.enableAll();

        // With the kill extra the splash ticks are cancelled before finishing, so no posted tick
        // touches the views afterwards.
        if (getIntent().hasExtra("INTENT_EXTRAS_KILL_APP"))
        {
            // Stop showing the splash screen
            splashScreenHandler.removeCallbacksAndMessages(null);

            // Finish itself, never to live on again!
            finish();
        }
        else
        {
            // Clear the Kill App Semaphore to tell anyone else that needs to know about it that we're resuming.
            KillAppSemaphore.setKillRequested(false);
        }
    }

    //==========================================================================================================================================
    // Private Methods
    //==========================================================================================================================================

    /*
     * Sets up our tutorial screens by adding them to an array and pushing it to our viewpager adapter
     */
    private void setupTutorialScreens()
    {
        // Builds five pages in order: page 0 shows only its background, and pages 1 to 4 add a
        // header and body from string resources.
        ArrayList<IntroTutorialScreenPagerAdapter.IntroTutorialScreen> screens = new ArrayList<IntroTutorialScreenPagerAdapter.IntroTutorialScreen>();

        // Create tutorial intro screen 1
        IntroTutorialScreenPagerAdapter.IntroTutorialScreen screen1 = new IntroTutorialScreenPagerAdapter.IntroTutorialScreen();
        screen1.backgroundId = R.mipmap.intro_tutorial_screen_1;

        // No text on the first page; the logo is placed on it by measureAndReparentLogo instead.
        screen1.showText = false;
        screens.add(screen1);

        // Create tutorial intro screen 2
        IntroTutorialScreenPagerAdapter.IntroTutorialScreen screen2 = new IntroTutorialScreenPagerAdapter.IntroTutorialScreen();
        screen2.backgroundId = R.mipmap.intro_tutorial_screen_2;
        screen2.showText = true;
        screen2.headerText = getString(R.string.intro_tutorial_screen_2_header_text);
        screen2.bodyText = getString(R.string.intro_tutorial_screen_2_content_text);
        screens.add(screen2);

        // Create tutorial intro screen 3
        IntroTutorialScreenPagerAdapter.IntroTutorialScreen screen3 = new IntroTutorialScreenPagerAdapter.IntroTutorialScreen();
        screen3.backgroundId = R.mipmap.intro_tutorial_screen_3;
        screen3.showText = true;
        screen3.headerText = getString(R.string.intro_tutorial_screen_3_header_text);
        screen3.bodyText = getString(R.string.intro_tutorial_screen_3_content_text);
        screens.add(screen3);

        // Create tutorial intro screen 4
        IntroTutorialScreenPagerAdapter.IntroTutorialScreen screen4 = new IntroTutorialScreenPagerAdapter.IntroTutorialScreen();
        screen4.backgroundId = R.mipmap.intro_tutorial_screen_4;
        screen4.showText = true;
        screen4.headerText = getString(R.string.intro_tutorial_screen_4_header_text);
        screen4.bodyText = getString(R.string.intro_tutorial_screen_4_content_text);
        screens.add(screen4);

        // Create tutorial intro screen 5
        IntroTutorialScreenPagerAdapter.IntroTutorialScreen screen5 = new IntroTutorialScreenPagerAdapter.IntroTutorialScreen();
        screen5.backgroundId = R.mipmap.intro_tutorial_screen_5;
        screen5.showText = true;
        screen5.headerText = getString(R.string.intro_tutorial_screen_5_header_text);
        screen5.bodyText = getString(R.string.intro_tutorial_screen_5_content_text);
        // The adapter also receives the ViewPager, and getPageAt(0) is later read from it.
        screens.add(screen5);

        // Create a tutorial pager adapter with these tutorial screens
        adapter = new IntroTutorialScreenPagerAdapter(this, screens, viewPager);
        // Set it as the adapter for the tutorial ViewPager
        viewPager.setAdapter(adapter);
    }

    /*
     * Performs the fade-out animation when the app is first launched
     */
    private void onSplashScreenTimerTick()
    {
        // Uses real elapsed time instead of counting ticks, so late or slow ticks do not stretch
        // the fade.
        Date date = new Date();
        long timeStamp = date.getTime();

        if (lastTimeStamp != 0)
        {
            // Milliseconds to seconds: ticks 12 ms apart take 0.012 off the countdown.
            splashFadeCounter -= (timeStamp - lastTimeStamp)/1000.0f;
        }

        lastTimeStamp = timeStamp;

        // Clamping keeps alpha from going negative and makes the stop test below exact.
        if (splashFadeCounter < 0)
        {
            splashFadeCounter = 0;
        }

        float alpha;

        // Above the fade time the overlay stays opaque; for example a countdown of 1.6 gives alpha
        // 1.
        if (splashFadeCounter > splashFadeTime)
        {
            alpha = 1;
        }
        else
        {
            // Called on every fading tick, but the doneOnce guard makes only the first call act,
            // about one second after launch.
            onBypassAnimation();
            // Linear fade: a countdown of 0.4 with a fade time of 1 gives alpha 0.4.
            alpha = splashFadeCounter/splashFadeTime;
        }

        // setCustomAlpha is AlphaRelativeLayout's own method for applying the computed opacity.
        splashScreenContainerRelativeLayout.setCustomAlpha(alpha);

        // The next tick is posted only while time remains, so the loop ends on its own.
        if (splashFadeCounter > 0)
        {
            splashScreenHandler.postDelayed(new Runnable ()
            {
                @Override
                public void run ()
                {
                    IntroActivity.this.onSplashScreenTimerTick();
                }
            }, (int)(this.splashTimerTick*1000));
            splashScreenContainerRelativeLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            // At zero the overlay is removed from layout and no further tick is posted.
            splashScreenContainerRelativeLayout.setVisibility(View.GONE);
        }
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------
    // onBypassAnimation
    // -----------------------------------------------------------------------------------------------------------------------------------------
    private void onBypassAnimation()
    {
        // doneOnce is set before the dontAutoAdvance test, so a skipped attempt is never retried.
        if (doneOnce)
        {
            return; // Only try this once
        }

        doneOnce = true;

        if (dontAutoAdvance)
        {
            return; // Only try at startup
        }


        // Automatic login starts here only when no notification check was sent. Otherwise the
        // check's reply starts it, once it shows no notice.
        if (!getNotifications(AndroidRestCommunicator.AppOperation.StartUp))
        {
            // getNotifications returns false only when the static displayed flag is already set;
            // then no request is sent and login is tried at once.
            tryAutomaticLogin();
        }
    }

    // Stored credentials must be non-empty.
    private void tryAutomaticLogin()
    {
        // With a missing or empty username or password nothing happens, and the user stays on the
        // intro pager.
        AppSettings settings = this.getAppSettings();

        if (settings.getUsername()  != null && settings.getUsername().length()  > 0 &&
                settings.getPassword() != null && settings.getPassword().length() > 0)
        {
            this.startActivity(new Intent(this, LoginActivity.class));// Try automatic login
        }
    }

    /**
     * Reorganizes the layout at runtime to make this pretty thing
     */
    private void measureAndReparentLogo()
    {
        // One array is reused for both lookups; index 1 holds the screen y position.
        int [] location = new int[2];

        splashScreenContainerRelativeLayout.getLocationOnScreen(location);
        int splashTop = location[1];

        adapter.getPageAt(0).getLocationOnScreen(location);
        int pagerTop = location[1];

        // Example: splash top 60 and page top 160 give -100; that top margin pulls the logo up by
        // 100 pixels, so it sits where it was in the splash.
        int pagerOffset = splashTop - pagerTop;

        ((ViewGroup)reparentableLogoLinearLayout.getParent()).removeView(reparentableLogoLinearLayout);

        // The logo layout takes the splash container's measured width and height, so it fills the
        // same box after the move.
        RelativeLayout.LayoutParams right = new RelativeLayout.LayoutParams(
                splashScreenContainerRelativeLayout.getMeasuredWidth(),
                splashScreenContainerRelativeLayout.getMeasuredHeight()
                );

        // Centered and pinned to the top of its new parent, with the offset applied as a top
        // margin.
        right.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        right.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

        right.setMargins(0, pagerOffset, 0, 0);

        reparentableLogoLinearLayout.setLayoutParams(right);

        reparentableLogoLinearLayout.setVisibility(View.VISIBLE);

        // A view can have only one parent, which is why it was detached first; addView would throw
        // IllegalStateException otherwise.
        adapter.getPageAt(0).addView(reparentableLogoLinearLayout);
    }

    //==========================================================================================================================================
    // UI Actions
    //==========================================================================================================================================

    /*
     * Sets up GCM to allow push notifications to the device
     */
    private void registerWithGCMInBackground()
    {
        // The network call runs in doInBackground on a worker thread, and the settings write
        // happens in onPostExecute on the UI thread.
        new AsyncTask<Void, Void, String>()
        {
            // Captured when the task is created and used in both the background and the UI-thread
            // steps.
            Context context = IntroActivity.this;

            @Override
            protected String doInBackground(Void... params)
            {
                try
                {
                    if (context != null)
                    {
                        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
                        // The configured project id is passed as the sender id for registration.
                        String gcmProjectId      = Configuration.getInstance().getGcmProjectId();

                        // This call to the GCM APIs is a network call, so it must be done off the UI thread.
                        return gcm.register(gcmProjectId);
                    }
                }
                catch (IOException e)
                {
                    L.err("Something went wrong while trying to retrieve the GCM registration_id in the background: " + e.getMessage());
                }
                catch (Exception e)
                {
                    L.err("Something went wrong while trying to retrieve the GCM registration_id in the background: " + e.getMessage());
                }

                // Null is returned after any exception, or when there is no context, and it tells
                // onPostExecute to save nothing.
                return null;
            }

            @Override
            protected void onPostExecute(String gcmRegistrationId)
            {
                // Nothing is stored when registration failed, so any earlier saved id remains.
                if (gcmRegistrationId != null)
                {
                    try
                    {
                        // Loads settings fresh from the context, sets the id and saves them back.
                        AppSettings settings = AppSettings.loadSettings(context);
                        settings.setGcmRegistrationId(gcmRegistrationId);
                        settings.saveSettings(context);

                        L.spam("GCM registration_id obtained.");
                    }
                    catch (Throwable e)
                    {
                        // This will catch both RuntimeExceptions and IOExceptions
                        L.err("Failed to get the GCM registration_id saved, because of an exception: " + e.getMessage());
                    }
                }
            }

        }.execute(null, null, null);
    }

    /*
     * Logs in with an existing account
     */
    private void onSignInClicked()
    {
        // Opens the login screen directly, with no stored-credential check.
        startActivity(new Intent(this, LoginActivity.class));
    }

    /*
     * Registers with a new account
     */
    private void onSignUpClicked()
    {
        // The server configuration is fetched first; only on success are countries and system
        // configuration stored and registration opened. A failure is left to the base handler.
        AndroidRestHandler handler = new AndroidRestHandler<GetConfigurationConversation>()
        {
            @Override
            public void onSuccess()
            {
                AppSettings settings = IntroActivity.this.getAppSettings();
                settings.setCountries(this.getConversation().getSystemConfiguration().getCountries());
                settings.setSystemConfiguration(this.getConversation().getSystemConfiguration());
                settings.saveSettings(IntroActivity.this);

                // go to next screen
                Intent intent = new Intent(IntroActivity.this, RegistrationInfoActivity.class);
                IntroActivity.this.startActivity(intent);
            }
        };

        // Uses the AlwaysShow loading mode, unlike the NeverShow used for the background
        // notification check.
        this.apiCall(new GetConfigurationConversation(), handler, AndroidRestCommunicator.LoadingModes.AlwaysShow);
    }

    /*
        Retrieves notifications for a certain operation
     */
    public boolean getNotifications(final Enum operation)
    {
        // A set flag means a reply already arrived in this process, so no request is sent and the
        // caller handles login itself.
        if (isNotificationDisplayed)
        {
            return false;
        }
        AndroidRestHandler handler = new AndroidRestHandler<GetNotificationsConversation>()
        {
            @Override
            public void onSuccess()
            {
                // Any successful reply sets the flag, so later calls in this process skip the
                // request unless a ForceClose resets it.
                isNotificationDisplayed = true;
                ArrayList<Notification> lNotifications = this.getConversation().getNotifications();

                // A null or empty list leaves isNotification unset, so the login check at the end
                // runs.
                if (lNotifications != null) { // notifications exist
                    if (lNotifications.size() > 0) {

                        boolean isForceClose = false;

                        for (int i = 0; i < lNotifications.size(); i++) {
                            final Notification notification = lNotifications.get(i);
                            // Every ForceClose notice opens the blocking upgrade dialog; resetting
                            // the static flag lets a later check ask the server again.
                            if (notification.getNextAction().equalsIgnoreCase("ForceClose"))
                            {
                                IntroActivity.this.displayForceUpgradeAlert(notification);
                                isNotificationDisplayed = false;
                                isNotification = true;
                                isForceClose = true;
                            }
                        }

                        // With any ForceClose present the list is neither saved nor counted, and
                        // no other notice is shown.
                        if (!isForceClose) {

                            // The list is saved and then read back as a map from notification id
                            // text to remaining display count.
                            AppSettings.saveNotificationsHashMap(IntroActivity.this, lNotifications);

                            final Map<String, Integer> notificationsHashMap = AppSettings.getNotificationsHashMap(IntroActivity.this);

                            for (int i = 0; i < lNotifications.size(); i++) {
                                final Notification notification = lNotifications.get(i);

                                 Integer notCount = notificationsHashMap.get(String.valueOf(notification.getNotificationId()));

                                // A missing or zero count means the notice has used up its
                                // displays and is skipped.
                                if (notCount!=null && notCount!=0) {
                                    isNotification = true;
                                    // DialogBox notices with DoNothing get the plain OK alert,
                                    // other DialogBox notices use NotificationDialog, and any
                                    // other display type opens NotificationImageActivity with the
                                    // message as its image URL.
                                    if (notification.getNotificationDisplayType().equalsIgnoreCase("DialogBox")) {
                                        if (notification.getNextAction().equalsIgnoreCase("DoNothing")) {
                                            IntroActivity.this.displayDoNothingAlert(notification);
                                        } else {
                                            NotificationDialog.show(IntroActivity.this,
                                                    "notification_dialog", lNotifications.get(i));
                                        }
                                    } else {
                                        Intent intent = new Intent(IntroActivity.this, NotificationImageActivity.class);
                                        intent.putExtra("ImageURL", notification.getMessage());
                                        IntroActivity.this.startActivity(intent);
                                    }

                                    // Example: a count of 3 shows the notice now and stores 2, so
                                    // it appears twice more before being skipped.
                                    int updatedCount = notCount - 1;
                                    notificationsHashMap.put(String.valueOf(notification.getNotificationId()), updatedCount);
                                }
                            }

                            // The decremented counts are written back only when something was
                            // shown.
                            if (isNotification) {
                                AppSettings.updateNotificationsHashMap(IntroActivity.this, notificationsHashMap);
                            }
                        }
                    }
                }

                // Login proceeds only when the reply led to no visible notice and no ForceClose.
                if (!isNotification) {
                    IntroActivity.this.tryAutomaticLogin();
                }
            }

            @Override
            public void onFailure()
            {
                // A failed check still tries automatic login, so a failed request does not leave
                // the user on the intro.
                super.onFailure();
                IntroActivity.this.tryAutomaticLogin();
            }
        };

        // The app's version name, package name and OS release go with the request; each stays
        // empty when the package lookup fails.
        PackageManager packageManager = getPackageManager();

        String versionNumber = "";
        String packageName = "";
        String osVersion = "";

        if (packageManager != null)
        {
            try
            {
                PackageInfo packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);

                versionNumber = packageInfo.versionName;
                packageName = packageInfo.packageName;
                osVersion = android.os.Build.VERSION.RELEASE;
            }
            catch (PackageManager.NameNotFoundException e)
            {
                versionNumber = "";
                packageName = "";
            }
        }

        GetNotificationsConversation getNotificationConversation = new GetNotificationsConversation();
        // The operation tells the server which moment the notices are for; onBypassAnimation
        // passes StartUp.
        getNotificationConversation.setOp(operation);
        getNotificationConversation.setVersion(versionNumber);
        getNotificationConversation.setSourceAppKey(packageName);
        getNotificationConversation.setOSVersion(osVersion);
        // NeverShow runs the check without a loading mode that interrupts the splash.
        this.apiCall(getNotificationConversation, handler, AndroidRestCommunicator.LoadingModes.NeverShow);

        // The reply decides on the automatic login, in the handler above.
        return true;
    }

    /**
     * Not cancelable and with only an Upgrade button, so the dialog can only be left through the
     * store and killApp.
     */
    private void displayForceUpgradeAlert(final Notification notification){

        AlertDialog.Builder builder = new AlertDialog.Builder(IntroActivity.this);
        builder.setTitle("Please Upgrade Application");
        builder.setMessage(notification.getMessage());
        builder.setCancelable(false);
        builder.setPositiveButton("Upgrade", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Button Click")
                                .setAction("Force Upgrade Clicked")
                                .build()
                );
                GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();
                mTracker.send(new HitBuilders.ScreenViewBuilder()
                         .build());

                PackageManager packageManager = IntroActivity.this.getPackageManager();

                String packageName = "";

                if (packageManager != null)
                {
                    try
                    {
                        PackageInfo packageInfo = packageManager.getPackageInfo(IntroActivity.this.getPackageName(), 0);

                        packageName = packageInfo.packageName;
                    }
                    catch (PackageManager.NameNotFoundException e)
                    {
                        packageName = "";

                    }

                }

                String url = "";
                // Try Google play
                try {
                    // Checks for the Play Store package: when it exists a market URL opens the
                    // store app, otherwise the lookup throws and the https store page is used.
                    IntroActivity.this.getPackageManager().getPackageInfo("com.android.vending", 0);
                    url = "market://details?id="+packageName;
                } catch (Exception e) {
                    url = "https://play.google.com/store/apps/details?id=" + packageName;
                }

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // NEW_TASK places the store in its own task, and CLEAR_WHEN_TASK_RESET marks it to
                // be cleared when that task is reset.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                // startActivityPure is the base container's start method; killApp follows right
                // after it.
                startActivityPure(intent);

                // Kill app
                killApp();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Same title as the upgrade dialog, but its OK button has an empty handler, so pressing it
     * only closes the dialog.
     */
    private void displayDoNothingAlert(final Notification notification){

        AlertDialog.Builder builder = new AlertDialog.Builder(IntroActivity.this);
        builder.setTitle("Please Upgrade Application");
        builder.setMessage(notification.getMessage());
        // Not cancelable, so the back button does not close it and only OK does.
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        AlertDialog alert = builder.create();
        alert.show();

    }
}
