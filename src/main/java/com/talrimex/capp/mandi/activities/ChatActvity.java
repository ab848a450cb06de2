/*
 * Shows one chat thread between the logged-in user and one other user about a single ad. The
 * thread is fetched from the server a page at a time, newest page first, and is kept in one list
 * sorted by numeric message id. The messages list is passed to the adapter and to the send
 * callback, which adds to it directly. onCreate must read the intent extras before setupViews,
 * because the layout and every request take the ad and counterpart ids from selectedMessage or
 * product. onStart loads page 1 and marks the thread read, scrolling to the top loads older pages,
 * and leaving the screen sends local broadcasts so other screens can update.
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
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Scroller;
import android.widget.Toast;

import okhttp3.ResponseBody;

import com.google.gson.Gson;
import com.talrimex.capp.mandi.MandiApplication;
import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.adapters.ChatAdapter;
import com.talrimex.capp.mandi.binding.ChatBinding;
import com.talrimex.capp.mandi.database.DatabaseTasks;
import com.talrimex.capp.mandi.model.ByModel;
import com.talrimex.capp.mandi.model.CreateMessage;
import com.talrimex.capp.mandi.model.Products;
import com.talrimex.capp.mandi.model.SingleMessageListResponse;
import com.talrimex.capp.mandi.navigation.UserSession;
import com.talrimex.capp.mandi.network.ApiClient;
import com.talrimex.capp.mandi.utils.AnalyticsTracker;
import com.talrimex.capp.mandi.utils.AppUtils2;
import com.talrimex.capp.mandi.utils.DebugLog;
import com.talrimex.capp.mandi.utils.PrefsManager;
import com.talrimex.capp.mandi.utils.UserType;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Listens for clicks on its own buttons. In-process broadcasts add incoming messages, and server
 * callbacks run on static nested classes that reach the activity only through weak references.
 */
