/*
 * Runs the history queries for HistoryDao. Writes go through HandWrittenRoom.write with bound
 * arguments, while findAll queries the database directly and maps each cursor row to a
 * HistoryEntity.
 */
package com.garlato.navitia.sdk.ui.journey.data;

import android.database.Cursor;

import com.garlato.navitia.sdk.ui.HandWrittenRoom;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SimpleSQLiteQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * The implementation Room's annotation processor makes for HistoryDao (written by hand: the build
 * runs no annotation processor). Values are bound as parameters.
 */
public final class HistoryDao_Impl implements HistoryDao {
  private final RoomDatabase __db;

  public HistoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  private long write(String sql, boolean insert, Object... args) {
    return HandWrittenRoom.write(__db, sql, insert, args);
  }

  @Override
  public long insert(HistoryEntity h) {
    // The argument order must match the column list, and the backticks quote from and to, which
    // are SQL keywords. With OR REPLACE, a row that reuses an existing uid replaces it, and a null
    // uid gets a new key.
    return write("INSERT OR REPLACE INTO `history` (`uid`,`fromId`,`from`,`toId`,`to`,`timestamp`,`coverage`) VALUES (?,?,?,?,?,?,?)",
        true, h.getUid(), h.getFromId(), h.getFrom(), h.getToId(), h.getTo(), h.getTimestamp(), h.getCoverage());
  }

  @Override
  public List<HistoryEntity> findAll(String coverage, int limit) {
    __db.assertNotSuspendingTransaction();
    // Newest first within one coverage: with a limit of 10, the result is at most the ten latest
    // rows.
    final Cursor _cursor = __db.query(new SimpleSQLiteQuery(
        "SELECT * FROM `history` WHERE `coverage` = ? ORDER BY `timestamp` DESC LIMIT ?", new Object[] {coverage, limit}));
    try {
      final List<HistoryEntity> _result = new ArrayList<>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // Columns are found by name, so the column order of SELECT * does not matter; a missing
        // column makes getColumnIndexOrThrow throw.
        _result.add(new HistoryEntity(_cursor.getLong(_cursor.getColumnIndexOrThrow("uid")),
            _cursor.getString(_cursor.getColumnIndexOrThrow("fromId")), _cursor.getString(_cursor.getColumnIndexOrThrow("from")),
            _cursor.getString(_cursor.getColumnIndexOrThrow("toId")), _cursor.getString(_cursor.getColumnIndexOrThrow("to")),
            _cursor.getLong(_cursor.getColumnIndexOrThrow("timestamp")), _cursor.getString(_cursor.getColumnIndexOrThrow("coverage"))));
      }
      return _result;
    } finally {
      // Placed in finally, so the cursor is closed even when mapping a row throws.
      _cursor.close();
    }
  }

  @Override
  public void delete(String coverage, String fromId, String toId) {
    // Removes every row for this coverage and origin-destination pair, whatever its timestamp.
    write("DELETE FROM `history` WHERE `coverage` = ? AND `fromId` = ? AND `toId` = ?", false, coverage, fromId, toId);
  }
}
