/*
 * Stores Products objects as rows of the Products table through Room on Android and reads them
 * back. The constructor builds four statement helpers over the shared RoomDatabase: an INSERT OR
 * REPLACE adapter and an UPDATE adapter that bind each of the 28 columns, a DELETE adapter keyed
 * on product_id, and a shared DELETE filtered by productType. Write methods run their statement
 * inside a transaction that commits only if setTransactionSuccessful is reached. Read methods bind
 * their filters, query, and copy each cursor row into a new Products, rebuilding the inline
 * District and decoding pictures, towns and zone text through the three converters. Each read
 * closes its cursor and releases its pooled query object in finally.
 */
package com.talrimex.capp.mandi.database.dao;

import android.database.Cursor;

import com.talrimex.capp.mandi.database.converter.StringArrayConverter;
import com.talrimex.capp.mandi.database.converter.TownListConverter;
import com.talrimex.capp.mandi.database.converter.ZoneConverter;
import com.talrimex.capp.mandi.model.District;
import com.talrimex.capp.mandi.model.Products;
import com.talrimex.capp.mandi.model.Town;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ProductsDao against one Room database. The adapter fields below are declared with raw
 * Room types, so calls such as insert(products) on them would raise unchecked warnings, which this
 * annotation silences for the whole class.
 */
@SuppressWarnings("unchecked")
public class ProductDaoImpl implements ProductsDao {
    /**
     * The one database handle behind every query, compiled statement and transaction in this
     * class. Each helper built in the constructor is tied to this same instance, so all of them
     * share its transaction state.
     */
    private final android.arch.persistence.room.RoomDatabase __db;
    /**
     * Holds the Products insert statement built in the constructor. It is reused by every
     * insertAll call rather than rebuilt each time.
     */
    private final android.arch.persistence.room.EntityInsertionAdapter __insertionAdapterOfProducts;
    /**
     * One converter instance per DAO, shared by the insert and update binding code and by every
     * reader. A column must be written with toJson and read with fromJson of the same converter so
     * the stored text decodes back into the same shape.
     */
    private final StringArrayConverter __stringArrayConverter = new StringArrayConverter();
    private final TownListConverter __townListConverter = new TownListConverter();
    /**
     * Used only for the zone of the embedded District, column 28, both when binding and when
     * rebuilding the District from a row.
     */
    private final ZoneConverter __zoneConverter = new ZoneConverter();
    /**
     * Deletes one row chosen by product_id; only that field of the passed Products is read when
     * binding.
     */
    private final android.arch.persistence.room.EntityDeletionOrUpdateAdapter __deletionAdapterOfProducts;
    /**
     * Rewrites all 28 columns of the row whose product_id matches, binding 29 values in total.
     */
    private final android.arch.persistence.room.EntityDeletionOrUpdateAdapter __updateAdapterOfProducts;
    /**
     * One shared compiled DELETE filtered by productType, used by deleteById.
     * SharedSQLiteStatement hands the same compiled statement out again once it has been released,
     * which is why deleteById releases it in finally.
     */
    private final android.arch.persistence.room.SharedSQLiteStatement __preparedStmtOfDeleteByType;

