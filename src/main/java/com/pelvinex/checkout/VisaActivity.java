/*
 * Hosts a checkout flow inside one full-screen activity that owns the fragment container, a
 * progress overlay, the merchant header and the back button. onCreate rejects the run with a
 * result code when the platform or merchant headers fail checks, or when payment info has
 * validation errors; otherwise it builds the window and starts session, analytics and event
 * subscribers. While the activity is in the background, fragment changes and one dialog id are
 * cached in fields and replayed from onResume. Each purchase outcome ends in exit, which resets
 * shared stores, unregisters subscribers, clears the static references and finishes.
 */
package com.pelvinex.checkout;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelvinex.checkout.a.ActivityBinder;
import com.pelvinex.checkout.c.CheckoutCounter;
import com.pelvinex.checkout.e.NetworkClientRegistry;
import com.pelvinex.checkout.e.NetworkRequestQueue;
import com.pelvinex.checkout.e.NetworkSessionHelper;
import com.pelvinex.checkout.event.SdkCloseEvent;
import com.pelvinex.checkout.event.SdkInitCompleteEvent;
import com.pelvinex.checkout.event.SdkInitFailedEvent;
import com.pelvinex.checkout.event.reviewandcontinue.CancelIntentFailureEvent;
import com.pelvinex.checkout.event.reviewandcontinue.CancelIntentSuccessEvent;
import com.pelvinex.checkout.f.MerchantHeaderCache;
import com.pelvinex.checkout.fragment.FragmentCleaner;
import com.pelvinex.checkout.fragment.FragmentHost;
import com.pelvinex.checkout.fragment.FragmentStateReset;
import com.pelvinex.checkout.fragment.ConfirmationFragment;
import com.pelvinex.checkout.fragment.OverlayFragment;
import com.pelvinex.checkout.fragment.PaymentFragment;
import com.pelvinex.checkout.fragment.ResultFragment;
import com.pelvinex.checkout.fragment.ReviewPaymentFragment;
import com.pelvinex.checkout.fragment.SecondaryFragment;
import com.pelvinex.checkout.fragment.SummaryFragment;
import com.pelvinex.checkout.fragment.TaggedFragment;
import com.pelvinex.checkout.fragment.WelcomeFragment;
import com.pelvinex.checkout.j.AddressRequestManager;
import com.pelvinex.checkout.j.AuxiliaryEventSubscriber;
import com.pelvinex.checkout.j.ControlEventSubscriber;
import com.pelvinex.checkout.j.DialogEventSubscriber;
import com.pelvinex.checkout.j.ErrorReporter;
import com.pelvinex.checkout.j.CheckoutEventSubscriber;
import com.pelvinex.checkout.j.StateEventSubscriber;
import com.pelvinex.checkout.j.FlowEventSubscriber;
import com.pelvinex.checkout.j.EventSubscriptionHub;
import com.pelvinex.checkout.j.CancelEventSubscriber;
import com.pelvinex.checkout.j.ConfigEventSubscriber;
import com.pelvinex.checkout.j.PaymentEventSubscriber;
import com.pelvinex.checkout.j.PurchaseEventSubscriber;
import com.pelvinex.checkout.j.SessionEventSubscriber;
import com.pelvinex.checkout.j.SessionManager;
import com.pelvinex.checkout.j.SubscriberManager;
import com.pelvinex.checkout.j.SubscriberRegistrar;
import com.pelvinex.checkout.k.CheckoutResult;
import com.pelvinex.checkout.k.CheckoutStateStore;
import com.pelvinex.checkout.k.SessionTokenStore;
import com.pelvinex.checkout.m.AnalyticsEvent;
import com.pelvinex.checkout.m.AnalyticsTracker;
import com.pelvinex.checkout.p.PaymentInfoFactory;
import com.pelvinex.checkout.p.PaymentInfoValidator;
import com.pelvinex.checkout.r.PurchaseResult;
import com.pelvinex.checkout.utils.ActivityConstants;
import com.pelvinex.checkout.utils.AlertDialogFactory;
import com.pelvinex.checkout.utils.LocaleUpdater;
import com.pelvinex.checkout.utils.SdkSettings;
import com.pelvinex.checkout.utils.VisaLocale;

import de.greenrobot.event.EventBus;

/**
 * Static instance and sBaseContext let other code reach this activity and its base context; both
 * stay set from construction or onCreate until exit clears them.
 */
