/*
 * Reads and writes the Category table through Room's runtime classes. A prepared insert adapter
 * binds every column from a Category's getters, and a shared delete statement clears the table.
 * Both write methods wrap their SQL in a transaction they begin and end themselves. getAll maps
 * cursor columns back through the setters into new Category objects. The selected flag is never
 * written or read here.
 */
package com.talrimex.capp.mandi.database.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.talrimex.capp.mandi.model.Category;

import java.util.ArrayList;
import java.util.List;

/**
 * Room-style DAO for the Category table; writes run inside their own transactions.
 */
public class CategoryDaoImpl implements CategoryDao {
    private final RoomDatabase database;

    /**
     * Built once in the constructor and reused by every insert call.
     */
    private final EntityInsertionAdapter insertionAdapter;

    /**
     * Shared so repeated deleteAll calls reuse one compiled statement; acquire and release must
     * stay paired.
     */
    private final SharedSQLiteStatement deleteAllStatement;

    public CategoryDaoImpl(RoomDatabase database) {
        this.database = database;
        insertionAdapter = new EntityInsertionAdapter<Category>(database) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE means a row that clashes with a unique key, such as a repeated
                // primary key, replaces the stored one instead of failing. Placeholders follow the
                // column order bound below.
                return "INSERT OR REPLACE INTO `Category`(`id`,`name`,`name_translated`,`picture`,`thumbnail`,`createdAt`,`updatedAt`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Category category) {
                // bindString rejects null, so every nullable getter is checked and sent as SQL
                // NULL instead; indices are 1-based and match the column list.
                if (category.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, category.getId());
                }
                if (category.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, category.getName());
                }
                if (category.getName_translated() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, category.getName_translated());
                }
                if (category.getPicture() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, category.getPicture());
                }
                if (category.getThumbnail() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, category.getThumbnail());
                }
                // createdAt and updatedAt are stored as the raw server strings, not parsed dates.
                if (category.getCreatedAt() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, category.getCreatedAt());
                }
                if (category.getUpdatedAt() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, category.getUpdatedAt());
                }
            }
        };
        deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM Category";
            }
        };
    }

    @Override
    public void insert(List<Category> categories) {
        // One transaction covers the whole list: if any row throws, setTransactionSuccessful is
        // skipped and endTransaction rolls all of them back.
        database.beginTransaction();
        try {
            insertionAdapter.insert(categories);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        // Acquired before the transaction begins and released in the finally block, so the
        // statement is returned even if the delete throws.
        SupportSQLiteStatement statement = deleteAllStatement.acquire();
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // Released after endTransaction so the statement stays held until the transaction is
            // closed.
            deleteAllStatement.release(statement);
        }
    }

    @Override
    public List<Category> getAll() {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Category", 0);
        Cursor _cursor = database.query(_statement);
        try {
            // Looking columns up by name keeps SELECT * independent of column order; a missing
            // column throws IllegalArgumentException.
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            int _cursorIndexOfNameTranslated = _cursor.getColumnIndexOrThrow("name_translated");
            int _cursorIndexOfPicture = _cursor.getColumnIndexOrThrow("picture");
            int _cursorIndexOfThumbnail = _cursor.getColumnIndexOrThrow("thumbnail");
            int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            // The row count presizes the list; an empty table gives an empty list, never null.
            List<Category> _result = new ArrayList<Category>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                Category _item;
                _item = new Category();
                final String _tmpId;
                // getString yields null for a NULL column, so null fields survive a write and read
                // round trip.
                _tmpId = _cursor.getString(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.setName(_tmpName);
                final String _tmpName_translated;
                _tmpName_translated = _cursor.getString(_cursorIndexOfNameTranslated);
                _item.setName_translated(_tmpName_translated);
                final String _tmpPicture;
                _tmpPicture = _cursor.getString(_cursorIndexOfPicture);
                _item.setPicture(_tmpPicture);
                final String _tmpThumbnail;
                _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
                _item.setThumbnail(_tmpThumbnail);
                final String _tmpCreatedAt;
                _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
                _item.setCreatedAt(_tmpCreatedAt);
                final String _tmpUpdatedAt;
                _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
                _item.setUpdatedAt(_tmpUpdatedAt);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the pooled query run even when mapping throws.
            _cursor.close();
            _statement.release();
        }
    }
}
