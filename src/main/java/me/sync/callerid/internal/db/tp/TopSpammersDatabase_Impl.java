/*
 * Builds and checks the SQLite storage behind TopSpammersDatabase. It holds one top_spammers table
 * with an autoincrement _id, an optional name, a required phone_number kept unique by an index,
 * and two required integer flags. createOpenHelper wires a version-1 RoomOpenHelper delegate that
 * creates, drops, opens and validates that schema. The invalidation tracker, clearAllTables and
 * the lazily built DAO all work on this same table. onOpen must run before the tracker is usable,
 * because it stores the opened database and initialises the tracker.
 */
package me.sync.callerid.internal.db.tp;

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

import me.sync.callerid.TopSpammerDao;
import me.sync.callerid.TopSpammersDaoImpl;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TopSpammersDatabase_Impl extends TopSpammersDatabase {
  // Volatile so that the unlocked read in topSpammersDao sees either null or a fully constructed
  // DAO.
  public volatile TopSpammersDaoImpl _topSpammersDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The first hash string must equal the identity_hash that createAllTables writes.
    // RoomOpenHelper compares the stored value with it on open to detect a schema change.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `top_spammers` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `phone_number` TEXT NOT NULL, `reported_as_spam` INTEGER NOT NULL, `is_blocked` INTEGER NOT NULL)");
        // Because the index is unique, inserting a second row with the same phone_number fails
        // unless the statement carries an SQLite conflict clause.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_top_spammers_phone_number` ON `top_spammers` (`phone_number`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE with a fixed id keeps a single identity row, so running creation again
        // overwrites that row instead of adding one.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b601de1705ccf998a8196d3e93033595')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // Room calls this for a destructive migration fallback. Only top_spammers is dropped, and
        // the registered callbacks are told afterwards.
        db.execSQL("DROP TABLE IF EXISTS `top_spammers`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // The database and tracker are set up before any callback runs, so a callback that queries
        // or observes the database finds both ready.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Column arguments are name, type, not-null flag, primary key position (1 for _id, 0 for
        // the other columns) and default value (none).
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
        // Any difference in columns, foreign keys or indices fails validation. The message names
        // the entity class and shows the expected and found layouts, and RoomOpenHelper turns a
        // failed result into an exception.
        if (!_infoTopSpammers.equals(_existingTopSpammers)) {
          return new RoomOpenHelper.ValidationResult(false, "top_spammers(me.sync.callerid.calls.blocker.topspammers.data.TopSpammersEntity).\n"
                  + " Expected:\n" + _infoTopSpammers + "\n"
                  + " Found:\n" + _existingTopSpammers);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "b601de1705ccf998a8196d3e93033595", "17b05df55b7b2679287fe76a617f0048");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so only writes to top_spammers notify
    // observers.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "top_spammers");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless main-thread queries are allowed, because the delete and
    // VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `top_spammers`");
      super.setTransactionSuccessful();
    } finally {
      // This runs even if the delete threw, so a failed delete is rolled back instead of
      // committed.
      super.endTransaction();
      // A full WAL checkpoint copies pending pages into the main file. The cursor is closed at
      // once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while the caller still holds an
      // outer one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(TopSpammerDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public TopSpammerDao topSpammersDao() {
    // The first check serves later calls without locking. The second check, under the lock, stops
    // two racing threads from each building a DAO.
    if (_topSpammersDao != null) {
      return _topSpammersDao;
    } else {
      synchronized(this) {
        if(_topSpammersDao == null) {
          _topSpammersDao = new TopSpammersDaoImpl(this);
        }
        return _topSpammersDao;
      }
    }
  }
}
