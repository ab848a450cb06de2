/*
 * Reads and writes the District table through Room's runtime classes. The zone object passes
 * through a ZoneConverter as JSON text in both directions, and the click flag is stored as an
 * integer. insert and deleteAll each run in a transaction they open and close. getAll rebuilds
 * District objects row by row through the setters.
 */
package com.talrimex.capp.mandi.database.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.talrimex.capp.mandi.database.converter.ZoneConverter;
import com.talrimex.capp.mandi.model.District;

import java.util.ArrayList;
import java.util.List;

/**
 * Room-style DAO for the District table; the zone is kept as JSON text, and writes run inside
 * their own transactions.
 */
public class DistrictDaoImpl implements DistrictDao {
    private final RoomDatabase database;

    private final EntityInsertionAdapter insertionAdapter;

    /**
     * One converter serves both directions: toJson when binding inserts, fromJson when reading
     * rows.
     */
    private final ZoneConverter zoneConverter = new ZoneConverter();

    /**
     * Compiled once and shared; each deleteAll acquires it and must release it.
     */
    private final SharedSQLiteStatement deleteAllStatement;

    public DistrictDaoImpl(RoomDatabase database) {
        this.database = database;
        insertionAdapter = new EntityInsertionAdapter<District>(database) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE overwrites a row whose unique key, such as a repeated primary
                // key, already exists. The columns use the stored names such as district_id, not
                // the field names.
                return "INSERT OR REPLACE INTO `District`(`district_id`,`district_title`,`district_title_ur`,`isClick`,`zone`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, District district) {
                // bindString rejects null, so null strings are bound as SQL NULL.
                if (district.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, district.getId());
                }
                if (district.getTitle() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, district.getTitle());
                }
                if (district.getTitle_ur() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, district.getTitle_ur());
                }
                final int _tmp;
                // SQLite has no boolean type, so true is stored as 1 and false as 0; isClick is
                // therefore always bound, never NULL.
                _tmp = district.getClick() ? 1 : 0;
                statement.bindLong(4, _tmp);
                // The zone is turned to JSON text first; a null result binds NULL.
                final String _tmp_1 = zoneConverter.toJson(district.getZone());
                if (_tmp_1 == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, _tmp_1);
                }
            }
        };
        deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM District";
            }
        };
    }

    @Override
    public void insert(List<District> districts) {
        // The whole list commits or rolls back together, since setTransactionSuccessful runs only
        // after every row is inserted.
        database.beginTransaction();
        try {
            insertionAdapter.insert(districts);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        // Acquired before and released after the transaction, in finally, so the shared statement
        // is returned even if the delete throws.
        SupportSQLiteStatement statement = deleteAllStatement.acquire();
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAllStatement.release(statement);
        }
    }

    @Override
    public List<District> getAll() {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM District", 0);
        Cursor _cursor = database.query(_statement);
        try {
            // Columns are looked up by their stored names; getColumnIndexOrThrow throws if a
            // column is absent.
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("district_id");
            int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("district_title");
            int _cursorIndexOfTitleUr = _cursor.getColumnIndexOrThrow("district_title_ur");
            int _cursorIndexOfClick = _cursor.getColumnIndexOrThrow("isClick");
            int _cursorIndexOfZone = _cursor.getColumnIndexOrThrow("zone");
            List<District> _result = new ArrayList<District>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                District _item;
                _item = new District();
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                _item.setTitle(_tmpTitle);
                final String _tmpTitle_ur;
                _tmpTitle_ur = _cursor.getString(_cursorIndexOfTitleUr);
                _item.setTitle_ur(_tmpTitle_ur);
                final boolean _tmpClick;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfClick);
                // Any nonzero value reads back as true, so 1 becomes true and 0 becomes false,
                // matching how insert wrote it.
                _tmpClick = _tmp != 0;
                _item.setClick(_tmpClick);
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfZone);
                // The stored JSON text is passed to fromJson to rebuild the zone object.
                _item.setZone(zoneConverter.fromJson(_tmp_1));
                _result.add(_item);
            }
            return _result;
        } finally {
            // Both the cursor and the pooled query are freed even if mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }
}