public class ChatActvity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = ChatActvity.class.getSimpleName();
    /**
     * Sorted ascending by numeric id after every merge, so the last element is the newest message.
     * The same list object is handed to ChatAdapter and to SendMessageCallback, so the code only
     * ever clears and refills it and never reassigns the field.
     */
    private List<CreateMessage> messages = new ArrayList<>();
    /**
     * Read once when the activity is constructed, and passed to SendMessageCallback as the source
     * of the sender's name and picture.
     */
    ByModel currentUser = UserSession.getInstance().getLoginResponse();
    /**
     * Both call handles are kept so onDestroy can cancel them; each new request replaces the
     * stored handle.
     */
    Call<ResponseBody> createMessageCall;
    Call<ResponseBody> listCall;
    /**
     * Holds the most recent parsed page and stays null until the first successful list response;
     * loadNextPage uses its pagination data to decide whether an older page exists.
     */
    private SingleMessageListResponse messageListResponse;
    /**
     * Holds the text of the latest send attempt; the retry button writes it back into
     * notDeliveredText.
     */
    String pendingText = "";
    String listUrl = "";
    /**
     * A 1-based page number, reset to 1 on every onStart and raised by one in loadNextPage.
     * paginationIndex is sent unchanged as the "pagination" query value.
     */
    int page = 1;
    int paginationIndex = 1;
    /**
     * Counts the messages in the last page loaded after page 1, and is used to keep the scroll
     * position steady after older messages are added at the top.
     */
    int lastPageCount;
    final public int pageLimit = 20;
    /**
     * Refreshed on every scroll event; only firstVisiblePosition affects whether another page
     * loads.
     */
    int firstVisiblePosition;
    int visibleChildCount;
    int totalItemCount;
    /**
     * canLoadMore is cleared when a scroll starts a load and set again when the user begins a new
     * drag, so one scroll gesture starts at most one load. noMoreMessages becomes true once the
     * last page is reached and false again when a page with data arrives.
     */
    private boolean canLoadMore = true;
    private Boolean noMoreMessages = false;
    public Boolean spamFlag = false;
    Products product;
    CreateMessage messageDetail;
    UserType userType;
    CreateMessage selectedMessage;
    LinearLayoutManager layoutManager;
    /**
     * A value of 1 means the screen was opened from an existing message, so selectedMessage
     * supplies the ad id and the counterpart id. Any other value uses product instead.
     * sendMessage, loadMessages and markAsRead all branch on it.
     */
    private int fromMyProduct;
    ChatAdapter messageAdapter;
    /**
     * After each page load, holds the newest message. newMessageReceiver uses it to decide whether
     * a broadcast belongs to this thread, so broadcasts are ignored until a page has loaded.
     */
    CreateMessage latestMessage;
    int position;
    private String spamStatus = "";
    private String extraText = "";
    /**
     * Taken from the intent; finishWithResult only checks whether it is empty.
     */
    private String senderId = "";
    /**
     * When it is not empty, finishWithResult broadcasts an ad detail update.
     */
    private String adId = "";
    /**
     * Picks which extra broadcast finishWithResult sends: "toOtherAdsPostDetail" or
     * "fromMessageList".
     */
    private String source;
    private boolean fromNotification;
    /**
     * Static and boxed, so it is null until the first onStart or onResume. It is set true in
     * onStart and onResume and false in onPause, onDestroy and finishWithResult.
     */
    public static Boolean isInForeground;
    ChatBinding binding;

    /**
     * Stores the "spamReported" extra in spamStatus. setupViews compares that field with ARCHIVED
     * and CONFIRM_SPAM.
     */
    private BroadcastReceiver spamReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            spamStatus = intent.getExtras().getString("spamReported");

        }
    };

    /**
     * Accepts a message only if its ad_id matches latestMessage and the two participant ids match
     * in either direction. For example, a latest message from A to B on ad 7 accepts a new message
     * from B to A on ad 7 through the second clause, but not one on ad 8.
     */
    private BroadcastReceiver newMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CreateMessage message = intent.getExtras().getParcelable("message_detail");

            if (latestMessage != null) {
                if ((((latestMessage.getSender_id().equals(message.getSender_id())) && (latestMessage.getReceiver_id().equals(message.getReceiver_id()))) ||
                        ((latestMessage.getSender_id().equals(message.getReceiver_id())) && (latestMessage.getReceiver_id().equals(message.getSender_id())))) && (latestMessage.getAd_id().equals(message.getAd_id()))) {
                    latestMessage = message;
                    // The message is added while the user is viewing the thread, so the server is
                    // told right away that the thread has been read.
                    messages.add(latestMessage);
                    markAsRead();
                    // Broadcasts can arrive out of id order, so the list is sorted again.
                    // Integer.parseInt requires every id to be a numeric string within int range,
                    // or it throws NumberFormatException.
                    CreateMessage[] msgs = messages.toArray(new CreateMessage[messages.size()]);
                    Arrays.sort(msgs, new Comparator() {
                        @Override
                        public int compare(Object o1, Object o2) {
                            CreateMessage msg1 = (CreateMessage) o1;
                            CreateMessage msg2 = (CreateMessage) o2;
                            return compareIds(Integer.parseInt(msg1.getId()), Integer.parseInt(msg2.getId()));
                        }
                    });
                    // Clearing and refilling the list keeps the same object that the adapter and
                    // any pending send callback hold.
                    messages.clear();
                    messages.addAll(Arrays.asList(msgs));
                    messageAdapter.notifyDataSetChanged();
                    // The 50 ms delay lets the RecyclerView lay out the new row before it scrolls
                    // to the last index.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            layoutManager.scrollToPosition(messages.size() - 1);
                        }
                    }, 50);

                    DebugLog.logError("message-list", messages.toString());
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Data binding inflates the layout, and every view access in this class goes through
        // binding.
        binding = DataBindingUtil.setContentView(this, R.layout.chat);
        MandiApplication.getInstance().initSdk(this);
        // Reads the stored role and uses UserType.NONE when none is stored. The role decides the
        // review request, the exit navigation and whether the helpline button shows.
        userType = PrefsManager.getInstance(this).getUserType("pref_user_type", UserType.NONE);
        if (getIntent() != null && getIntent().getExtras() != null) {
            product = getIntent().getExtras().getParcelable("product_details");
            messageDetail = getIntent().getExtras().getParcelable("message_detail");
            position = getIntent().getExtras().getInt("position", 0);
            fromMyProduct = getIntent().getExtras().getInt("msg_from_my_prod");
            fromNotification = getIntent().getExtras().getBoolean("from_msg_notification", false);
            senderId = getIntent().getExtras().getString("sender_id", "");
            adId = getIntent().getExtras().getString("ad_id", "");
            source = getIntent().getExtras().getString("source");
            // The counterpart's id and the ad id are written into UserSession as token and session
            // id, along with the Urdu flag. onDestroy resets all three.
            if (fromMyProduct == 1) {
                selectedMessage = getIntent().getExtras().getParcelable("message_detail");
                UserSession.getInstance().setToken(selectedMessage.getSender_id());
                UserSession.getInstance().setSessionId(selectedMessage.getAd_id());
                UserSession.getInstance().setUrduLanguage(true);
            } else {
                UserSession.getInstance().setToken(product.getUser_id());
                UserSession.getInstance().setSessionId(product.getProduct_id());
                UserSession.getInstance().setUrduLanguage(true);
            }
        }

        // setupViews must run after the extras are read, because it uses selectedMessage or
        // product to build the title.
        setupViews();

        // When product is null, the analytics value is "1".
        AnalyticsTracker.trackViewWithValue("Message Screen", "Viewed Message Screen", product != null ? product.getProduct_id() : "1");
        // Both receivers use LocalBroadcastManager, so only broadcasts sent inside this process
        // reach them. onDestroy unregisters them.
        LocalBroadcastManager.getInstance(this).registerReceiver(newMessageReceiver, new IntentFilter("com.talrimex.capp.mandi.new_message"));
        LocalBroadcastManager.getInstance(this).registerReceiver(spamReceiver, new IntentFilter("com.talrimex.capp.mandi.spam_reported"));

        // Only styles the send button. It is gray when the trimmed text is empty and green
        // otherwise; the text itself is never changed.
        binding.messageEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.toString().trim().length() == 0) {
                    binding.msgText.setBackground(ContextCompat.getDrawable(ChatActvity.this, R.drawable.selector_gray_button));
                    binding.msgText.setTextColor(getResources().getColor(R.color.black));
                } else {
                    binding.msgText.setBackground(ContextCompat.getDrawable(ChatActvity.this, R.drawable.selector_green_button));
                    binding.msgText.setTextColor(getResources().getColor(R.color.white));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receivers, resets the session fields, and cancels the last list request
        // and the last send request. A request already finished is handled by the callbacks, which
        // check their weak references.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(newMessageReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(spamReceiver);
        super.onDestroy();
        isInForeground = false;
        UserSession.getInstance().setToken("");
        UserSession.getInstance().setSessionId("");
        UserSession.getInstance().setUrduLanguage(false);
        if (createMessageCall != null) createMessageCall.cancel();
        if (listCall != null) listCall.cancel();
    }

    /**
     * Runs every time the screen becomes visible, so coming back from the background reloads page
     * 1 from scratch and marks the thread read again.
     */
    @Override
    public void onStart() {
        super.onStart();
        isInForeground = true;
        addScrollListener();
        page = 1;
        // The list stays hidden behind the full-screen spinner until MessageListCallback responds.
        binding.messageList.setVisibility(View.GONE);
        binding.fullProgress.setVisibility(View.VISIBLE);
        loadMessages(page);
        markAsRead();

    }

    @Override
    public void onResume() {
        super.onResume();
        isInForeground = true;
    }

    /**
     * Does not call super, because finishWithResult sends the exit broadcasts before it calls
     * finish itself.
     */
    @Override
    public void onBackPressed() {
        AnalyticsTracker.trackClickWithValue("Message Screen", "Closed Message Screen", product != null ? product.getProduct_id() : "1");
        finishWithResult();
    }

    /**
     * Sends the updates other screens rely on, then either finishes or, in one notification case,
     * opens the message list first.
     */
    private void finishWithResult() {

        isInForeground = false;
        // The list is sorted ascending, so the last element gives the newest text and time. The
        // sender id comes from the oldest loaded message at index 0.
        if (this.messages != null && this.messages.size() > 0) {
            Intent intent = new Intent();
            intent.setAction("com.talrimex.capp.mandi.update_message");
            intent.putExtra("message", this.messages.get(this.messages.size() - 1).getText());
            intent.putExtra("time", this.messages.get(this.messages.size() - 1).getUpdated_at());
            intent.putExtra("sender-id", this.messages.get(0).getSender_id());
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        // The unread counter reset is sent only when the intent carried a sender_id and the oldest
        // message has a sender id.
        if (this.messages != null && this.messages.size() > 0 && !TextUtils.isEmpty(senderId) && !TextUtils.isEmpty(this.messages.get(0).getSender_id())) {
            Intent intent = new Intent();
            intent.setAction("com.talrimex.capp.mandi.update_counter_to_zero");
            intent.putExtra("sender-id", this.messages.get(0).getSender_id());
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        if (source != null) {
            if (source.equals("toOtherAdsPostDetail")) {
                Intent intent = new Intent();
                intent.setAction("com.talrimex.capp.mandi.counter_update_prod_detail");
                intent.putExtra("counter", 0);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
        }
        // Opened from a notification: the stored chat counter is reset. A farmer whose message
        // type is not "AD" is sent to MessagesListActivity. finish() is always reached at the end,
        // and messageDetail must not be null for farmer and buyer users.
        if (fromNotification) {
            PrefsManager.getInstance(this).setInt("counter_from_chat", 0);
            if (userType == UserType.FARMER) {
                if (messageDetail.getType().equals("AD")) {
                    finish();
                } else {
                    Intent intent = new Intent(this, MessagesListActivity.class);
                    intent.putExtra("from_msg_notification", true);
                    intent.putExtra("message_detail", messageDetail);
                    startActivity(intent);
                }
            }
            if (userType == UserType.BUYER) {
                if (messageDetail.getType().equals("POST")) {
                    finish();
                }
            }
            finish();
        } else {
            // Not from a notification: other screens are told to refresh the ad detail and, when
            // source is "fromMessageList", the message list.
            if (!TextUtils.isEmpty(adId)) {
                Intent intent = new Intent();
                intent.setAction("com.talrimex.capp.mandi.update_ad_post_detail");
                intent.putExtra("ad_id", adId);
                intent.putExtra("from_other_ad_post_list", false);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
            if (source != null) {
                if (source.equals("fromMessageList")) {
                    Intent intent = new Intent();
                    intent.setAction("com.talrimex.capp.mandi.update_msg_list");
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                }
            }
            finish();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        isInForeground = false;
    }

    /**
     * Builds the screen once: it hides the send bar for archived or confirmed-spam threads, sets
     * the title, wires the click listeners, attaches the adapter to the shared messages list, and
     * sets up the list and the input box.
     */
    public void setupViews() {

        // Reads a stored "spam" preference. ARCHIVED or CONFIRM_SPAM removes the send bar, so the
        // thread becomes read-only.
        String spam = PrefsManager.getInstance(this).getString("spam", "");
        if (spam.equals("ARCHIVED") || spam.equals("CONFIRM_SPAM"))
            binding.bottomSendLayout.setVisibility(View.GONE);

        // The title is the counterpart's translated name, or the product's Urdu name, followed by
        // a fixed Urdu suffix.
        if (fromMyProduct == 1) {
            binding.errorBinding.titleText.setText(selectedMessage.getSender_name_translated() + " کے پیغامات ");
        } else {
            binding.errorBinding.titleText.setText(product.getName_ur() + " کے پیغامات ");
        }
        AppUtils2.fixUrduText(binding.errorBinding.titleText);
        binding.errorBinding.ivAction.setOnClickListener(this);
        binding.bottomMessageLayout.goBackButton.setOnClickListener(this);
        binding.toolbarLayout.goBackButton.setOnClickListener(this);
        binding.errorBinding.ivAction.setImageResource(R.mipmap.back_arrow);
        binding.msgText.setOnClickListener(this);
        messageAdapter = new ChatAdapter(messages, this);
        // The input grows to four lines and then scrolls inside itself instead of pushing the list
        // further up.
        binding.messageEdit.setScroller(new Scroller(this));
        binding.messageEdit.setMaxLines(4);
        binding.messageEdit.setVerticalScrollBarEnabled(true);
        binding.messageEdit.setMovementMethod(new ScrollingMovementMethod());
        AppUtils2.fixUrduText(binding.messageEdit);

        layoutManager = new LinearLayoutManager(this);
        binding.messageList.setLayoutManager(layoutManager);
        binding.messageList.setItemAnimator(new DefaultItemAnimator());
        binding.messageList.setAdapter(messageAdapter);
        AppUtils2.fixUrduText(binding.messageEdit);
        binding.retrySend.setOnClickListener(this);
        binding.bottomMessageLayout.callHelpline.setOnClickListener(this);
        // Color.parseColor throws IllegalArgumentException if the color string from the
        // application cannot be parsed.
        binding.fullProgress.getIndeterminateDrawable().setColorFilter(Color.parseColor(MandiApplication.getInstance().getWhiteColor()), PorterDuff.Mode.SRC_ATOP);
        binding.scrollProgress.getIndeterminateDrawable().setColorFilter(Color.parseColor(MandiApplication.getInstance().getGreenColor()), PorterDuff.Mode.SRC_ATOP);
        binding.messageList.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // When the list shrinks, keep the last message in view
                if (bottom < oldBottom) {
                    final LinearLayoutManager manager = ((LinearLayoutManager) binding.messageList.getLayoutManager());
                    final int pos = messageAdapter.getItemCount() - 1;
                    // Posted so it runs after the current layout pass, when the last row's view
                    // can be looked up.
                    binding.messageList.post(new Runnable() {
                        @Override
                        public void run() {

                            // This is null when the last row is not laid out; 1000000 is then used
                            // as its height.
                            View view = manager.findViewByPosition(pos);

                            int viewHeight = (view != null ? view.getHeight() : 1000000);

                            // Scrolls with an offset equal to minus the last row's height.
                            manager.scrollToPositionWithOffset(pos, 0 - viewHeight);

                        }
                    });

                }
            }
        });

        // Applies the same ARCHIVED and CONFIRM_SPAM rule to the status received through
        // spamReceiver.
        if (spamStatus.equals("ARCHIVED") || spamStatus.equals("CONFIRM_SPAM"))
            binding.bottomSendLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_action:
                onBackPressed();
                break;
            case R.id.call_helpline:
                callHelpline(true);
                break;
            // TextUtils.isEmpty does not trim, so text made only of spaces is sent, even though
            // the watcher shows the gray button for it.
            case R.id.msg:
                if (!TextUtils.isEmpty(binding.messageEdit.getText())) {
                    AnalyticsTracker.trackClickWithValue("Message Screen", "Sent a Message", product != null ? product.getProduct_id() : "1");
                    sendMessage();
                }
                break;
            // sendMessage reads messageEdit, which is cleared only after a successful send, so a
            // retry sends whatever the editor still holds.
            case R.id.retry_send:
                binding.notDeliveredLayout.setVisibility(View.GONE);
                binding.notDeliveredText.setText(pendingText);
                sendMessage();
                break;
            // Returns to MainActivity, clearing the activities above it.
            case R.id.tv_go_back:
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            // Asks MainActivity for the review that matches the role, farmer or otherwise, then
            // leaves through the normal back path.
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

    /**
     * Switches the bottom bar to its waiting state, hides the keyboard, stores the text in
     * pendingText and posts it. The callback restores the bar or shows the not-delivered layout.
     */
    public void sendMessage() {
        binding.bottomSendLayout.setVisibility(View.GONE);
        binding.bottomWaitLayout.setVisibility(View.VISIBLE);
        InputMethodManager inputManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(binding.messageEdit.getRootView().getWindowToken(), 0);

        pendingText = binding.messageEdit.getText().toString();
        if (!TextUtils.isEmpty(pendingText)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("text", pendingText);
            // From an existing message, receiver_id is that message's sender. From a product,
            // receiver_id is sent as an empty string.
            if (fromMyProduct == 1) {
                params.put("ad_id", selectedMessage.getAd_id());
                params.put("receiver_id", selectedMessage.getSender_id());
                DebugLog.logDebug("rec_id", selectedMessage.getSender_id());
            } else {
                params.put("ad_id", product.getProduct_id());
                params.put("receiver_id", "");
            }

            // fromMyProduct is passed in the callback's position slot, and the messages list is
            // passed as pendingMessages, so the new message is added to the list the adapter
            // shows.
            createMessageCall = ApiClient.getInstance().useApiService().post("mandi/message/create", MandiApplication.getInstance().getHeaders(this), params, new SendMessageCallback(binding, this, fromMyProduct, messageAdapter, layoutManager, messages, latestMessage, currentUser, pendingText));
        }
    }

    /**
     * Loads an older page when the first visible row reaches index 0.
     */
    private void addScrollListener() {
        binding.messageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                visibleChildCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                firstVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                // skipNextScroll starts true, so the first scroll event, such as the one caused by
                // the initial scroll to the bottom, only clears the flag. Example: the first event
                // arrives at position 0, the else branch runs and no load starts. The else branch
                // also runs on any later event that fails the check.
                if ((!noMoreMessages && canLoadMore) && !skipNextScroll && firstVisiblePosition == 0) {
                    canLoadMore = false;
                    // An empty list never asks for an older page.
                    if (messageAdapter.getItemCount() > 0) {
                        loadNextPage();
                    }
                } else {
                    skipNextScroll = false;
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Each new drag by the user allows loading again after a load has started.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    canLoadMore = true;
                }
            }
        });
    }


    /**
     * There is no older page when no response has been parsed yet or when the current page equals
     * the last page. In that case loading stops until a page with data arrives.
     */
    public void loadNextPage() {
        if (messageListResponse == null || messageListResponse.getPagination().getCurrent().equals(messageListResponse.getPagination().getLast())) {
            noMoreMessages = true;
            binding.scrollProgress.setVisibility(View.GONE);
        } else {
            binding.scrollProgress.setVisibility(View.VISIBLE);
            page++;
            loadMessages(page);
        }
    }

    /**
     * Stores the ids it uses in listAdId and listSenderId, which MessageListCallback later reads
     * to key the local database.
     */
    public void loadMessages(int page) {
        if (fromMyProduct == 1) {
            listAdId = selectedMessage.getAd_id();
            listSenderId = selectedMessage.getSender_id();
        } else {
            listAdId = product.getProduct_id();
            listSenderId = product.getUser_id();
        }

        // Example: page 2, ad 7, sender 9 gives
        // "mandi/message/list-by-user/all?pagination=1&limit=20&page=2&ad_id=7&sender_id=9". The
        // ids are appended as they are, without URL encoding.
        listUrl = "mandi/message/list-by-user/all?pagination=" + paginationIndex +
                "&limit=" + pageLimit + "&page=" + page + "&ad_id=" + listAdId + "&sender_id=" + listSenderId;
        DebugLog.logDebug("url", listUrl);
        listCall = ApiClient.getInstance().useApiService().get(listUrl, MandiApplication.getInstance().getHeaders(this), null, new MessageListCallback(binding, this));

    }

    /**
     * Sends the same ad and sender pair that loadMessages uses. MarkReadCallback only logs the
     * result.
     */
    public void markAsRead() {
        HashMap<String, String> params = new HashMap<>();
        if (fromMyProduct == 1) {
            params.put("ad_id", selectedMessage.getAd_id());
            params.put("sender_id", selectedMessage.getSender_id());
        } else {
            params.put("ad_id", product.getProduct_id());
            params.put("sender_id", product.getUser_id());
        }
        ApiClient.getInstance().useApiService().post("mandi/message/mark-read", MandiApplication.getInstance().getHeaders(this), params, new MarkReadCallback(binding, this));
    }

    /**
     * Starts true so the first scroll event after the listener is added does not load a page.
     */
    private boolean skipNextScroll = true;
    /**
     * Filled by loadMessages. Both the database write and the offline query in MessageListCallback
     * use it.
     */
    String listAdId = "";
    String listSenderId = "";
    String scratchText = "";

    /**
     * Only logs the response or the error, so the UI never depends on whether marking as read
     * succeeded.
     */
    private static class MarkReadCallback implements retrofit2.Callback<ResponseBody> {
        private WeakReference<ChatBinding> bindingRef;
        private WeakReference<ChatActvity> activityRef;

        private MarkReadCallback(ChatBinding binding, ChatActvity activity) {
            bindingRef = new WeakReference<>(binding);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            DebugLog.logDebug("Message-Read-Mark", response.toString());
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            DebugLog.logDebug("Message-Read-Mark", t.getMessage());
        }
    }

    /**
     * Static, with weak references, so a pending request does not keep a closed activity alive. It
     * checks the references again between steps, because the activity may be destroyed partway
     * through.
     */
    private static class MessageListCallback implements retrofit2.Callback<ResponseBody> {
        private WeakReference<ChatBinding> bindingRef;
        private WeakReference<ChatActvity> activityRef;

        private MessageListCallback(ChatBinding binding, ChatActvity activity) {
            bindingRef = new WeakReference<>(binding);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
            if (activityRef.get() != null && bindingRef.get() != null) {
                // A 200 response shows the list, hides both spinners and replaces
                // messageListResponse with the parsed page.
                if (response.code() == 200) {
                    try {
                        bindingRef.get().messageList.setVisibility(View.VISIBLE);
                        bindingRef.get().scrollProgress.setVisibility(View.GONE);
                        bindingRef.get().fullProgress.setVisibility(View.GONE);
                        DebugLog.logDebug("getMessagesApiCall", "" + response.toString());
                        if (activityRef.get() == null || bindingRef.get() == null) return;
                        activityRef.get().messageListResponse =
                                new Gson().fromJson(response.body().string(), SingleMessageListResponse.class);
                        if (activityRef.get() == null || bindingRef.get() == null) return;
                        if (activityRef.get().messageListResponse != null) {
                            // A page with no data leaves the list and the scroll position as they
                            // were.
                            if (activityRef.get().messageListResponse.getData().size() > 0) {
                                activityRef.get().noMoreMessages = false;
                                if (activityRef.get().page != 1) {
                                    activityRef.get().lastPageCount = 0;
                                    activityRef.get().lastPageCount =
                                            activityRef.get().messageListResponse.getData().size();
                                }
                                // Page 1 replaces the list, and later pages are added and then
                                // sorted so older messages move to the front. Example: ids 41 to
                                // 60 are loaded, page 2 brings 21 to 40, and the result runs from
                                // 21 to 60.
                                if (activityRef.get().page == 1)
                                    activityRef.get().messages.clear();
                                activityRef.get().messages.addAll(activityRef.get().messageListResponse.getData());
                                CreateMessage[] msgs = activityRef.get().messages.toArray(new CreateMessage[activityRef.get().messages.size()]);
                                Arrays.sort(msgs, new Comparator() {
                                    @Override
                                    public int compare(Object o1, Object o2) {
                                        CreateMessage msg1 = (CreateMessage) o1;
                                        CreateMessage msg2 = (CreateMessage) o2;
                                        return compareIds(Integer.parseInt(msg1.getId()), Integer.parseInt(msg2.getId()));
                                    }
                                });
                                if (activityRef.get() == null || bindingRef.get() == null)
                                    return;
                                activityRef.get().messages.clear();
                                activityRef.get().messages.addAll(Arrays.asList(msgs));
                                // The loop ends with latestMessage set to the highest id and every
                                // message marked "chat". When the screen was opened from a
                                // product, selectedMessage is filled with the oldest message.
                                for (int i =0; i < activityRef.get().messages.size(); i++) {
                                    activityRef.get().latestMessage = activityRef.get().messages.get(i);
                                    activityRef.get().latestMessage.setTypeOfList("chat");
                                    if (activityRef.get().selectedMessage == null) {
                                        activityRef.get().selectedMessage = activityRef.get().messages.get(i);
                                    }
                                    activityRef.get().selectedMessage.setTypeOfList("chat");
                                }
                                if (activityRef.get() == null || bindingRef.get() == null)
                                    return;
                                activityRef.get().messageAdapter.notifyDataSetChanged();
                                // Saves the oldest message's receiver id as "rec_id". onFailure
                                // reads it back to query the database when product is null.
                                PrefsManager.getInstance(activityRef.get()).setString("rec_id", activityRef.get().messages.get(0).getReceiver_id());
                                // Page 1 replaces the stored thread with this page, and later
                                // pages are added to it. Only this response's data is written,
                                // keyed by listAdId and the oldest message's sender and receiver.
                                if (activityRef.get().page == 1) {
                                    new DatabaseTasks.ReplaceMessagesTask("chat", activityRef.get().listAdId, activityRef.get().messages.get(0).getSender_id(),
                                            activityRef.get().messages.get(0).getReceiver_id()).execute(activityRef.get().messageListResponse.getData());
                                } else {
                                    new DatabaseTasks.InsertMessagesTask("chat", activityRef.get().listAdId, activityRef.get().messages.get(0).getSender_id(),
                                            activityRef.get().messages.get(0).getReceiver_id()).execute(activityRef.get().messageListResponse.getData());
                                }
                                if (activityRef.get() == null || bindingRef.get() == null)
                                    return;
                                // Page 1 jumps to the newest message. A later page scrolls to
                                // lastPageCount plus the visible row count minus 2, which keeps
                                // the user near the rows they were reading. Example: 20 older rows
                                // and 10 visible rows give position 28.
                                if (activityRef.get().page == 1) {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (activityRef.get() == null || bindingRef.get() == null)
                                                return;
                                            activityRef.get().layoutManager.scrollToPosition(activityRef.get().messages.size() - 1);
                                        }
                                    }, 50);
                                } else {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (activityRef.get() == null || bindingRef.get() == null)
                                                return;
                                            activityRef.get().layoutManager.scrollToPosition(activityRef.get().lastPageCount +
                                                    (activityRef.get().layoutManager.getChildCount() - 2));
                                        }
                                    }, 50);
                                }
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (response.code() == 403) {
                    if (activityRef.get() == null || bindingRef.get() == null)
                        return;
                    bindingRef.get().bottomMessageLayout.getRoot().setVisibility(View.VISIBLE);
                    bindingRef.get().scrollProgress.setVisibility(View.GONE);
                    bindingRef.get().fullProgress.setVisibility(View.GONE);
                    bindingRef.get().pb.setVisibility(View.GONE);
                    bindingRef.get().bottom.setVisibility(View.GONE);
                    if (activityRef.get().userType == UserType.BUYER) {
                        bindingRef.get().bottomMessageLayout.callHelpline.setVisibility(View.GONE);
                    }
                } else if (response.code() == 500) {
                    if (activityRef.get() == null || bindingRef.get() == null)
                        return;
                    bindingRef.get().toolbarLayout.getRoot().setVisibility(View.VISIBLE);
                    bindingRef.get().toolbarLayout.retryButton.setVisibility(View.GONE);
                    bindingRef.get().toolbarLayout.goBackButton.setVisibility(View.VISIBLE);
                    bindingRef.get().toolbarLayout.messageText.setText(R.string.tv_retry_later);
                    bindingRef.get().bottomMessageLayout.getRoot().setVisibility(View.GONE);
                    bindingRef.get().scrollProgress.setVisibility(View.GONE);
                    bindingRef.get().fullProgress.setVisibility(View.GONE);
                    bindingRef.get().pb.setVisibility(View.GONE);
                    bindingRef.get().bottom.setVisibility(View.GONE);
                } else {
                    // Any other status only hides the full-screen spinner, so the list stays
                    // hidden.
                    bindingRef.get().fullProgress.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Without a network response, the thread is rebuilt from the local database copy that the
         * 200 branch wrote.
         */
        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            if (activityRef.get() != null && bindingRef.get() != null) {
                bindingRef.get().messageList.setVisibility(View.VISIBLE);
                bindingRef.get().scrollProgress.setVisibility(View.GONE);
                bindingRef.get().fullProgress.setVisibility(View.GONE);
                DebugLog.logDebug("failure", "Error " + t.getMessage());

                String currentUserId = "";
                String otherUserId = "";
                // Picks the participant pair for the query. With a product, it uses the logged-in
                // user and the product owner. Otherwise it uses listSenderId and the stored
                // "rec_id".
                if (activityRef.get().product != null) {
                    currentUserId = UserSession.getInstance().getLoginResponse().getDetailModel().getId();
                    otherUserId = activityRef.get().product.getUser_id();
                } else {
                    currentUserId = activityRef.get().listSenderId;
                    otherUserId = PrefsManager.getInstance(activityRef.get()).getString("rec_id", "");
                }
                if (activityRef.get() != null && bindingRef.get() != null) {
                    new DatabaseTasks.QueryMessagesTask("chat", activityRef.get().listAdId, currentUserId, otherUserId, new DatabaseTasks.QueryMessagesTask.MessagesCallback() {
                        @Override
                        public void onResult(List<CreateMessage> createMessages) {
                            // The cached messages replace the list, are sorted by id and scrolled
                            // to the newest, the same as a page 1 load.
                            if (activityRef.get() != null && bindingRef.get() != null) {
                                activityRef.get().messages.clear();
                                activityRef.get().messages.addAll(createMessages);
                                CreateMessage[] msgs = activityRef.get().messages.toArray(new CreateMessage[activityRef.get().messages.size()]);
                                Arrays.sort(msgs, new Comparator() {
                                    @Override
                                    public int compare(Object o1, Object o2) {
                                        CreateMessage msg1 = (CreateMessage) o1;
                                        CreateMessage msg2 = (CreateMessage) o2;
                                        return compareIds(Integer.parseInt(msg1.getId()), Integer.parseInt(msg2.getId()));
                                    }
                                });
                                if (activityRef.get() == null || bindingRef.get() == null)
                                    return;
                                activityRef.get().messages.clear();
                                activityRef.get().messages.addAll(Arrays.asList(msgs));
                                activityRef.get().messageAdapter.notifyDataSetChanged();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (activityRef.get() == null || bindingRef.get() == null) return;
                                        activityRef.get().layoutManager.scrollToPosition(activityRef.get().messages.size() - 1);
                                    }
                                }, 50);
                            }
                        }

                        // When the database has nothing, the list is left as it was.
                        @Override
                        public void onEmpty() {
                        }
                    }).execute();
                }
            }
        }
    }

    /**
     * A three-way comparison that avoids the overflow id1 - id2 could cause. Examples:
     * compareIds(5, 9) is -1, compareIds(9, 9) is 0 and compareIds(9, 5) is 1.
     */
    public static int compareIds(int id1, int id2) {
        return id1 < id2 ? -1 : id1 == id2 ? 0 : 1;
    }

    /**
     * Holds the adapter, the layout manager and the activity's messages list directly, and the
     * activity and binding only weakly. The text given to the constructor is what the
     * not-delivered layout shows.
     */
    private static class SendMessageCallback implements retrofit2.Callback<ResponseBody> {
        private WeakReference<ChatBinding> bindingRef;
        private WeakReference<ChatActvity> activityRef;
        private List<CreateMessage> pendingMessages = new ArrayList<>();
        private int position;
        private ChatAdapter messageAdapter;
        private LinearLayoutManager layoutManager;
        private CreateMessage message;
        /**
         * The constructor always overwrites this default with the user passed in.
         */
        private ByModel user = UserSession.getInstance().getLoginResponse();
        private String text = "";

        private SendMessageCallback(ChatBinding binding, ChatActvity activity, int position, ChatAdapter messageAdapter, LinearLayoutManager layoutManager, List<CreateMessage> pendingMessages, CreateMessage message, ByModel user, String text) {
            bindingRef = new WeakReference<>(binding);
            activityRef = new WeakReference<>(activity);
            this.position = position;
            this.messageAdapter = messageAdapter;
            this.layoutManager = layoutManager;
            this.pendingMessages = pendingMessages;
            this.message = message;
            this.user = user;
            this.text = text;
        }

        @Override
        public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
            DebugLog.logDebug(TAG, response.toString());
            if (activityRef.get() != null && bindingRef.get() != null) {
                try {
                    // A 200 response puts the send bar back before the body is parsed. A missing
                    // field then throws JSONException, which is caught below, and the bar stays
                    // usable.
                    if (response.code() == 200) {
                        if (activityRef.get() == null || bindingRef.get() == null) return;
                        bindingRef.get().bottomSendLayout.setVisibility(View.VISIBLE);
                        bindingRef.get().bottomWaitLayout.setVisibility(View.GONE);
                        // Replaces any earlier focus listener with one that does nothing.
                        bindingRef.get().messageEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {

                            }
                        });
                        if (activityRef.get() == null || bindingRef.get() == null) return;
                        bindingRef.get().messageEdit.requestFocus();

                        DebugLog.logError("response", response.toString());
                        JSONObject json = new JSONObject(response.body().string());

                        json = json.getJSONObject("data");

                        final String id = json.getString("id");
                        final String text = json.getString("text");
                        final String sender_id = json.getString("sender_id");
                        final String receiver_id = json.getString("receiver_id");
                        final String ad_id = json.getString("ad_id");
                        final String created_at = json.getString("created_at");
                        final String updated_at = json.getString("updated_at");
                        final Long created_milisec = json.getLong("created_at_mili_second");
                        final Long updated_milisec = json.getLong("updated_at_mili_second");
                        final int is_read = json.getInt("is_read");

                        String sender_name_translated = "";
                        String sender_picture_url = "";
                        // In both branches, the sender's name and picture come from the logged-in
                        // user's profile.
                        if (this.position == 1) {
                            sender_name_translated = user.getDetailModel().getFullName();
                            sender_picture_url = user.getDetailModel().getPicture();
                        } else {
                            sender_name_translated = user.getDetailModel().getFullName();
                            sender_picture_url = user.getDetailModel().getPicture();
                        }
                        if (activityRef.get() == null || bindingRef.get() == null)
                            return;
                        String currentDateandTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

                        // The message is built from the server's echo, so it has the real id the
                        // sort depends on, with its list type set to "chat".
                        message = new CreateMessage(id, text, sender_id, sender_name_translated, sender_picture_url,
                                is_read, receiver_id, ad_id, created_at, created_milisec, updated_at, updated_milisec, "", "chat");
                        // pendingMessages is the activity's messages list, so adding and sorting
                        // here updates what the adapter shows.
                        pendingMessages.add(message);
                        CreateMessage[] msgs = pendingMessages.toArray(new CreateMessage[pendingMessages.size()]);
                        Arrays.sort(msgs, new Comparator() {
                            @Override
                            public int compare(Object o1, Object o2) {
                                CreateMessage msg1 = (CreateMessage) o1;
                                CreateMessage msg2 = (CreateMessage) o2;
                                return compareIds(Integer.parseInt(msg1.getId()), Integer.parseInt(msg2.getId()));
                            }
                        });
                        pendingMessages.clear();
                        pendingMessages.addAll(Arrays.asList(msgs));
                        if (activityRef.get() == null || bindingRef.get() == null)
                            return;
                        messageAdapter.notifyDataSetChanged();
                        // Waits 50 ms so the new row is laid out before scrolling to the end.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (activityRef.get() == null || bindingRef.get() == null)
                                    return;
                                layoutManager.scrollToPosition(pendingMessages.size() - 1);
                            }
                        }, 50);
                        if (activityRef.get() == null || bindingRef.get() == null)
                            return;
                        // Clearing the editor also makes the text watcher turn the send button
                        // gray again.
                        bindingRef.get().messageEdit.setText("");
                        bindingRef.get().messageEdit.setSelection(0);
                    } else if (response.code() == 400 || response.code() == 403) {
                        if (activityRef.get() == null || bindingRef.get() == null)
                            return;
                        String object = response.errorBody().string();
                        JSONObject mainObject = new JSONObject(object);
                        bindingRef.get().bottomSendLayout.setVisibility(View.GONE);
                        bindingRef.get().bottomWaitLayout.setVisibility(View.GONE);
                        Toast.makeText(activityRef.get(), mainObject.getString("messages"), Toast.LENGTH_SHORT).show();
                    } else {
                        if (activityRef.get() == null || bindingRef.get() == null)
                            return;
                        bindingRef.get().bottomWaitLayout.setVisibility(View.GONE);
                        bindingRef.get().bottomSendLayout.setVisibility(View.GONE);
                        bindingRef.get().notDeliveredLayout.setVisibility(View.VISIBLE);
                        bindingRef.get().notDeliveredText.setText(text);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * A network failure is treated like an unexpected status: it shows the not-delivered
         * layout with the unsent text so the user can retry.
         */
        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            if (activityRef.get() != null && bindingRef.get() != null) {
                bindingRef.get().bottomWaitLayout.setVisibility(View.GONE);
                bindingRef.get().bottomSendLayout.setVisibility(View.GONE);
                bindingRef.get().notDeliveredLayout.setVisibility(View.VISIBLE);
                bindingRef.get().notDeliveredText.setText(text);
            }
        }
    }
}