public class VisaActivity extends FragmentActivity implements FragmentHost {
   private static final String TAG = VisaActivity.class.getSimpleName();
   /**
    * Set by setProgressBarLoaderVisibility; while true, back presses, header refreshes and locale
    * re-attachment are skipped.
    */
   private boolean mIsProgressBarVisible = false;
   private FrameLayout mFragmentHolder;
   /**
    * Base context captured in onCreate and cleared to null in exit; used for session and locale
    * setup.
    */
   private static Context sBaseContext;
   private Context mContext;
   /**
    * Table read only by decodeString; callers pick index, length and seed values from fixed
    * positions in it.
    */
   private static final byte[] encodedText = new byte[]{84, -45, -55, 58, -11, 12, -16, -15, 19, 26, -10, -6, 11, 8, -31, 36, -6, 2, -10,
            19, 9, 19, 9, -73, 43, 39, -3, 13, -82, 85, 4, -16, 2, 4, 16, 2, -11, 17, -7, -62, -10, 69, 14, 1, 8, -9, 7,
            9, -10, 7, -5, -55, 2, 20, 16, 2, -8, 8, 1, -76, 79, -10, 15, -11, 8, 0, 15, -80, 75, 12, -81, 67, 13, 8,
            -11, -2, 5, 23, -87, 84, 5, -5, 2, -3, 7, -5, 1, -41, 49, -11, -2, 21, -13, 51, 1, -39, 51, -15, 11, 8, -56,
            -24, 37, 32, 15, -9, 4, 9, -33, 39, 8, -13, 11, 8, -44, 29, 10, 5, 11, -1, -11, -30, 51, -15, 11, 8, 37,
            -10, 0, 13, -5, -67, 69, 14, 1, -6, 5, 0, -69, 75, 12, -81, 87, -3, -10, -1, 21, -13, 1, -40, -24, -10, -11,
            12, -16, -9, 13, 13, -1, -3, -1, 21, -9, 8, 1, -26, 21, 16, 4, -7, 10, 1, 20, 17, 2, -9, 7, -5, -69, 69, 20,
            0, 3, -3, 0, -75, 74, -1, -2, 5, 3, 15, -80, 78, 5, -6, 10, 51, 1, -39, 51, -15, 11, 8, -56, -24, 37, 32,
            15, -9, 4, 9, -33, 39, 8, -13, 11, 8, -31, 36, -16, 2, 4, 16, 2, -44, 51, -15, 11, 8, 19, 9, -73, 43, 39,
            -3, 13, -82, 72, -3, 10, 5, -5, 1, -54, -10, 67, 3, 15, 5, 4, -9, 7, -5, -55, 2, 7, 4, 7, 1, -19, 16, -6,
            17, -10, 9, -9, -16, 15, -8, 0, 15, 11, -9, 9, 10, -38, 37, -40, 35, -3, 3, -24, 28, 22, -21, 15, -12, 19,
            -12, -66, 2, 85, -9, 9, 10, -59, -24, 51, 1, -42, 33, 4, 10, -25, 36, -11, 16, 2, -12, 1};
   /**
    * Fragments registered through addFragmentToUnregister, unregistered from EventBus during exit.
    */
   private SparseArray<TaggedFragment> fragmentsToUnregister = new SparseArray<>();
   /**
    * Static, so keys keep rising across activity instances and are never reset; each append gets a
    * larger key than the last, which SparseArray.append handles without a search.
    */
   private static int fragmentUnregisterCount = 0;
   /**
    * Only key 0 is written and read; it holds the session manager stored by registerSubscribers.
    */
   private SparseArray<SubscriberManager> managersToUnregister = new SparseArray<>();
   private LinearLayout mLLProgressBarLoader;
   private LinearLayout mLLTransparentLayout;
   private ImageView mIvNavLeft;
   /**
    * These equal the flags argument values FragmentManager uses, where 1 also pops the named
    * entry.
    */
   static final int POP_BACK_STACK_EXCLUSIVE = 0;
   static final int POP_BACK_STACK_INCLUSIVE = 1;
   /**
    * Container id for fragment transactions, set to the main holder once the layout is inflated.
    */
   protected int fragmentId;
   /**
    * The cached trio records one fragment change requested while in the background; a later
    * request overwrites an earlier one, and restoreCachedFragment replays it on resume.
    */
   private Fragment mCachedFragment;
   private int mCachedContainerId;
   private boolean mCachedFragmentAddToBackStack;
   /**
    * Dialog held back while in the background, shown once on resume and then dropped.
    */
   private Dialog mCachedDialog;
   /**
    * Static and package-visible; true from onPause or onStop until onResume, and checked before
    * any fragment commit or dialog show.
    */
   static boolean mIsActivityInBackground;
   private SessionManager mSessionManager;
   /**
    * Mixed into some decodeString arguments: 75 - 4 gives 71, 75 | 0xb0 gives 251 and 75 >>> 2
    * gives 18.
    */
   private static int scrambleSeed = 75;
   private static final boolean DEVELOPER_MODE = false;
   private static VisaActivity instance;
   /**
    * Default handler for the header back arrow, which asks the user to confirm leaving.
    */
   private android.view.View.OnClickListener defaultBackListener = new android.view.View.OnClickListener() {
      @Override
      public final void onClick(View view) {
         VisaActivity.this.confirmExit();
      }
   };

   /**
    * Records the newest instance so getInstance returns it until exit sets it back to null.
    */
   public VisaActivity() {
      instance = this;
   }

   /**
    * May return null before the activity is constructed or after exit has run.
    */
   public static VisaActivity getInstance() {
      return instance;
   }

   public static void setVmeBaseContext(Context context) {
      sBaseContext = context;
   }

   public static Context getVmeBaseContext() {
      return sBaseContext;
   }

