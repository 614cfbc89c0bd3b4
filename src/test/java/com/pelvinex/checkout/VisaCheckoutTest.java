/*
 * checkout() fills payment info, asks VisaMcomLibrary to check out, and takes the activity
 * recorded as started for a result. It runs that activity and returns its shadow, so tests can
 * read the result it set. The outcome follows the purchase set with
 * EventSubscriptionHub.setTestPurchase: with none, the result is cancelled. The @After method
 * clears the purchase so it cannot carry into the next test. A separate test lays out the payment
 * button and checks how it is drawn.
 */
package com.pelvinex.checkout;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.pelvinex.checkout.j.EventSubscriptionHub;
import com.pelvinex.checkout.r.PurchaseResult;
import com.pelvinex.checkout.utils.VisaEnvironmentConfig;
import com.pelvinex.checkout.widget.VisaPaymentButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's Visa checkout path: checkoutWithPayment starts VisaMcomActivity for a result. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VisaCheckoutTest {
    /**
     * The started activity must be registered with this request code.
     */
    private static final int REQUEST = 7;

    @After
    public void forgetPurchase() {
        EventSubscriptionHub.setTestPurchase(null);
    }

    /** Runs a checkout from a plain activity and returns the finished checkout screen. */
    private ShadowActivity checkout() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VisaMerchantInfo merchant = new VisaMerchantInfo();
        merchant.setMerchantApiKey("merchant-key");
        VisaPaymentInfo info = new VisaPaymentInfo();
        info.setVisaMerchantInfo(merchant);
        info.setCurrency("USD");

        VisaMcomLibrary.getLibrary(host, VisaEnvironmentConfig.SANDBOX).checkoutWithPayment(info, REQUEST);

        // Robolectric records activities started for a result instead of launching them, so the
        // intent is read from the host's shadow and the activity is built by hand.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(VisaMcomActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(REQUEST, started.requestCode);
        // Building from the recorded intent gives the checkout activity the extras the library put
        // there.
        VisaMcomActivity visa = Robolectric.buildActivity(VisaMcomActivity.class, started.intent).setup().get();
        // Idling runs work posted to the main looper, after which the activity must have set its
        // result and be finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(visa.isFinishing());
        return shadowOf(visa);
    }

    @Test
    public void checkoutAnswersNotPaid() {
        ShadowActivity visa = checkout();
        assertEquals(Activity.RESULT_CANCELED, visa.getResultCode());
        Intent data = visa.getResultIntent();
        // A cancelled checkout may return no intent at all, so both a missing intent and one
        // without a summary are accepted.
        assertTrue(data == null || data.getParcelableExtra(VisaLibrary.PAYMENT_SUMMARY) == null);
    }

    @Test
    public void checkoutPaidByTheTestReturnsTheCardSummary() {
        // The summary must carry the postal code, last four digits and both encrypted fields
        // unchanged. The first value is not checked.
        EventSubscriptionHub.setTestPurchase(new PurchaseResult("US", "10001", "4242", "key-1", "data-1"));
        ShadowActivity visa = checkout();
        assertEquals(Activity.RESULT_OK, visa.getResultCode());
        VisaPaymentSummary summary = visa.getResultIntent().getParcelableExtra(VisaLibrary.PAYMENT_SUMMARY);
        assertNotNull(summary);
        assertEquals("4242", summary.getLastFourDigits());
        assertEquals("10001", summary.getPostalCode());
        assertEquals("key-1", summary.getEncKey());
        assertEquals("data-1", summary.getEncPaymentData());
    }

    @Test
    public void paymentButtonShowsItsImageOnceTheSdkIsReady() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The button is created in code and placed in a frame measured at exactly 1080 wide and at
        // most 1920 tall, then laid out, as a real layout pass would.
        VisaPaymentButton button = new VisaPaymentButton(host);
        FrameLayout frame = new FrameLayout(host);
        frame.addView(button);
        host.setContentView(frame);
        frame.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        frame.layout(0, 0, 1080, 1920);

        assertEquals(View.VISIBLE, button.getVisibility());
        assertTrue(button.isEnabled());
        assertNotNull(button.getDrawable());
        // assertSame on the class rejects subclasses of BitmapDrawable as well.
        assertSame(android.graphics.drawable.BitmapDrawable.class, button.getBackground().getClass());
    }
}
