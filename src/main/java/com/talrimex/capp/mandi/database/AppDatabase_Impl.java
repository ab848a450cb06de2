package com.talrimex.capp.mandi.database;

import android.arch.b.b.h;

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

/**
 * Each table's CREATE statement, drop list and column check below must agree exactly, or opening
 * an existing database throws.
 */
public class AppDatabase_Impl extends AppDatabase {
  /**
   * The volatile fields pair with the synchronized checks in the getters, so each DAO is built at
   * most once per database instance.
   */
  private volatile CategoryDao categoryDao;

  private volatile ProductsDao productsDao;

  private volatile DistrictDao districtDao;

  private volatile SpamDao spamDao;

  private volatile MessageDao messageDao;

  private volatile CommodityRateDao commodityRateDao;

  @Override
  protected android.arch.b.a.c_2 b(android.arch.b.b.a_2 configuration) {
    // The callback gets the whole schema as SQL plus a matching column description; editing one
    // without the other breaks the check in e.
    final h _openCallback = new h(configuration, new h.a_2(25) {
      @Override
      public void b(android.arch.b.a.b_2 _db) {
        // Uses IF NOT EXISTS so running it on a file that already has the table leaves existing
        // rows alone. latitude, longitude and the three counters are NOT NULL, so inserts must
        // always supply them.
        _db.c("CREATE TABLE IF NOT EXISTS `Products` (`product_id` TEXT NOT NULL, `productType` TEXT, `title` TEXT, `phone_no` TEXT, `categoryId` TEXT, `quantity` TEXT, `price` TEXT, `description` TEXT, `date` TEXT, `time` TEXT, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `harvestingDate` TEXT, `pictures` TEXT, `towns` TEXT, `name_ur` TEXT, `user_id` TEXT, `picture` TEXT, `total_views` INTEGER NOT NULL, `decrypt_id` INTEGER NOT NULL, `spam_reported` TEXT, `unread_message_count` INTEGER NOT NULL, `district_ur` TEXT, `district_id` TEXT, `district_title` TEXT, `district_title_ur` TEXT, `isClick` INTEGER, `zone` TEXT, PRIMARY KEY(`product_id`))");
        _db.c("CREATE TABLE IF NOT EXISTS `Category` (`id` TEXT NOT NULL, `name` TEXT, `name_translated` TEXT, `picture` TEXT, `thumbnail` TEXT, `createdAt` TEXT, `updatedAt` TEXT, PRIMARY KEY(`id`))");
        _db.c("CREATE TABLE IF NOT EXISTS `District` (`district_id` TEXT NOT NULL, `district_title` TEXT, `district_title_ur` TEXT, `isClick` INTEGER NOT NULL, `zone` TEXT, PRIMARY KEY(`district_id`))");
        _db.c("CREATE TABLE IF NOT EXISTS `Spam` (`id` TEXT NOT NULL, `text` TEXT, PRIMARY KEY(`id`))");
        _db.c("CREATE TABLE IF NOT EXISTS `CommodityRateApiResponse` (`districtId` TEXT NOT NULL, `commodityId` TEXT NOT NULL, `response` TEXT, PRIMARY KEY(`districtId`, `commodityId`))");
        // localPrimaryId is AUTOINCREMENT, so a row inserted with id 0 or null gets a fresh,
        // never-reused key, while the server-side id column may repeat or be null.
        _db.c("CREATE TABLE IF NOT EXISTS `CreateMessage` (`localPrimaryId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT, `text` TEXT, `sender_id` TEXT, `sender_name_translated` TEXT, `sender_picture` TEXT, `is_read` INTEGER NOT NULL, `receiver_id` TEXT, `ad_id` TEXT, `created_at` TEXT, `created_at_mili_second` INTEGER NOT NULL, `updated_at` TEXT, `updated_at_mili_second` INTEGER NOT NULL, `type` TEXT, `typeOfList` TEXT)");
        // This bookkeeping table is created outside the list that a drops, so dropping the tables
        // leaves it in place.
        _db.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed row id with INSERT OR REPLACE keeps exactly one row here. The stored string
        // must equal the first string passed to the callback constructor below.
        _db.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"986a2e276269d469b5b119d2661d0093\")");
      }

      // Drops every table created in b; a table added to b but left out here would survive a drop
      // and then clash with the CREATE IF NOT EXISTS.
      @Override
      public void a(android.arch.b.a.b_2 _db) {
        _db.c("DROP TABLE IF EXISTS `Products`");
        _db.c("DROP TABLE IF EXISTS `Category`");
        _db.c("DROP TABLE IF EXISTS `District`");
        _db.c("DROP TABLE IF EXISTS `Spam`");
        _db.c("DROP TABLE IF EXISTS `CommodityRateApiResponse`");
        _db.c("DROP TABLE IF EXISTS `CreateMessage`");
      }

      // Visits every entry of c in order and does nothing when c is null.
      @Override
      protected void d(android.arch.b.a.b_2 _db) {
        if (AppDatabase_Impl.this.c != null) {
          int _size = AppDatabase_Impl.this.c.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDatabase_Impl.this.c.get(_i).a(_db);
          }
        }
      }

      // Stores the handle in a before calling a(_db) and the entries of c, so anything they
      // trigger already sees the open database.
      @Override
      public void c(android.arch.b.a.b_2 _db) {
        AppDatabase_Impl.this.a = _db;
        AppDatabase_Impl.this.a(_db);
        if (AppDatabase_Impl.this.c != null) {
          int _size = AppDatabase_Impl.this.c.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDatabase_Impl.this.c.get(_i).b(_db);
          }
        }
      }

