/*
 * Backs the abstract database with a concrete SQLite schema of six tables and DAO objects made on
 * first use. When Room opens the file, the helper built in createOpenHelper creates the tables on
 * a fresh database and, after a migration, checks each table's columns against a fixed
 * description. On open it records the handle and starts invalidation tracking. The same six table
 * names appear in the create, drop, tracker and clear steps, so all four lists have to change
 * together. Each DAO getter builds its object once under a lock on this instance and returns that
 * same object afterwards.
 */
package com.talrimex.capp.mandi.database;

import android.arch.persistence.room.RoomOpenHelper;

import com.talrimex.capp.mandi.database.dao.CategoryDao;
import com.talrimex.capp.mandi.database.dao.CategoryDaoImpl;
import com.talrimex.capp.mandi.database.dao.CommodityRateDao;
import com.talrimex.capp.mandi.database.dao.CommodityRateDaoImpl;
import com.talrimex.capp.mandi.database.dao.CreateMessageDao;
import com.talrimex.capp.mandi.database.dao.DistrictDao;
import com.talrimex.capp.mandi.database.dao.DistrictDaoImpl;
import com.talrimex.capp.mandi.database.dao.MessageDao;
import com.talrimex.capp.mandi.database.dao.ProductDaoImpl;
import com.talrimex.capp.mandi.database.dao.ProductsDao;
import com.talrimex.capp.mandi.database.dao.SpamDao;
import com.talrimex.capp.mandi.database.dao.SpamDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

public class AppDatabase_Impl extends AppDatabase {
  /**
   * Each DAO field starts null and is written at most once, inside synchronized(this); volatile
   * lets the unlocked first check in its getter see a fully built object made on another thread.
   */
  private volatile CategoryDao categoryDao;

  private volatile ProductsDao productsDao;

  private volatile DistrictDao districtDao;

  private volatile SpamDao spamDao;

  private volatile MessageDao messageDao;

  private volatile CommodityRateDao commodityRateDao;

