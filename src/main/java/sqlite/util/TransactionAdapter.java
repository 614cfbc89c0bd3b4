/*
 * Serves as an anticipate-easing interpolator and as a Function that reports whether a SQLite
 * database is in a transaction. It also offers static helpers for string building and list
 * grouping, and none of its members keep state.
 */
package sqlite.util;

import androidx.arch.core.util.Function;
import androidx.constraintlayout.core.motion.utils.Easing;
import androidx.constraintlayout.core.state.Interpolator;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

public final class TransactionAdapter implements Interpolator, Function {
    public TransactionAdapter() {
    }

    public static String concatObject(String str, Object obj) {
        return new StringBuilder(str).append(obj).toString();
    }

    // Adds the value, stores the group under the key and returns a fresh list with the given capacity.
    public static ArrayList collectAndReset(ArrayList list, String value, int key, HashMap map, ArrayList group,
            int capacity) {
        list.add(value);
        // The int key is boxed, and any group already under that key is replaced.
        map.put(key, group);
        return new ArrayList<>(capacity);
    }

    @Override
    public final float getInterpolation(float x) {
        Easing easing = Easing.getInterpolator("anticipate");
        return (float) easing.get(x);
    }

    @Override
    public final Object apply(Object obj) {
        // Returns a boxed Boolean.
        return ((SupportSQLiteDatabase) obj).inTransaction();
    }
}