   /**
    * Fragments added here are unregistered from EventBus by unRegisterSubscribers when the
    * activity exits.
    */
   public void addFragmentToUnregister(TaggedFragment fragment) {
      this.fragmentsToUnregister.append(fragmentUnregisterCount++, fragment);
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The value decodeString returns is not kept here.
      byte index = encodedText[70];
      byte length = encodedText[11];
      byte seed = encodedText[71];
      decodeString(-index, -length, seed);
      // Saved before any check so later code such as initializeSessionTimer can use the base
      // context.
      setVmeBaseContext(this.getBaseContext());
      ErrorReporter.getInstance().init();
      // SDK_INT below 11 ends the run at once with result code 510; later setup is skipped.
      if (Build.VERSION.SDK_INT < 11) {
         this.purchaseFailed(510);
      } else if (!MerchantHeaderCache.getHeaders().isEmpty() && !MerchantHeaderCache.getHeaders().contains(ActivityConstants.REQUIRED_FLAG)) {
         this.purchaseFailed(505);
      } else {
         // Sticky events left by SDK initialisation decide the branch: a failed init reports code
         // 508 through purchaseFailed.
         if (EventBus.getDefault().getStickyEvent(SdkInitCompleteEvent.class) != null) {
            index = encodedText[34];
            length = encodedText[14];
            seed = encodedText[25];
            decodeString(index, -length, seed);
         } else if (EventBus.getDefault().getStickyEvent(SdkInitFailedEvent.class) != null) {
            length = encodedText[304];
            seed = encodedText[25];
            decodeString(225, -length, seed);
            this.purchaseFailed(508);
         }

         AnalyticsTracker.getInstance().track(AnalyticsEvent.ON_CREATE);
         SubscriberRegistrar.INSTANCE.register();
         AnalyticsTracker.getInstance().flush();
         ActivityBinder.INSTANCE.bind(this);
         CheckoutStateStore.getInstance();
         // Soft input mode 16 is adjust-resize; 19 adds the always-hidden state so the keyboard
         // does not open on entry when no session token is stored.
         if (!TextUtils.isEmpty(SessionTokenStore.getToken())) {
            this.getWindow().setSoftInputMode(16);
         } else {
            this.getWindow().setSoftInputMode(19);
         }

         // Feature 1 removes the title bar; window features must be requested before
         // setContentView below, or Android throws.
         this.requestWindowFeature(1);
         this.mContext = this;
         VisaPaymentInfo paymentInfo = VisaLibrary.getInstance().getPaymentInfo();
         new PaymentInfoFactory();
         // Validation errors end the run before the layout is set, so mFragmentHolder stays null
         // and exit skips the keyboard step.
         PaymentInfoValidator validator = PaymentInfoFactory.create(paymentInfo);
         if (!validator.getErrors().isEmpty()) {
            length = encodedText[8];
            seed = encodedText[186];
            // Result code 400 carries the validator text under a key built by decodeString.
            this.setResult(400, (new Intent()).putExtra(decodeString(147, length, seed), validator.toString()));
            this.exit();
         } else {
            // Flag 8192 marks the window secure, blocking screenshots and hiding its contents in
            // recent apps.
            this.getWindow().setFlags(8192, 8192);
            this.setContentView(R.layout.visa_activity);
            this.checkForWaterMark();
            // fragmentId must be set before any caller uses the one- or two-argument
            // addFragmentToView.
            this.fragmentId = R.id.vme_main_fragment_holder;
            this.mIvNavLeft = (ImageView)this.findViewById(R.id.iv_main_nav_back);
            this.mFragmentHolder = (FrameLayout)this.findViewById(R.id.vme_main_fragment_holder);
            this.mLLProgressBarLoader = (LinearLayout)this.findViewById(R.id.ll_progress_bar_container);
            // This layout is the overlay shown with the progress bar.
            this.mLLTransparentLayout = (LinearLayout)this.findViewById(R.id.ll_transparent_layout);
            // Swallows clicks so the content below the overlay stays inactive.
            this.mLLTransparentLayout.setOnClickListener(new android.view.View.OnClickListener() {
               @Override
               public final void onClick(View view) {
               }
            });
            this.setNavLeftListener(this.defaultBackListener);
            this.setModalActivityAndOrientation();
            // Subscribers are registered before EventSubscriptionHub.start, and
            // initializeSessionTimer runs last so mSessionManager is set before onResume and touch
            // handling use it.
            this.registerSubscribers();
            CheckoutStateStore.getInstance();
            EventSubscriptionHub.getInstance();
            EventSubscriptionHub.start();
            this.initializeSessionTimer();
         }
      }

   }

   /**
    * Public refresh that avoids drawing the header while paused or under the progress overlay.
    */
   public void updateMerchantHeader() {
      if (!mIsActivityInBackground && !this.mIsProgressBarVisible) {
         this.displayMerchantHeader();
      }

   }

   /**
    * Does nothing when no header bitmap is cached; onResume calls it directly without the progress
    * check.
    */
   private void displayMerchantHeader() {
      Bitmap bitmap = MerchantHeaderCache.getHeaderBitmap();
      if (bitmap != null) {
         RelativeLayout header = (RelativeLayout)this.findViewById(R.id.rl_vme_header);
         BitmapDrawable drawable = new BitmapDrawable(this.getResources(), bitmap);
         // setBackground exists only from API 16, so older devices use the deprecated
         // setBackgroundDrawable.
         if (Build.VERSION.SDK_INT < 16) {
            header.setBackgroundDrawable(drawable);
         } else {
            header.setBackground(drawable);
         }

         byte length = encodedText[101];
         byte seed = encodedText[25];
         decodeString(167, -length, seed);
      }

   }

