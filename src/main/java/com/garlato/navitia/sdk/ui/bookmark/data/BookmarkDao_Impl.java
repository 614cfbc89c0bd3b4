/*
 * Runs each DAO call as bound SQL on the RoomDatabase. Writes go through HandWrittenRoom.write and
 * reads through query, whose cursor list drains with a Row mapper and first trims to one element.
 * Journeys and stations are read inside one transaction that loads the parent rows and then, for
 * each parent, its children through a join on the cross-reference table, in link order. Each
 * delete touches one table and cascades nothing.
 */
package com.garlato.navitia.sdk.ui.bookmark.data;

import android.database.Cursor;

import com.garlato.navitia.sdk.ui.HandWrittenRoom;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SimpleSQLiteQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * The implementation Room's annotation processor makes for BookmarkDao (written by hand: the build
 * runs no annotation processor). Values are bound as parameters.
 */
public final class BookmarkDao_Impl implements BookmarkDao {
  /**
   * Binds journeyId then coverage; coverage is checked on the link only. Ordering by the link's
   * rowid returns sections in the order they were linked, e.g. links added for sections 7, 3, 9
   * come back 7, 3, 9 whatever their uids.
   */
  private static final String SECTIONS_OF_JOURNEY = "SELECT `section`.* FROM `section` INNER JOIN `journey_section`"
      + " ON `section`.`uid` = `journey_section`.`sectionId` WHERE `journey_section`.`journeyId` = ?"
      + " AND `journey_section`.`coverage` = ? ORDER BY `journey_section`.`rowid`";

  /**
   * Binds stopAreaId then coverage; the join also matches line coverage, so a line with the same
   * id saved under another coverage is not picked up. Ordered by link rowid, as for sections.
   */
  private static final String LINES_OF_STATION = "SELECT `line`.* FROM `line` INNER JOIN `station_line`"
      + " ON `line`.`id` = `station_line`.`lineId` AND `line`.`coverage` = `station_line`.`coverage`"
      + " WHERE `station_line`.`stopAreaId` = ? AND `station_line`.`coverage` = ? ORDER BY `station_line`.`rowid`";

  private final RoomDatabase __db;

  public BookmarkDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  /**
   * The insert flag tells HandWrittenRoom.write which kind of statement runs; its result is what
   * the insert methods return, and update and delete callers drop it.
   */
  private long write(String sql, boolean insert, Object... args) {
    return HandWrittenRoom.write(__db, sql, insert, args);
  }

  private Cursor query(String sql, Object... args) {
    __db.assertNotSuspendingTransaction();
    // SimpleSQLiteQuery binds args to the ? marks in order, so each caller's arguments must follow
    // its SQL.
    return __db.query(new SimpleSQLiteQuery(sql, args));
  }

  private static String s(Cursor c, String column) {
    // getColumnIndexOrThrow throws on a missing column rather than reading index -1, so a mapper
    // and schema out of step fail at once.
    return c.getString(c.getColumnIndexOrThrow(column));
  }

  private static AddressEntity address(Cursor c) {
    return new AddressEntity(c.getLong(c.getColumnIndexOrThrow("uid")), s(c, "id"), s(c, "name"), s(c, "houseNumber"),
        s(c, "roadName"), s(c, "postalCode"), s(c, "city"), s(c, "type"), s(c, "coverage"));
  }

  private static JourneyEntity journey(Cursor c) {
    return new JourneyEntity(s(c, "travelId"), s(c, "from"), s(c, "fromId"), s(c, "to"), s(c, "toId"),
        c.getInt(c.getColumnIndexOrThrow("isBikeSpecific")) != 0, s(c, "coverage"));
  }

  private static SectionEntity section(Cursor c) {
    return new SectionEntity(c.getLong(c.getColumnIndexOrThrow("uid")), s(c, "code"), s(c, "color"), s(c, "textColor"),
        s(c, "lineId"), s(c, "commercialMode"), s(c, "mode"), s(c, "type"), c.getInt(c.getColumnIndexOrThrow("duration")),
        s(c, "coverage"));
  }

