/*
 * Provides a no-op auto-migration hook: applyAutoMigration accepts a spec and a database and
 * changes nothing in either.
 */
package db.migration;

import androidx.annotation.NonNull;
import androidx.room.migration.AutoMigrationSpec;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class MigrationHelper {
    public static void applyAutoMigration(AutoMigrationSpec spec, @NonNull SupportSQLiteDatabase database) {
        // Intentionally does nothing.
    }
}