   /**
    * Reuses the running SessionManager when one is active instead of creating another, so only one
    * timer runs.
    */
   public void initializeSessionTimer() {
      if (!SessionManager.isActive()) {
         this.mSessionManager = SessionManager.create(getVmeBaseContext());
      } else {
         this.mSessionManager = SessionManager.getInstance();
         byte index = encodedText[88];
         byte length = encodedText[103];
         byte seed = encodedText[25];
         decodeString(index - 1, length, seed);
      }
   }

   @Override
   public void addFragmentToView(Fragment fragment, boolean addToBackStack) {
      this.addFragmentToView(this.fragmentId, fragment, addToBackStack);
   }

   public void addFragmentToView(int containerViewId, Fragment fragment, boolean addToBackStack) {
      this.addFragmentToView(this.getSupportFragmentManager(), containerViewId, fragment, addToBackStack);
   }

   /**
    * In the background the request is only cached, replacing any earlier cached one, because
    * committing after state is saved would throw; onResume replays it.
    */
   public void addFragmentToView(FragmentManager fragmentManager, int containerViewId, Fragment fragment, boolean addToBackStack) {
      if (mIsActivityInBackground) {
         this.mCachedContainerId = containerViewId;
         this.mCachedFragment = fragment;
         this.mCachedFragmentAddToBackStack = addToBackStack;
      } else {
         FragmentTransaction transaction = fragmentManager.beginTransaction();
         String tag;
         // The tag doubles as the back stack entry name, which getFragmentOnTopOfStack relies on
         // to find fragments again.
         if (fragment instanceof TaggedFragment) {
            tag = ((TaggedFragment)fragment).getFragmentTag();
         } else {
            tag = fragment.getClass().getCanonicalName();
         }

         Fragment current = fragmentManager.findFragmentById(containerViewId);
         boolean isPaymentFragment = current instanceof PaymentFragment;
         // Payment, review, secondary and overlay screens are popped before the replace, so they
         // never stay under the next screen.
         if (isPaymentFragment || current instanceof ReviewPaymentFragment || current instanceof SecondaryFragment || current instanceof OverlayFragment) {
            fragmentManager.popBackStack();
         }

         // A confirmation replacing summary, payment or review resets CheckoutCounter and pops
         // once more; with PaymentFragment on screen that makes two pops before the replace.
         if (fragment instanceof ConfirmationFragment && (current instanceof SummaryFragment || isPaymentFragment || current instanceof ReviewPaymentFragment)) {
            CheckoutCounter.INSTANCE.reset();
            fragmentManager.popBackStack();
         }

         // Result and welcome screens start a fresh history by clearing the whole back stack.
         if (fragment instanceof ResultFragment || fragment instanceof WelcomeFragment) {
            this.clearBackStack();
         }

         transaction.replace(containerViewId, fragment, tag);
         // A fragment already added is not pushed again, so a restored fragment does not add a
         // second entry.
         if (!fragment.isAdded() && addToBackStack) {
            transaction.addToBackStack(tag);
         }

         // The pops above were queued earlier, so they run before this replace when the manager
         // executes pending work.
         transaction.commit();
      }
   }

   /**
    * Detaching and re-attaching forces the current fragment to rebuild its view, so new locale
    * resources show; skipped while in the background.
    */
   private void reattachCurrentFragment() {
      if (!mIsActivityInBackground) {
         Fragment fragment = this.getSupportFragmentManager().findFragmentById(this.fragmentId);
         if (fragment != null && fragment.isAdded()) {
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            transaction.detach(fragment).attach(fragment).commit();
         }
      }
   }

   private void setModalActivityAndOrientation() {
      // Orientation 1 locks portrait; flag 32 lets touches outside the window pass to windows
      // behind, and 262144 asks to be told of such outside touches.
      this.setRequestedOrientation(1);
      this.getWindow().setFlags(32, 32);
      this.getWindow().setFlags(262144, 262144);
   }

   public void showAlertDialog(Context context, int dialogId, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
      // The empty string means no custom message is passed to the dialog factory.
      this.showAlertDialog(context, dialogId, positiveListener, negativeListener, "");
   }

   public void showAlertDialog(Context context, final int dialogId, final DialogInterface.OnClickListener positiveListener, final DialogInterface.OnClickListener negativeListener, final String message) {
      // Posted to the UI thread so callers on any thread can request a dialog.
      this.runOnUiThread(new Runnable() {
         @Override
         public final void run() {
            try {
               AlertDialog dialog = AlertDialogFactory.create(VisaActivity.this.mContext, dialogId, positiveListener, negativeListener, message);
               if (dialog != null) {
                  // In the background the dialog is offered to cacheDialog instead of shown, which
                  // keeps it only for one id.
                  if (!VisaActivity.mIsActivityInBackground) {
                     dialog.show();
                  } else {
                     VisaActivity.this.cacheDialog(dialog, dialogId);
                  }
               }
            } catch (WindowManager.BadTokenException e) {
            }

         }
      });
   }

   public void setNavLeftListener(android.view.View.OnClickListener listener) {
      this.mIvNavLeft.setOnClickListener(listener);
   }

   public void setNavLeftText(String text, boolean isVisible) {
      this.mIvNavLeft.setVisibility(View.VISIBLE);
   }

