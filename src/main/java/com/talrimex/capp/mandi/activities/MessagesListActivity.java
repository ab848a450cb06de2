/*
 * Shows the conversations about one ad, fetched from the server page by page and keyed by an ad
 * id. That id comes from the notification's message when the screen was opened from a message
 * notification, and from the passed ad details otherwise. onCreate reads the intent extras, wires
 * the views and the scroll listener, registers four local broadcast receivers and requests page 1.
 * MessagesCallback fills the shared messages list that the adapter renders, or falls back to
 * messages stored in the local database, while the receivers patch single rows of that same list.
 * The page field links the scroll, refresh, retry and callback paths, because the callback clears
 * the list only when page is 1, and finishWithResult broadcasts the summed unread counts on exit.
 */
package com.talrimex.capp.mandi.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;

import okhttp3.ResponseBody;

import com.google.gson.Gson;
import com.talrimex.capp.mandi.MandiApplication;
import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.adapters.MessageListAdapter;
import com.talrimex.capp.mandi.binding.RecordListBinding;
import com.talrimex.capp.mandi.database.DatabaseTasks;
import com.talrimex.capp.mandi.model.CreateAdRequest;
import com.talrimex.capp.mandi.model.CreateMessage;
import com.talrimex.capp.mandi.model.SingleMessageListResponse;
import com.talrimex.capp.mandi.network.ApiClient;
import com.talrimex.capp.mandi.utils.AnalyticsTracker;
import com.talrimex.capp.mandi.utils.DebugLog;
import com.talrimex.capp.mandi.utils.PrefsManager;
import com.talrimex.capp.mandi.utils.UserType;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MessagesListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    RecordListBinding binding;
    MessageListAdapter adapter;
    RecyclerView.LayoutManager layoutManager;
    CreateMessage selectedMessage;
    /**
     * Scratch values for the end-of-list check in onScrolled, refreshed on every scroll event.
     */
    int firstVisiblePosition;
    int visibleItemCount;
    int totalItemCount;
    /**
     * Index of the row most recently changed by one of the receivers.
     */
    int position;
    CreateMessage messageDetail;
    UserType userType;
    private CreateAdRequest adDetails;
    private SingleMessageListResponse messageListResponse;
    private List<CreateMessage> messages = new ArrayList<CreateMessage>();
    /**
     * Gate for paging: it is cleared once the end of the list triggers a load, and set again only
     * when the user starts a touch scroll, so one drag asks for at most one extra page.
     */
    private boolean loading = true;
    /**
     * Public and static so other code can tell whether this screen is showing; it is null until
     * the first onResume or finishWithResult assigns it.
     */
    public static Boolean isActive;
    private String senderId;
    /**
     * A Boolean wrapper that is assigned only when the intent carries extras; loadPage and
     * finishWithResult unbox it, so the screen must be started with extras.
     */
    private Boolean fromMsgNotification;
    private String conversationId;
    String url = "";
    /**
     * One-based page number; MessagesCallback treats page 1 as a fresh load and clears the list
     * first, while any higher page is appended.
     */
    int page = 1;
    /**
     * Sent unchanged as the pagination query parameter on every request.
     */
    int pagination = 1;
    /**
     * Rows asked for per page, sent as the limit query parameter.
     */
    public final int pageLimit = 15;
    /**
     * Scratch counter shared by newMessageReceiver and finishWithResult; each of them resets it
     * before use.
     */
    int unreadCount = 0;
    private String adId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_messages);
        // The user type decides which review request the blocked-layout back button makes and
        // whether a blocked buyer gets a back button at all.
        userType = PrefsManager.getInstance(this).getUserType("pref_user_type", UserType.NONE);
        if (getIntent() != null && getIntent().getExtras() != null) {
            adDetails = getIntent().getExtras().getParcelable("ad_details");
            // Defaults to false, so an intent without this flag is treated as opened from an ad
            // and needs the ad_details extra.
            fromMsgNotification = getIntent().getExtras().getBoolean("from_msg_notification", false);
            senderId = getIntent().getExtras().getString("sender_id", "");
            messageDetail = getIntent().getExtras().getParcelable("message_detail");
            // An empty ad_id means finishWithResult sends no update_ad_post_detail broadcast.
            adId = getIntent().getExtras().getString("ad_id","");
        }
        setupViews();
        setupScrollListener();
        // Falls back to the value "1" when no ad details were passed, for example when the screen
        // is opened from a notification.
        AnalyticsTracker.trackViewWithValue("Conversation List", "Viewed Conversation list", adDetails != null ? adDetails.getId() : "1");
        // unregister messageListReceiver before registering it again
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageListReceiver);
        // binding newMessageReceiver to messages list
        LocalBroadcastManager.getInstance(this).registerReceiver(newMessageReceiver, new IntentFilter("com.talrimex.capp.mandi.new_message"));
        // binding updateMessageReceiver to messages list
        LocalBroadcastManager.getInstance(this).registerReceiver(updateMessageReceiver, new IntentFilter("com.talrimex.capp.mandi.update_message"));
        // binding counterResetReceiver to messages list
        LocalBroadcastManager.getInstance(this).registerReceiver(counterResetReceiver, new IntentFilter("com.talrimex.capp.mandi.update_counter_to_zero"));
        // binding messageListReceiver to message list
        LocalBroadcastManager.getInstance(this).registerReceiver(messageListReceiver, new IntentFilter("com.talrimex.capp.mandi.update_msg_list"));
        // The wait layout stays visible until MessagesCallback or the database fallback hides it.
        binding.waitLayout.getRoot().setVisibility(View.VISIBLE);
        // page is still 1 here, so the first response replaces the empty list.
        loadPage(page);
    }
    // reload the list from its first page when it has to be refreshed
    private BroadcastReceiver messageListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Resetting page makes MessagesCallback clear the list before adding the new first
            // page, rather than appending a duplicate copy of it.
            page = 1;
            loadPage(page);
        }
    };
    //update message notification on the incoming notification
    private BroadcastReceiver newMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast must carry a message_detail parcelable; the fields of that message are
            // compared against each row below.
            selectedMessage = intent.getExtras().getParcelable("message_detail");
            // Only the first row matching the sender and the ad is examined; when no row matches,
            // the list is left as it is and no row is added.
            for (int i = 0; i < messages.size(); i++) {
                unreadCount = 0;
                // The same message (same sender, same ad and same id) is already in the list, so
                // the loop stops with no change and a repeated broadcast does not raise the count.
                if (messages.get(i).getSender_id().equals(selectedMessage.getSender_id()) && messages.get(i).getAd_id().equals(selectedMessage.getAd_id()) && messages.get(i).getId().equals(selectedMessage.getId())) {
                    break;
                }
                // The same conversation has a newer message: the row is replaced by the incoming
                // message and given the old unread count plus one. For example, a row at index 3
                // with is_read 2 becomes the new message at index 3 with is_read 3.
                if (messages.get(i).getSender_id().equals(selectedMessage.getSender_id()) && messages.get(i).getAd_id().equals(selectedMessage.getAd_id())) {
                    unreadCount = messages.get(i).getIs_read();
                    position = i;
                    DebugLog.logDebug("count", String.valueOf(messages.get(i).getIs_read()));
                    messages.set(position, selectedMessage);
                    messages.get(position).setIs_read(++unreadCount);
                    adapter.notifyItemChanged(position);
                    break;
                }
            }
        }
    };
    // update receiver on the update message on the messages list
    private BroadcastReceiver updateMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This receiver reads the sender under the key "sender-id", with a hyphen, unlike the
            // sender_id extra read in onCreate.
            String sender_id = intent.getExtras().getString("sender-id");
            String text = intent.getExtras().getString("message");
            String time = intent.getExtras().getString("time");
            for (int i = 0; i < messages.size(); i++) {
                // Only the first row from this sender is updated, with the latest text and time,
                // and its unread count is cleared to 0.
                if (messages.get(i).getSender_id().equals(sender_id)) {
                    position = i;
                    messages.get(position).setText(text);
                    messages.get(position).setUpdated_at(time);
                    messages.get(position).setIs_read(0);
                    adapter.notifyItemChanged(position);
                    break;
                }
            }
        }
    };
    // counter receiver to reset the counter of a sender
    private BroadcastReceiver counterResetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Uses the same hyphenated key as updateMessageReceiver.
            String sender_id = intent.getExtras().getString("sender-id");
            for (int i = 0; i < messages.size(); i++) {
                // Clears the unread count of the first row from this sender, so that row adds
                // nothing to the total that finishWithResult broadcasts.
                if (messages.get(i).getSender_id().equals(sender_id)) {
                    position = i;
                    messages.get(position).setIs_read(0);
                    if (adapter != null) {
                        adapter.notifyItemChanged(position);
                    }
                    break;
                }
            }
        }
    };
    // unregister receivers on destroy
    @Override
    protected void onDestroy() {
        // Each receiver registered in onCreate is unregistered here, so none of them can still
        // reach this activity's list once it is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(newMessageReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateMessageReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(counterResetReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageListReceiver);
        super.onDestroy();
        isActive = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks the screen as showing each time it returns to the foreground.
        isActive = true;
    }
    // on back pressed on the messages list
    @Override
    public void onBackPressed() {
        // Uses the same "1" fallback as the view event in onCreate when no ad details exist.
        AnalyticsTracker.trackClickWithValue("Conversation List", "Closed Conversation List Screen", adDetails != null ? adDetails.getId() : "1");
        finishWithResult();
    }
    //invoke this method when finishing this activity
    private void finishWithResult() {
        isActive = false;
        // The broadcasts below still run after this call, inside the same method.
        super.onBackPressed();
        Intent intent = new Intent();
        intent.setAction("com.talrimex.capp.mandi.counter_update_prod_detail");
        // The total unread count is the sum of is_read over all rows. is_read is used as a count
        // here, as newMessageReceiver shows by incrementing it. For example, rows with 2, 0 and 1
        // give a counter of 3.
        unreadCount = 0;
        for (int i = 0; i < messages.size(); i++) {
            unreadCount = unreadCount + messages.get(i).getIs_read();
        }
        intent.putExtra("counter", unreadCount);
        // Which ad id travels with the broadcast depends on how the screen was opened, using the
        // same choice as loadPage.
        if (fromMsgNotification) {
            // works on the broad cast from notification
            PrefsManager.getInstance(this).setInt("counter_from_conversation", unreadCount);
            if (userType == UserType.FARMER) {
                if (messageDetail.getType().equals("POST")) {
                }
            } else if (userType == UserType.BUYER) {
                if (messageDetail.getType().equals("AD")) {
                }
            }
            intent.putExtra("counter", unreadCount);
            // messageDetail must be present whenever the screen came from a notification.
            intent.putExtra("prod-id", messageDetail.getAd_id());
            // Listeners for counter_update_prod_detail receive the total unread count together
            // with the ad id.
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            finish();
        }
        else {
            // On this path adDetails must be present, because its id is the product id sent with
            // the broadcast.
            intent.putExtra("prod-id", adDetails.getId());
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            //works on the intent data
            finish();
            // Sends a second broadcast that carries only the ad id, and only when an ad_id extra
            // was supplied.
            if(!adId.isEmpty()){
                Intent intent1 = new Intent();
                intent1.setAction("com.talrimex.capp.mandi.update_ad_post_detail");
                intent1.putExtra("ad_id",adId);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent1);
            }
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isActive = true;
    }
    // Sets up views
    public void setupViews() {
        binding.toolbar.titleText.setText(R.string.conversation_msg);
        binding.toolbar.ivAction.setOnClickListener(this);
        // The adapter is built over the messages list; rows are later changed in that list and
        // then announced through the notify calls.
        adapter = new MessageListAdapter(messages, MessagesListActivity.this);
        layoutManager = new LinearLayoutManager(this);
        binding.recyclerViewMsgList.setLayoutManager(layoutManager);
        binding.recyclerViewMsgList.setItemAnimator(new DefaultItemAnimator());
        binding.recyclerViewMsgList.setAdapter(adapter);
        // Every button registered here is handled by onClick, which dispatches on the view id.
        binding.errorLayout.retryButton.setOnClickListener(MessagesListActivity.this);
        // Both swipe layouts send a pull-to-refresh to onRefresh.
        binding.swipeRefreshLayout.setOnRefreshListener(MessagesListActivity.this);
        binding.swipeRefreshLayoutRoot.setOnRefreshListener(MessagesListActivity.this);
        binding.blockedLayout.goBackButton.setOnClickListener(MessagesListActivity.this);
        binding.blockedLayout.callHelpline.setOnClickListener(MessagesListActivity.this);
        binding.errorLayout.goBackButton.setOnClickListener(MessagesListActivity.this);
        // Color.parseColor throws IllegalArgumentException if the color string from the
        // application cannot be parsed.
        binding.waitLayout.progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(MandiApplication.getInstance().getWhiteColor()), android.graphics.PorterDuff.Mode.SRC_ATOP);
        binding.progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(MandiApplication.getInstance().getGreenColor()), android.graphics.PorterDuff.Mode.SRC_ATOP);
    }
    // load messages on the scroll listener
    private void setupScrollListener() {
        // Pages are requested by scrolling instead of by a button.
        binding.recyclerViewMsgList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // This AbsListView constant has the same value as RecyclerView's dragging state,
                // so the gate is re-armed when a finger starts dragging the list.
                if (newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    loading = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                firstVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                if (loading) {
                    // The sum equals the item count only when the last row is on screen. For
                    // example, with 15 rows, 6 visible rows and the first visible at index 9, 6
                    // plus 9 gives 15 and the next page is requested.
                    if ((visibleItemCount + firstVisiblePosition) == totalItemCount) {
                        loading = false;
                        // An empty list never requests a second page.
                        if (adapter.getItemCount() > 0) {
                            loadNextPage();
                        }
                    }
                }
            }
        });
    }

    public void loadNextPage() {
        // No request is made before the first response has arrived, or when the current page
        // reported by the server equals the last one; in those cases only the footer progress bar
        // is hidden. For example, current 2 with last 2 stops here, while current 1 with last 3
        // goes on to ask for page 2.
        if (messageListResponse == null || messageListResponse.getPagination().getCurrent().equals(messageListResponse.getPagination().getLast())) {
            binding.progressBar.setVisibility(View.GONE);
        } else {
            binding.progressBar.setVisibility(View.VISIBLE);
            // page is raised before the request is sent, so that MessagesCallback appends the
            // result rather than clearing the list.
            page++;
            loadPage(page);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Retry resets the views to the waiting state and starts again from page 1.
            case R.id.tv_retry:
                binding.errorLayout.getRoot().setVisibility(View.GONE);
                binding.noRecordFound.getRoot().setVisibility(View.GONE);
                binding.waitLayout.getRoot().setVisibility(View.VISIBLE);
                binding.progressBar.setVisibility(View.GONE);
                page = 1;
                loadPage(page);
                break;
            // The toolbar action behaves like the system back button, including the analytics
            // event and the result broadcast.
            case R.id.iv_action:
                onBackPressed();
                break;
            case R.id.tv_go_back:
                // Returns to MainActivity, clearing the activities above it.
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.call_helpline:
                callHelpline(true);
                break;
            // Before leaving, a blocked user is sent to the farmer or the buyer review request
            // according to the stored user type.
            case R.id.go_back:
                if (userType == UserType.FARMER) {
                    MainActivity.requestFarmerReview();
                } else {
                    MainActivity.requestBuyerReview();
                }
                onBackPressed();
                break;
        }
    }

    // requests one page of the messages list
    public void loadPage(int page) {

        // For example, page 2 gives
        // "mandi/message/list-by-user/single?pagination=1&limit=15&page=2".
        url = "mandi/message/list-by-user/single?pagination=" + pagination + "&limit=" + pageLimit + "&page=" + page;
        final HashMap<String, String> data = new HashMap<>();
        // The ad id sent with the request comes from the same source as in finishWithResult, so
        // the extra that source needs must be present.
        if (fromMsgNotification) {
            data.put("ad_id", messageDetail.getAd_id());
        } else {
            data.put("ad_id", adDetails.getId());
        }
        // Only weak references reach the callback, so a pending request does not keep this
        // activity or its binding reachable.
        ApiClient.getInstance().useApiService().get(url, MandiApplication.getInstance().getHeaders(this), data, new MessagesCallback(binding, MessagesListActivity.this));
    }
    //callback for messages list
    private static class MessagesCallback implements Callback<ResponseBody> {
        private WeakReference<RecordListBinding> bindingRef;
        private WeakReference<MessagesListActivity> activityRef;
        private MessagesCallback(RecordListBinding binding, MessagesListActivity activity) {
            bindingRef = new WeakReference<>(binding);
            activityRef = new WeakReference<>(activity);
        }
        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            // Any status other than 200, 403 or 500 falls through to the database fallback in the
            // last branch.
            if (response.code() == HttpURLConnection.HTTP_OK) {
                // Ok response
                if (activityRef.get() == null || bindingRef.get() == null) {
                    return;
                }
                bindingRef.get().waitLayout.getRoot().setVisibility(View.GONE);
                bindingRef.get().noRecordFound.getRoot().setVisibility(View.GONE);
                bindingRef.get().errorLayout.getRoot().setVisibility(View.GONE);
                bindingRef.get().progressBar.setVisibility(View.GONE);
                bindingRef.get().recyclerViewMsgList.setVisibility(View.VISIBLE);
                bindingRef.get().swipeRefreshLayoutRoot.setVisibility(View.VISIBLE);
                bindingRef.get().swipeRefreshLayout.setVisibility(View.VISIBLE);
                DebugLog.logDebug("data", response.body().toString());
                try {
                    if (activityRef.get() == null || bindingRef.get() == null) {
                        return;
                    }
                    // The list is cleared only for a first-page load, and the two refresh spinners
                    // are stopped at the same time.
                    if (activityRef.get().page == 1) {
                        activityRef.get().messages.clear();
                        if (bindingRef.get().swipeRefreshLayout.isRefreshing()) {
                            bindingRef.get().swipeRefreshLayout.setRefreshing(false);
                        }
                        if (activityRef.get() == null || bindingRef.get() == null) {
                            return;
                        }
                        if (bindingRef.get().swipeRefreshLayoutRoot.isRefreshing()) {
                            bindingRef.get().swipeRefreshLayoutRoot.setRefreshing(false);
                        }
                    }
                    if (activityRef.get() == null || bindingRef.get() == null) {
                        return;
                    }
                    // string() reads the body once and can throw the IOException that is caught
                    // below; a null parse result adds no rows.
                    activityRef.get().messageListResponse = new Gson().fromJson(response.body().string(), SingleMessageListResponse.class);
                    if (activityRef.get().messageListResponse != null) {
                        if (activityRef.get().messageListResponse.getData().size() > 0) {
                            // The rows of this page are appended after any earlier pages already
                            // in the list.
                            activityRef.get().messages.addAll(activityRef.get().messageListResponse.getData());
                            if (activityRef.get() == null || bindingRef.get() == null) {
                                return;
                            }
                            if (activityRef.get().messages.size() > 0) {
                                // Every row in the list, not only the new ones, is tagged with the
                                // list type "conversation"; selectedMessage is reused as a scratch
                                // variable and ends up holding the last row.
                                for (int i=0;i<activityRef.get().messages.size();i++){
                                    activityRef.get().selectedMessage = activityRef.get().messages.get(i);
                                    activityRef.get().selectedMessage.setTypeOfList("conversation");
                                }
                            }
                            if (activityRef.get() == null || bindingRef.get() == null) {
                                return;
                            }
                            activityRef.get().adapter.notifyDataSetChanged();
                            if (activityRef.get().fromMsgNotification) {
                                if (activityRef.get() == null || bindingRef.get() == null) {
                                    return;
                                }
                                // The conversation id is the ad id, taken from the same source
                                // that loadPage used for the request.
                                activityRef.get().conversationId = activityRef.get().messageDetail.getAd_id();
                            } else {
                                if (activityRef.get() == null || bindingRef.get() == null) {
                                    return;
                                }
                                activityRef.get().conversationId = activityRef.get().adDetails.getId();
                            }
                            // Only this page's rows are handed to the database task under the pair
                            // of "conversation" and the conversation id, not the whole accumulated
                            // list.
                            new DatabaseTasks.ReplaceMessagesByPairTask("conversation", activityRef.get().conversationId).execute(activityRef.get().messageListResponse.getData());
                        }
                    }
                    if (activityRef.get() == null || bindingRef.get() == null) {
                        return;
                    }
                    // After any successful load that leaves the list empty, the no-record message
                    // is shown.
                    if (bindingRef.get().recyclerViewMsgList.getAdapter() == null || activityRef.get().messages.size() == 0) {
                        if (activityRef.get() == null || bindingRef.get() == null) {
                            return;
                        }
                        bindingRef.get().noRecordFound.getRoot().setVisibility(View.VISIBLE);
                        bindingRef.get().noRecordFound.tvNoRecord.setText(R.string.no_msg);
                    }
                } catch (IOException e) {
                    // When the body cannot be read, the error is only printed, and the views keep
                    // the visible state set above.
                    e.printStackTrace();
                }
            } else if (response.code() == HttpURLConnection.HTTP_FORBIDDEN) {
                if (activityRef.get() == null || bindingRef.get() == null) {
                    return;
                }
                // A 403 response hides the list and every other state and shows the blocked
                // layout.
                bindingRef.get().blockedLayout.getRoot().setVisibility(View.VISIBLE);
                bindingRef.get().waitLayout.getRoot().setVisibility(View.GONE);
                bindingRef.get().progressBar.setVisibility(View.GONE);
                bindingRef.get().errorLayout.getRoot().setVisibility(View.GONE);
                bindingRef.get().noRecordFound.getRoot().setVisibility(View.GONE);
                bindingRef.get().recyclerViewMsgList.setVisibility(View.GONE);
                bindingRef.get().swipeRefreshLayoutRoot.setVisibility(View.GONE);
                bindingRef.get().swipeRefreshLayout.setVisibility(View.GONE);
                if (activityRef.get() == null || bindingRef.get() == null) {
                    return;
                }
                if (bindingRef.get().swipeRefreshLayout.isRefreshing()) {
                    bindingRef.get().swipeRefreshLayout.setRefreshing(false);
                }
                if (activityRef.get() == null || bindingRef.get() == null) {
                    return;
                }
                // No go back button for blocked buyer
                if (activityRef.get().userType == UserType.BUYER) {
                    bindingRef.get().blockedLayout.goBackButton.setVisibility(View.GONE);
                }
            } else if (response.code() == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                if (activityRef.get() == null || bindingRef.get() == null) {
                    return;
                }
                // A 500 response shows the error layout with only a go-back button and a message
                // asking to try again later.
                bindingRef.get().errorLayout.getRoot().setVisibility(View.VISIBLE);
                bindingRef.get().errorLayout.retryButton.setVisibility(View.GONE);
                bindingRef.get().errorLayout.goBackButton.setVisibility(View.VISIBLE);
                bindingRef.get().errorLayout.messageText.setText(R.string.tv_retry_later);
                bindingRef.get().blockedLayout.getRoot().setVisibility(View.GONE);
                bindingRef.get().waitLayout.getRoot().setVisibility(View.GONE);
                bindingRef.get().progressBar.setVisibility(View.GONE);
                bindingRef.get().noRecordFound.getRoot().setVisibility(View.GONE);
                bindingRef.get().recyclerViewMsgList.setVisibility(View.GONE);
                bindingRef.get().swipeRefreshLayoutRoot.setVisibility(View.GONE);
                bindingRef.get().swipeRefreshLayout.setVisibility(View.GONE);
                if (activityRef.get() == null || bindingRef.get() == null) {
                    return;
                }
                if (bindingRef.get().swipeRefreshLayout.isRefreshing()) {
                    bindingRef.get().swipeRefreshLayout.setRefreshing(false);
                }
            } else {
                if (activityRef.get() == null || bindingRef.get() == null) {
                    return;
                }
                // For other status codes the list stays visible and the rows are loaded from the
                // local database.
                bindingRef.get().waitLayout.getRoot().setVisibility(View.GONE);
                bindingRef.get().noRecordFound.getRoot().setVisibility(View.GONE);
                bindingRef.get().progressBar.setVisibility(View.GONE);
                bindingRef.get().recyclerViewMsgList.setVisibility(View.VISIBLE);
                bindingRef.get().swipeRefreshLayoutRoot.setVisibility(View.VISIBLE);
                bindingRef.get().swipeRefreshLayout.setVisibility(View.VISIBLE);
                if (activityRef.get() == null || bindingRef.get() == null) {
                    return;
                }
                if (bindingRef.get().swipeRefreshLayout.isRefreshing()) {
                    bindingRef.get().swipeRefreshLayout.setRefreshing(false);
                }
                if (activityRef.get() == null || bindingRef.get() == null) {
                    return;
                }
                if (bindingRef.get().swipeRefreshLayoutRoot.isRefreshing()) {
                    bindingRef.get().swipeRefreshLayoutRoot.setRefreshing(false);
                }
                activityRef.get().loadMessagesFromDb();
            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            if (activityRef.get() == null || bindingRef.get() == null) {
                return;
            }
            // A network failure takes the same database fallback as an unexpected status code.
            bindingRef.get().waitLayout.getRoot().setVisibility(View.GONE);
            bindingRef.get().noRecordFound.getRoot().setVisibility(View.GONE);
            bindingRef.get().progressBar.setVisibility(View.GONE);
            bindingRef.get().recyclerViewMsgList.setVisibility(View.VISIBLE);
            if (bindingRef.get().swipeRefreshLayout.isRefreshing()) {
                bindingRef.get().swipeRefreshLayout.setRefreshing(false);
            }
            if (activityRef.get() == null || bindingRef.get() == null) {
                return;
            }
            if (bindingRef.get().swipeRefreshLayoutRoot.isRefreshing()) {
                bindingRef.get().swipeRefreshLayoutRoot.setRefreshing(false);
            }
            activityRef.get().loadMessagesFromDb();
        }
    }

    /**
     * Shows the stored messages for the current ad when the server cannot supply them; page is not
     * changed here.
     */
    private void loadMessagesFromDb() {
        if (fromMsgNotification) {
            // Chooses the conversation id the same way as MessagesCallback, so the query uses the
            // key under which pages were stored.
            conversationId = messageDetail.getAd_id();
        } else {
            conversationId = adDetails.getId();
        }
        new DatabaseTasks.QueryMessagesByPairTask("conversation", conversationId,
                new DatabaseTasks.QueryMessagesByPairTask.PairMessagesCallback() {
                    @Override
                    public void onResult(List<CreateMessage> result) {
                        // The stored result replaces every row in the list, including rows from
                        // pages loaded earlier.
                        messages.clear();
                        messages.addAll(result);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onEmpty() {
                        // no stored conversation messages for this ad
                        binding.noRecordFound.getRoot().setVisibility(View.VISIBLE);
                        // Shows the same no-record text as an empty server response.
                        binding.noRecordFound.tvNoRecord.setText(R.string.no_msg);
                    }
                }).execute();
    }

    // swipe to refresh listener of the layout
    @Override
    public void onRefresh() {
        // A pull-to-refresh reloads from page 1, so the callback replaces the list rather than
        // appending to it.
        page = 1;
        binding.swipeRefreshLayout.setOnRefreshListener(MessagesListActivity.this);
        binding.swipeRefreshLayoutRoot.setOnRefreshListener(MessagesListActivity.this);
        loadPage(page);
    }
}
