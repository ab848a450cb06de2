/*
 * Stores and reads CreateMessage rows in a SQLite table named CreateMessage through Room's
 * RoomDatabase. The constructor prepares one insert adapter, a delete and an update adapter keyed
 * on localPrimaryId, and two reusable DELETE statements. The public write methods run these inside
 * a database transaction, and the read methods issue pooled SELECT queries. Reads filter by
 * typeOfList and ad_id, optionally narrowed to the messages between two user ids in either
 * direction, and rebuild each row into a CreateMessage by looking up column indexes by name. Every
 * acquired statement, query or cursor is released or closed in a finally block, so a failed call
 * does not hold on to them.
 */
package com.talrimex.capp.mandi.database.dao;

import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.talrimex.capp.mandi.model.CreateMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Works over the single RoomDatabase handed to the constructor; every field is final and set once
 * there, then shared by all later calls.
 */
public class CreateMessageDao implements MessageDao {
    /**
     * Owns the transactions, compiled statements and queries that every method below uses.
     */
    private final RoomDatabase database;

    /**
     * Writes whole CreateMessage rows with INSERT OR REPLACE, binding all fifteen columns in the
     * order the query text lists them.
     */
    private final EntityInsertionAdapter insertionAdapter;

    /**
     * Deletes by localPrimaryId only, so no other field of the passed message affects which row is
     * removed.
     */
    private final EntityDeletionOrUpdateAdapter deletionAdapter;

    /**
     * Rewrites every column of the row whose localPrimaryId equals the message's own
     * localPrimaryId.
     */
    private final EntityDeletionOrUpdateAdapter updateAdapter;

    /**
     * Compiled statement reused by updateStatus; each use must acquire it and then release it so
     * the next call can take it again.
     */
    private final SharedSQLiteStatement deleteByTypeAndAdStatement;

    /**
     * Reused by updateStatusRange; its query takes six arguments because the two user ids each
     * appear twice, once per direction.
     */
    private final SharedSQLiteStatement deleteConversationStatement;