      // Rebuilds the expected shape of each table and compares it with the file on disk; the first
      // mismatch throws, and the message lists both shapes.
      @Override
      protected void e(android.arch.b.a.b_2 _db) {
        // Capacity 28 matches the 28 columns of the CREATE statement; a column missing from this
        // map makes the comparison fail.
        final HashMap<String, android.arch.b.b.b.b_2.a_2> _columnsProducts = new HashMap<String, android.arch.b.b.b.b_2.a_2>(28);
        _columnsProducts.put("product_id", new android.arch.b.b.b.b_2.a_2("product_id", "TEXT", true, 1));
        _columnsProducts.put("productType", new android.arch.b.b.b.b_2.a_2("productType", "TEXT", false, 0));
        _columnsProducts.put("title", new android.arch.b.b.b.b_2.a_2("title", "TEXT", false, 0));
        _columnsProducts.put("phone_no", new android.arch.b.b.b.b_2.a_2("phone_no", "TEXT", false, 0));
        _columnsProducts.put("categoryId", new android.arch.b.b.b.b_2.a_2("categoryId", "TEXT", false, 0));
        _columnsProducts.put("quantity", new android.arch.b.b.b.b_2.a_2("quantity", "TEXT", false, 0));
        _columnsProducts.put("price", new android.arch.b.b.b.b_2.a_2("price", "TEXT", false, 0));
        _columnsProducts.put("description", new android.arch.b.b.b.b_2.a_2("description", "TEXT", false, 0));
        _columnsProducts.put("date", new android.arch.b.b.b.b_2.a_2("date", "TEXT", false, 0));
        _columnsProducts.put("time", new android.arch.b.b.b.b_2.a_2("time", "TEXT", false, 0));
        // The true flag mirrors NOT NULL in the CREATE statement. It must stay true while the SQL
        // keeps NOT NULL, or a correct table would be rejected.
        _columnsProducts.put("latitude", new android.arch.b.b.b.b_2.a_2("latitude", "REAL", true, 0));
        _columnsProducts.put("longitude", new android.arch.b.b.b.b_2.a_2("longitude", "REAL", true, 0));
        _columnsProducts.put("harvestingDate", new android.arch.b.b.b.b_2.a_2("harvestingDate", "TEXT", false, 0));
        _columnsProducts.put("pictures", new android.arch.b.b.b.b_2.a_2("pictures", "TEXT", false, 0));
        _columnsProducts.put("towns", new android.arch.b.b.b.b_2.a_2("towns", "TEXT", false, 0));
        _columnsProducts.put("name_ur", new android.arch.b.b.b.b_2.a_2("name_ur", "TEXT", false, 0));
        _columnsProducts.put("user_id", new android.arch.b.b.b.b_2.a_2("user_id", "TEXT", false, 0));
        _columnsProducts.put("picture", new android.arch.b.b.b.b_2.a_2("picture", "TEXT", false, 0));
        _columnsProducts.put("total_views", new android.arch.b.b.b.b_2.a_2("total_views", "INTEGER", true, 0));
        _columnsProducts.put("decrypt_id", new android.arch.b.b.b.b_2.a_2("decrypt_id", "INTEGER", true, 0));
        _columnsProducts.put("spam_reported", new android.arch.b.b.b.b_2.a_2("spam_reported", "TEXT", false, 0));
        _columnsProducts.put("unread_message_count", new android.arch.b.b.b.b_2.a_2("unread_message_count", "INTEGER", true, 0));
        _columnsProducts.put("district_ur", new android.arch.b.b.b.b_2.a_2("district_ur", "TEXT", false, 0));
        _columnsProducts.put("district_id", new android.arch.b.b.b.b_2.a_2("district_id", "TEXT", false, 0));
        _columnsProducts.put("district_title", new android.arch.b.b.b.b_2.a_2("district_title", "TEXT", false, 0));
        _columnsProducts.put("district_title_ur", new android.arch.b.b.b.b_2.a_2("district_title_ur", "TEXT", false, 0));
        _columnsProducts.put("isClick", new android.arch.b.b.b.b_2.a_2("isClick", "INTEGER", false, 0));
        _columnsProducts.put("zone", new android.arch.b.b.b.b_2.a_2("zone", "TEXT", false, 0));
        final HashSet<android.arch.b.b.b.b_2.b_3> _foreignKeysProducts = new HashSet<android.arch.b.b.b.b_2.b_3>(0);
        final HashSet<android.arch.b.b.b.b_2.d> _indicesProducts = new HashSet<android.arch.b.b.b.b_2.d>(0);
        final android.arch.b.b.b.b_2 _infoProducts = new android.arch.b.b.b.b_2("Products", _columnsProducts, _foreignKeysProducts, _indicesProducts);
        final android.arch.b.b.b.b_2 _existingProducts = android.arch.b.b.b.b_2.a(_db, "Products");
        // Comparison uses equals on the whole description, so a different type, nullability, key
        // position, foreign key or index fails even when the column names match.
        if (! _infoProducts.equals(_existingProducts)) {
          throw new IllegalStateException("Migration didn't properly handle Products(com.talrimex.capp.mandi.model.Products).\n"
                  + " Expected:\n" + _infoProducts + "\n"
                  + " Found:\n" + _existingProducts);
        }
        final HashMap<String, android.arch.b.b.b.b_2.a_2> _columnsCategory = new HashMap<String, android.arch.b.b.b.b_2.a_2>(7);
        _columnsCategory.put("id", new android.arch.b.b.b.b_2.a_2("id", "TEXT", true, 1));
        _columnsCategory.put("name", new android.arch.b.b.b.b_2.a_2("name", "TEXT", false, 0));
        _columnsCategory.put("name_translated", new android.arch.b.b.b.b_2.a_2("name_translated", "TEXT", false, 0));
        _columnsCategory.put("picture", new android.arch.b.b.b.b_2.a_2("picture", "TEXT", false, 0));
        _columnsCategory.put("thumbnail", new android.arch.b.b.b.b_2.a_2("thumbnail", "TEXT", false, 0));
        _columnsCategory.put("createdAt", new android.arch.b.b.b.b_2.a_2("createdAt", "TEXT", false, 0));
        _columnsCategory.put("updatedAt", new android.arch.b.b.b.b_2.a_2("updatedAt", "TEXT", false, 0));
        final HashSet<android.arch.b.b.b.b_2.b_3> _foreignKeysCategory = new HashSet<android.arch.b.b.b.b_2.b_3>(0);
        final HashSet<android.arch.b.b.b.b_2.d> _indicesCategory = new HashSet<android.arch.b.b.b.b_2.d>(0);
        final android.arch.b.b.b.b_2 _infoCategory = new android.arch.b.b.b.b_2("Category", _columnsCategory, _foreignKeysCategory, _indicesCategory);
        final android.arch.b.b.b.b_2 _existingCategory = android.arch.b.b.b.b_2.a(_db, "Category");
        if (! _infoCategory.equals(_existingCategory)) {
          throw new IllegalStateException("Migration didn't properly handle Category(com.talrimex.capp.mandi.model.Category).\n"
                  + " Expected:\n" + _infoCategory + "\n"
                  + " Found:\n" + _existingCategory);
        }
        final HashMap<String, android.arch.b.b.b.b_2.a_2> _columnsDistrict = new HashMap<String, android.arch.b.b.b.b_2.a_2>(5);
        _columnsDistrict.put("district_id", new android.arch.b.b.b.b_2.a_2("district_id", "TEXT", true, 1));
        _columnsDistrict.put("district_title", new android.arch.b.b.b.b_2.a_2("district_title", "TEXT", false, 0));
        _columnsDistrict.put("district_title_ur", new android.arch.b.b.b.b_2.a_2("district_title_ur", "TEXT", false, 0));
        _columnsDistrict.put("isClick", new android.arch.b.b.b.b_2.a_2("isClick", "INTEGER", true, 0));
        _columnsDistrict.put("zone", new android.arch.b.b.b.b_2.a_2("zone", "TEXT", false, 0));
        final HashSet<android.arch.b.b.b.b_2.b_3> _foreignKeysDistrict = new HashSet<android.arch.b.b.b.b_2.b_3>(0);
        final HashSet<android.arch.b.b.b.b_2.d> _indicesDistrict = new HashSet<android.arch.b.b.b.b_2.d>(0);
        final android.arch.b.b.b.b_2 _infoDistrict = new android.arch.b.b.b.b_2("District", _columnsDistrict, _foreignKeysDistrict, _indicesDistrict);
        final android.arch.b.b.b.b_2 _existingDistrict = android.arch.b.b.b.b_2.a(_db, "District");
        if (! _infoDistrict.equals(_existingDistrict)) {
          throw new IllegalStateException("Migration didn't properly handle District(com.talrimex.capp.mandi.model.District).\n"
                  + " Expected:\n" + _infoDistrict + "\n"
                  + " Found:\n" + _existingDistrict);
        }
        final HashMap<String, android.arch.b.b.b.b_2.a_2> _columnsSpam = new HashMap<String, android.arch.b.b.b.b_2.a_2>(2);
        _columnsSpam.put("id", new android.arch.b.b.b.b_2.a_2("id", "TEXT", true, 1));
        _columnsSpam.put("text", new android.arch.b.b.b.b_2.a_2("text", "TEXT", false, 0));
        final HashSet<android.arch.b.b.b.b_2.b_3> _foreignKeysSpam = new HashSet<android.arch.b.b.b.b_2.b_3>(0);
        final HashSet<android.arch.b.b.b.b_2.d> _indicesSpam = new HashSet<android.arch.b.b.b.b_2.d>(0);
        final android.arch.b.b.b.b_2 _infoSpam = new android.arch.b.b.b.b_2("Spam", _columnsSpam, _foreignKeysSpam, _indicesSpam);
        final android.arch.b.b.b.b_2 _existingSpam = android.arch.b.b.b.b_2.a(_db, "Spam");
        if (! _infoSpam.equals(_existingSpam)) {
          throw new IllegalStateException("Migration didn't properly handle Spam(com.talrimex.capp.mandi.model.Spam).\n"
                  + " Expected:\n" + _infoSpam + "\n"
                  + " Found:\n" + _existingSpam);
        }
        final HashMap<String, android.arch.b.b.b.b_2.a_2> _columnsCommodityRateApiResponse = new HashMap<String, android.arch.b.b.b.b_2.a_2>(3);
        _columnsCommodityRateApiResponse.put("districtId", new android.arch.b.b.b.b_2.a_2("districtId", "TEXT", true, 1));
        // The last argument gives the column's position in the composite primary key: districtId
        // 1, commodityId 2. Swapping them fails the check, since the SQL declares PRIMARY
        // KEY(districtId, commodityId).
        _columnsCommodityRateApiResponse.put("commodityId", new android.arch.b.b.b.b_2.a_2("commodityId", "TEXT", true, 2));
        _columnsCommodityRateApiResponse.put("response", new android.arch.b.b.b.b_2.a_2("response", "TEXT", false, 0));
        final HashSet<android.arch.b.b.b.b_2.b_3> _foreignKeysCommodityRateApiResponse = new HashSet<android.arch.b.b.b.b_2.b_3>(0);
        final HashSet<android.arch.b.b.b.b_2.d> _indicesCommodityRateApiResponse = new HashSet<android.arch.b.b.b.b_2.d>(0);
        final android.arch.b.b.b.b_2 _infoCommodityRateApiResponse = new android.arch.b.b.b.b_2("CommodityRateApiResponse", _columnsCommodityRateApiResponse, _foreignKeysCommodityRateApiResponse, _indicesCommodityRateApiResponse);
        final android.arch.b.b.b.b_2 _existingCommodityRateApiResponse = android.arch.b.b.b.b_2.a(_db, "CommodityRateApiResponse");
        if (! _infoCommodityRateApiResponse.equals(_existingCommodityRateApiResponse)) {
          throw new IllegalStateException("Migration didn't properly handle CommodityRateApiResponse(com.talrimex.capp.mandi.model.CommodityRateApiResponse).\n"
                  + " Expected:\n" + _infoCommodityRateApiResponse + "\n"
                  + " Found:\n" + _existingCommodityRateApiResponse);
        }
        final HashMap<String, android.arch.b.b.b.b_2.a_2> _columnsCreateMessage = new HashMap<String, android.arch.b.b.b.b_2.a_2>(15);
        // Marked non-null with key position 1 to match INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL.
        _columnsCreateMessage.put("localPrimaryId", new android.arch.b.b.b.b_2.a_2("localPrimaryId", "INTEGER", true, 1));
        _columnsCreateMessage.put("id", new android.arch.b.b.b.b_2.a_2("id", "TEXT", false, 0));
        _columnsCreateMessage.put("text", new android.arch.b.b.b.b_2.a_2("text", "TEXT", false, 0));
        _columnsCreateMessage.put("sender_id", new android.arch.b.b.b.b_2.a_2("sender_id", "TEXT", false, 0));
        _columnsCreateMessage.put("sender_name_translated", new android.arch.b.b.b.b_2.a_2("sender_name_translated", "TEXT", false, 0));
        _columnsCreateMessage.put("sender_picture", new android.arch.b.b.b.b_2.a_2("sender_picture", "TEXT", false, 0));
        _columnsCreateMessage.put("is_read", new android.arch.b.b.b.b_2.a_2("is_read", "INTEGER", true, 0));
        _columnsCreateMessage.put("receiver_id", new android.arch.b.b.b.b_2.a_2("receiver_id", "TEXT", false, 0));
        _columnsCreateMessage.put("ad_id", new android.arch.b.b.b.b_2.a_2("ad_id", "TEXT", false, 0));
        _columnsCreateMessage.put("created_at", new android.arch.b.b.b.b_2.a_2("created_at", "TEXT", false, 0));
        _columnsCreateMessage.put("created_at_mili_second", new android.arch.b.b.b.b_2.a_2("created_at_mili_second", "INTEGER", true, 0));
        _columnsCreateMessage.put("updated_at", new android.arch.b.b.b.b_2.a_2("updated_at", "TEXT", false, 0));
        _columnsCreateMessage.put("updated_at_mili_second", new android.arch.b.b.b.b_2.a_2("updated_at_mili_second", "INTEGER", true, 0));
        _columnsCreateMessage.put("type", new android.arch.b.b.b.b_2.a_2("type", "TEXT", false, 0));
        _columnsCreateMessage.put("typeOfList", new android.arch.b.b.b.b_2.a_2("typeOfList", "TEXT", false, 0));
        final HashSet<android.arch.b.b.b.b_2.b_3> _foreignKeysCreateMessage = new HashSet<android.arch.b.b.b.b_2.b_3>(0);
        final HashSet<android.arch.b.b.b.b_2.d> _indicesCreateMessage = new HashSet<android.arch.b.b.b.b_2.d>(0);
        final android.arch.b.b.b.b_2 _infoCreateMessage = new android.arch.b.b.b.b_2("CreateMessage", _columnsCreateMessage, _foreignKeysCreateMessage, _indicesCreateMessage);
        final android.arch.b.b.b.b_2 _existingCreateMessage = android.arch.b.b.b.b_2.a(_db, "CreateMessage");
        if (! _infoCreateMessage.equals(_existingCreateMessage)) {
          throw new IllegalStateException("Migration didn't properly handle CreateMessage(com.talrimex.capp.mandi.model.CreateMessage).\n"
                  + " Expected:\n" + _infoCreateMessage + "\n"
                  + " Found:\n" + _existingCreateMessage);
        }
      }
    }, "986a2e276269d469b5b119d2661d0093", "37c4504e6b5d42ecba3aa77a377a640b");
    // Carries configuration.b and configuration.c into the helper along with the callback, so the
    // schema steps above run when the helper opens the file.
    final android.arch.b.a.c_2.b_2 _sqliteConfig = android.arch.b.a.c_2.b_2.a(configuration.b)
        .a(configuration.c)
        .a(_openCallback)
        .a();
    final android.arch.b.a.c_2 _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected android.arch.b.b.d c() {
    // Lists all six table names; it must stay in step with the tables created in b.
    return new android.arch.b.b.d(this, "Products","Category","District","Spam","CommodityRateApiResponse","CreateMessage");
  }

  @Override
  public CategoryDao getCategoryDao() {
    // The fast path reads the volatile field without locking once the DAO exists.
    if (categoryDao != null) {
      return categoryDao;
    } else {
      // Checks again under the lock, because two threads can both see null above; only the first
      // one creates the DAO.
      synchronized(this) {
        if(categoryDao == null) {
          categoryDao = new CategoryDaoImpl(this);
        }
        return categoryDao;
      }
    }
  }

  @Override
  public ProductsDao getProductsDao() {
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

  @Override
  public MessageDao getMessageDao() {
    if (messageDao != null) {
      return messageDao;
    } else {
      synchronized(this) {
        if(messageDao == null) {
          messageDao = new CreateMessageDao(this);
        }
        return messageDao;
      }
    }
  }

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