    /**
     * Only wires the helpers to the database; each helper supplies its SQL through createQuery and
     * Room compiles it when the statement is first acquired, not here.
     */
    public ProductDaoImpl(android.arch.persistence.room.RoomDatabase __db) {
        this.__db = __db;
        // The insert adapter; its createQuery and bind must list the same columns in the same
        // order, since bind addresses slots by number alone.
        this.__insertionAdapterOfProducts = new android.arch.persistence.room.EntityInsertionAdapter<Products>(__db) {
            @Override
            public String createQuery() {
                // With OR REPLACE, a row that clashes on a unique or primary key is deleted and
                // the new one inserted, so re-inserting an existing product overwrites all its
                // columns instead of failing. The 28 placeholders are numbered in the order the
                // columns are listed here.
                return "INSERT OR REPLACE INTO `Products`(`product_id`,`productType`,`title`,`phone_no`,`categoryId`,`quantity`,`price`,`description`,`date`,`time`,`latitude`,`longitude`,`harvestingDate`,`pictures`,`towns`,`name_ur`,`user_id`,`picture`,`total_views`,`decrypt_id`,`spam_reported`,`unread_message_count`,`district_ur`,`district_id`,`district_title`,`district_title_ur`,`isClick`,`zone`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, Products value) {
                if (value.getProduct_id() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getProduct_id());
                }
                if (value.getProductType() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getProductType());
                }
                if (value.getTitle() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getTitle());
                }
                if (value.getPhone_no() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getPhone_no());
                }
                if (value.getCategoryId() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getCategoryId());
                }
                if (value.getQuantity() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getQuantity());
                }
                if (value.getPrice() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getPrice());
                }
                if (value.getDescription() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getDescription());
                }
                if (value.getDate() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getDate());
                }
                if (value.getTime() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getTime());
                }
                // Slots 11 and 12 are bound as REAL values; they always receive a number, never
                // NULL, in this code.
                stmt.bindDouble(11, value.getLatitude());
                stmt.bindDouble(12, value.getLongitude());
                if (value.getHarvestingDate() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getHarvestingDate());
                }
                // The pictures array is written as a single text column. Whatever toJson returns
                // is stored as is, and a null result becomes SQL NULL rather than an empty string.
                final String _tmp = __stringArrayConverter.toJson(value.getPictures());
                if (_tmp == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, _tmp);
                }
                // The towns list is likewise stored as one text value in column 15; a null from
                // toJson is stored as NULL.
                final String _tmp_1 = __townListConverter.toJson(value.getTowns());
                if (_tmp_1 == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, _tmp_1);
                }
                if (value.getName_ur() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getName_ur());
                }
                if (value.getUser_id() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getUser_id());
                }
                if (value.getPicture() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getPicture());
                }
                // total_views and decrypt_id are widened to long for bindLong; slot 22 below does
                // the same for unread_message_count.
                stmt.bindLong(19, value.getTotal_views());
                stmt.bindLong(20, value.getDecrypt_id());
                if (value.getSpam_reported() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getSpam_reported());
                }
                stmt.bindLong(22, value.getUnread_message_count());
                if (value.getDistrict_ur() == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.getDistrict_ur());
                }
                // The district is stored inline; all of its columns are null when there is none
                final District _tmpDistrict = value.getDistrict();
                // When a District is present, slot 27 always gets 0 or 1, never NULL. That is what
                // lets the readers tell a present District whose id, titles and zone are all null
                // from an absent one.
                if (_tmpDistrict != null) {
                    if (_tmpDistrict.getId() == null) {
                        stmt.bindNull(24);
                    } else {
                        stmt.bindString(24, _tmpDistrict.getId());
                    }
                    if (_tmpDistrict.getTitle() == null) {
                        stmt.bindNull(25);
                    } else {
                        stmt.bindString(25, _tmpDistrict.getTitle());
                    }
                    if (_tmpDistrict.getTitle_ur() == null) {
                        stmt.bindNull(26);
                    } else {
                        stmt.bindString(26, _tmpDistrict.getTitle_ur());
                    }
                    final int _tmp_2;
                    // The boolean is stored as an integer: true becomes 1 and false becomes 0. The
                    // readers map any non-zero value back to true.
                    _tmp_2 = _tmpDistrict.getClick() ? 1 : 0;
                    stmt.bindLong(27, _tmp_2);
                    // The zone is converted to text for column 28; a null from toJson is stored as
                    // NULL.
                    final String _tmp_3 = __zoneConverter.toJson(_tmpDistrict.getZone());
                    if (_tmp_3 == null) {
                        stmt.bindNull(28);
                    } else {
                        stmt.bindString(28, _tmp_3);
                    }
                } else {
                    // All five district slots must be NULL for a reader to return a null District;
                    // a non-NULL value in any one of them makes the reader build a District object
                    // instead.
                    stmt.bindNull(24);
                    stmt.bindNull(25);
                    stmt.bindNull(26);
                    stmt.bindNull(27);
                    stmt.bindNull(28);
                }
            }
        };
        // The delete adapter matches rows on product_id alone, so the other fields of the passed
        // Products play no part.
        this.__deletionAdapterOfProducts = new android.arch.persistence.room.EntityDeletionOrUpdateAdapter<Products>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `Products` WHERE `product_id` = ?";
            }

            @Override
            public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, Products value) {
                // A null product_id binds NULL, and product_id = NULL is never true in SQL, so
                // such a delete removes no row.
                if (value.getProduct_id() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getProduct_id());
                }
            }
        };
        // The update adapter binds the same 28 values as the insert adapter, then the key for the
        // WHERE clause.
        this.__updateAdapterOfProducts = new android.arch.persistence.room.EntityDeletionOrUpdateAdapter<Products>(__db) {
            @Override
            public String createQuery() {
                // With OR ABORT, an update that breaks a constraint stops the statement and undoes
                // its changes. The trailing WHERE product_id = ? is slot 29, after the 28 SET
                // values.
                return "UPDATE OR ABORT `Products` SET `product_id` = ?,`productType` = ?,`title` = ?,`phone_no` = ?,`categoryId` = ?,`quantity` = ?,`price` = ?,`description` = ?,`date` = ?,`time` = ?,`latitude` = ?,`longitude` = ?,`harvestingDate` = ?,`pictures` = ?,`towns` = ?,`name_ur` = ?,`user_id` = ?,`picture` = ?,`total_views` = ?,`decrypt_id` = ?,`spam_reported` = ?,`unread_message_count` = ?,`district_ur` = ?,`district_id` = ?,`district_title` = ?,`district_title_ur` = ?,`isClick` = ?,`zone` = ? WHERE `product_id` = ?";
            }

            @Override
            public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, Products value) {
                // Slots 1 to 28 mirror the insert binding one for one and must stay in step with
                // both that binding and the SET list above.
                if (value.getProduct_id() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getProduct_id());
                }
                if (value.getProductType() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getProductType());
                }
                if (value.getTitle() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getTitle());
                }
                if (value.getPhone_no() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getPhone_no());
                }
                if (value.getCategoryId() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getCategoryId());
                }
                if (value.getQuantity() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getQuantity());
                }
                if (value.getPrice() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getPrice());
                }
                if (value.getDescription() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getDescription());
                }
                if (value.getDate() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getDate());
                }
                if (value.getTime() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getTime());
                }
                stmt.bindDouble(11, value.getLatitude());
                stmt.bindDouble(12, value.getLongitude());
                if (value.getHarvestingDate() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getHarvestingDate());
                }
                final String _tmp = __stringArrayConverter.toJson(value.getPictures());
                if (_tmp == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, _tmp);
                }
                final String _tmp_1 = __townListConverter.toJson(value.getTowns());
                if (_tmp_1 == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, _tmp_1);
                }
                if (value.getName_ur() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getName_ur());
                }
                if (value.getUser_id() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getUser_id());
                }
                if (value.getPicture() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getPicture());
                }
                stmt.bindLong(19, value.getTotal_views());
                stmt.bindLong(20, value.getDecrypt_id());
                if (value.getSpam_reported() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getSpam_reported());
                }
                stmt.bindLong(22, value.getUnread_message_count());
                if (value.getDistrict_ur() == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.getDistrict_ur());
                }
                // As in the insert binding, a missing District turns all five of its columns into
                // NULL, while a present one always gets 0 or 1 for isClick.
                final District _tmpDistrict = value.getDistrict();
                if (_tmpDistrict != null) {
                    if (_tmpDistrict.getId() == null) {
                        stmt.bindNull(24);
                    } else {
                        stmt.bindString(24, _tmpDistrict.getId());
                    }
                    if (_tmpDistrict.getTitle() == null) {
                        stmt.bindNull(25);
                    } else {
                        stmt.bindString(25, _tmpDistrict.getTitle());
                    }
                    if (_tmpDistrict.getTitle_ur() == null) {
                        stmt.bindNull(26);
                    } else {
                        stmt.bindString(26, _tmpDistrict.getTitle_ur());
                    }
                    final int _tmp_2;
                    _tmp_2 = _tmpDistrict.getClick() ? 1 : 0;
                    stmt.bindLong(27, _tmp_2);
                    final String _tmp_3 = __zoneConverter.toJson(_tmpDistrict.getZone());
                    if (_tmp_3 == null) {
                        stmt.bindNull(28);
                    } else {
                        stmt.bindString(28, _tmp_3);
                    }
                } else {
                    stmt.bindNull(24);
                    stmt.bindNull(25);
                    stmt.bindNull(26);
                    stmt.bindNull(27);
                    stmt.bindNull(28);
                }
                // Slot 29 feeds the WHERE clause from the same getter as slot 1, so the row is
                // found by its current product_id and that same id is written back; a null id
                // matches no row and nothing is updated.
                if (value.getProduct_id() == null) {
                    stmt.bindNull(29);
                } else {
                    stmt.bindString(29, value.getProduct_id());
                }
            }
        };
        // The shared statement for deleteById; its single placeholder is bound with the typeId
        // argument on each call.
        this.__preparedStmtOfDeleteByType = new android.arch.persistence.room.SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Removes every row whose productType equals the bound value, whatever its
                // district or category.
                final String _query = "DELETE FROM Products Where productType= ?";
                return _query;
            }
        };
    }

    /**
     * Inserts any number of products in one transaction: if one insert throws,
     * setTransactionSuccessful is skipped and endTransaction rolls all of them back. Two products
     * in the array that clash on a unique key leave the later one's values because of OR REPLACE.
     * An empty array inserts nothing, while the transaction still opens and ends.
     */
    @Override
    public void insertAll(Products... products) {
        // beginTransaction must come before the try so endTransaction in finally only runs for a
        // transaction that was actually started.
        __db.beginTransaction();
        try {
            __insertionAdapterOfProducts.insert(products);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Removes every product of the given product type.
    @Override
    public void deleteById(String typeId) {
        // acquire takes the shared compiled statement before the transaction begins; it is
        // released in finally after endTransaction, even when the delete throws, so the next call
        // can reuse it.
        final android.arch.persistence.db.SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByType.acquire();
        __db.beginTransaction();
        try {
            // A null typeId binds NULL; productType = NULL is never true, so the call then deletes
            // nothing.
            if (typeId == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindString(1, typeId);
            }
            // executeUpdateDelete returns the number of deleted rows, which this method does not
            // use; zero matches is not an error.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteByType.release(_stmt);
        }
    }

    /**
     * Returns every product whose productType equals typeId, as a new list that is empty, not
     * null, when nothing matches. A null typeId binds NULL and so returns an empty list.
     */
    @Override
    public List<Products> getByAdId(String typeId) {
        final String _sql = "SELECT * FROM Products Where productType= ?";
        // acquire takes the SQL and the argument count, here 1, which must cover the highest
        // placeholder index bound below; the object comes from Room's pool and is given back by
        // release.
        final android.arch.persistence.room.RoomSQLiteQuery _statement = android.arch.persistence.room.RoomSQLiteQuery.acquire(_sql, 1);
        if (typeId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, typeId);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column indexes are looked up once, before the loop, and reused for every row.
            // getColumnIndexOrThrow throws IllegalArgumentException if a name is absent from the
            // SELECT * result, so a renamed column fails here instead of reading the wrong data.
            final int _cursorIndexOfProductId = _cursor.getColumnIndexOrThrow("product_id");
            final int _cursorIndexOfProductType = _cursor.getColumnIndexOrThrow("productType");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfPhoneNo = _cursor.getColumnIndexOrThrow("phone_no");
            final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("categoryId");
            final int _cursorIndexOfQuantity = _cursor.getColumnIndexOrThrow("quantity");
            final int _cursorIndexOfPrice = _cursor.getColumnIndexOrThrow("price");
            final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
            final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
            final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
            final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
            final int _cursorIndexOfHarvestingDate = _cursor.getColumnIndexOrThrow("harvestingDate");
            final int _cursorIndexOfPictures = _cursor.getColumnIndexOrThrow("pictures");
            final int _cursorIndexOfTowns = _cursor.getColumnIndexOrThrow("towns");
            final int _cursorIndexOfNameUr = _cursor.getColumnIndexOrThrow("name_ur");
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
            final int _cursorIndexOfPicture = _cursor.getColumnIndexOrThrow("picture");
            final int _cursorIndexOfTotalViews = _cursor.getColumnIndexOrThrow("total_views");
            final int _cursorIndexOfDecryptId = _cursor.getColumnIndexOrThrow("decrypt_id");
            final int _cursorIndexOfSpamReported = _cursor.getColumnIndexOrThrow("spam_reported");
            final int _cursorIndexOfUnreadMessageCount = _cursor.getColumnIndexOrThrow("unread_message_count");
            final int _cursorIndexOfDistrictUr = _cursor.getColumnIndexOrThrow("district_ur");
            // These five columns carry the embedded District. _cursorIndexOfTitle_1 is
            // district_title, kept apart from _cursorIndexOfTitle, which is the product's own
            // title column.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("district_id");
            final int _cursorIndexOfTitle_1 = _cursor.getColumnIndexOrThrow("district_title");
            final int _cursorIndexOfTitleUr = _cursor.getColumnIndexOrThrow("district_title_ur");
            final int _cursorIndexOfClick = _cursor.getColumnIndexOrThrow("isClick");
            final int _cursorIndexOfZone = _cursor.getColumnIndexOrThrow("zone");
            // The list is presized to the cursor's row count, so it need not grow while rows are
            // added.
            final List<Products> _result = new ArrayList<Products>(_cursor.getCount());
            // moveToNext starts before the first row and returns false after the last, so an empty
            // result skips the loop entirely.
            while (_cursor.moveToNext()) {
                final District _tmpDistrict;
                // The District is rebuilt only when at least one of its five columns is non-NULL.
                // Example: a row written with a District whose id, titles and zone were all null
                // still holds isClick 0, so a District with those null fields and click false
                // comes back; a row written with no District has all five NULL and gets null.
                if (!(_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfTitle_1) && _cursor.isNull(_cursorIndexOfTitleUr) && _cursor.isNull(_cursorIndexOfClick) && _cursor.isNull(_cursorIndexOfZone))) {
                    _tmpDistrict = new District();
                    final String _tmpId;
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                    _tmpDistrict.setId(_tmpId);
                    final String _tmpTitle;
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle_1);
                    _tmpDistrict.setTitle(_tmpTitle);
                    final String _tmpTitle_ur;
                    _tmpTitle_ur = _cursor.getString(_cursorIndexOfTitleUr);
                    _tmpDistrict.setTitle_ur(_tmpTitle_ur);
                    final boolean _tmpClick;
                    final int _tmp;
                    _tmp = _cursor.getInt(_cursorIndexOfClick);
                    // Any non-zero integer reads as true, so the 1 written by the adapters gives
                    // true and 0 gives false.
                    _tmpClick = _tmp != 0;
                    _tmpDistrict.setClick(_tmpClick);
                    final String _tmp_1;
                    _tmp_1 = _cursor.getString(_cursorIndexOfZone);
                    // The zone text goes back through the same converter that wrote it; what it
                    // returns for a NULL column depends on ZoneConverter.fromJson.
                    _tmpDistrict.setZone(__zoneConverter.fromJson(_tmp_1));
                } else {
                    _tmpDistrict = null;
                }
                final Products _item;
                _item = new Products();
                final String _tmpProduct_id;
                _tmpProduct_id = _cursor.getString(_cursorIndexOfProductId);
                _item.setProduct_id(_tmpProduct_id);
                final String _tmpProductType;
                _tmpProductType = _cursor.getString(_cursorIndexOfProductType);
                _item.setProductType(_tmpProductType);
                final String _tmpTitle_1;
                _tmpTitle_1 = _cursor.getString(_cursorIndexOfTitle);
                _item.setTitle(_tmpTitle_1);
                final String _tmpPhone_no;
                _tmpPhone_no = _cursor.getString(_cursorIndexOfPhoneNo);
                _item.setPhone_no(_tmpPhone_no);
                final String _tmpCategoryId;
                _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
                _item.setCategoryId(_tmpCategoryId);
                final String _tmpQuantity;
                _tmpQuantity = _cursor.getString(_cursorIndexOfQuantity);
                _item.setQuantity(_tmpQuantity);
                final String _tmpPrice;
                _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
                _item.setPrice(_tmpPrice);
                final String _tmpDescription;
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                _item.setDescription(_tmpDescription);
                final String _tmpDate;
                _tmpDate = _cursor.getString(_cursorIndexOfDate);
                _item.setDate(_tmpDate);
                final String _tmpTime;
                _tmpTime = _cursor.getString(_cursorIndexOfTime);
                _item.setTime(_tmpTime);
                final double _tmpLatitude;
                _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
                _item.setLatitude(_tmpLatitude);
                final double _tmpLongitude;
                _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
                _item.setLongitude(_tmpLongitude);
                final String _tmpHarvestingDate;
                _tmpHarvestingDate = _cursor.getString(_cursorIndexOfHarvestingDate);
                _item.setHarvestingDate(_tmpHarvestingDate);
                final String[] _tmpPictures;
                final String _tmp_2;
                _tmp_2 = _cursor.getString(_cursorIndexOfPictures);
                // pictures and towns are decoded from their stored text by the converters that
                // wrote them; the result for a NULL column is whatever fromJson returns for null.
                _tmpPictures = __stringArrayConverter.fromJson(_tmp_2);
                _item.setPictures(_tmpPictures);
                final ArrayList<Town> _tmpTowns;
                final String _tmp_3;
                _tmp_3 = _cursor.getString(_cursorIndexOfTowns);
                _tmpTowns = __townListConverter.fromJson(_tmp_3);
                _item.setTowns(_tmpTowns);
                final String _tmpName_ur;
                _tmpName_ur = _cursor.getString(_cursorIndexOfNameUr);
                _item.setName_ur(_tmpName_ur);
                final String _tmpUser_id;
                _tmpUser_id = _cursor.getString(_cursorIndexOfUserId);
                _item.setUser_id(_tmpUser_id);
                final String _tmpPicture;
                _tmpPicture = _cursor.getString(_cursorIndexOfPicture);
                _item.setPicture(_tmpPicture);
                final int _tmpTotal_views;
                // The counters are read with getInt, matching the int values that bindLong wrote.
                _tmpTotal_views = _cursor.getInt(_cursorIndexOfTotalViews);
                _item.setTotal_views(_tmpTotal_views);
                final int _tmpDecrypt_id;
                _tmpDecrypt_id = _cursor.getInt(_cursorIndexOfDecryptId);
                _item.setDecrypt_id(_tmpDecrypt_id);
                final String _tmpSpam_reported;
                _tmpSpam_reported = _cursor.getString(_cursorIndexOfSpamReported);
                _item.setSpam_reported(_tmpSpam_reported);
                final int _tmpUnread_message_count;
                _tmpUnread_message_count = _cursor.getInt(_cursorIndexOfUnreadMessageCount);
                _item.setUnread_message_count(_tmpUnread_message_count);
                final String _tmpDistrict_ur;
                _tmpDistrict_ur = _cursor.getString(_cursorIndexOfDistrictUr);
                _item.setDistrict_ur(_tmpDistrict_ur);
                // The District built at the top of the loop is attached last; it is null when all
                // five district columns were NULL.
                _item.setDistrict(_tmpDistrict);
                _result.add(_item);
            }
            // Rows come back in the order SQLite returns them, since the query has no ORDER BY.
            return _result;
        } finally {
            // The cursor is closed before the pooled query is released, and both steps run even if
            // mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns products matching both productType and district_id whose categoryId is one of ids.
     * The SQL text depends on ids.size(), so it is assembled on each call instead of being held in
     * a fixed string.
     */
    @Override
    public List<Products> getByAdIdTypeAndIds(String typeId, String districtId, List<String> ids) {
        final StringBuilder _stringBuilder = android.arch.persistence.room.util.StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM Products Where productType= ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND district_id= ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND categoryId IN (");
        // ids must not be null: ids.size() would throw NullPointerException before any query
        // object is acquired.
        final int _inputSize = ids.size();
        // Appends one ? per id, comma-separated. Example: three ids give "... AND categoryId IN
        // (?,?,?)" and an _argCount of 2 + 3 = 5.
        android.arch.persistence.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 2 + _inputSize;
        final android.arch.persistence.room.RoomSQLiteQuery _statement = android.arch.persistence.room.RoomSQLiteQuery.acquire(_sql, _argCount);
        // Placeholders are numbered left to right: 1 is productType, 2 is district_id, and 3
        // onward are the ids in list order. Reordering the WHERE clause requires changing these
        // indexes to match.
        int _argIndex = 1;
        if (typeId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, typeId);
        }
        _argIndex = 2;
        if (districtId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, districtId);
        }
        _argIndex = 3;
        // Example: ids ["c7", "c9"] bind to slots 3 and 4, and _argIndex ends at 5. A null id
        // binds NULL, which no row can match, because categoryId IN (NULL) is never true.
        for (String _item : ids) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // The query runs with all 2 + ids.size() slots bound; the mapping below is the same as in
        // getByAdId.
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfProductId = _cursor.getColumnIndexOrThrow("product_id");
            final int _cursorIndexOfProductType = _cursor.getColumnIndexOrThrow("productType");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfPhoneNo = _cursor.getColumnIndexOrThrow("phone_no");
            final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("categoryId");
            final int _cursorIndexOfQuantity = _cursor.getColumnIndexOrThrow("quantity");
            final int _cursorIndexOfPrice = _cursor.getColumnIndexOrThrow("price");
            final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
            final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
            final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
            final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
            final int _cursorIndexOfHarvestingDate = _cursor.getColumnIndexOrThrow("harvestingDate");
            final int _cursorIndexOfPictures = _cursor.getColumnIndexOrThrow("pictures");
            final int _cursorIndexOfTowns = _cursor.getColumnIndexOrThrow("towns");
            final int _cursorIndexOfNameUr = _cursor.getColumnIndexOrThrow("name_ur");
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
            final int _cursorIndexOfPicture = _cursor.getColumnIndexOrThrow("picture");
            final int _cursorIndexOfTotalViews = _cursor.getColumnIndexOrThrow("total_views");
            final int _cursorIndexOfDecryptId = _cursor.getColumnIndexOrThrow("decrypt_id");
            final int _cursorIndexOfSpamReported = _cursor.getColumnIndexOrThrow("spam_reported");
            final int _cursorIndexOfUnreadMessageCount = _cursor.getColumnIndexOrThrow("unread_message_count");
            final int _cursorIndexOfDistrictUr = _cursor.getColumnIndexOrThrow("district_ur");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("district_id");
            final int _cursorIndexOfTitle_1 = _cursor.getColumnIndexOrThrow("district_title");
            final int _cursorIndexOfTitleUr = _cursor.getColumnIndexOrThrow("district_title_ur");
            final int _cursorIndexOfClick = _cursor.getColumnIndexOrThrow("isClick");
            final int _cursorIndexOfZone = _cursor.getColumnIndexOrThrow("zone");
            // The list is presized to the row count of this filtered result.
            final List<Products> _result = new ArrayList<Products>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final District _tmpDistrict;
                if (!(_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfTitle_1) && _cursor.isNull(_cursorIndexOfTitleUr) && _cursor.isNull(_cursorIndexOfClick) && _cursor.isNull(_cursorIndexOfZone))) {
                    _tmpDistrict = new District();
                    final String _tmpId;
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                    _tmpDistrict.setId(_tmpId);
                    final String _tmpTitle;
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle_1);
                    _tmpDistrict.setTitle(_tmpTitle);
                    final String _tmpTitle_ur;
                    _tmpTitle_ur = _cursor.getString(_cursorIndexOfTitleUr);
                    _tmpDistrict.setTitle_ur(_tmpTitle_ur);
                    final boolean _tmpClick;
                    final int _tmp;
                    _tmp = _cursor.getInt(_cursorIndexOfClick);
                    _tmpClick = _tmp != 0;
                    _tmpDistrict.setClick(_tmpClick);
                    final String _tmp_1;
                    _tmp_1 = _cursor.getString(_cursorIndexOfZone);
                    _tmpDistrict.setZone(__zoneConverter.fromJson(_tmp_1));
                } else {
                    _tmpDistrict = null;
                }
                // Named _item_1 because _item is already the loop variable over ids above; each
                // row still becomes one new Products.
                final Products _item_1;
                _item_1 = new Products();
                final String _tmpProduct_id;
                _tmpProduct_id = _cursor.getString(_cursorIndexOfProductId);
                _item_1.setProduct_id(_tmpProduct_id);
                final String _tmpProductType;
                _tmpProductType = _cursor.getString(_cursorIndexOfProductType);
                _item_1.setProductType(_tmpProductType);
                final String _tmpTitle_1;
                _tmpTitle_1 = _cursor.getString(_cursorIndexOfTitle);
                _item_1.setTitle(_tmpTitle_1);
                final String _tmpPhone_no;
                _tmpPhone_no = _cursor.getString(_cursorIndexOfPhoneNo);
                _item_1.setPhone_no(_tmpPhone_no);
                final String _tmpCategoryId;
                _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
                _item_1.setCategoryId(_tmpCategoryId);
                final String _tmpQuantity;
                _tmpQuantity = _cursor.getString(_cursorIndexOfQuantity);
                _item_1.setQuantity(_tmpQuantity);
                final String _tmpPrice;
                _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
                _item_1.setPrice(_tmpPrice);
                final String _tmpDescription;
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                _item_1.setDescription(_tmpDescription);
                final String _tmpDate;
                _tmpDate = _cursor.getString(_cursorIndexOfDate);
                _item_1.setDate(_tmpDate);
                final String _tmpTime;
                _tmpTime = _cursor.getString(_cursorIndexOfTime);
                _item_1.setTime(_tmpTime);
                final double _tmpLatitude;
                _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
                _item_1.setLatitude(_tmpLatitude);
                final double _tmpLongitude;
                _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
                _item_1.setLongitude(_tmpLongitude);
                final String _tmpHarvestingDate;
                _tmpHarvestingDate = _cursor.getString(_cursorIndexOfHarvestingDate);
                _item_1.setHarvestingDate(_tmpHarvestingDate);
                final String[] _tmpPictures;
                final String _tmp_2;
                _tmp_2 = _cursor.getString(_cursorIndexOfPictures);
                _tmpPictures = __stringArrayConverter.fromJson(_tmp_2);
                _item_1.setPictures(_tmpPictures);
                final ArrayList<Town> _tmpTowns;
                final String _tmp_3;
                _tmp_3 = _cursor.getString(_cursorIndexOfTowns);
                _tmpTowns = __townListConverter.fromJson(_tmp_3);
                _item_1.setTowns(_tmpTowns);
                final String _tmpName_ur;
                _tmpName_ur = _cursor.getString(_cursorIndexOfNameUr);
                _item_1.setName_ur(_tmpName_ur);
                final String _tmpUser_id;
                _tmpUser_id = _cursor.getString(_cursorIndexOfUserId);
                _item_1.setUser_id(_tmpUser_id);
                final String _tmpPicture;
                _tmpPicture = _cursor.getString(_cursorIndexOfPicture);
                _item_1.setPicture(_tmpPicture);
                final int _tmpTotal_views;
                _tmpTotal_views = _cursor.getInt(_cursorIndexOfTotalViews);
                _item_1.setTotal_views(_tmpTotal_views);
                final int _tmpDecrypt_id;
                _tmpDecrypt_id = _cursor.getInt(_cursorIndexOfDecryptId);
                _item_1.setDecrypt_id(_tmpDecrypt_id);
                final String _tmpSpam_reported;
                _tmpSpam_reported = _cursor.getString(_cursorIndexOfSpamReported);
                _item_1.setSpam_reported(_tmpSpam_reported);
                final int _tmpUnread_message_count;
                _tmpUnread_message_count = _cursor.getInt(_cursorIndexOfUnreadMessageCount);
                _item_1.setUnread_message_count(_tmpUnread_message_count);
                final String _tmpDistrict_ur;
                _tmpDistrict_ur = _cursor.getString(_cursorIndexOfDistrictUr);
                _item_1.setDistrict_ur(_tmpDistrict_ur);
                // The District rebuilt for this row, or null if all five of its columns were NULL,
                // is attached last.
                _item_1.setDistrict(_tmpDistrict);
                _result.add(_item_1);
            }
            // Returns an empty list when no row matches all three filters, including when a filter
            // argument was null.
            return _result;
        } finally {
            // Cursor closed first, then the pooled query released, on both normal return and
            // exception.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns products whose productType and district_id equal the two arguments. With no list
     * filter the SQL is fixed, so its two placeholders are known up front.
     */
    @Override
    public List<Products> getByAdIdAndType(String typeId, String districtId) {
        final String _sql = "SELECT * FROM Products Where productType= ? AND district_id= ?";
        final android.arch.persistence.room.RoomSQLiteQuery _statement = android.arch.persistence.room.RoomSQLiteQuery.acquire(_sql, 2);
        // Slot 1 takes typeId and slot 2 districtId, following their order in the WHERE clause; a
        // null in either yields an empty list.
        int _argIndex = 1;
        if (typeId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, typeId);
        }
        _argIndex = 2;
        if (districtId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, districtId);
        }
        // The cursor is mapped exactly as in the other list readers, one new Products per row.
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfProductId = _cursor.getColumnIndexOrThrow("product_id");
            final int _cursorIndexOfProductType = _cursor.getColumnIndexOrThrow("productType");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfPhoneNo = _cursor.getColumnIndexOrThrow("phone_no");
            final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("categoryId");
            final int _cursorIndexOfQuantity = _cursor.getColumnIndexOrThrow("quantity");
            final int _cursorIndexOfPrice = _cursor.getColumnIndexOrThrow("price");
            final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
            final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
            final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
            final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
            final int _cursorIndexOfHarvestingDate = _cursor.getColumnIndexOrThrow("harvestingDate");
            final int _cursorIndexOfPictures = _cursor.getColumnIndexOrThrow("pictures");
            final int _cursorIndexOfTowns = _cursor.getColumnIndexOrThrow("towns");
            final int _cursorIndexOfNameUr = _cursor.getColumnIndexOrThrow("name_ur");
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
            final int _cursorIndexOfPicture = _cursor.getColumnIndexOrThrow("picture");
            final int _cursorIndexOfTotalViews = _cursor.getColumnIndexOrThrow("total_views");
            final int _cursorIndexOfDecryptId = _cursor.getColumnIndexOrThrow("decrypt_id");
            final int _cursorIndexOfSpamReported = _cursor.getColumnIndexOrThrow("spam_reported");
            final int _cursorIndexOfUnreadMessageCount = _cursor.getColumnIndexOrThrow("unread_message_count");
            final int _cursorIndexOfDistrictUr = _cursor.getColumnIndexOrThrow("district_ur");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("district_id");
            final int _cursorIndexOfTitle_1 = _cursor.getColumnIndexOrThrow("district_title");
            final int _cursorIndexOfTitleUr = _cursor.getColumnIndexOrThrow("district_title_ur");
            final int _cursorIndexOfClick = _cursor.getColumnIndexOrThrow("isClick");
            final int _cursorIndexOfZone = _cursor.getColumnIndexOrThrow("zone");
            // Presized to the number of matching rows.
            final List<Products> _result = new ArrayList<Products>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final District _tmpDistrict;
                // As in the other readers, all five district columns must be NULL for the District
                // to stay null.
                if (!(_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfTitle_1) && _cursor.isNull(_cursorIndexOfTitleUr) && _cursor.isNull(_cursorIndexOfClick) && _cursor.isNull(_cursorIndexOfZone))) {
                    _tmpDistrict = new District();
                    final String _tmpId;
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                    _tmpDistrict.setId(_tmpId);
                    final String _tmpTitle;
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle_1);
                    _tmpDistrict.setTitle(_tmpTitle);
                    final String _tmpTitle_ur;
                    _tmpTitle_ur = _cursor.getString(_cursorIndexOfTitleUr);
                    _tmpDistrict.setTitle_ur(_tmpTitle_ur);
                    final boolean _tmpClick;
                    final int _tmp;
                    _tmp = _cursor.getInt(_cursorIndexOfClick);
                    _tmpClick = _tmp != 0;
                    _tmpDistrict.setClick(_tmpClick);
                    final String _tmp_1;
                    _tmp_1 = _cursor.getString(_cursorIndexOfZone);
                    _tmpDistrict.setZone(__zoneConverter.fromJson(_tmp_1));
                } else {
                    _tmpDistrict = null;
                }
                final Products _item;
                _item = new Products();
                final String _tmpProduct_id;
                _tmpProduct_id = _cursor.getString(_cursorIndexOfProductId);
                _item.setProduct_id(_tmpProduct_id);
                final String _tmpProductType;
                _tmpProductType = _cursor.getString(_cursorIndexOfProductType);
                _item.setProductType(_tmpProductType);
                final String _tmpTitle_1;
                _tmpTitle_1 = _cursor.getString(_cursorIndexOfTitle);
                _item.setTitle(_tmpTitle_1);
                final String _tmpPhone_no;
                _tmpPhone_no = _cursor.getString(_cursorIndexOfPhoneNo);
                _item.setPhone_no(_tmpPhone_no);
                final String _tmpCategoryId;
                _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
                _item.setCategoryId(_tmpCategoryId);
                final String _tmpQuantity;
                _tmpQuantity = _cursor.getString(_cursorIndexOfQuantity);
                _item.setQuantity(_tmpQuantity);
                final String _tmpPrice;
                _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
                _item.setPrice(_tmpPrice);
                final String _tmpDescription;
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                _item.setDescription(_tmpDescription);
                final String _tmpDate;
                _tmpDate = _cursor.getString(_cursorIndexOfDate);
                _item.setDate(_tmpDate);
                final String _tmpTime;
                _tmpTime = _cursor.getString(_cursorIndexOfTime);
                _item.setTime(_tmpTime);
                final double _tmpLatitude;
                _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
                _item.setLatitude(_tmpLatitude);
                final double _tmpLongitude;
                _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
                _item.setLongitude(_tmpLongitude);
                final String _tmpHarvestingDate;
                _tmpHarvestingDate = _cursor.getString(_cursorIndexOfHarvestingDate);
                _item.setHarvestingDate(_tmpHarvestingDate);
                final String[] _tmpPictures;
                final String _tmp_2;
                _tmp_2 = _cursor.getString(_cursorIndexOfPictures);
                _tmpPictures = __stringArrayConverter.fromJson(_tmp_2);
                _item.setPictures(_tmpPictures);
                final ArrayList<Town> _tmpTowns;
                final String _tmp_3;
                _tmp_3 = _cursor.getString(_cursorIndexOfTowns);
                _tmpTowns = __townListConverter.fromJson(_tmp_3);
                _item.setTowns(_tmpTowns);
                final String _tmpName_ur;
                _tmpName_ur = _cursor.getString(_cursorIndexOfNameUr);
                _item.setName_ur(_tmpName_ur);
                final String _tmpUser_id;
                _tmpUser_id = _cursor.getString(_cursorIndexOfUserId);
                _item.setUser_id(_tmpUser_id);
                final String _tmpPicture;
                _tmpPicture = _cursor.getString(_cursorIndexOfPicture);
                _item.setPicture(_tmpPicture);
                final int _tmpTotal_views;
                _tmpTotal_views = _cursor.getInt(_cursorIndexOfTotalViews);
                _item.setTotal_views(_tmpTotal_views);
                final int _tmpDecrypt_id;
                _tmpDecrypt_id = _cursor.getInt(_cursorIndexOfDecryptId);
                _item.setDecrypt_id(_tmpDecrypt_id);
                final String _tmpSpam_reported;
                _tmpSpam_reported = _cursor.getString(_cursorIndexOfSpamReported);
                _item.setSpam_reported(_tmpSpam_reported);
                final int _tmpUnread_message_count;
                _tmpUnread_message_count = _cursor.getInt(_cursorIndexOfUnreadMessageCount);
                _item.setUnread_message_count(_tmpUnread_message_count);
                final String _tmpDistrict_ur;
                _tmpDistrict_ur = _cursor.getString(_cursorIndexOfDistrictUr);
                _item.setDistrict_ur(_tmpDistrict_ur);
                _item.setDistrict(_tmpDistrict);
                _result.add(_item);
            }
            // Rows come back in SQLite's order, as there is no ORDER BY.
            return _result;
        } finally {
            // Closing then releasing in finally gives the pooled query back even if a row fails to
            // map.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Builds and runs the same SELECT, with the same bindings, as getByAdIdTypeAndIds, so both
     * return the same rows for the same arguments.
     */
    @Override
    public List<Products> getAllByIds(String typeId, String districtId, List<String> ids) {
        final StringBuilder _stringBuilder = android.arch.persistence.room.util.StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM Products Where productType= ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND district_id= ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND categoryId IN (");
        // ids.size() sets the number of IN placeholders; a null ids list throws
        // NullPointerException here.
        final int _inputSize = ids.size();
        android.arch.persistence.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // Two fixed filters plus one slot per id; with ids of size 4 the count is 6.
        final int _argCount = 2 + _inputSize;
        final android.arch.persistence.room.RoomSQLiteQuery _statement = android.arch.persistence.room.RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (typeId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, typeId);
        }
        _argIndex = 2;
        if (districtId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, districtId);
        }
        _argIndex = 3;
        // ids are bound from slot 3 in list order; the increment after each bind keeps the indexes
        // contiguous.
        for (String _item : ids) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfProductId = _cursor.getColumnIndexOrThrow("product_id");
            final int _cursorIndexOfProductType = _cursor.getColumnIndexOrThrow("productType");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfPhoneNo = _cursor.getColumnIndexOrThrow("phone_no");
            final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("categoryId");
            final int _cursorIndexOfQuantity = _cursor.getColumnIndexOrThrow("quantity");
            final int _cursorIndexOfPrice = _cursor.getColumnIndexOrThrow("price");
            final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
            final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
            final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
            final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
            final int _cursorIndexOfHarvestingDate = _cursor.getColumnIndexOrThrow("harvestingDate");
            final int _cursorIndexOfPictures = _cursor.getColumnIndexOrThrow("pictures");
            final int _cursorIndexOfTowns = _cursor.getColumnIndexOrThrow("towns");
            final int _cursorIndexOfNameUr = _cursor.getColumnIndexOrThrow("name_ur");
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
            final int _cursorIndexOfPicture = _cursor.getColumnIndexOrThrow("picture");
            final int _cursorIndexOfTotalViews = _cursor.getColumnIndexOrThrow("total_views");
            final int _cursorIndexOfDecryptId = _cursor.getColumnIndexOrThrow("decrypt_id");
            final int _cursorIndexOfSpamReported = _cursor.getColumnIndexOrThrow("spam_reported");
            final int _cursorIndexOfUnreadMessageCount = _cursor.getColumnIndexOrThrow("unread_message_count");
            final int _cursorIndexOfDistrictUr = _cursor.getColumnIndexOrThrow("district_ur");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("district_id");
            final int _cursorIndexOfTitle_1 = _cursor.getColumnIndexOrThrow("district_title");
            final int _cursorIndexOfTitleUr = _cursor.getColumnIndexOrThrow("district_title_ur");
            final int _cursorIndexOfClick = _cursor.getColumnIndexOrThrow("isClick");
            final int _cursorIndexOfZone = _cursor.getColumnIndexOrThrow("zone");
            // Presized to the row count; each matching row becomes one new Products.
            final List<Products> _result = new ArrayList<Products>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final District _tmpDistrict;
                // The District stays null only when district_id, district_title,
                // district_title_ur, isClick and zone are all NULL.
                if (!(_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfTitle_1) && _cursor.isNull(_cursorIndexOfTitleUr) && _cursor.isNull(_cursorIndexOfClick) && _cursor.isNull(_cursorIndexOfZone))) {
                    _tmpDistrict = new District();
                    final String _tmpId;
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                    _tmpDistrict.setId(_tmpId);
                    final String _tmpTitle;
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle_1);
                    _tmpDistrict.setTitle(_tmpTitle);
                    final String _tmpTitle_ur;
                    _tmpTitle_ur = _cursor.getString(_cursorIndexOfTitleUr);
                    _tmpDistrict.setTitle_ur(_tmpTitle_ur);
                    final boolean _tmpClick;
                    final int _tmp;
                    _tmp = _cursor.getInt(_cursorIndexOfClick);
                    _tmpClick = _tmp != 0;
                    _tmpDistrict.setClick(_tmpClick);
                    final String _tmp_1;
                    _tmp_1 = _cursor.getString(_cursorIndexOfZone);
                    _tmpDistrict.setZone(__zoneConverter.fromJson(_tmp_1));
                } else {
                    _tmpDistrict = null;
                }
                final Products _item_1;
                _item_1 = new Products();
                final String _tmpProduct_id;
                _tmpProduct_id = _cursor.getString(_cursorIndexOfProductId);
                _item_1.setProduct_id(_tmpProduct_id);
                final String _tmpProductType;
                _tmpProductType = _cursor.getString(_cursorIndexOfProductType);
                _item_1.setProductType(_tmpProductType);
                final String _tmpTitle_1;
                _tmpTitle_1 = _cursor.getString(_cursorIndexOfTitle);
                _item_1.setTitle(_tmpTitle_1);
                final String _tmpPhone_no;
                _tmpPhone_no = _cursor.getString(_cursorIndexOfPhoneNo);
                _item_1.setPhone_no(_tmpPhone_no);
                final String _tmpCategoryId;
                _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
                _item_1.setCategoryId(_tmpCategoryId);
                final String _tmpQuantity;
                _tmpQuantity = _cursor.getString(_cursorIndexOfQuantity);
                _item_1.setQuantity(_tmpQuantity);
                final String _tmpPrice;
                _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
                _item_1.setPrice(_tmpPrice);
                final String _tmpDescription;
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                _item_1.setDescription(_tmpDescription);
                final String _tmpDate;
                _tmpDate = _cursor.getString(_cursorIndexOfDate);
                _item_1.setDate(_tmpDate);
                final String _tmpTime;
                _tmpTime = _cursor.getString(_cursorIndexOfTime);
                _item_1.setTime(_tmpTime);
                final double _tmpLatitude;
                _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
                _item_1.setLatitude(_tmpLatitude);
                final double _tmpLongitude;
                _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
                _item_1.setLongitude(_tmpLongitude);
                final String _tmpHarvestingDate;
                _tmpHarvestingDate = _cursor.getString(_cursorIndexOfHarvestingDate);
                _item_1.setHarvestingDate(_tmpHarvestingDate);
                final String[] _tmpPictures;
                final String _tmp_2;
                _tmp_2 = _cursor.getString(_cursorIndexOfPictures);
                _tmpPictures = __stringArrayConverter.fromJson(_tmp_2);
                _item_1.setPictures(_tmpPictures);
                final ArrayList<Town> _tmpTowns;
                final String _tmp_3;
                _tmp_3 = _cursor.getString(_cursorIndexOfTowns);
                _tmpTowns = __townListConverter.fromJson(_tmp_3);
                _item_1.setTowns(_tmpTowns);
                final String _tmpName_ur;
                _tmpName_ur = _cursor.getString(_cursorIndexOfNameUr);
                _item_1.setName_ur(_tmpName_ur);
                final String _tmpUser_id;
                _tmpUser_id = _cursor.getString(_cursorIndexOfUserId);
                _item_1.setUser_id(_tmpUser_id);
                final String _tmpPicture;
                _tmpPicture = _cursor.getString(_cursorIndexOfPicture);
                _item_1.setPicture(_tmpPicture);
                final int _tmpTotal_views;
                _tmpTotal_views = _cursor.getInt(_cursorIndexOfTotalViews);
                _item_1.setTotal_views(_tmpTotal_views);
                final int _tmpDecrypt_id;
                _tmpDecrypt_id = _cursor.getInt(_cursorIndexOfDecryptId);
                _item_1.setDecrypt_id(_tmpDecrypt_id);
                final String _tmpSpam_reported;
                _tmpSpam_reported = _cursor.getString(_cursorIndexOfSpamReported);
                _item_1.setSpam_reported(_tmpSpam_reported);
                final int _tmpUnread_message_count;
                _tmpUnread_message_count = _cursor.getInt(_cursorIndexOfUnreadMessageCount);
                _item_1.setUnread_message_count(_tmpUnread_message_count);
                final String _tmpDistrict_ur;
                _tmpDistrict_ur = _cursor.getString(_cursorIndexOfDistrictUr);
                _item_1.setDistrict_ur(_tmpDistrict_ur);
                // The District decided at the top of the loop is attached after the scalar fields.
                _item_1.setDistrict(_tmpDistrict);
                _result.add(_item_1);
            }
            // An empty list, not null, is returned when nothing matches.
            return _result;
        } finally {
            // Cursor closed and pooled query released whether mapping succeeded or threw.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Looks up a product by product_id and returns it, or null when no row matches or when
     * productId is null, since product_id = NULL matches nothing.
     */
    @Override
    public Products getById(String productId) {
        final String _sql = "SELECT * FROM Products Where product_id= ?";
        // The one placeholder is counted in acquire, then bound with productId just below.
        final android.arch.persistence.room.RoomSQLiteQuery _statement = android.arch.persistence.room.RoomSQLiteQuery.acquire(_sql, 1);
        if (productId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, productId);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfProductId = _cursor.getColumnIndexOrThrow("product_id");
            final int _cursorIndexOfProductType = _cursor.getColumnIndexOrThrow("productType");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfPhoneNo = _cursor.getColumnIndexOrThrow("phone_no");
            final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("categoryId");
            final int _cursorIndexOfQuantity = _cursor.getColumnIndexOrThrow("quantity");
            final int _cursorIndexOfPrice = _cursor.getColumnIndexOrThrow("price");
            final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
            final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
            final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
            final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
            final int _cursorIndexOfHarvestingDate = _cursor.getColumnIndexOrThrow("harvestingDate");
            final int _cursorIndexOfPictures = _cursor.getColumnIndexOrThrow("pictures");
            final int _cursorIndexOfTowns = _cursor.getColumnIndexOrThrow("towns");
            final int _cursorIndexOfNameUr = _cursor.getColumnIndexOrThrow("name_ur");
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
            final int _cursorIndexOfPicture = _cursor.getColumnIndexOrThrow("picture");
            final int _cursorIndexOfTotalViews = _cursor.getColumnIndexOrThrow("total_views");
            final int _cursorIndexOfDecryptId = _cursor.getColumnIndexOrThrow("decrypt_id");
            final int _cursorIndexOfSpamReported = _cursor.getColumnIndexOrThrow("spam_reported");
            final int _cursorIndexOfUnreadMessageCount = _cursor.getColumnIndexOrThrow("unread_message_count");
            final int _cursorIndexOfDistrictUr = _cursor.getColumnIndexOrThrow("district_ur");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("district_id");
            final int _cursorIndexOfTitle_1 = _cursor.getColumnIndexOrThrow("district_title");
            final int _cursorIndexOfTitleUr = _cursor.getColumnIndexOrThrow("district_title_ur");
            final int _cursorIndexOfClick = _cursor.getColumnIndexOrThrow("isClick");
            final int _cursorIndexOfZone = _cursor.getColumnIndexOrThrow("zone");
            final Products _result;
            // moveToFirst reads only the first row; any later rows with the same product_id are
            // ignored, and an empty result leads to the null branch.
            if (_cursor.moveToFirst()) {
                final District _tmpDistrict;
                // The District is built with the same five-column NULL test as in the list
                // readers.
                if (!(_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfTitle_1) && _cursor.isNull(_cursorIndexOfTitleUr) && _cursor.isNull(_cursorIndexOfClick) && _cursor.isNull(_cursorIndexOfZone))) {
                    _tmpDistrict = new District();
                    final String _tmpId;
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                    _tmpDistrict.setId(_tmpId);
                    final String _tmpTitle;
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle_1);
                    _tmpDistrict.setTitle(_tmpTitle);
                    final String _tmpTitle_ur;
                    _tmpTitle_ur = _cursor.getString(_cursorIndexOfTitleUr);
                    _tmpDistrict.setTitle_ur(_tmpTitle_ur);
                    final boolean _tmpClick;
                    final int _tmp;
                    _tmp = _cursor.getInt(_cursorIndexOfClick);
                    _tmpClick = _tmp != 0;
                    _tmpDistrict.setClick(_tmpClick);
                    final String _tmp_1;
                    _tmp_1 = _cursor.getString(_cursorIndexOfZone);
                    _tmpDistrict.setZone(__zoneConverter.fromJson(_tmp_1));
                } else {
                    _tmpDistrict = null;
                }
                // _result is assigned on both branches so it can be declared final, and the row is
                // mapped straight into it without a list.
                _result = new Products();
                final String _tmpProduct_id;
                _tmpProduct_id = _cursor.getString(_cursorIndexOfProductId);
                _result.setProduct_id(_tmpProduct_id);
                final String _tmpProductType;
                _tmpProductType = _cursor.getString(_cursorIndexOfProductType);
                _result.setProductType(_tmpProductType);
                final String _tmpTitle_1;
                _tmpTitle_1 = _cursor.getString(_cursorIndexOfTitle);
                _result.setTitle(_tmpTitle_1);
                final String _tmpPhone_no;
                _tmpPhone_no = _cursor.getString(_cursorIndexOfPhoneNo);
                _result.setPhone_no(_tmpPhone_no);
                final String _tmpCategoryId;
                _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
                _result.setCategoryId(_tmpCategoryId);
                final String _tmpQuantity;
                _tmpQuantity = _cursor.getString(_cursorIndexOfQuantity);
                _result.setQuantity(_tmpQuantity);
                final String _tmpPrice;
                _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
                _result.setPrice(_tmpPrice);
                final String _tmpDescription;
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                _result.setDescription(_tmpDescription);
                final String _tmpDate;
                _tmpDate = _cursor.getString(_cursorIndexOfDate);
                _result.setDate(_tmpDate);
                final String _tmpTime;
                _tmpTime = _cursor.getString(_cursorIndexOfTime);
                _result.setTime(_tmpTime);
                final double _tmpLatitude;
                _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
                _result.setLatitude(_tmpLatitude);
                final double _tmpLongitude;
                _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
                _result.setLongitude(_tmpLongitude);
                final String _tmpHarvestingDate;
                _tmpHarvestingDate = _cursor.getString(_cursorIndexOfHarvestingDate);
                _result.setHarvestingDate(_tmpHarvestingDate);
                final String[] _tmpPictures;
                final String _tmp_2;
                _tmp_2 = _cursor.getString(_cursorIndexOfPictures);
                _tmpPictures = __stringArrayConverter.fromJson(_tmp_2);
                _result.setPictures(_tmpPictures);
                final ArrayList<Town> _tmpTowns;
                final String _tmp_3;
                _tmp_3 = _cursor.getString(_cursorIndexOfTowns);
                _tmpTowns = __townListConverter.fromJson(_tmp_3);
                _result.setTowns(_tmpTowns);
                final String _tmpName_ur;
                _tmpName_ur = _cursor.getString(_cursorIndexOfNameUr);
                _result.setName_ur(_tmpName_ur);
                final String _tmpUser_id;
                _tmpUser_id = _cursor.getString(_cursorIndexOfUserId);
                _result.setUser_id(_tmpUser_id);
                final String _tmpPicture;
                _tmpPicture = _cursor.getString(_cursorIndexOfPicture);
                _result.setPicture(_tmpPicture);
                final int _tmpTotal_views;
                _tmpTotal_views = _cursor.getInt(_cursorIndexOfTotalViews);
                _result.setTotal_views(_tmpTotal_views);
                final int _tmpDecrypt_id;
                _tmpDecrypt_id = _cursor.getInt(_cursorIndexOfDecryptId);
                _result.setDecrypt_id(_tmpDecrypt_id);
                final String _tmpSpam_reported;
                _tmpSpam_reported = _cursor.getString(_cursorIndexOfSpamReported);
                _result.setSpam_reported(_tmpSpam_reported);
                final int _tmpUnread_message_count;
                _tmpUnread_message_count = _cursor.getInt(_cursorIndexOfUnreadMessageCount);
                _result.setUnread_message_count(_tmpUnread_message_count);
                final String _tmpDistrict_ur;
                _tmpDistrict_ur = _cursor.getString(_cursorIndexOfDistrictUr);
                _result.setDistrict_ur(_tmpDistrict_ur);
                // The District, which may be null, is attached last.
                _result.setDistrict(_tmpDistrict);
            } else {
                // No matching row: the caller gets null rather than an empty Products.
                _result = null;
            }
            return _result;
        } finally {
            // Cursor closed before the pooled query is released, on every exit path.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Deletes rows matching productType, district_id and categoryId IN ids, the same filter
     * getByAdIdTypeAndIds reads with, and returns nothing.
     */
    @Override
    public void deleteByAdIdTypeAndIds(String typeId, String districtId, List<String> ids) {
        final StringBuilder _stringBuilder = android.arch.persistence.room.util.StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM Products Where productType= ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND district_id= ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND categoryId IN (");
        // ids must not be null; its size sets the number of IN placeholders, e.g. 2 ids give "IN
        // (?,?)".
        final int _inputSize = ids.size();
        android.arch.persistence.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // Compiled with compileStatement on each call rather than kept as a shared statement,
        // since the placeholder count and thus the SQL text change with ids.size().
        final android.arch.persistence.db.SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        // Binding follows the SELECT variants: 1 is productType, 2 is district_id, 3 onward the
        // ids in order; a null in any slot matches no row.
        int _argIndex = 1;
        if (typeId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, typeId);
        }
        _argIndex = 2;
        if (districtId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, districtId);
        }
        _argIndex = 3;
        for (String _item : ids) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // The delete runs in its own transaction, after all values are bound; an exception from
        // executeUpdateDelete skips setTransactionSuccessful, so endTransaction rolls it back.
        __db.beginTransaction();
        try {
            // The count of deleted rows is not returned; zero matches simply removes nothing.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
