/*
 * Declares storage for Spam entries: bulk insert, clearing everything, and reading everything.
 */
package com.talrimex.capp.mandi.database.dao;

import com.talrimex.capp.mandi.model.Spam;

import java.util.ArrayList;
import java.util.List;

public interface SpamDao {

    void insertAll(ArrayList<Spam> spamArrayList);

    void deleteAll();

    List<Spam> getAll();
}
