/*
 * Keeps one process-wide Room database with six DAO accessors in a static field; init(Context)
 * must run before getInstance, which throws RuntimeException while the field is still null.
 */
package com.talrimex.capp.mandi.database;

import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import com.talrimex.capp.mandi.database.dao.CategoryDao;
import com.talrimex.capp.mandi.database.dao.CommodityRateDao;
import com.talrimex.capp.mandi.database.dao.DistrictDao;
import com.talrimex.capp.mandi.database.dao.MessageDao;
import com.talrimex.capp.mandi.database.dao.ProductsDao;
import com.talrimex.capp.mandi.database.dao.SpamDao;

public abstract class AppDatabase extends RoomDatabase {

    private static AppDatabase instance;

    public static AppDatabase getInstance() {
        if (instance == null) {
            throw new RuntimeException("init() has not been called. Please call AppDatabase#init() first");
        }
        return instance;
    }

    /**
     * Every call builds a new database over the file "mandi-database" from the application context
     * and replaces the stored one; fallbackToDestructiveMigration lets Room drop and recreate the
     * tables, losing their rows, when no migration path fits.
     */
    public static void init(Context context) {
        instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "mandi-database").fallbackToDestructiveMigration().build();
    }

    public abstract CategoryDao getCategoryDao();

    public abstract ProductsDao getProductDao();

    public abstract DistrictDao getDistrictDao();

    public abstract SpamDao getSpamDao();

    public abstract MessageDao getMessageDao();

    public abstract CommodityRateDao getCommodityRateDao();

}
