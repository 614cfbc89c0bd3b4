/*
 * Offers two static database hooks: isUnsupported reports false for every database, and execSql
 * rejects each call by throwing UnsupportedOperationException, so the given SQL is never run.
 */
package db.sqlite;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class SqliteMigrationStubs {
    public static boolean isUnsupported(SupportSQLiteDatabase database) {
        return false;
    }

    public static void execSql(SupportSQLiteDatabase database, @NonNull String sql, @Nullable @SuppressLint("ArrayReturn") Object[] bindArgs) {
        throw new UnsupportedOperationException();
    }
}