   public void setProgressBarLoaderVisibility(final boolean flag) {
      this.runOnUiThread(new Runnable() {
         @Override
         public final void run() {
            // Showing raises the click-swallowing overlay above the content and hides the
            // keyboard; hiding only removes both views.
            if (flag) {
               VisaActivity.this.mLLProgressBarLoader.setVisibility(View.VISIBLE);
               VisaActivity.this.mLLTransparentLayout.setVisibility(View.VISIBLE);
               VisaActivity.this.mLLTransparentLayout.bringToFront();
               VisaActivity.this.showOrHideKeyboard(VisaActivity.this.mFragmentHolder, false);
               VisaActivity.this.mIsProgressBarVisible = true;
            } else {
               VisaActivity.this.mLLProgressBarLoader.setVisibility(View.GONE);
               VisaActivity.this.mLLTransparentLayout.setVisibility(View.GONE);
               VisaActivity.this.mIsProgressBarVisible = false;
            }

         }
      });
   }

   /**
    * The system service name is produced by decodeString and the result is cast to
    * InputMethodManager; a null manager means nothing happens.
    */
   public void showOrHideKeyboard(View view, boolean shouldShow) {
      byte length = encodedText[101];
      decodeString(268, -length, scrambleSeed - 4);
      byte serviceLength = encodedText[116];
      InputMethodManager inputManager = (InputMethodManager)this.getSystemService(decodeString(scrambleSeed | 0xb0, serviceLength, 61));
      if (inputManager != null) {
         if (shouldShow) {
            inputManager.showSoftInput(view, 0);
         } else if (view != null) {
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
         }
      }
   }

   public void confirmExit() {
      // Dismissing the prompt only closes it and leaves the flow as it was.
      DialogInterface.OnClickListener dismissListener = new DialogInterface.OnClickListener() {
         @Override
         public final void onClick(DialogInterface dialog, int which) {
         }
      };
      DialogInterface.OnClickListener exitListener = new DialogInterface.OnClickListener() {
         @Override
         public final void onClick(DialogInterface dialog, int which) {
            AnalyticsTracker.getInstance().track(AnalyticsEvent.EXIT_CONFIRMED);
            VisaActivity.this.purchaseCancelled();
         }
      };
      AnalyticsTracker.getInstance().track(AnalyticsEvent.EXIT_PROMPTED);
      // Uses the two-listener overload, so the message is empty; id 987650 is not the id
      // cacheDialog keeps.
      this.showAlertDialog(this.mContext, 987650, exitListener, dismissListener);
   }

   /**
    * If the stored result has a non-empty call id, the remote cancel is started before leaving.
    */
   public void purchaseCancelled() {
      CheckoutResult result = CheckoutStateStore.getInstance().getResult();
      if (result != null && result.getDetails() != null) {
         String id = result.getDetails().getId();
         if (!TextUtils.isEmpty(id)) {
            CancelEventSubscriber.getInstance().cancel(id);
         }
      }

      // Result 0 is RESULT_CANCELED; exit(false) leaves the merchant header cache, which both
      // cancel onEvent handlers clear.
      this.setResult(0);
      this.exit(false);
   }

   /**
    * Full exit first, then network teardown; cleanupNetwork reads no activity fields, so it still
    * works after exit cleared them.
    */
   public void purchaseFailed(int failureResultCode) {
      this.setResult(failureResultCode);
      this.exit();
      this.cleanupNetwork();
   }

   /**
    * A null PurchaseResult still finishes with RESULT_OK and an empty summary; each nested object
    * is checked before its fields are copied.
    */
   public void purchaseCompleted(PurchaseResult purchResult) {
      AnalyticsTracker.getInstance().track(AnalyticsEvent.PURCHASE_COMPLETED);
      VisaPaymentSummary summary = new VisaPaymentSummary();
      if (purchResult != null) {
         if (purchResult.getAddress() != null) {
            summary.setCountryCode(purchResult.getAddress().getCountryCode());
            summary.setPostalCode(purchResult.getAddress().getPostalCode());
         }

         if (purchResult.getCard() != null) {
            summary.setLastFourDigits(purchResult.getCard().getLastFourDigits());
            if (purchResult.getCard().getBrand() != null) {
               summary.setCardBrand(purchResult.getCard().getBrand().getName());
               if (purchResult.getCard().getBrand().getType() != null) {
                  summary.setCardType(purchResult.getCard().getBrand().getType().getName());
               }
            }
         }

         if (!TextUtils.isEmpty(purchResult.getEncPaymentData())) {
            summary.setEncPaymentData(purchResult.getEncPaymentData());
         }

         if (!TextUtils.isEmpty(purchResult.getEncKey())) {
            summary.setEncKey(purchResult.getEncKey());
         }

         // The call id comes from the shared checkout store, not from the purchase result.
         if (CheckoutStateStore.getInstance().getResult() != null && CheckoutStateStore.getInstance().getResult().getDetails() != null) {
            summary.setCallId(CheckoutStateStore.getInstance().getResult().getDetails().getId());
         }
      }

      byte index = encodedText[119];
      byte length = encodedText[34];
      byte seed = encodedText[186];
      // Result -1 is RESULT_OK; the summary goes under a key built by decodeString.
      this.setResult(-1, (new Intent()).putExtra(decodeString(index, length, seed), summary));
      this.exit();
      this.cleanupNetwork();
   }

