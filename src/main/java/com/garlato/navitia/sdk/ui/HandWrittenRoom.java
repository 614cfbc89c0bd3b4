package com.garlato.navitia.sdk.ui;

import androidx.room.DatabaseConfiguration;
import androidx.room.RoomDatabase;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.function.Consumer;

/**
 * What Room's annotation processor writes alike into every database and DAO implementation (the SDK's
 * {@code *_Impl} classes are written by hand: the build runs no annotation processor).
 */
public final class HandWrittenRoom {
  private HandWrittenRoom() {
  }

  /** The open helper of a version-1 database: creates its tables, drops them, and hands an opened one to onOpen. */
  public static SupportSQLiteOpenHelper openHelper(DatabaseConfiguration configuration, String[] create, String[] tables,
      String identityHash, Consumer<SupportSQLiteDatabase> onOpen) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        for (String _sql : create) {
          _db.execSQL(_sql);
        }
        _db.execSQL(RoomMasterTable.CREATE_QUERY);
        _db.execSQL(RoomMasterTable.createInsertQuery(identityHash));
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        for (String _table : tables) {
          _db.execSQL("DROP TABLE IF EXISTS `" + _table + "`");
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        onOpen.accept(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, identityHash, identityHash);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  /** Deletes every row of the tables, in one transaction. */
  public static void clearAllTables(RoomDatabase db, String[] tables) {
    db.assertNotMainThread();
    final SupportSQLiteDatabase _db = db.getOpenHelper().getWritableDatabase();
    try {
      db.beginTransaction();
      for (String _table : tables) {
        _db.execSQL("DELETE FROM `" + _table + "`");
      }
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  /** Runs an insert (the new row id) or an update/delete (the rows changed), values bound as parameters. */
  public static long write(RoomDatabase db, String sql, boolean insert, Object... args) {
    db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = db.compileStatement(sql);
    SimpleSQLiteQuery.bind(_stmt, args);
    db.beginTransaction();
    try {
      final long _result = insert ? _stmt.executeInsert() : _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
    }
  }
}
