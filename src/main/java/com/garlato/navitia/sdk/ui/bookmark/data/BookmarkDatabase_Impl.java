/*
 * Supplies the bookmark database's schema and wiring: the open helper built from CREATE, TABLES
 * and IDENTITY_HASH sets mDatabase and starts invalidation tracking when the database opens,
 * clearAllTables empties TABLES, and bookmarkDao hands out one shared BookmarkDao_Impl. No type
 * converters, auto-migrations or migration specs are declared.
 */
package com.garlato.navitia.sdk.ui.bookmark.data;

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
 * The implementation Room's annotation processor makes for BookmarkDatabase (written by hand: the
 * build runs no annotation processor). Room.databaseBuilder finds it by this name.
 */
public final class BookmarkDatabase_Impl extends BookmarkDatabase {
  /**
   * Table names shared by the invalidation tracker and clearAllTables; a table left out here is
   * neither tracked nor cleared.
   */
  static final String[] TABLES = {"address", "journey", "section", "journey_section", "line", "poi", "station", "station_line"};

  /**
   * One statement per entity, matching BookmarkEntities' columns and keys; IF NOT EXISTS makes
   * running them on an existing database a no-op.
   */
  private static final String[] CREATE = {
    "CREATE TABLE IF NOT EXISTS `address` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT, `id` TEXT NOT NULL, `name` TEXT NOT NULL, `houseNumber` TEXT NOT NULL, `roadName` TEXT NOT NULL, `postalCode` TEXT NOT NULL, `city` TEXT NOT NULL, `type` TEXT NOT NULL, `coverage` TEXT NOT NULL)",
    "CREATE TABLE IF NOT EXISTS `journey` (`travelId` TEXT NOT NULL, `from` TEXT NOT NULL, `fromId` TEXT NOT NULL, `to` TEXT NOT NULL, `toId` TEXT NOT NULL, `isBikeSpecific` INTEGER NOT NULL, `coverage` TEXT NOT NULL, PRIMARY KEY(`travelId`, `coverage`))",
    "CREATE TABLE IF NOT EXISTS `section` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT, `code` TEXT NOT NULL, `color` TEXT NOT NULL, `textColor` TEXT NOT NULL, `lineId` TEXT NOT NULL, `commercialMode` TEXT NOT NULL, `mode` TEXT NOT NULL, `type` TEXT NOT NULL, `duration` INTEGER NOT NULL, `coverage` TEXT NOT NULL)",
    "CREATE TABLE IF NOT EXISTS `journey_section` (`journeyId` TEXT NOT NULL, `sectionId` INTEGER NOT NULL, `coverage` TEXT NOT NULL, PRIMARY KEY(`journeyId`, `sectionId`, `coverage`))",
    "CREATE TABLE IF NOT EXISTS `line` (`id` TEXT NOT NULL, `code` TEXT NOT NULL, `commercialMode` TEXT NOT NULL, `physicalMode` TEXT NOT NULL, `color` TEXT NOT NULL, `textColor` TEXT NOT NULL, `coverage` TEXT NOT NULL, PRIMARY KEY(`id`, `coverage`))",
    "CREATE TABLE IF NOT EXISTS `poi` (`id` TEXT NOT NULL, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `name` TEXT NOT NULL, `addressId` TEXT NOT NULL, `address` TEXT NOT NULL, `houseNumber` TEXT NOT NULL, `postalCode` TEXT NOT NULL, `city` TEXT NOT NULL, `type` TEXT NOT NULL, `typeId` TEXT NOT NULL, `providerId` TEXT NOT NULL, `coverage` TEXT NOT NULL, PRIMARY KEY(`id`, `coverage`))",
    "CREATE TABLE IF NOT EXISTS `station` (`stopAreaId` TEXT NOT NULL, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `name` TEXT NOT NULL, `direction` TEXT NOT NULL, `routeId` TEXT NOT NULL, `coverage` TEXT NOT NULL, PRIMARY KEY(`stopAreaId`, `coverage`))",
    "CREATE TABLE IF NOT EXISTS `station_line` (`stopAreaId` TEXT NOT NULL, `lineId` TEXT NOT NULL, `coverage` TEXT NOT NULL, PRIMARY KEY(`stopAreaId`, `lineId`, `coverage`))"
  };

  /**
   * Schema identity handed to openHelper with CREATE and TABLES.
   */
  private static final String IDENTITY_HASH = "6d1b7c0e2f4a4c3e9b1f8a2d5e7c9b10";

  /**
   * volatile so a thread reading it outside the lock sees a fully built DAO.
   */
  private volatile BookmarkDao _bookmarkDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    return HandWrittenRoom.openHelper(configuration, CREATE, TABLES, IDENTITY_HASH, _db -> {
      // mDatabase is set before the invalidation tracker is started on the same database.
      mDatabase = _db;
      internalInitInvalidationTracker(_db);
    });
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Two empty maps mean no shadow tables and no views, so the tracker watches the TABLES names
    // alone.
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), TABLES);
  }

  @Override
  public void clearAllTables() {
    HandWrittenRoom.clearAllTables(this, TABLES);
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
    // The DAO is listed with no converters.
    _typeConvertersMap.put(BookmarkDao.class, new ArrayList<Class<?>>());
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
  public BookmarkDao bookmarkDao() {
    // Double-checked locking: the unlocked read skips the lock once the DAO exists, and the check
    // inside synchronized stops two racing threads from each building one.
    if (_bookmarkDao != null) {
      return _bookmarkDao;
    }
    synchronized (this) {
      if (_bookmarkDao == null) {
        _bookmarkDao = new BookmarkDao_Impl(this);
      }
      return _bookmarkDao;
    }
  }
}