  private static LineEntity line(Cursor c) {
    return new LineEntity(s(c, "id"), s(c, "code"), s(c, "commercialMode"), s(c, "physicalMode"), s(c, "color"),
        s(c, "textColor"), s(c, "coverage"));
  }

  private static PoiEntity poi(Cursor c) {
    return new PoiEntity(s(c, "id"), c.getDouble(c.getColumnIndexOrThrow("lat")), c.getDouble(c.getColumnIndexOrThrow("lon")),
        s(c, "name"), s(c, "addressId"), s(c, "address"), s(c, "houseNumber"), s(c, "postalCode"), s(c, "city"), s(c, "type"),
        s(c, "typeId"), s(c, "providerId"), s(c, "coverage"));
  }

  private static StationEntity station(Cursor c) {
    return new StationEntity(s(c, "stopAreaId"), c.getDouble(c.getColumnIndexOrThrow("lat")),
        c.getDouble(c.getColumnIndexOrThrow("lon")), s(c, "name"), s(c, "direction"), s(c, "routeId"), s(c, "coverage"));
  }

  private interface Row<T> {
    T read(Cursor c);
  }

  private <T> List<T> list(Row<T> row, String sql, Object... args) {
    final Cursor _cursor = query(sql, args);
    try {
      // getCount sizes the list up front; moveToNext starts before the first row and stops after
      // the last, so an empty result gives an empty list.
      final List<T> _result = new ArrayList<>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(row.read(_cursor));
      }
      return _result;
    } finally {
      // Closing in finally frees the cursor even when a Row mapper throws.
      _cursor.close();
    }
  }

  private <T> T first(Row<T> row, String sql, Object... args) {
    final List<T> _result = list(row, sql, args);
    // Every matched row is read before the first is taken; null when none match. Without ORDER BY,
    // which row is first is up to SQLite.
    return _result.isEmpty() ? null : _result.get(0);
  }

  @Override
  public long insert(AddressEntity a) {
    // Replace is keyed on uid, and id is not a key, so saving the same address id with a null uid
    // adds a second row.
    return write("INSERT OR REPLACE INTO `address` (`uid`,`id`,`name`,`houseNumber`,`roadName`,`postalCode`,`city`,`type`,`coverage`) VALUES (?,?,?,?,?,?,?,?,?)",
        true, a.getUid(), a.getId(), a.getName(), a.getHouseNumber(), a.getRoadName(), a.getPostalCode(), a.getCity(), a.getType(), a.getCoverage());
  }

  @Override
  public void update(AddressEntity a) {
    // uid is bound last because it fills the WHERE mark; a null uid matches no row, so nothing
    // changes.
    write("UPDATE OR ABORT `address` SET `id` = ?,`name` = ?,`houseNumber` = ?,`roadName` = ?,`postalCode` = ?,`city` = ?,`type` = ?,`coverage` = ? WHERE `uid` = ?",
        false, a.getId(), a.getName(), a.getHouseNumber(), a.getRoadName(), a.getPostalCode(), a.getCity(), a.getType(), a.getCoverage(), a.getUid());
  }

  @Override
  public long insert(JourneyEntity j) {
    // Replacing on (travelId, coverage) swaps the journey row but leaves its journey_section links
    // as they were.
    return write("INSERT OR REPLACE INTO `journey` (`travelId`,`from`,`fromId`,`to`,`toId`,`isBikeSpecific`,`coverage`) VALUES (?,?,?,?,?,?,?)",
        true, j.getTravelId(), j.getFrom(), j.getFromId(), j.getTo(), j.getToId(), j.isBikeSpecific(), j.getCoverage());
  }

  @Override
  public long insert(SectionEntity x) {
    return write("INSERT OR REPLACE INTO `section` (`uid`,`code`,`color`,`textColor`,`lineId`,`commercialMode`,`mode`,`type`,`duration`,`coverage`) VALUES (?,?,?,?,?,?,?,?,?,?)",
        true, x.getUid(), x.getCode(), x.getColor(), x.getTextColor(), x.getLineId(), x.getCommercialMode(), x.getMode(), x.getType(), x.getDuration(), x.getCoverage());
  }

  @Override
  public long insert(JourneySectionsCrossRefEntity r) {
    // Ignore keeps an existing link and its rowid, so linking a section again does not move it in
    // SECTIONS_OF_JOURNEY's order.
    return write("INSERT OR IGNORE INTO `journey_section` (`journeyId`,`sectionId`,`coverage`) VALUES (?,?,?)",
        true, r.getJourneyId(), r.getSectionId(), r.getCoverage());
  }

  @Override
  public long insert(PoiEntity p) {
    return write("INSERT OR REPLACE INTO `poi` (`id`,`lat`,`lon`,`name`,`addressId`,`address`,`houseNumber`,`postalCode`,`city`,`type`,`typeId`,`providerId`,`coverage`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)",
        true, p.getId(), p.getLat(), p.getLon(), p.getName(), p.getAddressId(), p.getAddress(), p.getHouseNumber(), p.getPostalCode(), p.getCity(), p.getType(), p.getTypeId(), p.getProviderId(), p.getCoverage());
  }

  @Override
  public long insert(StationEntity st) {
    return write("INSERT OR REPLACE INTO `station` (`stopAreaId`,`lat`,`lon`,`name`,`direction`,`routeId`,`coverage`) VALUES (?,?,?,?,?,?,?)",
        true, st.getStopAreaId(), st.getLat(), st.getLon(), st.getName(), st.getDirection(), st.getRouteId(), st.getCoverage());
  }

  @Override
  public long insert(StationLinesCrossRefEntity r) {
    // As for journey links: a repeated link is dropped and the line keeps its place in
    // LINES_OF_STATION's order.
    return write("INSERT OR IGNORE INTO `station_line` (`stopAreaId`,`lineId`,`coverage`) VALUES (?,?,?)",
        true, r.getStopAreaId(), r.getLineId(), r.getCoverage());
  }

  @Override
  public void insertLines(List<LineEntity> lines) {
    // One write per line, with no transaction spanning the loop here; if a write throws, lines
    // before it stay written unless a caller's transaction rolls back.
    for (LineEntity l : lines) {
      write("INSERT OR REPLACE INTO `line` (`id`,`code`,`commercialMode`,`physicalMode`,`color`,`textColor`,`coverage`) VALUES (?,?,?,?,?,?,?)",
          true, l.getId(), l.getCode(), l.getCommercialMode(), l.getPhysicalMode(), l.getColor(), l.getTextColor(), l.getCoverage());
    }
  }

  @Override
  public SectionEntity findSection(String coverage, String code, String color, String textColor, String lineId,
      String commercialMode, String mode, String type, int duration) {
    // Equality on every column but uid, so a section differing in any field, such as duration 12
    // against 13, is not found.
    return first(BookmarkDao_Impl::section, "SELECT * FROM `section` WHERE `coverage` = ? AND `code` = ? AND `color` = ?"
        + " AND `textColor` = ? AND `lineId` = ? AND `commercialMode` = ? AND `mode` = ? AND `type` = ? AND `duration` = ? LIMIT 1",
        coverage, code, color, textColor, lineId, commercialMode, mode, type, duration);
  }

  @Override
  public List<AddressEntity> findAddresses(String coverage) {
    return list(BookmarkDao_Impl::address, "SELECT * FROM `address` WHERE `coverage` = ?", coverage);
  }

  @Override
  public AddressEntity findAddressById(String coverage, String id) {
    return first(BookmarkDao_Impl::address, "SELECT * FROM `address` WHERE `coverage` = ? AND `id` = ?", coverage, id);
  }

  /**
   * The transaction lets the parent read and every child read see one state; list closes the
   * parent cursor before the child queries run, and endTransaction in finally ends it unmarked if
   * a read throws. Two journeys make three queries.
   */
  private List<JourneyWithSections> journeys(String sql, Object... args) {
    __db.beginTransaction();
    try {
      final List<JourneyWithSections> _result = new ArrayList<>();
      for (JourneyEntity j : list(BookmarkDao_Impl::journey, sql, args)) {
        _result.add(new JourneyWithSections(j, list(BookmarkDao_Impl::section, SECTIONS_OF_JOURNEY, j.getTravelId(), j.getCoverage())));
      }
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<JourneyWithSections> findJourneys(String coverage) {
    return journeys("SELECT * FROM `journey` WHERE `coverage` = ?", coverage);
  }

  @Override
  public JourneyWithSections findJourneyById(String coverage, String travelId) {
    // (travelId, coverage) is the journey key, so at most one element comes back.
    final List<JourneyWithSections> _result = journeys("SELECT * FROM `journey` WHERE `coverage` = ? AND `travelId` = ?", coverage, travelId);
    return _result.isEmpty() ? null : _result.get(0);
  }

  @Override
  public List<PoiEntity> findPois(String coverage) {
    return list(BookmarkDao_Impl::poi, "SELECT * FROM `poi` WHERE `coverage` = ?", coverage);
  }

  @Override
  public PoiEntity findPoiById(String coverage, String id) {
    return first(BookmarkDao_Impl::poi, "SELECT * FROM `poi` WHERE `coverage` = ? AND `id` = ?", coverage, id);
  }

  /**
   * Same shape as journeys, with lines in place of sections.
   */
  private List<StationWithLines> stations(String sql, Object... args) {
    __db.beginTransaction();
    try {
      final List<StationWithLines> _result = new ArrayList<>();
      for (StationEntity st : list(BookmarkDao_Impl::station, sql, args)) {
        _result.add(new StationWithLines(st, list(BookmarkDao_Impl::line, LINES_OF_STATION, st.getStopAreaId(), st.getCoverage())));
      }
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<StationWithLines> findStations(String coverage) {
    return stations("SELECT * FROM `station` WHERE `coverage` = ?", coverage);
  }

  @Override
  public StationWithLines findStationById(String coverage, String stopAreaId) {
    final List<StationWithLines> _result = stations("SELECT * FROM `station` WHERE `coverage` = ? AND `stopAreaId` = ?", coverage, stopAreaId);
    return _result.isEmpty() ? null : _result.get(0);
  }

  @Override
  public void deleteAddressById(String coverage, String addressId) {
    // id is not a key of address, so every row with this id in the coverage is removed.
    write("DELETE FROM `address` WHERE `coverage` = ? AND `id` = ?", false, coverage, addressId);
  }

  @Override
  public void deleteJourneySection(String coverage, String travelId) {
    // Only the links go; the section rows and the journey row remain.
    write("DELETE FROM `journey_section` WHERE `coverage` = ? AND `journeyId` = ?", false, coverage, travelId);
  }

  @Override
  public void deleteJourneyById(String coverage, String travelId) {
    // The journey_section links stay; deleteJourneySection removes them.
    write("DELETE FROM `journey` WHERE `coverage` = ? AND `travelId` = ?", false, coverage, travelId);
  }

  @Override
  public void deletePoiById(String coverage, String poiId) {
    write("DELETE FROM `poi` WHERE `coverage` = ? AND `id` = ?", false, coverage, poiId);
  }

  @Override
  public void deleteStationLine(String coverage, String stopAreaId, String lineId) {
    // Removes one link; the station and line rows remain, and findStationById then lists the
    // station without that line.
    write("DELETE FROM `station_line` WHERE `coverage` = ? AND `stopAreaId` = ? AND `lineId` = ?", false, coverage, stopAreaId, lineId);
  }
}
