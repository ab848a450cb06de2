package com.talrimex.capp.mandi.database.dao;

import com.talrimex.capp.mandi.model.CreateMessage;

import java.util.List;

/**
 * Data access for the CreateMessage table; rows are grouped by list type ("chat" or
 * "conversation") and ad id. The updateStatus methods delete the rows they match.
 */
public interface MessageDao {

    /**
     * Varargs, so one call can add a single message or many.
     */
    void insert(CreateMessage... messages);

    /**
     * Removes every row of this type and ad, whoever sent it; updateStatusRange narrows that to
     * two users.
     */
    void updateStatus(String type, String ad);

    /**
     * Matches the messages between the two users in either direction.
     */
    void updateStatusRange(String typeOfList, String ad, String currentUserId, String reciverId);

    List<CreateMessage> getMessages(String type, String ad);

    /**
     * Matches the messages between the two users in either direction.
     */
    List<CreateMessage> getMessagesRange(String typeOfList, String ad, String currentUserId, String reciverId);
}
