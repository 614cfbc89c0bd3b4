/*
 * Shows a checkout payment button whose look and state follow the SDK start-up. The constructor
 * registers the view with the default EventBus as a sticky subscriber and asks
 * EventSubscriptionHub to initialize. The success or failure event then arrives on the main thread
 * and either enables the button or locks or hides it. While the hub is not ready, the view is set
 * GONE and not drawn. The image comes from ButtonDrawableFactory when it returns one; otherwise it
 * is composed from two nine-patch halves plus a logo, sized from ButtonParams in dp.
 */
package com.pelvinex.checkout.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.event.SdkInitCompleteEvent;
import com.pelvinex.checkout.event.SdkInitFailedEvent;
import com.pelvinex.checkout.graphics.ButtonDrawableFactory;
import com.pelvinex.checkout.manager.EventSubscriptionHub;
import com.pelvinex.checkout.utils.DisplayUtils;
import com.pelvinex.checkout.utils.SdkSettings;

import de.greenrobot.event.EventBus;

public final class VisaPaymentButton extends ImageButton  {
    private static final byte stringBytes[] = {49,55,-16,101,-51,2,-1,12,-10,-7,
        83,-66,-20,-1,1,8,6,-20,0,14,-15,
        82,-71,-13,2,1,76,-78,7,-14,14,-6,
        6,-14,-7,57,47,-77,-20,-11,17,64,-38,
        -42,-9,12,-10,2,0,0,7,-10,-7,83,
        -14,12,-32,77,-74,-6,4,-12,83,-68,-13,
        1,-4,3,6,-16,14,56,11,-81,-3,2,
        11,-3,-1,0,-6,-6,6,40,-68,-25,-14,
        14,-6,6,-14,-7,83,-34,-16,6,40,-44,
        -27,-21,88,-14,12,-32,77,-74,-6,4,-12,
        83,-71,4,-9,-4,6,0,55,11,-77,
        -4,11,-9,1,-6,6,70,-80,-4,81,-69,
        -6,-11,17,-2,-11,2,-6,6,70,-67,-20,
        0,-1,4,0,47,-68,-25,-14,14,-6,6,
        -14,-7,83,-49,-35,2,8,-4,-4,6,68,
        -47,-20,-13,7,68,-14,12,-38,4,-12,
        83,-71,4,-9,-4,6,0,55,11,-88,
        13,-4,-1,75,-83,12,-16,1,-8,88,-77,
        10,-20,14,-14,67,-1,14,-8,42,-74,
        -6,4,-12,83,-66,-12,-7,12,3,-4,-22,
        88,-84,-2,18,-18,-3,14,0,67,-80,
        -4,81,-79,-2,-6,83,-70,-10,-2,-7,
        13,-2,71,-74,-6,7,-10,78,-85,4,
        78,-84,-2,18,-18,-3,83,-74,-6,4,
        -12,};
    private static int stringKey = 207;

    private static final String TAG = VisaPaymentButton.class.getSimpleName();
    private Context mContext;
    /**
     * Holds the size, theme and padding in dp; onMeasure may shrink it through fitToWidth, and
     * every drawable built later is sized from it.
     */
    private ButtonParams mParams;

    public VisaPaymentButton(final Context context) {
        this(context, null);
    }

