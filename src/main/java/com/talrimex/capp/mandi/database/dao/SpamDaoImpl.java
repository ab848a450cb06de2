/*
 * Stores and reads Spam entries, each an id and a text, in a SQLite table named Spam through
 * Room's RoomDatabase. The constructor prepares an insert adapter, a delete and an update adapter
 * keyed on id, and a reusable statement that empties the table. insertAll and deleteAll run inside
 * a transaction, while getAll reads every row through a pooled query. Calling deleteAll before
 * insertAll replaces the stored set as a whole, and because of INSERT OR REPLACE a repeated id
 * overwrites its earlier text.
 */
package com.talrimex.capp.mandi.database.dao;

import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.talrimex.capp.mandi.model.Spam;

import java.util.ArrayList;
import java.util.List;

public class SpamDaoImpl implements SpamDao {
    private final RoomDatabase database;

    private final EntityInsertionAdapter insertionAdapter;

    private final EntityDeletionOrUpdateAdapter deletionAdapter;

    private final EntityDeletionOrUpdateAdapter updateAdapter;

    private final SharedSQLiteStatement deleteAllStatement;

    /**
     * Builds every adapter and the shared statement once, against the same database, for reuse by
     * all later calls.
     */
    public SpamDaoImpl(RoomDatabase database) {
        this.database = database;
        insertionAdapter = new EntityInsertionAdapter<Spam>(database) {
            @Override
            public void bind(android.arch.persistence.db.SupportSQLiteStatement statement, Spam spam) {
                // Binds id, then text, in the column order of the INSERT; a null value of either
                // is bound as NULL.
                if (spam.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, spam.getId());
                }
                if (spam.getText() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, spam.getText());
                }
            }

            @Override
            public String createQuery() {
                // With a uniqueness constraint on id, inserting id "1" twice leaves one row
                // holding the later text instead of failing.
                return "INSERT OR REPLACE INTO `Spam`(`id`,`text`) VALUES (?,?)";
            }
        };
        deletionAdapter = new EntityDeletionOrUpdateAdapter<Spam>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `Spam` WHERE `id` = ?";
            }

            @Override
            public void bind(android.arch.persistence.db.SupportSQLiteStatement statement, Spam spam) {
                if (spam.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, spam.getId());
                }
            }
        };
        updateAdapter = new EntityDeletionOrUpdateAdapter<Spam>(database) {
            @Override
            public String createQuery() {
                // The 3rd placeholder, in the WHERE clause, selects the row by id.
                return "UPDATE OR ABORT `Spam` SET `id` = ?,`text` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(android.arch.persistence.db.SupportSQLiteStatement statement, Spam spam) {
                if (spam.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, spam.getId());
                }
                if (spam.getText() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, spam.getText());
                }
                // Position 3 binds the same id written at position 1, so the row is found by its
                // id and the id stays unchanged.
                if (spam.getId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, spam.getId());
                }
            }
        };
        deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM Spam";
            }
        };
    }

    @Override
    public void insertAll(ArrayList<Spam> spamArrayList) {
        // The whole list is written in one transaction: an exception on any entry rolls back those
        // already written, and an empty list commits nothing.
        database.beginTransaction();
        try {
            insertionAdapter.insert(spamArrayList);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        // The statement is acquired before the transaction and released in finally after
        // endTransaction, so it goes back even if the delete fails.
        android.arch.persistence.db.SupportSQLiteStatement statement = deleteAllStatement.acquire();
        database.beginTransaction();
        try {
            // With no WHERE clause this removes every row; the returned count is dropped.
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAllStatement.release(statement);
        }
    }

    @Override
    public List<Spam> getAll() {
        // Takes zero arguments because the query has no placeholders; without ORDER BY, the row
        // order is whatever SQLite returns.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Spam", 0);
        Cursor _cursor = database.query(_statement);
        try {
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("text");
            // The list is presized from getCount; an empty table gives an empty list, not null.
            List<Spam> _result = new ArrayList<Spam>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final String _tmpText;
                _tmpText = _cursor.getString(_cursorIndexOfText);
                Spam _item;
                _item = new Spam(_tmpId,_tmpText);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and then the pooled query is released, on both return and
            // exception.
            _cursor.close();
            _statement.release();
        }
    }
}
