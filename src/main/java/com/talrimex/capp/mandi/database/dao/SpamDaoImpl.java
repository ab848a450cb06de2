package com.talrimex.capp.mandi.database.dao;

import android.arch.b.b.b_2;
import android.arch.b.b.c_2;
import android.arch.b.b.f;
import android.arch.b.b.i;
import android.arch.b.b.j;
import android.database.Cursor;

import com.talrimex.capp.mandi.model.Spam;

import java.util.ArrayList;
import java.util.List;

/**
 * Room-style DAO for the Spam table; writes run inside their own transactions.
 */
public class SpamDaoImpl implements SpamDao {
    private final f database;

    private final c_2 insertionAdapter;

    private final b_2 deletionAdapter;

    private final b_2 updateAdapter;

    private final j deleteAllStatement;

    public SpamDaoImpl(f database) {
        this.database = database;
        insertionAdapter = new c_2<Spam>(database) {
            @Override
            public void a(android.arch.b.a.f statement, Spam spam) {
                if (spam.getId() == null) {
                    statement.a(1);
                } else {
                    statement.a(1, spam.getId());
                }
                if (spam.getText() == null) {
                    statement.a(2);
                } else {
                    statement.a(2, spam.getText());
                }
            }

            @Override
            public String a() {
                // OR REPLACE makes a second insert with the same id overwrite the first, so
                // repeated inserts never fail on duplicates.
                return "INSERT OR REPLACE INTO `Spam`(`id`,`text`) VALUES (?,?)";
            }
        };
        // Built but never called in this class.
        deletionAdapter = new b_2<Spam>(database) {
            @Override
            public String a() {
                return "DELETE FROM `Spam` WHERE `id` = ?";
            }
        };
        updateAdapter = new b_2<Spam>(database) {
            @Override
            public String a() {
                return "UPDATE OR ABORT `Spam` SET `id` = ?,`text` = ? WHERE `id` = ?";
            }
        };
        deleteAllStatement = new j(database) {
            @Override
            public String a() {
                return "DELETE FROM Spam";
            }
        };
    }

    @Override
    public void insertAll(ArrayList<Spam> spamArrayList) {
        // The whole list is inserted in one transaction: one failing row rolls back every row
        // before it.
        database.f();
        try {
            insertionAdapter.a(spamArrayList);
            database.h();
        } finally {
            database.g();
        }
    }

    @Override
    public void deleteAll() {
        // The statement is acquired before the transaction begins and released in finally, so it
        // goes back to the pool even if the delete fails.
        android.arch.b.a.f statement = deleteAllStatement.c();
        database.f();
        try {
            statement.a();
            database.h();
        } finally {
            database.g();
            deleteAllStatement.a(statement);
        }
    }

    @Override
    public List<Spam> getAll() {
        // No placeholders, so the count is 0; an empty table gives an empty list.
        i _statement = i.a("SELECT * FROM Spam", 0);
        Cursor _cursor = database.a(_statement);
        try {
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("text");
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
            _cursor.close();
            _statement.b();
        }
    }
}