   public void exit() {
      this.exit(true);
   }

   /**
    * Teardown order matters: shared stores and sticky events are reset first, the keyboard is
    * hidden while mFragmentHolder still exists, views are nulled only after the back stack and
    * fragments are cleared, and finish comes last.
    */
   public void exit(boolean clearHeader) {
      if (clearHeader) {
         MerchantHeaderCache.clear();
      }

      SessionManager.endSession();
      CheckoutCounter.INSTANCE.clear();
      CheckoutStateStore.reset();
      DialogEventSubscriber.getInstance().clearDialogs();
      AddressRequestManager.init();
      AddressRequestManager.release();
      EventBus.getDefault().removeAllStickyEvents();
      ErrorReporter.getInstance().flush();
      if (this.mFragmentHolder != null) {
         this.showOrHideKeyboard(this.mFragmentHolder, false);
      }

      // Analytics failures are caught so they cannot stop the rest of the teardown.
      try {
         AnalyticsTracker.getInstance().track(AnalyticsEvent.SDK_CLOSED);
         AnalyticsTracker.getInstance().pause();
         AnalyticsTracker.getInstance().flush();
      } catch (Exception e) {
      }

      // Clearing the cache stops a pending fragment or dialog from being replayed.
      this.clearCachedData();
      this.clearBackStack();
      SdkCloseEvent closeEvent = new SdkCloseEvent();
      // Listeners are told the SDK closed before subscribers are unregistered below.
      EventBus.getDefault().post(closeEvent);
      FragmentCleaner.clean();
      FragmentStateReset.reset();
      this.mContext = null;
      this.mIvNavLeft = null;
      this.mLLProgressBarLoader = null;
      this.mLLTransparentLayout = null;
      this.mFragmentHolder = null;
      ActivityBinder.INSTANCE.bind(null);
      this.unRegisterSubscribers();
      sBaseContext = null;
      instance = null;
      this.finish();
   }

   /**
    * Cancels queued requests, clears registered clients and the network session, detaches the
    * subscription hub listener, then asks VisaLibrary to clean up.
    */
   private void cleanupNetwork() {
      NetworkRequestQueue.getInstance().cancelAll();
      NetworkClientRegistry.getInstance().clear();
      NetworkSessionHelper.clearSession();
      EventSubscriptionHub.getInstance().setListener(null);
      VisaLibrary.cleanupOnExit();
   }

   /**
    * Every subscriber is set up in this order on each onCreate that passes validation; only the
    * session manager is kept for later unregistering.
    */
   private void registerSubscribers() {
      PurchaseEventSubscriber.register();
      CancelEventSubscriber.getInstance();
      PaymentEventSubscriber.register();
      FlowEventSubscriber.register();
      StateEventSubscriber.register();
      CheckoutEventSubscriber.register();
      AddressRequestManager.init();
      DialogEventSubscriber.getInstance();
      SessionEventSubscriber.register();
      ConfigEventSubscriber.register();
      AuxiliaryEventSubscriber.register();
      ControlEventSubscriber.register();
      this.managersToUnregister.append(0, SessionManager.getInstance());
   }

   /**
    * Each object is unregistered only when EventBus reports it registered, then both arrays are
    * emptied so a second call does nothing.
    */
   private void unRegisterSubscribers() {
      if (EventBus.getDefault().isRegistered(this.managersToUnregister.get(0))) {
         EventBus.getDefault().unregister(this.managersToUnregister.get(0));
      }

      for(int i = 0; i < this.fragmentsToUnregister.size(); ++i) {
         if (EventBus.getDefault().isRegistered(this.fragmentsToUnregister.valueAt(i))) {
            EventBus.getDefault().unregister(this.fragmentsToUnregister.valueAt(i));
         }
      }

      this.managersToUnregister.clear();
      this.fragmentsToUnregister.clear();
   }

   /**
    * Only fragments pushed with addToBackStack are found, because the entry name is used as the
    * tag; an empty stack gives null.
    */
   public Fragment getFragmentOnTopOfStack() {
      int count = this.getSupportFragmentManager().getBackStackEntryCount();
      if (count == 0) {
         return null;
      } else {
         String name = this.getSupportFragmentManager().getBackStackEntryAt(count - 1).getName();
         return this.getSupportFragmentManager().findFragmentByTag(name);
      }
   }

   /**
    * Looks up by tag among fragments the manager knows, not only back stack entries.
    */
   public boolean isFragmentInBackStack(String tag) {
      return this.getSupportFragmentManager().findFragmentByTag(tag) != null;
   }

   /**
    * In the background the pop is recorded as a cached fragment instead of run now.
    */
   public void popBackOnce() {
      if (mIsActivityInBackground) {
         this.cachePreviousFragmentFromBackStack();
      } else {
         this.getSupportFragmentManager().popBackStackImmediate();
      }

   }

   /**
    * Pops back so the tagged fragment is on top, since flag 0 keeps it; an unknown tag falls
    * through to the exit prompt.
    */
   public void popTillThisFragment(String tag) {
      if (mIsActivityInBackground) {
         this.cacheFragmentFromBackStackByTag(tag);
      } else if (this.isFragmentInBackStack(tag)) {
         this.getSupportFragmentManager().popBackStackImmediate(tag, 0);
      } else {
         this.confirmExit();
      }
   }