    /**
     * Builds every adapter and shared statement up front against the same database, so later calls
     * reuse them instead of creating new ones.
     */
    public CreateMessageDao(RoomDatabase database) {
        this.database = database;
        insertionAdapter = new EntityInsertionAdapter<CreateMessage>(database) {
            @Override
            public void bind(android.arch.persistence.db.SupportSQLiteStatement statement, CreateMessage createMessage) {
                // Position 1 feeds the nullif(?, 0) placeholder, so a message whose localPrimaryId
                // is still 0 is written with NULL in that column instead of 0; for an INTEGER
                // PRIMARY KEY column SQLite then picks the key itself.
                statement.bindLong(1, createMessage.getLocalPrimaryId());
                // Each nullable String field is bound through bindNull when absent and through
                // bindString otherwise; the same pattern repeats for positions 2 to 15 except the
                // numeric ones at 7, 11 and 13.
                if (createMessage.getId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, createMessage.getId());
                }
                if (createMessage.getText() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, createMessage.getText());
                }
                if (createMessage.getSender_id() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, createMessage.getSender_id());
                }
                if (createMessage.getSender_name_translated() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, createMessage.getSender_name_translated());
                }
                if (createMessage.getSender_picture() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, createMessage.getSender_picture());
                }
                statement.bindLong(7, createMessage.getIs_read());
                if (createMessage.getReceiver_id() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, createMessage.getReceiver_id());
                }
                if (createMessage.getAd_id() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, createMessage.getAd_id());
                }
                if (createMessage.getCreated_at() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, createMessage.getCreated_at());
                }
                statement.bindLong(11, createMessage.getCreated_at_mili_second());
                if (createMessage.getUpdated_at() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, createMessage.getUpdated_at());
                }
                statement.bindLong(13, createMessage.getUpdated_at_mili_second());
                if (createMessage.getType() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, createMessage.getType());
                }
                if (createMessage.getTypeOfList() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, createMessage.getTypeOfList());
                }
            }

            @Override
            public String createQuery() {
                // If the new row conflicts with an existing one on a uniqueness constraint, such
                // as the table's key, the old row is removed and this one written instead of the
                // insert failing. The column order here fixes the bind positions used above.
                return "INSERT OR REPLACE INTO `CreateMessage`(`localPrimaryId`,`id`,`text`,`sender_id`,`sender_name_translated`,`sender_picture`,`is_read`,`receiver_id`,`ad_id`,`created_at`,`created_at_mili_second`,`updated_at`,`updated_at_mili_second`,`type`,`typeOfList`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        deletionAdapter = new EntityDeletionOrUpdateAdapter<CreateMessage>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `CreateMessage` WHERE `localPrimaryId` = ?";
            }

            @Override
            public void bind(android.arch.persistence.db.SupportSQLiteStatement statement, CreateMessage createMessage) {
                statement.bindLong(1, createMessage.getLocalPrimaryId());
            }
        };
        updateAdapter = new EntityDeletionOrUpdateAdapter<CreateMessage>(database) {
            @Override
            public String createQuery() {
                // On a constraint conflict OR ABORT stops this statement and undoes its change.
                // The 16th placeholder, in the WHERE clause, selects the row.
                return "UPDATE OR ABORT `CreateMessage` SET `localPrimaryId` = ?,`id` = ?,`text` = ?,`sender_id` = ?,`sender_name_translated` = ?,`sender_picture` = ?,`is_read` = ?,`receiver_id` = ?,`ad_id` = ?,`created_at` = ?,`created_at_mili_second` = ?,`updated_at` = ?,`updated_at_mili_second` = ?,`type` = ?,`typeOfList` = ? WHERE `localPrimaryId` = ?";
            }

            @Override
            public void bind(android.arch.persistence.db.SupportSQLiteStatement statement, CreateMessage createMessage) {
                statement.bindLong(1, createMessage.getLocalPrimaryId());
                if (createMessage.getId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, createMessage.getId());
                }
                if (createMessage.getText() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, createMessage.getText());
                }
                if (createMessage.getSender_id() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, createMessage.getSender_id());
                }
                if (createMessage.getSender_name_translated() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, createMessage.getSender_name_translated());
                }
                if (createMessage.getSender_picture() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, createMessage.getSender_picture());
                }
                statement.bindLong(7, createMessage.getIs_read());
                if (createMessage.getReceiver_id() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, createMessage.getReceiver_id());
                }
                if (createMessage.getAd_id() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, createMessage.getAd_id());
                }
                if (createMessage.getCreated_at() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, createMessage.getCreated_at());
                }
                statement.bindLong(11, createMessage.getCreated_at_mili_second());
                if (createMessage.getUpdated_at() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, createMessage.getUpdated_at());
                }
                statement.bindLong(13, createMessage.getUpdated_at_mili_second());
                if (createMessage.getType() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, createMessage.getType());
                }
                if (createMessage.getTypeOfList() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, createMessage.getTypeOfList());
                }
                // Position 16 feeds the WHERE clause with the same localPrimaryId that position 1
                // writes, so the row is found by its key and the key itself stays unchanged.
                statement.bindLong(16, createMessage.getLocalPrimaryId());
            }
        };
        deleteByTypeAndAdStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM CreateMessage Where typeOfList= ? AND ad_id = ?";
            }
        };
        deleteConversationStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // The bracketed pair matches both directions: with users A and B, a message sent
                // from A to B and one sent from B to A are both removed, but only when typeOfList
                // and ad_id also match.
                return "DELETE FROM CreateMessage Where typeOfList = ? AND ad_id= ? AND ((sender_id= ? AND receiver_id= ?) OR (receiver_id= ? AND sender_id= ?))";
            }
        };
    }

    @Override
    public void insert(CreateMessage... messages) {
        // All messages passed in one call are written in one transaction. If binding or inserting
        // any of them throws, setTransactionSuccessful is skipped and endTransaction rolls back
        // the ones already written. An empty argument list commits an empty transaction.
        database.beginTransaction();
        try {
            insertionAdapter.insert(messages);
            // Must be the last step inside try; anything that throws after it would still be
            // committed by endTransaction.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    // Deletes all messages of the given list type for the given ad.
    @Override
    public void updateStatus(String type, String ad) {
        // The shared statement is acquired before the transaction begins and released in finally
        // after endTransaction, so it goes back even when the delete throws.
        android.arch.persistence.db.SupportSQLiteStatement statement = deleteByTypeAndAdStatement.acquire();
        database.beginTransaction();
        try {
            // A null type binds NULL, and since typeOfList = NULL is never true in SQL, such a
            // call deletes nothing; the same holds for a null ad.
            if (type == null) {
                statement.bindNull(1);
            } else {
                statement.bindString(1, type);
            }
            if (ad == null) {
                statement.bindNull(2);
            } else {
                statement.bindString(2, ad);
            }
            // The count of removed rows that executeUpdateDelete returns is dropped, so callers
            // cannot tell whether anything matched.
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteByTypeAndAdStatement.release(statement);
        }
    }

    // Deletes the messages exchanged in either direction between the two users for the given ad.
    @Override
    public void updateStatusRange(String typeOfList, String ad, String currentUserId, String reciverId) {
        // Uses the same acquire, transaction and release order as updateStatus, with six arguments
        // instead of two.
        android.arch.persistence.db.SupportSQLiteStatement statement = deleteConversationStatement.acquire();
        database.beginTransaction();
        try {
            if (typeOfList == null) {
                statement.bindNull(1);
            } else {
                statement.bindString(1, typeOfList);
            }
            if (ad == null) {
                statement.bindNull(2);
            } else {
                statement.bindString(2, ad);
            }
            // currentUserId is bound at positions 3 and 5 and reciverId at 4 and 6, matching the
            // sender/receiver and then receiver/sender pairs of the query. Swapping the two
            // arguments therefore deletes the same rows, and a null id binds NULL so neither
            // direction matches.
            if (currentUserId == null) {
                statement.bindNull(3);
            } else {
                statement.bindString(3, currentUserId);
            }
            if (reciverId == null) {
                statement.bindNull(4);
            } else {
                statement.bindString(4, reciverId);
            }
            if (currentUserId == null) {
                statement.bindNull(5);
            } else {
                statement.bindString(5, currentUserId);
            }
            if (reciverId == null) {
                statement.bindNull(6);
            } else {
                statement.bindString(6, reciverId);
            }
            // Runs only after all six positions are bound; an unbound position would take NULL and
            // match no rows.
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteConversationStatement.release(statement);
        }
    }

    @Override
    public List<CreateMessage> getMessages(String type, String ad) {
        // The pooled query is acquired with room for two arguments and released in finally once
        // the cursor is closed. Null arguments bind NULL and so match no rows, which gives an
        // empty list.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM CreateMessage Where typeOfList = ? AND ad_id = ?", 2);
        if (type == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, type);
        }
        if (ad == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, ad);
        }
        Cursor _cursor = database.query(_statement);
        try {
            // Column indexes are looked up by name once per call rather than once per row;
            // getColumnIndexOrThrow throws IllegalArgumentException if any listed column is absent
            // from the result.
            int _cursorIndexOfLocalPrimaryId = _cursor.getColumnIndexOrThrow("localPrimaryId");
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("text");
            int _cursorIndexOfSenderId = _cursor.getColumnIndexOrThrow("sender_id");
            int _cursorIndexOfSenderNameTranslated = _cursor.getColumnIndexOrThrow("sender_name_translated");
            int _cursorIndexOfSenderPicture = _cursor.getColumnIndexOrThrow("sender_picture");
            int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("is_read");
            int _cursorIndexOfReceiverId = _cursor.getColumnIndexOrThrow("receiver_id");
            int _cursorIndexOfAdId = _cursor.getColumnIndexOrThrow("ad_id");
            int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
            int _cursorIndexOfCreatedAtMiliSecond = _cursor.getColumnIndexOrThrow("created_at_mili_second");
            int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updated_at");
            int _cursorIndexOfUpdatedAtMiliSecond = _cursor.getColumnIndexOrThrow("updated_at_mili_second");
            int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            int _cursorIndexOfTypeOfList = _cursor.getColumnIndexOrThrow("typeOfList");
            // getCount presizes the list for the matching rows; when no rows match, the method
            // returns an empty list, not null.
            List<CreateMessage> _result = new ArrayList<CreateMessage>(_cursor.getCount());
            // moveToNext starts before the first row and returns false past the last, so each row
            // is visited exactly once.
            while (_cursor.moveToNext()) {
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final String _tmpText;
                _tmpText = _cursor.getString(_cursorIndexOfText);
                final String _tmpSender_id;
                _tmpSender_id = _cursor.getString(_cursorIndexOfSenderId);
                final String _tmpSender_name_translated;
                _tmpSender_name_translated = _cursor.getString(_cursorIndexOfSenderNameTranslated);
                final String _tmpSender_picture;
                _tmpSender_picture = _cursor.getString(_cursorIndexOfSenderPicture);
                final int _tmpIs_read;
                _tmpIs_read = _cursor.getInt(_cursorIndexOfIsRead);
                final String _tmpReceiver_id;
                _tmpReceiver_id = _cursor.getString(_cursorIndexOfReceiverId);
                final String _tmpAd_id;
                _tmpAd_id = _cursor.getString(_cursorIndexOfAdId);
                final String _tmpCreated_at;
                _tmpCreated_at = _cursor.getString(_cursorIndexOfCreatedAt);
                final long _tmpCreated_at_mili_second;
                _tmpCreated_at_mili_second = _cursor.getLong(_cursorIndexOfCreatedAtMiliSecond);
                final String _tmpUpdated_at;
                _tmpUpdated_at = _cursor.getString(_cursorIndexOfUpdatedAt);
                final long _tmpUpdated_at_mili_second;
                _tmpUpdated_at_mili_second = _cursor.getLong(_cursorIndexOfUpdatedAtMiliSecond);
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                final String _tmpTypeOfList;
                _tmpTypeOfList = _cursor.getString(_cursorIndexOfTypeOfList);
                CreateMessage _item;
                // The constructor takes every column except localPrimaryId, which is set
                // afterwards through its setter so the returned message keeps its row key.
                _item = new CreateMessage(_tmpId,_tmpText,_tmpSender_id,_tmpSender_name_translated,_tmpSender_picture,_tmpIs_read,_tmpReceiver_id,_tmpAd_id,_tmpCreated_at,_tmpCreated_at_mili_second,_tmpUpdated_at,_tmpUpdated_at_mili_second,_tmpType,_tmpTypeOfList);
                final int _tmpLocalPrimaryId;
                _tmpLocalPrimaryId = _cursor.getInt(_cursorIndexOfLocalPrimaryId);
                _item.setLocalPrimaryId(_tmpLocalPrimaryId);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the query is released, both on a normal return and when
            // an exception escapes the loop.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<CreateMessage> getMessagesRange(String typeOfList, String ad, String currentUserId, String reciverId) {
        // Uses the same two-direction filter as the conversation delete, so for equal arguments it
        // returns exactly the rows updateStatusRange would remove.
        final String _sql = "SELECT * FROM CreateMessage Where typeOfList = ? AND ad_id= ? AND ((sender_id= ? AND receiver_id= ?) OR (receiver_id= ? AND sender_id= ?))";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
        // _argIndex is set to a literal before each bind, so each position is fixed and does not
        // depend on the branch taken before it.
        int _argIndex = 1;
        if (typeOfList == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, typeOfList);
        }
        _argIndex = 2;
        if (ad == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, ad);
        }
        _argIndex = 3;
        // A null user id binds NULL at both of its positions, so neither direction can match and
        // the query returns an empty list.
        if (currentUserId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, currentUserId);
        }
        _argIndex = 4;
        if (reciverId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, reciverId);
        }
        _argIndex = 5;
        if (currentUserId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, currentUserId);
        }
        _argIndex = 6;
        if (reciverId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, reciverId);
        }
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfLocalPrimaryId = _cursor.getColumnIndexOrThrow("localPrimaryId");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("text");
            final int _cursorIndexOfSenderId = _cursor.getColumnIndexOrThrow("sender_id");
            final int _cursorIndexOfSenderNameTranslated = _cursor.getColumnIndexOrThrow("sender_name_translated");
            final int _cursorIndexOfSenderPicture = _cursor.getColumnIndexOrThrow("sender_picture");
            final int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("is_read");
            final int _cursorIndexOfReceiverId = _cursor.getColumnIndexOrThrow("receiver_id");
            final int _cursorIndexOfAdId = _cursor.getColumnIndexOrThrow("ad_id");
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
            final int _cursorIndexOfCreatedAtMiliSecond = _cursor.getColumnIndexOrThrow("created_at_mili_second");
            final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updated_at");
            final int _cursorIndexOfUpdatedAtMiliSecond = _cursor.getColumnIndexOrThrow("updated_at_mili_second");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfTypeOfList = _cursor.getColumnIndexOrThrow("typeOfList");
            // The row mapping below mirrors the loop in getMessages, so a change to the table's
            // columns has to be made in both places.
            final List<CreateMessage> _result = new ArrayList<CreateMessage>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final String _tmpText;
                _tmpText = _cursor.getString(_cursorIndexOfText);
                final String _tmpSender_id;
                _tmpSender_id = _cursor.getString(_cursorIndexOfSenderId);
                final String _tmpSender_name_translated;
                _tmpSender_name_translated = _cursor.getString(_cursorIndexOfSenderNameTranslated);
                final String _tmpSender_picture;
                _tmpSender_picture = _cursor.getString(_cursorIndexOfSenderPicture);
                final int _tmpIs_read;
                _tmpIs_read = _cursor.getInt(_cursorIndexOfIsRead);
                final String _tmpReceiver_id;
                _tmpReceiver_id = _cursor.getString(_cursorIndexOfReceiverId);
                final String _tmpAd_id;
                _tmpAd_id = _cursor.getString(_cursorIndexOfAdId);
                final String _tmpCreated_at;
                _tmpCreated_at = _cursor.getString(_cursorIndexOfCreatedAt);
                final long _tmpCreated_at_mili_second;
                _tmpCreated_at_mili_second = _cursor.getLong(_cursorIndexOfCreatedAtMiliSecond);
                final String _tmpUpdated_at;
                _tmpUpdated_at = _cursor.getString(_cursorIndexOfUpdatedAt);
                final long _tmpUpdated_at_mili_second;
                _tmpUpdated_at_mili_second = _cursor.getLong(_cursorIndexOfUpdatedAtMiliSecond);
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                final String _tmpTypeOfList;
                _tmpTypeOfList = _cursor.getString(_cursorIndexOfTypeOfList);
                CreateMessage _item;
                _item = new CreateMessage(_tmpId,_tmpText,_tmpSender_id,_tmpSender_name_translated,_tmpSender_picture,_tmpIs_read,_tmpReceiver_id,_tmpAd_id,_tmpCreated_at,_tmpCreated_at_mili_second,_tmpUpdated_at,_tmpUpdated_at_mili_second,_tmpType,_tmpTypeOfList);
                final int _tmpLocalPrimaryId;
                _tmpLocalPrimaryId = _cursor.getInt(_cursorIndexOfLocalPrimaryId);
                _item.setLocalPrimaryId(_tmpLocalPrimaryId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
