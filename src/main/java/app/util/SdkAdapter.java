/*
 * Bundles unrelated adapters in one stateless class: a decelerate interpolator, a creator of
 * Facebook Graph POST requests, a Firebase library-version extractor that reads a Context, and a
 * Function that maps an ErrorType through MediaHandlerViewModel. It also holds static helpers for
 * parcels, string building, debug logging and integer sums.
 */
package app.util;

import android.content.Context;
import android.os.Parcel;
import android.util.Log;

import androidx.arch.core.util.Function;
import androidx.constraintlayout.core.motion.utils.Easing;
import androidx.constraintlayout.core.state.Interpolator;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.platforminfo.LibraryVersionComponent;

import group.flowbird.transit.error.ErrorType;
import group.flowbird.transit.viewmodel.MediaHandlerViewModel;

import org.json.JSONObject;

public final class SdkAdapter implements Interpolator, FacebookSdk.GraphRequestCreator,
        LibraryVersionComponent.VersionExtractor, Function {
    public SdkAdapter() {
    }

    // Reads a binder from the parcel, wraps it and recycles the parcel.
    public static IObjectWrapper readObjectWrapper(Parcel parcel) {
        IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
        // The parcel is recycled right after reading, so the caller must not touch it afterwards.
        parcel.recycle();
        return wrapper;
    }

    public static String concatIntChar(String str, int i, char c) {
        return new StringBuilder(str).append(i).append(c).toString();
    }

    public static String concatLong(String str, long l) {
        return new StringBuilder(str).append(l).toString();
    }

    public static String concatFive(String str, String str2, String str3, String str4, String str5) {
        // A null argument appears as "null" in the result.
        return str + str2 + str3 + str4 + str5;
    }

    public static String appendIntAndString(StringBuilder sb, int i, String str) {
        sb.append(i);
        sb.append(str);
        return sb.toString();
    }

    public static void logDebug(String message, int value, String tag) {
        // The tag comes last in the argument list; the logged text is message followed by value,
        // so "count=" and 3 give "count=3".
        Log.d(tag, new StringBuilder(message).append(value).toString());
    }

    public static int sum(int i, int i2, int i3, int i4) {
        // Overflow wraps silently, as int addition does.
        return i + i2 + i3 + i4;
    }

    @Override
    public final float getInterpolation(float x) {
        // The easing is looked up by name on each call, and its double result is narrowed to
        // float.
        Easing easing = Easing.getInterpolator("decelerate");
        return (float) easing.get(x);
    }

    @Override
    public final GraphRequest createPostRequest(AccessToken accessToken, String str, JSONObject params,
            GraphRequest.Callback callback) {
        return FacebookSdk.i(accessToken, str, params, callback);
    }

    @Override
    public final String extract(Object obj) {
        return FirebaseCommonRegistrar.a((Context) obj);
    }

    @Override
    public final Object apply(Object obj) {
        return MediaHandlerViewModel.mapError((ErrorType) obj);
    }
}
