/*
 * Builds the open helper that creates, migrates and validates the SdkDatabase schema, and hands
 * out the four DAOs. On open, Room compares the file's stored version and identity hash with the
 * ones given here. It runs createAllTables for a new file, and for an older file it runs the
 * builder's migrations and then onValidateSchema. Every table in createAllTables must appear the
 * same way in dropAllTables, onValidateSchema, createInvalidationTracker and clearAllTables, so a
 * schema change touches all five. The DAOs are created lazily, and all of them share this
 * database's connection and transaction state.
 */
package me.sync.callerid.internal.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.sync.admob.sdk.AdUnitsDao;
import me.sync.callerid.BlockedNumbersDao;
import me.sync.callerid.BlockedNumbersDaoImpl;
import me.sync.callerid.CallerIdCacheDao;
import me.sync.callerid.CallerIdCacheDaoImpl;
import me.sync.callerid.SuggestedNameDao;
import me.sync.callerid.SuggestedNameDao2;

/**
 * Room opens SdkDatabase through this class (found by name). Schema version 5: the tables of the
 * version 1 SQL in CallerIdMigrations, with ad_unit in the form migrations 2 to 4 give it.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SdkDatabase_Impl extends SdkDatabase {
  // Each DAO field stays null until its accessor first runs; volatile lets the unlocked null check
  // in the accessors see an instance published by another thread.
  private volatile CallerIdCacheDao _callerIdCacheDao;

  private volatile SuggestedNameDao _suggestedNameDao;

  private volatile AdUnitsDao _adUnitsDao;

  private volatile BlockedNumbersDao _blockedNumbersDao;

  // Room calls this while building the database; the helper returned opens the file on first
  // access and routes creation, upgrades and opening through the delegate below.
  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 5 is the schema version compared with the file's stored version; a lower stored version
    // makes Room run the configured migrations from it up to 5 and then call onValidateSchema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // Column names and order must agree with the INSERT in AdUnitsDaoImpl; AUTOINCREMENT on
        // _id lets that INSERT pass an id of 0 as NULL and receive a new id that is never reused.
        db.execSQL("CREATE TABLE IF NOT EXISTS `ad_unit` (`ad_unit_id` TEXT NOT NULL, `type` TEXT, `is_native` INTEGER NOT NULL, `is_inline` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // The phone number is itself the primary key, so each number appears at most once and
        // needs no separate index.
        db.execSQL("CREATE TABLE IF NOT EXISTS `blocked_numbers` (`phone_number` TEXT NOT NULL, PRIMARY KEY(`phone_number`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `cachedCallerId` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `fetchedTime` INTEGER NOT NULL, `normalizedPhoneNumber` TEXT NOT NULL, `contactName` TEXT, `numOfReportedAsSpam` INTEGER NOT NULL, `isBigSpammer` INTEGER NOT NULL, `contactPhotoThumbnailUrl` TEXT, `contactPhotoUrl` TEXT, `country` TEXT, `countryCode` TEXT, `region` TEXT, `errorCode` INTEGER NOT NULL)");
        // Unique index: a second row with the same normalizedPhoneNumber is a constraint conflict,
        // settled by the conflict clause of the statement that writes it.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_cachedCallerId_normalizedPhoneNumber` ON `cachedCallerId` (`normalizedPhoneNumber`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `geo_location` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `phone_number` TEXT NOT NULL, `latitude` REAL, `longitude` REAL, `country` TEXT, `country_code` TEXT, `region` TEXT)");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_geo_location_phone_number` ON `geo_location` (`phone_number`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `offline_caller_id` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `phone_number` TEXT NOT NULL, `thumbnail_path` TEXT, `photo_path` TEXT, `reported_as_spam` INTEGER NOT NULL, `is_big_spammer` INTEGER NOT NULL)");
        // Unlike the other phone-number indexes, this one isn't unique, so offline_caller_id may
        // hold several rows for one number.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_offline_caller_id_phone_number` ON `offline_caller_id` (`phone_number`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `suggestedName` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `normalizedPhoneNumber` TEXT NOT NULL, `suggestedName` TEXT, `suggestedAsSpammer` INTEGER)");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_suggestedName_normalizedPhoneNumber` ON `suggestedName` (`normalizedPhoneNumber`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `top_spammers` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `phone_number` TEXT NOT NULL, `reported_as_spam` INTEGER NOT NULL, `is_blocked` INTEGER NOT NULL)");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_top_spammers_phone_number` ON `top_spammers` (`phone_number`)");
        // room_master_table isn't listed in dropAllTables, and IF NOT EXISTS lets this line run
        // again after a destructive migration without failing.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // RoomOpenHelper checks this stored hash on each open against the hash passed with the
        // delegate, so the two strings must stay identical; OR REPLACE keeps a single row when the
        // tables are recreated.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'eeb5a7db0e96469e2864a180b07adb17')");
      }

      // Used when Room falls back to destructive migration: all seven tables are dropped and then
      // recreated by createAllTables, so every row is lost.
      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `ad_unit`");
        db.execSQL("DROP TABLE IF EXISTS `blocked_numbers`");
        db.execSQL("DROP TABLE IF EXISTS `cachedCallerId`");
        db.execSQL("DROP TABLE IF EXISTS `geo_location`");
        db.execSQL("DROP TABLE IF EXISTS `offline_caller_id`");
        db.execSQL("DROP TABLE IF EXISTS `suggestedName`");
        db.execSQL("DROP TABLE IF EXISTS `top_spammers`");
        // mCallbacks is null when the builder added no callbacks; the callbacks run after the
        // drops, when the tables are already gone.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      // Runs only for a new file, after createAllTables, so callbacks can seed rows into tables
      // that already exist.
      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      // The connection is stored and the invalidation tracker is set up before user callbacks run,
      // so callbacks that use the database find it ready, with change tracking in place.
      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      // Drops Room's FTS sync triggers before any migration; this schema has no FTS table, so
      // there is nothing to rebuild afterwards, which is why onPostMigrate is empty.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      // Checks each table in turn against the expected schema and stops at the first mismatch;
      // Room turns a false result into an IllegalStateException carrying the message, so a wrongly
      // migrated file isn't opened.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsAdUnit = new HashMap<String, TableInfo.Column>(5);
        // Column arguments are name, SQL type, not-null flag, position in the primary key (0 when
        // not part of it), default value and origin; all must equal what TableInfo.read finds on
        // disk, so a migration that made type NOT NULL would fail here.
        _columnsAdUnit.put("ad_unit_id", new TableInfo.Column("ad_unit_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdUnit.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdUnit.put("is_native", new TableInfo.Column("is_native", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdUnit.put("is_inline", new TableInfo.Column("is_inline", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // _id is position 1, the sole primary-key column, and needs no listed index.
        _columnsAdUnit.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAdUnit = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAdUnit = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAdUnit = new TableInfo("ad_unit", _columnsAdUnit, _foreignKeysAdUnit, _indicesAdUnit);
        final TableInfo _existingAdUnit = TableInfo.read(db, "ad_unit");
        // A table that doesn't exist reads back with no columns, so it fails this comparison too.
        if (!_infoAdUnit.equals(_existingAdUnit)) {
          // The message names the table and the class mapped to it, then prints both schemas side
          // by side.
          return new RoomOpenHelper.ValidationResult(false, "ad_unit(me.sync.admob.ads.db.AdUnitDTO).\n"
                  + " Expected:\n" + _infoAdUnit + "\n"
                  + " Found:\n" + _existingAdUnit);
        }
        final HashMap<String, TableInfo.Column> _columnsBlockedNumbers = new HashMap<String, TableInfo.Column>(1);
        _columnsBlockedNumbers.put("phone_number", new TableInfo.Column("phone_number", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBlockedNumbers = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBlockedNumbers = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBlockedNumbers = new TableInfo("blocked_numbers", _columnsBlockedNumbers, _foreignKeysBlockedNumbers, _indicesBlockedNumbers);
        final TableInfo _existingBlockedNumbers = TableInfo.read(db, "blocked_numbers");
        if (!_infoBlockedNumbers.equals(_existingBlockedNumbers)) {
          return new RoomOpenHelper.ValidationResult(false, "blocked_numbers(me.sync.callerid.BlockedNumberEntity).\n"
                  + " Expected:\n" + _infoBlockedNumbers + "\n"
                  + " Found:\n" + _existingBlockedNumbers);
        }
        final HashMap<String, TableInfo.Column> _columnsCachedCallerId = new HashMap<String, TableInfo.Column>(12);
        _columnsCachedCallerId.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedCallerId.put("fetchedTime", new TableInfo.Column("fetchedTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedCallerId.put("normalizedPhoneNumber", new TableInfo.Column("normalizedPhoneNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedCallerId.put("contactName", new TableInfo.Column("contactName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedCallerId.put("numOfReportedAsSpam", new TableInfo.Column("numOfReportedAsSpam", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedCallerId.put("isBigSpammer", new TableInfo.Column("isBigSpammer", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedCallerId.put("contactPhotoThumbnailUrl", new TableInfo.Column("contactPhotoThumbnailUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedCallerId.put("contactPhotoUrl", new TableInfo.Column("contactPhotoUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedCallerId.put("country", new TableInfo.Column("country", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedCallerId.put("countryCode", new TableInfo.Column("countryCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedCallerId.put("region", new TableInfo.Column("region", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedCallerId.put("errorCode", new TableInfo.Column("errorCode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCachedCallerId = new HashSet<TableInfo.ForeignKey>(0);
        // Index arguments are name, unique flag, columns and sort orders; they must match the
        // CREATE INDEX in createAllTables, which uses the default ascending order.
        final HashSet<TableInfo.Index> _indicesCachedCallerId = new HashSet<TableInfo.Index>(1);
        _indicesCachedCallerId.add(new TableInfo.Index("index_cachedCallerId_normalizedPhoneNumber", true, Arrays.asList("normalizedPhoneNumber"), Arrays.asList("ASC")));
        final TableInfo _infoCachedCallerId = new TableInfo("cachedCallerId", _columnsCachedCallerId, _foreignKeysCachedCallerId, _indicesCachedCallerId);
        final TableInfo _existingCachedCallerId = TableInfo.read(db, "cachedCallerId");
        if (!_infoCachedCallerId.equals(_existingCachedCallerId)) {
          return new RoomOpenHelper.ValidationResult(false, "cachedCallerId(me.sync.callerid.CachedCallerIdEntity).\n"
                  + " Expected:\n" + _infoCachedCallerId + "\n"
                  + " Found:\n" + _existingCachedCallerId);
        }
        final HashMap<String, TableInfo.Column> _columnsGeoLocation = new HashMap<String, TableInfo.Column>(7);
        _columnsGeoLocation.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeoLocation.put("phone_number", new TableInfo.Column("phone_number", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeoLocation.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeoLocation.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeoLocation.put("country", new TableInfo.Column("country", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeoLocation.put("country_code", new TableInfo.Column("country_code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeoLocation.put("region", new TableInfo.Column("region", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGeoLocation = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGeoLocation = new HashSet<TableInfo.Index>(1);
        _indicesGeoLocation.add(new TableInfo.Index("index_geo_location_phone_number", true, Arrays.asList("phone_number"), Arrays.asList("ASC")));
        final TableInfo _infoGeoLocation = new TableInfo("geo_location", _columnsGeoLocation, _foreignKeysGeoLocation, _indicesGeoLocation);
        final TableInfo _existingGeoLocation = TableInfo.read(db, "geo_location");
        if (!_infoGeoLocation.equals(_existingGeoLocation)) {
          return new RoomOpenHelper.ValidationResult(false, "geo_location.\n"
                  + " Expected:\n" + _infoGeoLocation + "\n"
                  + " Found:\n" + _existingGeoLocation);
        }
        final HashMap<String, TableInfo.Column> _columnsOfflineCallerId = new HashMap<String, TableInfo.Column>(7);
        _columnsOfflineCallerId.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineCallerId.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineCallerId.put("phone_number", new TableInfo.Column("phone_number", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineCallerId.put("thumbnail_path", new TableInfo.Column("thumbnail_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineCallerId.put("photo_path", new TableInfo.Column("photo_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineCallerId.put("reported_as_spam", new TableInfo.Column("reported_as_spam", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineCallerId.put("is_big_spammer", new TableInfo.Column("is_big_spammer", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOfflineCallerId = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOfflineCallerId = new HashSet<TableInfo.Index>(1);
        // The unique flag is false here, matching the plain CREATE INDEX for offline_caller_id.
        _indicesOfflineCallerId.add(new TableInfo.Index("index_offline_caller_id_phone_number", false, Arrays.asList("phone_number"), Arrays.asList("ASC")));
        final TableInfo _infoOfflineCallerId = new TableInfo("offline_caller_id", _columnsOfflineCallerId, _foreignKeysOfflineCallerId, _indicesOfflineCallerId);
        final TableInfo _existingOfflineCallerId = TableInfo.read(db, "offline_caller_id");
        if (!_infoOfflineCallerId.equals(_existingOfflineCallerId)) {
          return new RoomOpenHelper.ValidationResult(false, "offline_caller_id.\n"
                  + " Expected:\n" + _infoOfflineCallerId + "\n"
                  + " Found:\n" + _existingOfflineCallerId);
        }
        final HashMap<String, TableInfo.Column> _columnsSuggestedName = new HashMap<String, TableInfo.Column>(4);
        _columnsSuggestedName.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSuggestedName.put("normalizedPhoneNumber", new TableInfo.Column("normalizedPhoneNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSuggestedName.put("suggestedName", new TableInfo.Column("suggestedName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // suggestedAsSpammer is the only INTEGER column in the schema that allows NULL, matching
        // its declaration without NOT NULL.
        _columnsSuggestedName.put("suggestedAsSpammer", new TableInfo.Column("suggestedAsSpammer", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSuggestedName = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSuggestedName = new HashSet<TableInfo.Index>(1);
        _indicesSuggestedName.add(new TableInfo.Index("index_suggestedName_normalizedPhoneNumber", true, Arrays.asList("normalizedPhoneNumber"), Arrays.asList("ASC")));
        final TableInfo _infoSuggestedName = new TableInfo("suggestedName", _columnsSuggestedName, _foreignKeysSuggestedName, _indicesSuggestedName);
        final TableInfo _existingSuggestedName = TableInfo.read(db, "suggestedName");
        if (!_infoSuggestedName.equals(_existingSuggestedName)) {
          return new RoomOpenHelper.ValidationResult(false, "suggestedName(me.sync.callerid.SuggestedName).\n"
                  + " Expected:\n" + _infoSuggestedName + "\n"
                  + " Found:\n" + _existingSuggestedName);
        }
        final HashMap<String, TableInfo.Column> _columnsTopSpammers = new HashMap<String, TableInfo.Column>(5);
        _columnsTopSpammers.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTopSpammers.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTopSpammers.put("phone_number", new TableInfo.Column("phone_number", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTopSpammers.put("reported_as_spam", new TableInfo.Column("reported_as_spam", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTopSpammers.put("is_blocked", new TableInfo.Column("is_blocked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTopSpammers = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTopSpammers = new HashSet<TableInfo.Index>(1);
        _indicesTopSpammers.add(new TableInfo.Index("index_top_spammers_phone_number", true, Arrays.asList("phone_number"), Arrays.asList("ASC")));
        final TableInfo _infoTopSpammers = new TableInfo("top_spammers", _columnsTopSpammers, _foreignKeysTopSpammers, _indicesTopSpammers);
        final TableInfo _existingTopSpammers = TableInfo.read(db, "top_spammers");
        if (!_infoTopSpammers.equals(_existingTopSpammers)) {
          return new RoomOpenHelper.ValidationResult(false, "top_spammers(me.sync.callerid.TopSpammer).\n"
                  + " Expected:\n" + _infoTopSpammers + "\n"
                  + " Found:\n" + _existingTopSpammers);
        }
        // Reached only when all seven tables match; RoomOpenHelper then goes on to record the
        // identity hash.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "eeb5a7db0e96469e2864a180b07adb17");
    // The helper is configured with the app context, the database file name from the builder and
    // the callback above, and the factory chosen on the builder creates it.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  // Observers can watch only the seven tables named here; the empty maps mean there are no FTS
  // shadow tables or views to map.
  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ad_unit", "blocked_numbers", "cachedCallerId", "geo_location", "offline_caller_id", "suggestedName", "top_spammers");
  }

  // Empties every table in one transaction but keeps the schema, the stored identity hash and
  // SQLite's AUTOINCREMENT counters, so new ids continue past the old ones.
  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries, since the deletes
    // and VACUUM block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Opening and ending the transaction through RoomDatabase, not the raw connection, lets Room
      // notify observers of these tables once it ends.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `ad_unit`");
      _db.execSQL("DELETE FROM `blocked_numbers`");
      _db.execSQL("DELETE FROM `cachedCallerId`");
      _db.execSQL("DELETE FROM `geo_location`");
      _db.execSQL("DELETE FROM `offline_caller_id`");
      _db.execSQL("DELETE FROM `suggestedName`");
      _db.execSQL("DELETE FROM `top_spammers`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in finally, even after a failed delete: a full WAL checkpoint moves logged pages into
      // the main file so that VACUUM can shrink it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so when a caller's outer transaction is still
      // open, the file keeps its size.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Each DAO is listed with an empty list, so Room requires no type converter instances from the
  // builder.
  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(CallerIdCacheDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(SuggestedNameDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(AdUnitsDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(BlockedNumbersDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  // No automatic migrations are declared, so upgrades from older versions depend on migrations
  // added to the builder.
  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<Migration>();
  }

  // Double-checked locking: once the field is set, the volatile read skips the lock. If two
  // threads both see null on first use, the first to take the lock creates the DAO, and the second
  // finds it set and returns the same instance.
  @Override
  public CallerIdCacheDao callerIdCacheDao() {
    if (_callerIdCacheDao != null) {
      return _callerIdCacheDao;
    } else {
      synchronized(this) {
        if (_callerIdCacheDao == null) {
          _callerIdCacheDao = new CallerIdCacheDaoImpl(this);
        }
        return _callerIdCacheDao;
      }
    }
  }

  @Override
  public SuggestedNameDao suggestedNameDao() {
    if (_suggestedNameDao != null) {
      return _suggestedNameDao;
    } else {
      synchronized(this) {
        if (_suggestedNameDao == null) {
          // The implementation behind SuggestedNameDao is SuggestedNameDao2.
          _suggestedNameDao = new SuggestedNameDao2(this);
        }
        return _suggestedNameDao;
      }
    }
  }

  @Override
  public AdUnitsDao adUnitsDao() {
    if (_adUnitsDao != null) {
      return _adUnitsDao;
    } else {
      synchronized(this) {
        if (_adUnitsDao == null) {
          // AdUnitsDaoImpl prepares its insert and delete statements against this instance, so it
          // shares this database's connection and transactions.
          _adUnitsDao = new AdUnitsDaoImpl(this);
        }
        return _adUnitsDao;
      }
    }
  }

  @Override
  public BlockedNumbersDao blockedNumbersDao() {
    if (_blockedNumbersDao != null) {
      return _blockedNumbersDao;
    } else {
      synchronized(this) {
        if (_blockedNumbersDao == null) {
          _blockedNumbersDao = new BlockedNumbersDaoImpl(this);
        }
        return _blockedNumbersDao;
      }
    }
  }
}
