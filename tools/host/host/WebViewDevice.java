package host;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/**
 * Device stand-in for the system WebView (the page engine is not rebuilt): a WebView takes the frame its
 * parent lays it out in, as the engine's view delegate gives it on a device. Robolectric's WebView has no
 * engine and keeps a 0x0 frame; its pages are still not drawn.
 */
@Implements(WebView.class)
public class WebViewDevice extends ShadowWebView {
    @RealObject
    private WebView real;

    @Implementation
    protected boolean setFrame(int left, int top, int right, int bottom) {
        try {
            // WebView.PrivateAccess.super_setFrame: the View's own setFrame, which the engine calls back
            java.lang.reflect.Constructor<?> ctor = Class.forName("android.webkit.WebView$PrivateAccess").getDeclaredConstructor(WebView.class);
            ctor.setAccessible(true);
            Object access = ctor.newInstance(real);
            return (Boolean) access.getClass().getMethod("super_setFrame", int.class, int.class, int.class, int.class)
                    .invoke(access, left, top, right, bottom);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