   /**
    * Popping inclusively from the first entry's id removes every entry; the pop is queued, not
    * immediate.
    */
   private void clearBackStack() {
      if (this.getSupportFragmentManager().getBackStackEntryCount() > 0 && this.getSupportFragmentManager().getBackStackEntryAt(0) != null) {
         int firstEntryId = this.getSupportFragmentManager().getBackStackEntryAt(0).getId();
         this.getSupportFragmentManager().popBackStack(firstEntryId, 1);
      }

   }

   public void clearCachedData() {
      this.mCachedFragment = null;
      this.mCachedContainerId = 0;
      this.mCachedFragmentAddToBackStack = false;
      this.mCachedDialog = null;
   }

   /**
    * Needs at least two entries: with three entries, index 1 is the one that becomes the top after
    * one pop.
    */
   private void cachePreviousFragmentFromBackStack() {
      if (this.getSupportFragmentManager().getBackStackEntryCount() > 1) {
         FragmentManager.BackStackEntry entry = this.getSupportFragmentManager().getBackStackEntryAt(this.getSupportFragmentManager().getBackStackEntryCount() - 2);
         if (entry != null) {
            this.mCachedFragment = this.getSupportFragmentManager().findFragmentByTag(entry.getName());
            this.mCachedContainerId = this.fragmentId;
            // True so the restored fragment is pushed again when it is no longer added.
            this.mCachedFragmentAddToBackStack = true;
         }
      }

   }

   private void cacheFragmentFromBackStackByTag(String tag) {
      Fragment fragment = this.getSupportFragmentManager().findFragmentByTag(tag);
      if (fragment != null) {
         this.mCachedFragment = fragment;
         this.mCachedContainerId = this.fragmentId;
         this.mCachedFragmentAddToBackStack = true;
      }

   }

   /**
    * Cached fields are cleared whether or not a fragment existed, and the dialog is shown at most
    * once.
    */
   private void restoreCachedFragment() {
      if (this.mCachedFragment != null) {
         this.addFragmentToView(this.mCachedContainerId, this.mCachedFragment, this.mCachedFragmentAddToBackStack);
      }

      this.mCachedFragment = null;
      this.mCachedContainerId = 0;
      this.mCachedFragmentAddToBackStack = false;
      if (this.mCachedDialog != null) {
         this.mCachedDialog.show();
         this.mCachedDialog = null;
      }

   }

   // Only the dialog with this id is kept to be shown when the activity returns.
   private void cacheDialog(Dialog dialog, int dialogId) {
      // confirmExit's prompt uses 987650, so an exit prompt raised in the background is dropped,
      // not replayed.
      if (dialogId == 9876545) {
         this.mCachedDialog = dialog;
      }

   }

   /**
    * super.onBackPressed is never called, so system back never finishes the activity directly; it
    * is ignored under the progress overlay and when the back stack is empty.
    */
   @Override
   public void onBackPressed() {
      if (!this.mIsProgressBarVisible) {
         this.mSessionManager.resetTimer();
         Fragment top = this.getFragmentOnTopOfStack();
         if (top != null) {
            if (top instanceof TaggedFragment) {
               TaggedFragment tagged = (TaggedFragment)top;
               tagged.getFragmentTag();
               byte length = encodedText[5];
               int seed = scrambleSeed >>> 2;
               decodeString(293, length, seed);
               // Tagged fragments decide for themselves what back does; any other top fragment
               // gets the exit prompt.
               tagged.handleBack();
            } else {
               this.confirmExit();
            }
         }
      }

   }

   @Override
   public boolean dispatchTouchEvent(MotionEvent event) {
      // Action 0 is ACTION_DOWN, so each gesture resets the session timer once; every event is
      // still passed on.
      if (event.getAction() == 0) {
         this.mSessionManager.resetTimer();
      }

      return super.dispatchTouchEvent(event);
   }

   @Override
   protected void onResume() {
      super.onResume();
      AnalyticsTracker.getInstance().resume();
      this.mSessionManager.resume();
      // The flag is cleared before restoring, so the replayed addFragmentToView commits instead of
      // caching again.
      mIsActivityInBackground = false;
      this.displayMerchantHeader();
      this.restoreCachedFragment();
   }

   @Override
   protected void onPause() {
      // Setting the background flag here, before state is saved, makes later fragment requests
      // cache instead of committing.
      this.prepareForBackground();
      super.onPause();
   }

   @Override
   protected void onStop() {
      // Repeats the pause steps so the flag holds and analytics is flushed even when onStop
      // follows.
      this.prepareForBackground();
      super.onStop();
   }

   @Override
   protected void onStart() {
      super.onStart();
      // A null stored locale falls back to LocaleUpdater on the base context; otherwise the stored
      // locale is applied and may rebuild the fragment.
      if (CheckoutStateStore.getInstance().getLocale() == null) {
         LocaleUpdater.update(sBaseContext);
      } else {
         this.setApplicationLocale(CheckoutStateStore.getInstance().getLocale());
      }

   }

