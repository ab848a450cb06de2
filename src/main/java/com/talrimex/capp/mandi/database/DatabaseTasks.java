/*
 * Runs database reads and writes on AsyncTask worker threads, each task fetching its DAO from the
 * shared AppDatabase.getInstance() inside doInBackground. Query tasks that declare a callback
 * interface take their filters and an optional callback in the constructor. They hand the result
 * back in onPostExecute on the main thread, calling onEmpty for a missing or empty result and
 * onResult otherwise. Write tasks read only the first ArrayList passed to execute. The Replace and
 * Update variants clear or update existing rows before inserting, so the new rows are not hit by
 * that step. Load tasks without a callback expose their result only through AsyncTask.get() or a
 * subclass.
 */
package com.talrimex.capp.mandi.database;

import android.os.AsyncTask;

import com.talrimex.capp.mandi.database.dao.CategoryDao;
import com.talrimex.capp.mandi.database.dao.DistrictDao;
import com.talrimex.capp.mandi.database.dao.MessageDao;
import com.talrimex.capp.mandi.database.dao.ProductsDao;
import com.talrimex.capp.mandi.database.dao.SpamDao;
import com.talrimex.capp.mandi.model.Category;
import com.talrimex.capp.mandi.model.CommodityRateApiResponse;
import com.talrimex.capp.mandi.model.CreateMessage;
import com.talrimex.capp.mandi.model.District;
import com.talrimex.capp.mandi.model.Products;
import com.talrimex.capp.mandi.model.Spam;
import com.talrimex.capp.mandi.utils.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class DatabaseTasks {

    /**
     * Looks up one product by id in the background and delivers it on the main thread, with a null
     * lookup result going to onEmpty and a found row to onResult.
     */
    public static class ProductLoadTask extends AsyncTask<Void, Void, Products> {

        public interface ProductLoadCallback {
            void onResult(Products products);
            void onEmpty();
        }

        private String productId;
        private ProductLoadCallback callback;

        public ProductLoadTask(String productId, ProductLoadCallback callback) {
            this.productId = productId;
            this.callback = callback;
        }

        @Override
        protected Products doInBackground(Void... voids) {
            // The DAO call sits here because doInBackground runs off the main thread; the returned
            // row, or null, is what onPostExecute receives.
            return AppDatabase.getInstance().getProductDao().getById(productId);
        }

        @Override
        protected void onPostExecute(Products products) {
            super.onPostExecute(products);
            // A null callback is allowed and simply discards the result.
            if(callback!= null) {
                if (products == null) {
                    callback.onEmpty();
                } else {
                    callback.onResult(products);
                }
            }
        }
    }

    public static class QueryProductsTask extends AsyncTask<Void, Void, List<Products>> {

        public interface ProductsCallback {
            void onResult(List<Products> products);
            void onEmpty();
        }

        private String adId;
        private String type;
        private List<String> ids;
        private ProductsCallback callback;

        public QueryProductsTask(String adId, String type, List<String> ids, ProductsCallback callback) {
            this.adId = adId;
            this.type = type;
            this.ids = ids;
            this.callback = callback;
        }

        @Override
        protected List<Products> doInBackground(Void... voids) {
            // ids must be non-null because its size is read directly. For example, ["p1"] goes to
            // getByAdIdTypeAndIds, ["p1","p2"] goes to getAllByIds, and an empty list goes to
            // getByAdIdAndType, all with the same adId and type.
            ProductsDao productsDao = AppDatabase.getInstance().getProductDao();
            // one id, several ids, or no id filter at all
            if (ids.size() == 1) {
                return productsDao.getByAdIdTypeAndIds(adId, type, ids);
            } else if (ids.size() > 1) {
                return productsDao.getAllByIds(adId, type, ids);
            } else {
                return productsDao.getByAdIdAndType(adId, type);
            }
        }

        @Override
        protected void onPostExecute(List<Products> products) {
            super.onPostExecute(products);
            if(callback!= null) {
                // Both null and a zero-size list count as empty, so onResult never receives an
                // empty list.
                if (products != null && products.size() != 0) {
                    callback.onResult(products);
                } else {
                    callback.onEmpty();
                }
            }
        }
    }

    /**
     * Loads every product row for one adId and reports it through the same null-or-empty rule as
     * QueryProductsTask.
     */
    public static class QueryProductsByIdTask extends AsyncTask<Void, Void, List<Products>> {

        public interface ProductsByIdCallback {
            void onResult(List<Products> products);
            void onEmpty();
        }

        private String adId;
        private ProductsByIdCallback callback;

        public QueryProductsByIdTask(String adId, ProductsByIdCallback callback) {
            this.adId = adId;
            this.callback = callback;
        }

        @Override
        protected List<Products> doInBackground(Void... voids) {
            return AppDatabase.getInstance().getProductDao().getByAdId(adId);
        }

        @Override
        protected void onPostExecute(List<Products> products) {
            super.onPostExecute(products);
            if(callback!= null) {
                if (products != null && products.size() != 0) {
                    callback.onResult(products);
                } else {
                    callback.onEmpty();
                }
            }
        }
    }

    /**
     * Only the first list passed to execute is written and any further varargs are ignored; the
     * list is copied into a Products array because insertAll is called with an array.
     */
    public static class InsertProductsTask extends AsyncTask<ArrayList<Products>, Void, Void> {

        @SafeVarargs
        @Override
        protected final Void doInBackground(ArrayList<Products>... params) {
            AppDatabase.getInstance().getProductDao().insertAll(params[0].toArray(new Products[0]));
            return null;
        }
    }

    /**
     * Deletes through deleteById using the first element's product type, then inserts the whole
     * list. Deleting first keeps the new rows from being removed, and an empty list throws at
     * get(0) before anything is written.
     */
    public static class ReplaceProductTypeTask extends AsyncTask<ArrayList<Products>, Void, Void> {

        @SafeVarargs
        @Override
        protected final Void doInBackground(ArrayList<Products>... arrayLists) {
            ProductsDao productsDao = AppDatabase.getInstance().getProductDao();
            productsDao.deleteById(arrayLists[0].get(0).getProductType());
            productsDao.insertAll(arrayLists[0].toArray(new Products[0]));
            return null;
        }
    }

    /**
     * Writes the first list with insertAll and no prior delete, the same write InsertProductsTask
     * makes.
     */
    public static class StoreProductsTask extends AsyncTask<ArrayList<Products>, Void, Void> {

        @SafeVarargs
        @Override
        protected final Void doInBackground(ArrayList<Products>... arrayLists) {
            AppDatabase.getInstance().getProductDao().insertAll(arrayLists[0].toArray(new Products[0]));
            return null;
        }
    }

    public static class UpdateProductsTask extends AsyncTask<ArrayList<Products>, Void, Void> {

        @SafeVarargs
        @Override
        protected final Void doInBackground(ArrayList<Products>... arrayLists) {
            // Gathers the category id of every product in list order, keeping duplicates; for
            // example, products in categories c1, c2 and c1 give [c1, c2, c1].
            List<String> productIds = new ArrayList<>();
            productIds.clear();
            for (int i = 0; i < arrayLists[0].size(); i++) {
                productIds.add(arrayLists[0].get(i).getCategoryId());
            }
            ProductsDao productsDao = AppDatabase.getInstance().getProductDao();
            // The delete is scoped by the first product's type, its district id and the collected
            // ids, so rows in other categories are left alone. The list must be non-empty and the
            // first product must have a non-null district, or this line throws before the insert
            // runs.
            productsDao.deleteByAdIdTypeAndIds(arrayLists[0].get(0).getProductType(), arrayLists[0].get(0).getDistrict().getId(), productIds);
            productsDao.insertAll(arrayLists[0].toArray(new Products[0]));
            return null;
        }
    }

    /**
     * Reads the stored messages for one product type, district, zone and category and reports them
     * through MessagesCallback on the main thread.
     */
    public static class QueryMessagesTask extends AsyncTask<Void, Void, List<CreateMessage>> {
        public interface MessagesCallback {
            void onResult(List<CreateMessage> latestMessages);

            void onEmpty();
        }

        private String zoneId;
        private String districtId;
        private String productType;
        private String categoryId;
        private MessagesCallback callback;

        /**
         * The constructor takes productType, districtId, zoneId, categoryId in the same order that
         * getMessagesRange receives them.
         */
        public QueryMessagesTask(String productType, String districtId, String zoneId, String categoryId, MessagesCallback callback) {
            this.productType = productType;
            this.districtId = districtId;
            this.zoneId = zoneId;
            this.categoryId = categoryId;
            this.callback = callback;
        }

        @Override
        protected List<CreateMessage> doInBackground(Void... voids) {
            return AppDatabase.getInstance().getMessageDao().getMessagesRange(productType, districtId, zoneId, categoryId);
        }

        @Override
        protected void onPostExecute(List<CreateMessage> createMessages) {
            super.onPostExecute(createMessages);
            if (callback != null) {
                // Null and zero-size results both go to onEmpty, so onResult always gets at least
                // one message.
                if (createMessages == null || createMessages.size() == 0) {
                    callback.onEmpty();
                } else callback.onResult(createMessages);
            }
        }
    }

    /**
     * Inserts the first list of messages passed to execute, then writes a debug log entry.
     */
    public static class InsertMessagesTask extends AsyncTask<ArrayList<CreateMessage>, Void, Void> {

        private String senderId;
        private String receiverId;
        private String fromId;
        private String toId;

        public InsertMessagesTask(String senderId, String receiverId, String fromId, String toId) {
            this.senderId = senderId;
            this.receiverId = receiverId;
            this.fromId = fromId;
            this.toId = toId;
        }

        @SafeVarargs
        @Override
        protected final Void doInBackground(ArrayList<CreateMessage>... params) {
            AppDatabase.getInstance().getMessageDao().insert(params[0].toArray(new CreateMessage[0]));
            DebugLog.logDebug("insert", params[0].toArray(new CreateMessage[0]).toString());
            return null;
        }
    }

    public static class ReplaceMessagesTask extends AsyncTask<ArrayList<CreateMessage>, Void, Void> {

        private String senderId;
        private String receiverId;
        private String fromId;
        private String toId;

        public ReplaceMessagesTask(String senderId, String receiverId, String fromId, String toId) {
            this.senderId = senderId;
            this.receiverId = receiverId;
            this.fromId = fromId;
            this.toId = toId;
        }

        @SafeVarargs
        @Override
        protected final Void doInBackground(ArrayList<CreateMessage>... params) {
            MessageDao messageDao = AppDatabase.getInstance().getMessageDao();
            // The status update for the sender, receiver, from and to range runs before the
            // insert, so the rows inserted next are not touched by it.
            messageDao.updateStatusRange(senderId, receiverId, fromId, toId);
            messageDao.insert(params[0].toArray(new CreateMessage[0]));
            DebugLog.logDebug("insert", params[0].toArray(new CreateMessage[0]).toString());
            return null;
        }
    }

    /**
     * Loads the messages stored for one sender and receiver pair and reports them with the same
     * null-or-empty rule as QueryMessagesTask.
     */
    public static class QueryMessagesByPairTask extends AsyncTask<Void, Void, List<CreateMessage>> {

        public interface PairMessagesCallback {
            void onResult(List<CreateMessage> messages);

            void onEmpty();
        }

        private PairMessagesCallback callback;
        private String senderId;
        private String receiverId;

        public QueryMessagesByPairTask(String senderId, String receiverId, PairMessagesCallback callback) {
            this.senderId = senderId;
            this.receiverId = receiverId;
            this.callback = callback;
        }

        @Override
        protected List<CreateMessage> doInBackground(Void... voids) {
            return AppDatabase.getInstance().getMessageDao().getMessages(senderId, receiverId);
        }

        @Override
        protected void onPostExecute(List<CreateMessage> messages) {
            super.onPostExecute(messages);
            if (callback != null) {
                if (messages == null || messages.size() == 0) {
                    callback.onEmpty();
                } else callback.onResult(messages);
            }
        }
    }

    public static class ReplaceMessagesByPairTask extends AsyncTask<ArrayList<CreateMessage>, Void, Void> {

        private String senderId;
        private String receiverId;

        public ReplaceMessagesByPairTask(String senderId, String receiverId) {
            this.senderId = senderId;
            this.receiverId = receiverId;
        }

        @SafeVarargs
        @Override
        protected final Void doInBackground(ArrayList<CreateMessage>... params) {
            MessageDao messageDao = AppDatabase.getInstance().getMessageDao();
            // As in ReplaceMessagesTask, the pair's status update precedes the insert so only rows
            // already stored are changed.
            messageDao.updateStatus(senderId, receiverId);
            messageDao.insert(params[0].toArray(new CreateMessage[0]));
            return null;
        }
    }

    /**
     * Has no onPostExecute, so the loaded list is reachable only through AsyncTask.get() or a
     * subclass that overrides onPostExecute.
     */
    public static class LoadSpamTask extends AsyncTask<Void, Void, List<Spam>> {
        @Override
        protected List<Spam> doInBackground(Void... voids) {
            return AppDatabase.getInstance().getSpamDao().getAll();
        }
    }

    public static class ReplaceSpamTask extends AsyncTask<ArrayList<Spam>, Void, Void> {

        @SafeVarargs
        @Override
        protected final Void doInBackground(ArrayList<Spam>... arrayLists) {
            SpamDao spamDao = AppDatabase.getInstance().getSpamDao();
            // deleteAll followed by insertAll replaces the whole table with the given list;
            // passing an empty list leaves the table empty.
            spamDao.deleteAll();
            spamDao.insertAll(arrayLists[0]);
            return null;
        }
    }

    /**
     * Like LoadSpamTask, the district list is returned only through get() or an overriding
     * subclass.
     */
    public static class LoadDistrictsTask extends AsyncTask<Void, Void, List<District>> {
        @Override
        protected List<District> doInBackground(Void... voids) {
            return AppDatabase.getInstance().getDistrictDao().getAll();
        }
    }

    public static class ReplaceDistrictsTask extends AsyncTask<ArrayList<District>, Void, Void> {

        @SafeVarargs
        @Override
        protected final Void doInBackground(ArrayList<District>... arrayLists) {
            DistrictDao districtDao = AppDatabase.getInstance().getDistrictDao();
            // Clearing before inserting makes the stored districts exactly the given list.
            districtDao.deleteAll();
            districtDao.insert(arrayLists[0]);
            return null;
        }
    }

    public static class LoadCategoriesTask extends AsyncTask<Void, Void, List<Category>> {
        @Override
        protected List<Category> doInBackground(Void... voids) {
            return AppDatabase.getInstance().getCategoryDao().getAll();
        }
    }

    public static class ReplaceCategoriesTask extends AsyncTask<ArrayList<Category>, Void, Void> {

        @SafeVarargs
        @Override
        protected final Void doInBackground(ArrayList<Category>... arrayLists) {
            CategoryDao categoryDao = AppDatabase.getInstance().getCategoryDao();
            // Clearing before inserting makes the stored categories exactly the given list.
            categoryDao.deleteAll();
            categoryDao.insert(arrayLists[0]);
            return null;
        }
    }

    public static class FetchCommodityRateTask extends AsyncTask<String, Void, CommodityRateApiResponse>{
        @Override
        protected CommodityRateApiResponse doInBackground(String... strings) {
            // execute must receive at least two strings, passed to getCommodityRate in the order
            // given; fewer than two throws ArrayIndexOutOfBoundsException on the worker thread.
            return AppDatabase.getInstance().getCommodityRateDao().getCommodityRate(strings[0], strings[1]);
        }
    }

    public static class InsertCommodityRateTask extends AsyncTask<CommodityRateApiResponse, Void, Void>{

        @Override
        protected Void doInBackground(CommodityRateApiResponse... responses) {
            // Only the first response passed to execute is stored.
            AppDatabase.getInstance().getCommodityRateDao().insert(responses[0]);
            return null;
        }
    }
}