  /**
   * Builds the open helper Room uses for this database: a RoomOpenHelper holding the schema steps
   * for version 25 and two hash strings, wrapped in a helper configuration and handed to the
   * factory taken from the configuration.
   */
  @Override
  protected android.arch.persistence.db.SupportSQLiteOpenHelper createOpenHelper(android.arch.persistence.room.DatabaseConfiguration configuration) {
    // The callback gets the whole schema as SQL plus a matching column description; editing one
    // without the other breaks the check in validateMigration.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(25) {
      // Creates the six tables and then the bookkeeping row; IF NOT EXISTS turns each CREATE into
      // a no-op for a table that already exists, so running it again does not fail.
      @Override
      public void createAllTables(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // Products has the widest row, 28 columns; only product_id, latitude, longitude,
        // total_views, decrypt_id and unread_message_count are NOT NULL, so an insert must supply
        // those, while isClick here is a nullable INTEGER, unlike the NOT NULL isClick in
        // District.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Products` (`product_id` TEXT NOT NULL, `productType` TEXT, `title` TEXT, `phone_no` TEXT, `categoryId` TEXT, `quantity` TEXT, `price` TEXT, `description` TEXT, `date` TEXT, `time` TEXT, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `harvestingDate` TEXT, `pictures` TEXT, `towns` TEXT, `name_ur` TEXT, `user_id` TEXT, `picture` TEXT, `total_views` INTEGER NOT NULL, `decrypt_id` INTEGER NOT NULL, `spam_reported` TEXT, `unread_message_count` INTEGER NOT NULL, `district_ur` TEXT, `district_id` TEXT, `district_title` TEXT, `district_title_ur` TEXT, `isClick` INTEGER, `zone` TEXT, PRIMARY KEY(`product_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Category` (`id` TEXT NOT NULL, `name` TEXT, `name_translated` TEXT, `picture` TEXT, `thumbnail` TEXT, `createdAt` TEXT, `updatedAt` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `District` (`district_id` TEXT NOT NULL, `district_title` TEXT, `district_title_ur` TEXT, `isClick` INTEGER NOT NULL, `zone` TEXT, PRIMARY KEY(`district_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Spam` (`id` TEXT NOT NULL, `text` TEXT, PRIMARY KEY(`id`))");
        // The key spans districtId and commodityId together, so one row is kept per district and
        // commodity pair; the same commodity in two districts gives two rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CommodityRateApiResponse` (`districtId` TEXT NOT NULL, `commodityId` TEXT NOT NULL, `response` TEXT, PRIMARY KEY(`districtId`, `commodityId`))");
        // CreateMessage keys rows on a local AUTOINCREMENT integer rather than on the text id, so
        // id may be null or repeat across rows; with AUTOINCREMENT, SQLite does not hand out a
        // deleted row's localPrimaryId again.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CreateMessage` (`localPrimaryId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT, `text` TEXT, `sender_id` TEXT, `sender_name_translated` TEXT, `sender_picture` TEXT, `is_read` INTEGER NOT NULL, `receiver_id` TEXT, `ad_id` TEXT, `created_at` TEXT, `created_at_mili_second` INTEGER NOT NULL, `updated_at` TEXT, `updated_at_mili_second` INTEGER NOT NULL, `type` TEXT, `typeOfList` TEXT)");
        // This bookkeeping table is created outside the list that dropAllTables drops, so dropping the tables
        // leaves it in place.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 keeps a single row, whose identity_hash is the same
        // string given as the first hash to RoomOpenHelper below; the two must stay equal for
        // Room's identity check on open to pass.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"986a2e276269d469b5b119d2661d0093\")");
      }

      // Drops every table created in createAllTables; a table added there but left out here would survive a drop
      // and then clash with the CREATE IF NOT EXISTS.
      @Override
      public void dropAllTables(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // Drop order carries no dependency here, since no table declares a foreign key.
        _db.execSQL("DROP TABLE IF EXISTS `Products`");
        _db.execSQL("DROP TABLE IF EXISTS `Category`");
        _db.execSQL("DROP TABLE IF EXISTS `District`");
        _db.execSQL("DROP TABLE IF EXISTS `Spam`");
        _db.execSQL("DROP TABLE IF EXISTS `CommodityRateApiResponse`");
        _db.execSQL("DROP TABLE IF EXISTS `CreateMessage`");
      }

      // Visits every entry of mCallbacks in order and does nothing when mCallbacks is null.
      @Override
      protected void onCreate(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        if (AppDatabase_Impl.this.mCallbacks != null) {
          int _size = AppDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Stores the handle in mDatabase before calling internalInitInvalidationTracker(_db) and the entries of mCallbacks, so anything they
      // trigger already sees the open database.
      @Override
      public void onOpen(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        AppDatabase_Impl.this.mDatabase = _db;
        AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (AppDatabase_Impl.this.mCallbacks != null) {
          int _size = AppDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // For each of the six tables, in the order Products, Category, District, Spam,
      // CommodityRateApiResponse, CreateMessage, builds the expected TableInfo, reads the real one
      // from the file with TableInfo.read and throws IllegalStateException at the first table that
      // differs, putting both descriptions in the message.
      @Override
      protected void validateMigration(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // The capacity 28 equals the Products column count; it only sizes the map, so a wrong
        // number would not change the result of the check.
        final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsProducts = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(28);
        // Each Column takes the name, the declared type, a not-null flag and a primary-key
        // position, where 0 means not in the key; here product_id is TEXT, NOT NULL and first in
        // the key, matching PRIMARY KEY(`product_id`) above.
        _columnsProducts.put("product_id", new android.arch.persistence.room.util.TableInfo.Column("product_id", "TEXT", true, 1));
        _columnsProducts.put("productType", new android.arch.persistence.room.util.TableInfo.Column("productType", "TEXT", false, 0));
        _columnsProducts.put("title", new android.arch.persistence.room.util.TableInfo.Column("title", "TEXT", false, 0));
        _columnsProducts.put("phone_no", new android.arch.persistence.room.util.TableInfo.Column("phone_no", "TEXT", false, 0));
        _columnsProducts.put("categoryId", new android.arch.persistence.room.util.TableInfo.Column("categoryId", "TEXT", false, 0));
        _columnsProducts.put("quantity", new android.arch.persistence.room.util.TableInfo.Column("quantity", "TEXT", false, 0));
        _columnsProducts.put("price", new android.arch.persistence.room.util.TableInfo.Column("price", "TEXT", false, 0));
        _columnsProducts.put("description", new android.arch.persistence.room.util.TableInfo.Column("description", "TEXT", false, 0));
        _columnsProducts.put("date", new android.arch.persistence.room.util.TableInfo.Column("date", "TEXT", false, 0));
        _columnsProducts.put("time", new android.arch.persistence.room.util.TableInfo.Column("time", "TEXT", false, 0));
        // REAL with true mirrors latitude REAL NOT NULL in createAllTables; a difference in either
        // the type or the flag makes the equals check at the end of this block fail.
        _columnsProducts.put("latitude", new android.arch.persistence.room.util.TableInfo.Column("latitude", "REAL", true, 0));
        _columnsProducts.put("longitude", new android.arch.persistence.room.util.TableInfo.Column("longitude", "REAL", true, 0));
        _columnsProducts.put("harvestingDate", new android.arch.persistence.room.util.TableInfo.Column("harvestingDate", "TEXT", false, 0));
        _columnsProducts.put("pictures", new android.arch.persistence.room.util.TableInfo.Column("pictures", "TEXT", false, 0));
        _columnsProducts.put("towns", new android.arch.persistence.room.util.TableInfo.Column("towns", "TEXT", false, 0));
        _columnsProducts.put("name_ur", new android.arch.persistence.room.util.TableInfo.Column("name_ur", "TEXT", false, 0));
        _columnsProducts.put("user_id", new android.arch.persistence.room.util.TableInfo.Column("user_id", "TEXT", false, 0));
        _columnsProducts.put("picture", new android.arch.persistence.room.util.TableInfo.Column("picture", "TEXT", false, 0));
        _columnsProducts.put("total_views", new android.arch.persistence.room.util.TableInfo.Column("total_views", "INTEGER", true, 0));
        _columnsProducts.put("decrypt_id", new android.arch.persistence.room.util.TableInfo.Column("decrypt_id", "INTEGER", true, 0));
        _columnsProducts.put("spam_reported", new android.arch.persistence.room.util.TableInfo.Column("spam_reported", "TEXT", false, 0));
        _columnsProducts.put("unread_message_count", new android.arch.persistence.room.util.TableInfo.Column("unread_message_count", "INTEGER", true, 0));
        _columnsProducts.put("district_ur", new android.arch.persistence.room.util.TableInfo.Column("district_ur", "TEXT", false, 0));
        _columnsProducts.put("district_id", new android.arch.persistence.room.util.TableInfo.Column("district_id", "TEXT", false, 0));
        _columnsProducts.put("district_title", new android.arch.persistence.room.util.TableInfo.Column("district_title", "TEXT", false, 0));
        _columnsProducts.put("district_title_ur", new android.arch.persistence.room.util.TableInfo.Column("district_title_ur", "TEXT", false, 0));
        // isClick is nullable in Products (false here) but NOT NULL in District (true below), each
        // following its own CREATE statement; copying one table's flag to the other would fail the
        // check.
        _columnsProducts.put("isClick", new android.arch.persistence.room.util.TableInfo.Column("isClick", "INTEGER", false, 0));
        _columnsProducts.put("zone", new android.arch.persistence.room.util.TableInfo.Column("zone", "TEXT", false, 0));
        // Empty foreign-key and index sets say the table must have none; an index added to the
        // CREATE statements would also need an entry here or the comparison fails.
        final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysProducts = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
        final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesProducts = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
        final android.arch.persistence.room.util.TableInfo _infoProducts = new android.arch.persistence.room.util.TableInfo("Products", _columnsProducts, _foreignKeysProducts, _indicesProducts);
        // Reads the table as it actually exists in the opened file; a table missing from the file
        // reads back without the expected columns and so cannot equal the expected description.
        final android.arch.persistence.room.util.TableInfo _existingProducts = android.arch.persistence.room.util.TableInfo.read(_db, "Products");
        // Products is checked first, so a mismatch here stops the method before any of the other
        // five tables is read.
        if (! _infoProducts.equals(_existingProducts)) {
          throw new IllegalStateException("Migration didn't properly handle Products(com.talrimex.capp.mandi.model.Products).\n"
                  + " Expected:\n" + _infoProducts + "\n"
                  + " Found:\n" + _existingProducts);
        }
        final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsCategory = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(7);
        _columnsCategory.put("id", new android.arch.persistence.room.util.TableInfo.Column("id", "TEXT", true, 1));
        _columnsCategory.put("name", new android.arch.persistence.room.util.TableInfo.Column("name", "TEXT", false, 0));
        _columnsCategory.put("name_translated", new android.arch.persistence.room.util.TableInfo.Column("name_translated", "TEXT", false, 0));
        _columnsCategory.put("picture", new android.arch.persistence.room.util.TableInfo.Column("picture", "TEXT", false, 0));
        _columnsCategory.put("thumbnail", new android.arch.persistence.room.util.TableInfo.Column("thumbnail", "TEXT", false, 0));
        _columnsCategory.put("createdAt", new android.arch.persistence.room.util.TableInfo.Column("createdAt", "TEXT", false, 0));
        _columnsCategory.put("updatedAt", new android.arch.persistence.room.util.TableInfo.Column("updatedAt", "TEXT", false, 0));
        final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysCategory = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
        final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesCategory = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
        final android.arch.persistence.room.util.TableInfo _infoCategory = new android.arch.persistence.room.util.TableInfo("Category", _columnsCategory, _foreignKeysCategory, _indicesCategory);
        final android.arch.persistence.room.util.TableInfo _existingCategory = android.arch.persistence.room.util.TableInfo.read(_db, "Category");
        if (! _infoCategory.equals(_existingCategory)) {
          throw new IllegalStateException("Migration didn't properly handle Category(com.talrimex.capp.mandi.model.Category).\n"
                  + " Expected:\n" + _infoCategory + "\n"
                  + " Found:\n" + _existingCategory);
        }
        // District's key is district_id, the same name Products stores as a plain nullable column,
        // with no foreign key tying the two tables together.
        final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsDistrict = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(5);
        _columnsDistrict.put("district_id", new android.arch.persistence.room.util.TableInfo.Column("district_id", "TEXT", true, 1));
        _columnsDistrict.put("district_title", new android.arch.persistence.room.util.TableInfo.Column("district_title", "TEXT", false, 0));
        _columnsDistrict.put("district_title_ur", new android.arch.persistence.room.util.TableInfo.Column("district_title_ur", "TEXT", false, 0));
        _columnsDistrict.put("isClick", new android.arch.persistence.room.util.TableInfo.Column("isClick", "INTEGER", true, 0));
        _columnsDistrict.put("zone", new android.arch.persistence.room.util.TableInfo.Column("zone", "TEXT", false, 0));
        final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysDistrict = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
        final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesDistrict = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
        final android.arch.persistence.room.util.TableInfo _infoDistrict = new android.arch.persistence.room.util.TableInfo("District", _columnsDistrict, _foreignKeysDistrict, _indicesDistrict);
        final android.arch.persistence.room.util.TableInfo _existingDistrict = android.arch.persistence.room.util.TableInfo.read(_db, "District");
        if (! _infoDistrict.equals(_existingDistrict)) {
          throw new IllegalStateException("Migration didn't properly handle District(com.talrimex.capp.mandi.model.District).\n"
                  + " Expected:\n" + _infoDistrict + "\n"
                  + " Found:\n" + _existingDistrict);
        }
        final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsSpam = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(2);
        _columnsSpam.put("id", new android.arch.persistence.room.util.TableInfo.Column("id", "TEXT", true, 1));
        _columnsSpam.put("text", new android.arch.persistence.room.util.TableInfo.Column("text", "TEXT", false, 0));
        final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysSpam = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
        final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesSpam = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
        final android.arch.persistence.room.util.TableInfo _infoSpam = new android.arch.persistence.room.util.TableInfo("Spam", _columnsSpam, _foreignKeysSpam, _indicesSpam);
        final android.arch.persistence.room.util.TableInfo _existingSpam = android.arch.persistence.room.util.TableInfo.read(_db, "Spam");
        if (! _infoSpam.equals(_existingSpam)) {
          throw new IllegalStateException("Migration didn't properly handle Spam(com.talrimex.capp.mandi.model.Spam).\n"
                  + " Expected:\n" + _infoSpam + "\n"
                  + " Found:\n" + _existingSpam);
        }
        final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsCommodityRateApiResponse = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(3);
        // Positions 1 and 2 record the column order inside PRIMARY KEY(`districtId`,
        // `commodityId`); swapping them would describe a different key and fail the check.
        _columnsCommodityRateApiResponse.put("districtId", new android.arch.persistence.room.util.TableInfo.Column("districtId", "TEXT", true, 1));
        _columnsCommodityRateApiResponse.put("commodityId", new android.arch.persistence.room.util.TableInfo.Column("commodityId", "TEXT", true, 2));
        _columnsCommodityRateApiResponse.put("response", new android.arch.persistence.room.util.TableInfo.Column("response", "TEXT", false, 0));
        final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysCommodityRateApiResponse = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
        final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesCommodityRateApiResponse = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
        final android.arch.persistence.room.util.TableInfo _infoCommodityRateApiResponse = new android.arch.persistence.room.util.TableInfo("CommodityRateApiResponse", _columnsCommodityRateApiResponse, _foreignKeysCommodityRateApiResponse, _indicesCommodityRateApiResponse);
        final android.arch.persistence.room.util.TableInfo _existingCommodityRateApiResponse = android.arch.persistence.room.util.TableInfo.read(_db, "CommodityRateApiResponse");
        if (! _infoCommodityRateApiResponse.equals(_existingCommodityRateApiResponse)) {
          throw new IllegalStateException("Migration didn't properly handle CommodityRateApiResponse(com.talrimex.capp.mandi.model.CommodityRateApiResponse).\n"
                  + " Expected:\n" + _infoCommodityRateApiResponse + "\n"
                  + " Found:\n" + _existingCommodityRateApiResponse);
        }
        final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsCreateMessage = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(15);
        // localPrimaryId is marked not-null with key position 1, matching INTEGER PRIMARY KEY
        // AUTOINCREMENT NOT NULL; the Column description holds only name, type, not-null flag and
        // key position, so AUTOINCREMENT itself is not compared.
        _columnsCreateMessage.put("localPrimaryId", new android.arch.persistence.room.util.TableInfo.Column("localPrimaryId", "INTEGER", true, 1));
        _columnsCreateMessage.put("id", new android.arch.persistence.room.util.TableInfo.Column("id", "TEXT", false, 0));
        _columnsCreateMessage.put("text", new android.arch.persistence.room.util.TableInfo.Column("text", "TEXT", false, 0));
        _columnsCreateMessage.put("sender_id", new android.arch.persistence.room.util.TableInfo.Column("sender_id", "TEXT", false, 0));
        _columnsCreateMessage.put("sender_name_translated", new android.arch.persistence.room.util.TableInfo.Column("sender_name_translated", "TEXT", false, 0));
        _columnsCreateMessage.put("sender_picture", new android.arch.persistence.room.util.TableInfo.Column("sender_picture", "TEXT", false, 0));
        _columnsCreateMessage.put("is_read", new android.arch.persistence.room.util.TableInfo.Column("is_read", "INTEGER", true, 0));
        _columnsCreateMessage.put("receiver_id", new android.arch.persistence.room.util.TableInfo.Column("receiver_id", "TEXT", false, 0));
        _columnsCreateMessage.put("ad_id", new android.arch.persistence.room.util.TableInfo.Column("ad_id", "TEXT", false, 0));
        _columnsCreateMessage.put("created_at", new android.arch.persistence.room.util.TableInfo.Column("created_at", "TEXT", false, 0));
        // created_at_mili_second and updated_at_mili_second are NOT NULL integers while created_at
        // and updated_at are nullable text, so each time is held in two columns with different
        // null rules.
        _columnsCreateMessage.put("created_at_mili_second", new android.arch.persistence.room.util.TableInfo.Column("created_at_mili_second", "INTEGER", true, 0));
        _columnsCreateMessage.put("updated_at", new android.arch.persistence.room.util.TableInfo.Column("updated_at", "TEXT", false, 0));
        _columnsCreateMessage.put("updated_at_mili_second", new android.arch.persistence.room.util.TableInfo.Column("updated_at_mili_second", "INTEGER", true, 0));
        _columnsCreateMessage.put("type", new android.arch.persistence.room.util.TableInfo.Column("type", "TEXT", false, 0));
        _columnsCreateMessage.put("typeOfList", new android.arch.persistence.room.util.TableInfo.Column("typeOfList", "TEXT", false, 0));
        final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysCreateMessage = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
        final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesCreateMessage = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
        final android.arch.persistence.room.util.TableInfo _infoCreateMessage = new android.arch.persistence.room.util.TableInfo("CreateMessage", _columnsCreateMessage, _foreignKeysCreateMessage, _indicesCreateMessage);
        final android.arch.persistence.room.util.TableInfo _existingCreateMessage = android.arch.persistence.room.util.TableInfo.read(_db, "CreateMessage");
        if (! _infoCreateMessage.equals(_existingCreateMessage)) {
          throw new IllegalStateException("Migration didn't properly handle CreateMessage(com.talrimex.capp.mandi.model.CreateMessage).\n"
                  + " Expected:\n" + _infoCreateMessage + "\n"
                  + " Found:\n" + _existingCreateMessage);
        }
      }
    }, "986a2e276269d469b5b119d2661d0093", "37c4504e6b5d42ecba3aa77a377a640b");
    // Carries configuration.context and configuration.name into the helper along with the callback, so the
    // schema steps above run when the helper opens the file.
    final android.arch.persistence.db.SupportSQLiteOpenHelper.Configuration _sqliteConfig = android.arch.persistence.db.SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the configuration passed in, so the helper's concrete type is chosen
    // when the database is built rather than here.
    final android.arch.persistence.db.SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * The tracker watches these tables for writes so that observers of queries over them can be told
   * to refresh; a table left off the list would never raise such a notice.
   */
  @Override
  protected android.arch.persistence.room.InvalidationTracker createInvalidationTracker() {
    // Lists all six table names; it must stay in step with the tables created in createAllTables.
    return new android.arch.persistence.room.InvalidationTracker(this, "Products","Category","District","Spam","CommodityRateApiResponse","CreateMessage");
  }

  /**
   * Empties every table in one transaction and then shrinks the file. assertNotMainThread throws
   * on the main thread unless main-thread queries are allowed, and AppDatabase.init does not allow
   * them, so callers must run this off the main thread.
   */
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final android.arch.persistence.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The six DELETEs share one transaction so they commit together; if any throws,
      // setTransactionSuccessful is skipped and endTransaction rolls all of them back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Products`");
      _db.execSQL("DELETE FROM `Category`");
      _db.execSQL("DELETE FROM `District`");
      _db.execSQL("DELETE FROM `Spam`");
      _db.execSQL("DELETE FROM `CommodityRateApiResponse`");
      _db.execSQL("DELETE FROM `CreateMessage`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction sits in finally so the transaction is closed even when a DELETE throws; the
      // checkpoint and VACUUM after it run in both cases.
      super.endTransaction();
      // A FULL checkpoint copies the write-ahead log back into the main file; the query returns a
      // cursor that is closed at once, since only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it runs only when no outer transaction is
      // still open on this handle, for example when clearAllTables was itself called inside
      // another transaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Double-checked creation: the unlocked read returns the cached DAO on most calls, and the
   * second check inside the lock stops two threads that both saw null from building two objects.
   */
  @Override
  public CategoryDao getCategoryDao() {
    if (categoryDao != null) {
      return categoryDao;
    } else {
      synchronized(this) {
        if(categoryDao == null) {
          categoryDao = new CategoryDaoImpl(this);
        }
        return categoryDao;
      }
    }
  }

  /**
   * Same double-checked pattern as getCategoryDao, caching a ProductDaoImpl in productsDao.
   */
  @Override
  public ProductsDao getProductDao() {
    if (productsDao != null) {
      return productsDao;
    } else {
      synchronized(this) {
        if(productsDao == null) {
          productsDao = new ProductDaoImpl(this);
        }
        return productsDao;
      }
    }
  }

  /**
   * Same double-checked pattern, caching a DistrictDaoImpl in districtDao.
   */
  @Override
  public DistrictDao getDistrictDao() {
    if (districtDao != null) {
      return districtDao;
    } else {
      synchronized(this) {
        if(districtDao == null) {
          districtDao = new DistrictDaoImpl(this);
        }
        return districtDao;
      }
    }
  }

  /**
   * Same double-checked pattern, caching a SpamDaoImpl in spamDao.
   */
  @Override
  public SpamDao getSpamDao() {
    if (spamDao != null) {
      return spamDao;
    } else {
      synchronized(this) {
        if(spamDao == null) {
          spamDao = new SpamDaoImpl(this);
        }
        return spamDao;
      }
    }
  }

  /**
   * Same double-checked pattern, caching the MessageDao object in messageDao.
   */
  @Override
  public MessageDao getMessageDao() {
    if (messageDao != null) {
      return messageDao;
    } else {
      synchronized(this) {
        if(messageDao == null) {
          // MessageDao is served by CreateMessageDao, the only getter here whose object type does
          // not end in Impl.
          messageDao = new CreateMessageDao(this);
        }
        return messageDao;
      }
    }
  }

  /**
   * Same double-checked pattern, caching a CommodityRateDaoImpl in commodityRateDao.
   */
  @Override
  public CommodityRateDao getCommodityRateDao() {
    if (commodityRateDao != null) {
      return commodityRateDao;
    } else {
      synchronized(this) {
        if(commodityRateDao == null) {
          commodityRateDao = new CommodityRateDaoImpl(this);
        }
        return commodityRateDao;
      }
    }
  }
}
