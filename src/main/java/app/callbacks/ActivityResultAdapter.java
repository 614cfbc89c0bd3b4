/*
 * Acts as a Function that runs a compiled SQLite statement for its single long result, and as an
 * activity-result callback that forwards each result to ResultActivity. Two static helpers append
 * text to builders and share no state with either callback.
 */
package app.callbacks;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.arch.core.util.Function;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.garlato.navitia.sdk.data.expert.Pagination;

import group.flowbird.mpp.activities.ResultActivity;

import java.util.List;

public final class ActivityResultAdapter implements Function, ActivityResultCallback {
    public ActivityResultAdapter() {
    }

    /**
     * Returns the builder, not a String, so callers can keep appending.
     */
    public static StringBuilder buildPageDescription(String str, Pagination pagination, String str2, List list,
            String str3) {
        return new StringBuilder(str).append(pagination).append(str2).append(list).append(str3);
    }

    public static void appendClassName(Class cls, StringBuilder sb, String str) {
        sb.append(cls.getName());
        sb.append(str);
    }

    @Override
    public final Object apply(Object obj) {
        return ((SupportSQLiteStatement) obj).simpleQueryForLong();
    }

    @Override
    public final void onActivityResult(Object obj) {
        ResultActivity.handleActivityResult((ActivityResult) obj);
    }
}