   /**
    * Pauses and flushes analytics, pauses the session timer and hides the keyboard before flagging
    * the background state.
    */
   private void prepareForBackground() {
      AnalyticsTracker.getInstance().pause();
      AnalyticsTracker.getInstance().flush();
      this.mSessionManager.pause();
      if (this.mFragmentHolder != null) {
         this.showOrHideKeyboard(this.mFragmentHolder, false);
      }

      mIsActivityInBackground = true;
   }

   /**
    * Logs network use on the main thread, custom slow calls and leaked SQLite, closeable and
    * activity objects; its only penalty is logging.
    */
   private void setupStrictMode() {
      StrictMode.ThreadPolicy.Builder threadPolicyBuilder = new StrictMode.ThreadPolicy.Builder();
      threadPolicyBuilder = threadPolicyBuilder.detectNetwork();
      threadPolicyBuilder = threadPolicyBuilder.detectCustomSlowCalls();
      threadPolicyBuilder = threadPolicyBuilder.penaltyLog();
      StrictMode.setThreadPolicy(threadPolicyBuilder.build());
      StrictMode.VmPolicy.Builder vmPolicyBuilder = new StrictMode.VmPolicy.Builder();
      vmPolicyBuilder = vmPolicyBuilder.detectLeakedSqlLiteObjects();
      vmPolicyBuilder = vmPolicyBuilder.detectLeakedClosableObjects();
      vmPolicyBuilder = vmPolicyBuilder.detectActivityLeaks();
      vmPolicyBuilder = vmPolicyBuilder.penaltyLog();
      StrictMode.setVmPolicy(vmPolicyBuilder.build());
   }

   /**
    * Uses the static instance and posts the failure to the UI thread; if posting throws, this
    * instance fails directly with the same code.
    */
   public void shutdownTheSdk() {
      final VisaActivity aInstance = getInstance();
      try {
         this.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
               aInstance.purchaseFailed(-121213);
            }
         });
      } catch (Throwable e) {
         this.purchaseFailed(-121213);
      }
   }

   /**
    * The watermark is shown only when the services base URL contains a string built by
    * decodeString; a null URL leaves it hidden.
    */
   private void checkForWaterMark() {
      String servicesBaseUrl = SdkSettings.getInstance().getServicesBaseUrl();
      RelativeLayout watermark = (RelativeLayout)this.findViewById(R.id.sandbox_watermark_layout);
      if (servicesBaseUrl != null) {
         byte value = encodedText[76];
         if (servicesBaseUrl.contains(decodeString(262, value, value | 66))) {
            watermark.setVisibility(View.VISIBLE);
         }
      }

   }

   /**
    * The fragment is rebuilt only when LocaleUpdater reports a change and the progress overlay is
    * not showing.
    */
   public void setApplicationLocale(VisaLocale visaLocale) {
      boolean updated = LocaleUpdater.update(this.getApplicationContext(), visaLocale);
      StringBuilder builder = new StringBuilder();
      byte length = encodedText[101];
      byte seed = encodedText[103];
      StringBuilder message = builder.append(decodeString(121, -length, seed)).append(visaLocale);
      byte value = encodedText[65];
      message.append(decodeString(146, value, value)).append(updated);
      if (updated && !this.mIsProgressBarVisible) {
         this.reattachCurrentFragment();
      }

   }

   /**
    * Called when fragment layout changes so the current fragment redraws with fresh views.
    */
   public void onFragmentsLayoutChanged() {
      this.reattachCurrentFragment();
   }

   /**
    * Cancel failure and success are handled alike: the header cache and network state are cleared,
    * finishing the cancel path begun in purchaseCancelled.
    */
   public void onEvent(CancelIntentFailureEvent event) {
      byte index = encodedText[142];
      byte length = encodedText[103];
      int seed = scrambleSeed >>> 2;
      decodeString(index + 1, length, seed);
      MerchantHeaderCache.clear();
      this.cleanupNetwork();
   }

   public void onEvent(CancelIntentSuccessEvent event) {
      byte length = encodedText[103];
      int seed = scrambleSeed >>> 2;
      decodeString(192, length, seed);
      MerchantHeaderCache.clear();
      this.cleanupNetwork();
   }

   // Rebuilds a string from the encoded table, each table byte being a running delta.
   private static String decodeString(int index, int length, int value) {
      // The first char is value + 44, and size is length + 2, so length must be at least -1 for
      // the array to be created.
      int current = value + 44;
      int size = length + 2;
      byte[] table = encodedText;
      // Table reads begin at index + 5, because position is incremented before each read.
      int position = index + 4;
      byte[] result = new byte[size];
      int last = size - 1;
      int count;
      if (table == null) {
         count = 0;
         current = position + current - 2;
      } else {
         count = 0;
      }

      // Example: with index 10, length 1 and value 5, size is 3 and the first char is 49; then
      // table[15] and table[16] each add their value minus 2 to the running char.
      while(true) {
         ++position;
         result[count] = (byte)current;
         int next = count + 1;
         if (count == last) {
            // The zero high byte turns each byte into a char from 0 to 255, and intern returns the
            // shared copy of the string.
            return (new String(result, 0)).intern();
         }

         byte delta = table[position];
         count = next;
         // Each char is the previous one plus the next table byte minus 2, truncated to a byte
         // when stored.
         current = current + delta - 2;
      }
   }
}