    public VisaPaymentButton(final Context context, final AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public VisaPaymentButton(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        // Layout previews skip SDK setup and event registration and show only the neutral logo.
        if (!isInEditMode()) {
            mContext = context;
            mParams = new ButtonParams(mContext, attrs);
            if (!EventBus.getDefault().isRegistered(this)) {
                // Sticky registration delivers the last init event posted before this view
                // existed, so a button created after start-up still receives its state.
                EventBus.getDefault().registerSticky(this);
            }

            // Makes sure onDraw runs, because onDraw is where the button hides itself while the
            // hub is not ready.
            setWillNotDraw(false);

            setContentDescription(mContext.getResources().getString(R.string.acc_visa_checkout_button));
            setAdjustViewBounds(true);
            startSdkInit();
        } else {
            // in IDE
            final int resourceIdFromIDE = R.drawable.visa_checkout_button_logo_neutral;
            setImageResource(resourceIdFromIDE);
        }
    }

    private void startSdkInit(){
        byte b=  stringBytes[18];
        byte b2 = stringBytes[35];
        readString(b, b2, b2 & 0xe7);


        int av = stringKey & 0x3be; byte b22 = stringBytes[18];
        readString(av, b22, b22 + 5);
        av = -stringBytes[126];b22 = stringBytes[18];
        readString(av, b22, b22);


        EventSubscriptionHub.getInstance();
        // Initialization starts only when the hub allows it; otherwise nothing is started here and
        // the button changes state only when an init event arrives.
        if(EventSubscriptionHub.canInitialize()) {
            EventSubscriptionHub.getInstance().initialize(mContext, SdkSettings.getInstance());
        } else{
            readString(stringKey & 0x3f4, stringKey & 0x179, 37);
        }

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setButtonBackgroundDrawable(final Drawable buttonBackground) {
        final int sdk = Build.VERSION.SDK_INT;

        // setBackground exists from API 16; older versions need the deprecated setter.
        if (sdk >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(buttonBackground);
        } else {
            setBackgroundDrawable(buttonBackground);
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            final int modeWidth = MeasureSpec.getMode(widthMeasureSpec);

            // An UNSPECIFIED width gives no limit to fit into, so the default measure is used.
            if (modeWidth != MeasureSpec.UNSPECIFIED) {
                final int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);

                // refit the button size when it is extra large or does not fit the available width
                int desiredWidth = (int) DisplayUtils.dpToPx(mContext, mParams.getWidth());
                // The button is refitted when the extra-large size was asked for or when the
                // requested width is wider than the room given; the available pixels are turned
                // back into dp for fitToWidth.
                if (mParams.getWidth() == ButtonParams.ButtonSizeType.EXTRA_LARGE.width || desiredWidth > sizeWidth) {
                    // convert the available width back to dp
                    mParams.fitToWidth(getContext(), (int) DisplayUtils.pxToDp(getContext(), sizeWidth));
                    desiredWidth = (int) DisplayUtils.dpToPx(mContext, mParams.getWidth());
                }

                final int desiredHeight = (int)
                        DisplayUtils.dpToPx(mContext, mParams.getHeight());

                // Both sides are measured EXACTLY at the parameter sizes, so the parent's limits
                // do not change them any further.
                setMeasuredDimension(
                        MeasureSpec.makeMeasureSpec(desiredWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(desiredHeight, MeasureSpec.EXACTLY));

                // The enabled image is built on the first measure that has real sizes, because
                // ButtonParams holds its final size only at this point.
                if (getDrawable() == null) {
                    setVisaCheckoutButtonDrawable(true);
                }
            } else {
                // default
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } catch (Exception e) {
            // Any failure while fitting falls back to the default measure instead of breaking the
            // layout.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected final void onDraw(final Canvas canvas) {
        if (!isInEditMode()) {
            final EventSubscriptionHub eventRelay = EventSubscriptionHub.getInstance();
            if (!eventRelay.isReady(mContext)) {

                // GONE also frees the button's layout space; the button stays hidden until
                // something sets it visible again, such as the success event.
                setVisibility(View.GONE);
                return;
            }
        }

        super.onDraw(canvas);
    }

    private void setVisaCheckoutButtonDrawable(final boolean enabled) {

        BitmapDrawable buttonBgDrawableImage = null;
        if (enabled) {
            // The factory image is used whole; a null result falls through to composing the button
            // from resources.
            buttonBgDrawableImage = ButtonDrawableFactory.create(mContext, mParams.getWidth(), mParams.getHeight());

        }

        if (buttonBgDrawableImage == null) {
            Drawable logoDrawable = null;
            final Resources resources = this.getResources();
            if (resources != null) {

                // The disabled halves ignore the theme; the enabled halves pick the neutral or the
                // standard art.
                final int backgroundLeftHalf =
                        enabled ? (mParams.getTheme().equals(ButtonParams.ButtonTheme.NEUTRAL) ?
                                R.drawable.visa_checkout_button_backround_left_neutral :
                                R.drawable.visa_checkout_button_backround_left) :
                                R.drawable.visa_checkout_button_backround_left_disabled;
                final int backgroundRightHalf =
                        enabled ? (mParams.getTheme().equals(ButtonParams.ButtonTheme.NEUTRAL) ?
                                R.drawable.visa_checkout_button_backround_right_neutral :
                                R.drawable.visa_checkout_button_backround_right) :
                                R.drawable.visa_checkout_button_backround_right_disabled;

                int buttonWidth = (int) DisplayUtils.dpToPx(mContext, mParams.getWidth());
                final int buttonHeight = (int) DisplayUtils.
                        dpToPx(mContext, mParams.getHeight());
                final int leftDrawableWidth = (int)
                        DisplayUtils.dpToPx(mContext, mParams.getLeftWidth());
                // Bitmap.createBitmap rejects a zero width, so no image is set in that case.
                if (buttonWidth > 0) {
                    final BitmapDrawable buttonBackgroundDrawable =
                            buildBitmapDrawableButtonBackground(backgroundLeftHalf,
                                    backgroundRightHalf,
                                    buttonWidth,
                                    buttonHeight,
                                    leftDrawableWidth);
                    final int neutralLogoEnabled = R.drawable.visa_checkout_button_logo_neutral;
                    final int logoLookup = mParams.getTheme().equals(ButtonParams.ButtonTheme.NEUTRAL) ?
                            neutralLogoEnabled : R.drawable.visa_checkout_button_logo;
                    logoDrawable = resources.getDrawable(logoLookup);
                    setVisaCheckoutButtonBackgroundWithLogo(buttonBackgroundDrawable, logoDrawable);
                }
            }
        } else {
            setVisaCheckoutButtonBackground(buttonBgDrawableImage);
        }

    }

    private void setVisaCheckoutButtonBackground(final Drawable backgroundDrawable) {
        setVisaCheckoutButtonBackgroundWithLogo(backgroundDrawable, null);
    }

    @SuppressWarnings("deprecation")
    private void setVisaCheckoutButtonBackgroundWithLogo(final Drawable backgroundDrawable,
            final Drawable logoDrawable) {

        // A lone image fills the button by cropping, while a logo on a background is scaled to fit
        // inside.
        final ScaleType databankScaleType =
                logoDrawable == null ? ScaleType.CENTER_CROP : ScaleType.FIT_CENTER;
        setScaleType(databankScaleType);
        final int p = mParams.getPadding() > 0 ?
                (int) DisplayUtils.dpToPx(mContext, mParams.getPadding()) : 0;

        if (logoDrawable != null) {
            setButtonBackgroundDrawable(backgroundDrawable);
            setImageDrawable(logoDrawable);
            // The left padding adds the left segment's width so the logo sits clear of the left
            // art.
            final int wWithImage = p + ((int) DisplayUtils.dpToPx(mContext, mParams.getLeftWidth()));
            setPadding(wWithImage, p, p, p);
        } else {
            // Any earlier background is cleared so the old halves do not show around the full
            // image.
            setButtonBackgroundDrawable(null);
            setImageDrawable(backgroundDrawable);
            setPadding(p, p, p, p);
        }
    }

    private BitmapDrawable buildBitmapDrawableButtonBackground(
            final int backgroundLeftHalf,
            final int backgroundRightHalf,
            final int buttonWidth,
            final int buttonHeight,
            final int leftDrawableWidth) {
        // ARGB_8888 keeps the transparent areas of the nine-patches.
        final Bitmap myBitmap = Bitmap.createBitmap(buttonWidth, buttonHeight, Bitmap.Config.ARGB_8888);
        final Canvas myCanvas = new Canvas(myBitmap);

        final NinePatchDrawable leftButtonDrawable =
                (NinePatchDrawable) this.getResources().getDrawable(backgroundLeftHalf);
        final NinePatchDrawable rightButtonDrawable =
                (NinePatchDrawable) this.getResources().getDrawable(backgroundRightHalf);

        // The left half fills the full height, from x 0 to leftDrawableWidth.
        final Rect leftSegmentTarget = new Rect(0, 0, leftDrawableWidth, buttonHeight);
        leftButtonDrawable.setBounds(leftSegmentTarget);
        leftButtonDrawable.draw(myCanvas);

        final int tenPixels = mContext.getResources()
                .getDimensionPixelSize(R.dimen.ten_px);

        // The right half is inset vertically by the ten_px dimension; with a 40px-high button and
        // a 10px dimension it covers y 10 to 30.
        final Rect rightSegmentTarget = new Rect(
                leftDrawableWidth,
                tenPixels,
                buttonWidth,
                buttonHeight - tenPixels);

        rightButtonDrawable.setBounds(rightSegmentTarget);
        rightButtonDrawable.draw(myCanvas);

        // Passing the resources gives the drawable the display density.
        return new BitmapDrawable(getResources(), myBitmap);
    }

    private void lockOrHidePaymentButton(final boolean lockButton) {
        // A lock keeps the button on screen with its disabled art and removes its click listener;
        // hiding uses INVISIBLE, which keeps the button's layout space.
        if (lockButton) {
            // show disabled button drawable (button isn't hidden)
            setVisaCheckoutButtonDrawable(false);
            setVisibility(View.VISIBLE);
            setEnabled(false);
            setOnClickListener(null);
        } else {
            // hide the button from the View
            setVisibility(View.INVISIBLE);
        }
    }

    private void everythingLooksGood() {
        // show the button
        setVisaCheckoutButtonDrawable(true);
        setVisibility(View.VISIBLE);
        setEnabled(true);
        setClickable(true);
    }

    /**
     * EventBus calls this on the main thread, which it must do because the method changes the
     * view.
     */
    public final void onEventMainThread(final SdkInitCompleteEvent sdkInitCompleteEvent) {
        readString(52, -stringBytes[129], -stringBytes[44]);
        everythingLooksGood();
    }

    public final void onEventMainThread(final SdkInitFailedEvent sdkInitFailedEvent) {
        // When another attempt is expected, the button is left as it is.
        if (sdkInitFailedEvent.shouldRetryInitAgain) {
            readString(166, stringBytes[41] - 1, stringBytes[72]);
        } else {
            readString(99, -stringBytes[129], 24);
            lockOrHidePaymentButton(sdkInitFailedEvent.isButtonLocked);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The view registers again after a detach, because onDetachedFromWindow unregisters it;
        // the check avoids a second registration on top of the constructor's.
        if (!isInEditMode() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().registerSticky(this);
        }
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registration in the constructor and in onAttachedToWindow.
        EventBus.getDefault().unregister(this);
    }

    // Decodes an obfuscated string from stringBytes.
    private static String readString(int offset, int start, int count) {
        // The output is count+20 bytes; it starts at start+10 and reads the table from offset+4.
        int length = count + 20;
        int value = start + 10;
        int pos = offset + 4;
        byte[] source = stringBytes;
        byte[] buf = new byte[length];
        int i;
        if (source == null) {
            pos++;
            value = length + -value - 1;
            i = 0;
        } else {
            i = 0;
        }
        while (true) {
            buf[i] = (byte) value;
            if (++i == length) {
                // The result is interned, so equal strings share one instance.
                return new String(buf, 0).intern();
            }
            byte b = source[pos];
            pos++;
            // Each later byte subtracts the next entry plus 1; for count 0 that gives 20 bytes
            // built from 19 entries.
            value = value + -b - 1;
        }
    }
}
