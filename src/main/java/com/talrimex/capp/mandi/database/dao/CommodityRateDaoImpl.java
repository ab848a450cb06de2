/*
 * Caches commodity rate responses as text in a table keyed by district and commodity. insert
 * stores one response inside its own transaction with replace-on-conflict. getCommodityRate looks
 * a pair up and rebuilds the model from the first matching row, or returns null.
 */
package com.talrimex.capp.mandi.database.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.talrimex.capp.mandi.model.CommodityRateApiResponse;

/**
 * Room-style DAO for the CommodityRateApiResponse table, keyed by district and commodity; an
 * insert replaces the cached response for the same pair.
 */
public class CommodityRateDaoImpl implements CommodityRateDao {
    private final RoomDatabase database;

    /**
     * Reused for every insert; its SQL and bind order are fixed below.
     */
    private final EntityInsertionAdapter insertionAdapter;

    public CommodityRateDaoImpl(RoomDatabase database) {
        this.database = database;
        insertionAdapter = new EntityInsertionAdapter<CommodityRateApiResponse>(database) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE makes a second insert for the same key overwrite the cached
                // response rather than fail.
                return "INSERT OR REPLACE INTO `CommodityRateApiResponse`(`districtId`,`commodityId`,`response`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, CommodityRateApiResponse value) {
                // Placeholders 1 to 3 take districtId, commodityId and response, matching the
                // column list; null values become SQL NULL because bindString rejects null.
                if (value.getDistrictId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getDistrictId());
                }
                if (value.getCommodityId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getCommodityId());
                }
                if (value.getResponse() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getResponse());
                }
            }
        };
    }

    @Override
    public void insert(CommodityRateApiResponse response) {
        // A failure inside the insert skips setTransactionSuccessful, so endTransaction rolls the
        // row back.
        database.beginTransaction();
        try {
            insertionAdapter.insert(response);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public CommodityRateApiResponse getCommodityRate(String commodityId, String districtId) {
        // Placeholder 1 is commodityId and 2 is districtId, so the arguments are bound in the
        // order the method takes them.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM CommodityRateApiResponse WHERE commodityId = ? AND districtId = ?", 2);
        if (commodityId == null) {
            // A null id binds NULL, and "= NULL" never matches in SQL, so a null argument always
            // returns null.
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, commodityId);
        }
        if (districtId == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, districtId);
        }
        Cursor _cursor = database.query(_statement);
        try {
            int _cursorIndexOfDistrictId = _cursor.getColumnIndexOrThrow("districtId");
            int _cursorIndexOfCommodityId = _cursor.getColumnIndexOrThrow("commodityId");
            int _cursorIndexOfResponse = _cursor.getColumnIndexOrThrow("response");
            CommodityRateApiResponse _result;
            // Only the first row is read; an empty result gives null.
            if (_cursor.moveToFirst()) {
                final String _tmpDistrictId;
                _tmpDistrictId = _cursor.getString(_cursorIndexOfDistrictId);
                final String _tmpCommodityId;
                _tmpCommodityId = _cursor.getString(_cursorIndexOfCommodityId);
                final String _tmpResponse;
                _tmpResponse = _cursor.getString(_cursorIndexOfResponse);
                // The constructor takes district, commodity, response, the same order as the
                // insert columns.
                _result = new CommodityRateApiResponse(_tmpDistrictId, _tmpCommodityId, _tmpResponse);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor and pooled query are released even when reading a column throws.
            _cursor.close();
            _statement.release();
        }
    }
}
