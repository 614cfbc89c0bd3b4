/*
 * Backs JourneyDatabase with a single history table. createOpenHelper passes the schema, the table
 * list and the identity hash to HandWrittenRoom.openHelper, along with a callback that stores the
 * opened database and initialises the invalidation tracker on it. TABLES is shared by the open
 * helper, the tracker and clearAllTables, so a new table has to be listed there as well as in
 * CREATE.
 */
package com.garlato.navitia.sdk.ui.journey.data;

import com.garlato.navitia.sdk.ui.HandWrittenRoom;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The implementation Room's annotation processor makes for JourneyDatabase (written by hand: the
 * build runs no annotation processor). Room.databaseBuilder finds it by this name.
 */
public final class JourneyDatabase_Impl extends JourneyDatabase {
  static final String[] TABLES = {"history"};

  /**
   * Mirrors HistoryEntity: uid is the autoincrement key, and the other six columns are NOT NULL,
   * like the entity's non-null fields.
   */
  private static final String[] CREATE = {
    "CREATE TABLE IF NOT EXISTS `history` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT, `fromId` TEXT NOT NULL, `from` TEXT NOT NULL, `toId` TEXT NOT NULL, `to` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `coverage` TEXT NOT NULL)"
  };

  private static final String IDENTITY_HASH = "0c4e1d9a7b3f4e2a8d6c5b1a9e7f3d21";

  /**
   * Volatile so that the unlocked read in historyDao sees an instance that another thread has
   * finished building.
   */
  private volatile HistoryDao _historyDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    return HandWrittenRoom.openHelper(configuration, CREATE, TABLES, IDENTITY_HASH, _db -> {
      mDatabase = _db;
      internalInitInvalidationTracker(_db);
    });
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The view and shadow-table maps are empty, so only the history table itself is tracked.
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), TABLES);
  }

  @Override
  public void clearAllTables() {
    HandWrittenRoom.clearAllTables(this, TABLES);
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
    // HistoryDao needs no type converters, so its list is empty.
    _typeConvertersMap.put(HistoryDao.class, new ArrayList<Class<?>>());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<>();
  }

  @Override
  public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return new ArrayList<>();
  }

  @Override
  public HistoryDao historyDao() {
    // Double-checked locking. The fast path skips the lock once the DAO is set, and the second
    // check inside the lock stops two threads from each creating a DAO.
    if (_historyDao != null) {
      return _historyDao;
    }
    synchronized (this) {
      if (_historyDao == null) {
        _historyDao = new HistoryDao_Impl(this);
      }
      return _historyDao;
    }
  }
}
