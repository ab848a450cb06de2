/*
 * Shows one ad or post, either as a preview before it is submitted or as the owner's detail view,
 * and sends new ads and edits to the server. The CreateAdRequest comes from saved state, from the
 * intent, or from the server through loadAd, which falls back to the local database. setupScreen
 * then wires listeners, fills the views through populateViews, registers local broadcast receivers
 * and records the analytics screen view. Edits open CreateAdActivity with request code 1010, and
 * the returned request replaces the current one and uploads any images not yet sent. submitAd
 * posts the request only after its images are uploaded, then hands it back to the caller together
 * with the list position.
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
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import okhttp3.ResponseBody;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.talrimex.capp.mandi.MandiApplication;
import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.adapters.ImagePagerAdapter;
import com.talrimex.capp.mandi.binding.MyProductActivityBinding;
import com.talrimex.capp.mandi.database.DatabaseTasks;
import com.talrimex.capp.mandi.model.CreateAdImage;
import com.talrimex.capp.mandi.model.CreateAdRequest;
import com.talrimex.capp.mandi.model.CreateMessage;
import com.talrimex.capp.mandi.model.Products;
import com.talrimex.capp.mandi.model.Town;
import com.talrimex.capp.mandi.navigation.UserSession;
import com.talrimex.capp.mandi.network.ApiClient;
import com.talrimex.capp.mandi.network.ProgressRequestBody;
import com.talrimex.capp.mandi.onesignal.UserTagSender;
import com.talrimex.capp.mandi.transformations.ImageTransform;
import com.talrimex.capp.mandi.utils.AnalyticsTracker;
import com.talrimex.capp.mandi.utils.AppUtils;
import com.talrimex.capp.mandi.utils.AppUtils2;
import com.talrimex.capp.mandi.utils.DebugLog;
import com.talrimex.capp.mandi.utils.MessageUtils;
import com.talrimex.capp.mandi.utils.PrefsManager;
import com.talrimex.capp.mandi.utils.UserType;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class AdSummaryActivity extends BaseActivity implements View.OnClickListener, OnMapReadyCallback {

    /**
     * Tag used by the debug and error logs written from the network callbacks.
     */
    private static final String logTag = AdSummaryActivity.class.getSimpleName();

    /**
     * Every view in this screen is reached through this binding, including the included wait,
     * error, blocked and not-found layouts.
     */
    private MyProductActivityBinding binding;

    /**
     * Read from preferences in onCreate. It controls the blocked-screen helpline, the map
     * visibility, the conversation analytics label and which review prompt the go-back button asks
     * for.
     */
    UserType userType;

    /**
     * This and the other analytics labels are set by trackScreen, so they stay null until
     * setupScreen has run at least once.
     */
    String backLabel;

    String editCategoryLabel;

    String editDescriptionLabel;

    String editAmountLabel;

    String editLocationLabel;

    /**
     * The ad being shown. It is replaced by a restore, by loadAd, and by onActivityResult, and its
     * image server names are updated in place by imagesUploadedReceiver and uploadImages. It is
     * saved under "create_ad_request" so a recreated screen can resume.
     */
    private CreateAdRequest adRequest;

    /**
     * One dot per pager page, rebuilt on every populateViews call; imageCount holds the page count
     * that the page listener loops over.
     */
    private ImageView[] dotViews;
    private int imageCount;

    /**
     * True while a submit call is in flight; onBackPressed ignores back presses during that time.
     */
    private boolean loading;
    /**
     * List position taken from the intent, default 0. It is returned with the result and sent in
     * the ad_edited broadcast so the caller can update that row.
     */
    private int position;
    /**
     * A value of 1 selects the owner's detail view: the owner's bottom bar, the view count and the
     * message and update receivers. The intent default is 0.
     */
    private int myProdFlag;
    /**
     * When true, the unread badge is read from preferences, and exitScreen skips its broadcasts
     * and its own finish call.
     */
    private boolean fromMsgNotification;

    /**
     * Elapsed-realtime timestamp of the last accepted btn_ok press, used for the three-second
     * debounce.
     */
    private long lastClickTime = 0;

    /**
     * Static, so other classes can read it; onStart and onResume set it to true and onDestroy sets
     * it to false.
     */
    public static Boolean isActive;
    /**
     * Set from the "no_data_found" extra. Together with a non-empty ad id, it makes onCreate fetch
     * the ad from the server instead of reading it from the intent.
     */
    private static Boolean noDataFound;

    /**
     * Ad id from the intent, defaulting to an empty string. exitScreen uses it as the product id
     * when no request was ever loaded.
     */
    private String adId;

    /**
     * getMapAsync is requested both in onCreate and in setupScreen. The first onMapReady may run
     * before any request exists and return early; the later one draws the marker.
     */
    SupportMapFragment mapFragment;

    /**
     * The last ad parsed from a successful server response in loadAd.
     */
    Products product;

    /**
     * Replaces the request's whole image list with the one sent under "create_ad_images". It is
     * only registered in setupScreen, so broadcasts that arrive before the ad is loaded are not
     * seen.
     */
    private BroadcastReceiver imagesUploadedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ArrayList<CreateAdImage> output = intent.getParcelableArrayListExtra("create_ad_images");
            adRequest.setCreateAdImageArrayList(output);
        }
    };

    /**
     * Last unread count received by counterReceiver.
     */
    int unreadCounter = 0;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflates the layout and binds it in one step; every later binding access depends on this
        // running first.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_ad_summary);
        userType = PrefsManager.getInstance(this).getUserType("pref_user_type", UserType.NONE);

        // Tints the spinner of the initial wait layout with the application's white color, because
        // onCreate may show it while loadAd runs.
        binding.wait.progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(MandiApplication.getInstance().getWhiteColor()), PorterDuff.Mode.SRC_ATOP);
        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        // After recreation, the saved request is used, and any images that still lack a server
        // name are uploaded again. Because adRequest is then non-null, the intent's ad_details is
        // ignored below.
        if (savedInstanceState != null && savedInstanceState.getParcelable("create_ad_request") != null) {
            adRequest = savedInstanceState.getParcelable("create_ad_request");
            ArrayList<CreateAdImage> createAdImes = AppUtils.filterNotUploaded(adRequest.getCreateAdImageArrayList());
            if (createAdImes.size() > 0) {
                uploadImages(AppUtils.filterNotUploaded(adRequest.getCreateAdImageArrayList()));
            }
        }

        // Registered for every mode, before any ad is loaded. setupScreen registers the same
        // receiver again in the owner's view.
        LocalBroadcastManager.getInstance(this).registerReceiver(counterReceiver,
                new IntentFilter("com.talrimex.capp.mandi.counter_update_prod_detail"));

        // The go-back buttons are wired before any loading, so the not-found, blocked and error
        // layouts that loadAd may show can still leave the screen.
        binding.noAdFound.goBackButton.setOnClickListener(this);
        binding.blockedLayout.goBackButton.setOnClickListener(this);
        binding.errorLayout.goBackButton.setOnClickListener(this);

        if (getIntent() != null && getIntent().getExtras() != null) {
            // Missing keys fall back to 0, false, false and an empty string, so an intent with
            // only ad_details opens the preview mode.
            myProdFlag = getIntent().getExtras().getInt("my_prod");
            fromMsgNotification = getIntent().getExtras().getBoolean("from_msg_notification", false);
            noDataFound = getIntent().getExtras().getBoolean("no_data_found", false);
            adId = getIntent().getExtras().getString("ad_id", "");
            // With no_data_found, an ad id and no restored request, the ad is fetched from the server and onCreate
            // stops here. setupScreen then runs from the loadAd callback once the ad arrives.
            if (adRequest == null && noDataFound && !TextUtils.isEmpty(adId)) {
                binding.wait.getRoot().setVisibility(View.VISIBLE);
                loadAd(adId);
                return;
            }
            // Only fills the request from the intent when nothing was restored from saved state.
            if (adRequest == null)
                adRequest = getIntent().getExtras().getParcelable("ad_details");
            position = getIntent().getExtras().getInt("position", 0);

            // Second fetch path: the intent carried no parcelable request but did carry an id, so
            // the ad is loaded whatever no_data_found says.
            if (adRequest == null && !TextUtils.isEmpty(adId)) {
                binding.wait.getRoot().setVisibility(View.VISIBLE);
                loadAd(adId);
                return;
            }

            // The session id is set to the shown ad's id and cleared back to an empty string in
            // onDestroy.
            UserSession.getInstance().setSessionId(adRequest.getId());
        } else
            noIntentData = true;

        // Reached only when the request is already in hand or the intent had no extras; the fetch
        // paths above call setupScreen from their callbacks instead.
        setupScreen();

    }

    /**
     * Set when the launching intent carried no extras at all.
     */
    boolean noIntentData = false;
    String screenName = null;
    String screenViewLabel = null;
    String actionLabel = null;


    /**
     * Runs once per loaded request, either directly from onCreate or from a loadAd callback. It
     * can run again each time adUpdateReceiver triggers loadAd.
     */
    private void setupScreen() {

        if (myProdFlag == 1) {
            binding.layoutBottomMyProd.setVisibility(View.VISIBLE);
            binding.layoutBottom.setVisibility(View.GONE);
            // The view count row is shown only in the owner's view and only when the ad has at
            // least one view; the caption wording depends on the user type.
            if (adRequest.getTotal_views() > 0) {
                binding.layoutViewCount.setVisibility(View.VISIBLE);
                if (userType == UserType.BUYER)
                    binding.viewCountText1.setText(R.string.this_ad);
                else
                    binding.viewCountText1.setText(R.string.this_post);

            }
        }

        bindListeners();
        mapFragment.getMapAsync(this);

        LocalBroadcastManager.getInstance(this).registerReceiver(imagesUploadedReceiver,
                new IntentFilter("com.talrimex.capp.mandi.images_uploaded"));

        if (myProdFlag == 1) {

            // Unregistering first means repeated setupScreen runs, after each reload, leave a
            // single registration of these two receivers.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(newMessageReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(adUpdateReceiver);
            LocalBroadcastManager.getInstance(this).registerReceiver(newMessageReceiver,
                    new IntentFilter("com.talrimex.capp.mandi.new_message"));
            LocalBroadcastManager.getInstance(this).registerReceiver(counterReceiver,
                    new IntentFilter("com.talrimex.capp.mandi.counter_update_prod_detail"));
            //Update Post/Ad
            LocalBroadcastManager.getInstance(this).registerReceiver(adUpdateReceiver,
                    new IntentFilter("com.talrimex.capp.mandi.update_ad_post_detail"));
        }

        // Runs last so the analytics labels match the request that was just bound.
        trackScreen();
    }

    public void onResume() {
        super.onResume();
        // Marks the screen as visible for classes that read the static flag.
        isActive = true;
    }

    public void onStart() {
        super.onStart();
        isActive = true;
    }

    public void onPause() {
        super.onPause();
        isActive = true;
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current request, including images still waiting for upload, so onCreate can
        // restore it and restart those uploads.
        outState.putParcelable("create_ad_request", adRequest);
    }

    //Ad/Post Detail
    public void loadAd(String ad_id) {

        // Handles the response to GET "post/view?id=<id>". On a 200 response, the body becomes a
        // Products object, which is converted to a request and passed to setupScreen. The 403, 500
        // and 406 codes each show their own layout, and any other code shows the not-found layout
        // with the connection error. A network failure falls back to the local database copy.
        retrofit2.Callback<ResponseBody> callback = new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The spinner is hidden first, for every HTTP response, before the status code
                // decides what to show.
                binding.wait.getRoot().setVisibility(View.GONE);

                if (response.code() == 200) {
                    try {
                        product = new Gson().fromJson(response.body().string(), Products.class);
                        // A null result, as Gson gives for an empty body, shows the not-found
                        // layout instead of the ad, with a "messages" text taken from the error
                        // body if one can be read.
                        if (product != null) {
                            adRequest = product.toCreateAdRequest(AdSummaryActivity.this);
                            setupScreen();
                        } else {
                            binding.noAdFound.getRoot().setVisibility(View.VISIBLE);
                            String errorBody = null;
                            try {
                                if (response.errorBody() != null)
                                    errorBody = response.errorBody().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            try {
                                JSONObject mainObject = null;
                                if (errorBody != null) {
                                    mainObject = new JSONObject(errorBody);
                                    binding.noAdFound.messageText.setText(mainObject.getString("messages"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (response.code() == 403) {
                    // The user is blocked: the blocked layout is shown, and buyers do not get the
                    // helpline button.
                    binding.blockedLayout.getRoot().setVisibility(View.VISIBLE);
                    binding.wait.getRoot().setVisibility(View.GONE);
                    if (userType == UserType.BUYER)
                        binding.blockedLayout.callHelpline.setVisibility(View.GONE);

                } else if (response.code() == 500) {
                    // Server error: only the go-back button is offered, with the retry-later text;
                    // the toolbar and the blocked layout are hidden.
                    binding.errorLayout.getRoot().setVisibility(View.VISIBLE);
                    binding.errorLayout.retryButton.setVisibility(View.GONE);
                    binding.errorLayout.goBackButton.setVisibility(View.VISIBLE);
                    binding.errorLayout.messageText.setText(R.string.tv_retry_later);
                    binding.toolbar.getRoot().setVisibility(View.GONE);
                    binding.blockedLayout.getRoot().setVisibility(View.GONE);
                    binding.wait.getRoot().setVisibility(View.GONE);
                } else if (response.code() == 406) {
                    binding.noAdFound.getRoot().setVisibility(View.VISIBLE);
                    String errorBody = null;
                    try {
                        errorBody = response.errorBody().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        // Reads the first entry of error.messages. For a body of
                        // {"error":{"messages":["gone"]}}, the text becomes "gone". A missing key
                        // throws JSONException, and the layout keeps its default text.
                        JSONObject mainObject = new JSONObject(errorBody);
                        JSONObject error_detail = mainObject.getJSONObject("error");
                        JSONArray details = new JSONArray();
                        JSONArray messages = error_detail.getJSONArray("messages");

                        binding.noAdFound.messageText.setText(messages.get(0).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any other status shows the not-found layout with the connection error string
                    // and hides the toolbar.
                    binding.noAdFound.getRoot().setVisibility(View.VISIBLE);
                    binding.noAdFound.messageText.setText(R.string.error_interner);
                    binding.toolbar.getRoot().setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable e) {

                // Without a network response, the ad is looked up in the local database by the
                // same id. A cached row builds the request and the screen; an empty lookup shows
                // the not-found layout and logs the failure message.
                new DatabaseTasks.ProductLoadTask(ad_id, new DatabaseTasks.ProductLoadTask.ProductLoadCallback() {
                    @Override
                    public void onResult(Products p) {
                        adRequest = p.toCreateAdRequest(AdSummaryActivity.this);
                        setupScreen();
                    }

                    @Override
                    public void onEmpty() {
                        binding.noAdFound.getRoot().setVisibility(View.VISIBLE);
                        binding.noAdFound.messageText.setText(R.string.error_interner);
                        DebugLog.logDebug("Message-Read-Mark", e.getMessage());
                    }
                }).execute();
            }
        };

        // The request carries the application's common headers and no body.
        ApiClient.getInstance().useApiService().get("post/view?id=" + ad_id, MandiApplication.getInstance().getHeaders(this), null,
                callback);
    }

    /**
     * Picks the analytics names: a request with an id means the owner's detail screen, and a
     * missing request or empty id means the preview before submission. The farmer or buyer branch
     * follows MainActivity's static userType, not this activity's own field.
     */
    private void trackScreen() {
        if (adRequest != null && !TextUtils.isEmpty(adRequest.getId())) {
            //my post/ad detail
            if (MainActivity.userType == UserType.FARMER) {
                screenName = "My Post Detail Screen";
                screenViewLabel = "Farmer viewed his own Posts Details Screen";
                backLabel = "Back button clicked on My Post Detail Screen";
                actionLabel = "Farmer clicked on Edit Post button";

                editCategoryLabel = "Farmer clicked on Edit Category icon";
                editDescriptionLabel = "Farmer clicked on Edit Description icon";
                editAmountLabel = "Farmer clicked on Edit Amount icon";
                editLocationLabel = "Farmer clicked on Edit Location icon";
            } else {
                screenName = "My Ad Detail Screen";
                screenViewLabel = "Buyer viewed his Ads Details Screen";
                backLabel = "Back button clicked on My Post Detail Screen";
                actionLabel = "Buyer clicked on the Edit Ad button";

                editCategoryLabel = "Buyer clicked on Edit Category icon";
                editDescriptionLabel = "Buyer clicked on Edit Description icon";
                editAmountLabel = "Buyer clicked on Edit Amount icon";
                editLocationLabel = "Buyer clicked on Edit District/Teshil icon";
            }
        } else {
            //post preview
            if (MainActivity.userType == UserType.FARMER) {
                screenName = "Post Preview Screen";
                screenViewLabel = "Farmer viewed Post Preview Screen";
                backLabel = "Back button clicked on Post Preview Screen";
                actionLabel = "Farmer clicked on Confirm Post Creation Button";

                editCategoryLabel = "Farmer clicked on Edit Category icon";
                editDescriptionLabel = "Farmer clicked on Edit Description icon";
                editAmountLabel = "Farmer clicked on Edit Amount icon";
                editLocationLabel = "Farmer clicked on Edit Location icon";
            } else {
                //ad preview
                screenName = "Ad Preview Screen";
                screenViewLabel = "Buyer viewed a preview of his Ad";
                backLabel = "Back button clicked on Ad Preview Screen";
                actionLabel = "Buyer Clicked on Submit Ad button";

                editCategoryLabel = "Buyer clicked on Edit Category icon";
                editDescriptionLabel = "Buyer clicked on Edit Description icon";
                editAmountLabel = "Buyer clicked on Edit Amount icon";
                editLocationLabel = "Buyer clicked on Edit District/Teshil icon";
            }
        }

        // The tracked value is the ad id, or "1" when there is no request; the same fallback is
        // used by every click event in this class.
        AnalyticsTracker.trackViewWithValue(screenName, screenViewLabel, (adRequest != null ? adRequest.getId() : "1"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All four receivers are unregistered. LocalBroadcastManager ignores receivers that were
        // never registered, as happens with the message and update receivers outside the owner's
        // view.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(imagesUploadedReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(newMessageReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(counterReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(adUpdateReceiver);
        isActive = false;
        // Clears the session id that onCreate set to this ad.
        UserSession.getInstance().setSessionId("");
    }

    /**
     * Wires the toolbar back arrow, the wait overlay and the click targets, then fills the views.
     * setupScreen calls it once per loaded request.
     */
    private void bindListeners() {
        binding.toolbar.ivAction.setImageResource(R.mipmap.back_arrow);
        binding.toolbar.ivAction.setOnClickListener(this);

        // Returning true consumes every touch, so while a submission is in progress nothing
        // beneath the overlay can be tapped.
        binding.waitLayout.getRoot().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        binding.waitLayout.progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(MandiApplication.getInstance().getWhiteColor()), PorterDuff.Mode.SRC_ATOP);

        binding.errorLayout.retryButton.setOnClickListener(this);
        binding.btnOk.setOnClickListener(this);
        binding.btnOks.setOnClickListener(this);
        binding.rightNav.setOnClickListener(this);
        binding.leftNav.setOnClickListener(this);
        binding.layoutMsg.setOnClickListener(this);
        binding.noAdFound.goBackButton.setOnClickListener(this);
        binding.blockedLayout.goBackButton.setOnClickListener(this);
        binding.errorLayout.goBackButton.setOnClickListener(this);

        // Called last, so the views are filled only after their listeners are in place.
        populateViews();
    }

    CreateMessage message;
    int unreadMessages = 0;

    /**
     * For a new message on this ad, the count is taken from the badge text when the badge is
     * visible, or 0 when it is hidden, and then increased by one. For example, a visible "3"
     * becomes 4 and a hidden badge becomes 1. The count is also written back to the request.
     */
    private BroadcastReceiver newMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            message = intent.getExtras().getParcelable("message_detail");

            if (adRequest.getId().equals(message.getAd_id())) {

                if (binding.counter.getVisibility() == View.VISIBLE) {
                    unreadMessages = 0;
                    unreadMessages = Integer.parseInt(binding.counter.getText().toString());
                } else
                    unreadMessages = 0;

                adRequest.setUnread_message_count(++unreadMessages);
                binding.counter.setVisibility(View.VISIBLE);
                binding.counter.setText(String.valueOf(adRequest.getUnread_message_count()));
            }
        }
    };

    /**
     * Reloads the ad whose id is in the broadcast; the loadAd callback then runs setupScreen again
     * with the fresh data.
     */
    private BroadcastReceiver adUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String ad_id = intent.getExtras().getString("ad_id");
            loadAd(ad_id);
        }
    };

    /**
     * Updates the badge only when the "prod-id" extra matches this ad. A count of 0 hides the
     * badge, a positive count shows it, and negative values leave it unchanged.
     */
    private BroadcastReceiver counterReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras() != null) {
                unreadCounter = intent.getExtras().getInt("counter");
                String prodId = intent.getExtras().getString("prod-id");

                if (adRequest.getId().equals(prodId)) {
                    if (unreadCounter == 0) {
                        binding.counter.setVisibility(View.GONE);
                        binding.counter.setText(String.valueOf(unreadCounter));
                    } else if (unreadCounter > 0) {
                        binding.counter.setVisibility(View.VISIBLE);
                        binding.counter.setText(String.valueOf(unreadCounter));
                    }
                }
            }
        }
    };

    /**
     * Fills every view from adRequest: the image pager, the unread badge, the dots, the text
     * fields, the parts that depend on user type, and the edit icons. It runs from bindListeners
     * and again after each edit returns, so it rebuilds the adapter and the dots each time.
     */
    private void populateViews() {

        // The pager gets the display strings of the images as an array sized to the display list.
        final ImagePagerAdapter adapter = new ImagePagerAdapter(this, adRequest.getCreateAdImageDisplayList().toArray(
                new String[adRequest.getCreateAdImageDisplayList().size()]));
        binding.viewPager.setAdapter(adapter);

        DebugLog.logDebug("unread", String.valueOf(adRequest.getUnread_message_count()));
        // When opened from a message notification, the badge count comes from the
        // "counter_from_conversation" preference, which is then reset to 0 so the value is used
        // only once.
        if (fromMsgNotification) {
            int count = PrefsManager.getInstance(this).getInt("counter_from_conversation", 0);
            if (count > 0) {
                binding.counter.setVisibility(View.VISIBLE);
                binding.counter.setText(String.valueOf(count));
            } else {
                binding.counter.setVisibility(View.GONE);
                binding.counter.setText(String.valueOf(0));
            }
            PrefsManager.getInstance(this).setInt("counter_from_conversation", 0);
        } else {
            // Otherwise the badge shows the request's own unread count and is hidden when that
            // count is 0.
            if (adRequest.getUnread_message_count() != 0) {
                binding.counter.setVisibility(View.VISIBLE);
                binding.counter.setText(String.valueOf(adRequest.getUnread_message_count()));
            } else {
                binding.counter.setVisibility(View.GONE);
                binding.counter.setText(String.valueOf(0));
            }
        }

        // A single image hides the dots and both arrows; this check uses the image list, while the
        // dot count below uses the adapter's page count.
        if (adRequest.getCreateAdImageArrayList().size() == 1) {
            binding.sliderDots.setVisibility(View.GONE);
            binding.rightNav.setVisibility(View.GONE);
            binding.leftNav.setVisibility(View.GONE);
        } else {
            binding.sliderDots.setVisibility(View.VISIBLE);
            binding.rightNav.setVisibility(View.VISIBLE);
            binding.leftNav.setVisibility(View.VISIBLE);
        }

        // One inactive dot per page, with 8 pixels of margin on each side. The first dot is then
        // marked active, because the pager opens on page 0.
        imageCount = adapter.getCount();
        dotViews = new ImageView[imageCount];
        binding.sliderDots.removeAllViews();
        for (int i = 0; i < imageCount; i++) {
            dotViews[i] = new ImageView(this);
            dotViews[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.non_active_dots));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(8, 0, 8, 0);
            binding.sliderDots.addView(dotViews[i], params);
        }
        if (dotViews.length > 0)
            dotViews[0].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.active_dots));


        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                // Resets every dot and then lights the selected one. For example, moving to page 2
                // of 4 leaves only dotViews[2] active.
                for (int i = 0; i < imageCount; i++) {
                    dotViews[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.non_active_dots));
                }
                dotViews[position].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.active_dots));
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Non-empty Urdu text gets the app's Urdu text fix; an empty value clears the field so no
        // stale text survives a redraw.
        if (!TextUtils.isEmpty(adRequest.getCommodityName())) {
            binding.tvProdTitle.setText(adRequest.getCommodityName());
            AppUtils2.fixUrduText(binding.tvProdTitle);
        } else binding.tvProdTitle.setText("");

        if (!TextUtils.isEmpty(adRequest.getDescription())) {
            binding.tvProdTitleTxt.setText(adRequest.getDescription());
            AppUtils2.fixUrduText(binding.tvProdTitleTxt);
        } else binding.tvProdTitleTxt.setText("");

        // Counts above 5000 get US digit grouping; for example, 12345 shows as "12,345", while
        // 4800 shows as "4800".
        if (adRequest.getTotal_views() > 5000) {
            String counter = NumberFormat.getNumberInstance(Locale.US).format(adRequest.getTotal_views());
            binding.viewCount.setText(counter);
        } else
            binding.viewCount.setText(String.valueOf(adRequest.getTotal_views()));

        // The "#.##" pattern drops trailing zeros and keeps at most two decimals, so 250.0 shows
        // as "250 KG" and 12.5 as "12.5 KG".
        DecimalFormat df = new DecimalFormat("#.##");
        binding.tvQuantity.setText(String.format("%s KG", df.format(adRequest.getQuantity())));

        // A request without an id is a new ad, so the toolbar shows the create title; a saved ad
        // shows its commodity name.
        if (TextUtils.isEmpty(adRequest.getId()))
            binding.toolbar.titleText.setText(R.string.title_create_ad);
        else{
            binding.toolbar.titleText.setText(adRequest.getCommodityName());
        }

        // Farmer posts show the logged-in user's district in Urdu, the price rounded to whole
        // rupees, and the harvest date formatted in the Urdu locale.
        if (adRequest.getUserType() == UserType.FARMER) {
            AppUtils2.fixUrduText(binding.toolbar.titleText);
            binding.tvLocation.setText(UserSession.getInstance().getLoginResponse().getLocation().getDistrict().getTitle_ur());
            AppUtils2.fixUrduText(binding.tvLocation);
            binding.tvPrice.setText(String.format(new Locale("ur"), "Rs %.0f", adRequest.getPrice()));
            binding.tvHarvestDate.setText(AppUtils2.DateUtils.formatDate(adRequest.getHarvestingDate(), "d MMMM، yyyy", new Locale("ur")));
        } else {

            // Buyer ads hide the harvest date and price rows. Their location is the list of
            // preferred tehsils and the buyer's own name and photo.
            AppUtils2.fixUrduText(binding.toolbar.titleText);
            //Buyer view harvesting date and price gone
            binding.llHarvestingDate.setVisibility(View.GONE);
            binding.viewHarvestingDate.setVisibility(View.GONE);

            binding.llPrice.setVisibility(View.GONE);
            binding.viewPrice.setVisibility(View.GONE);

            StringBuilder towns = new StringBuilder();

            for (Town t : adRequest.getTehsils()) {
                towns.append(t.getTitle_ur()).append("، ");
            }

            // Each town adds its name plus a separator and a space. Trimming drops the final
            // space, and cutting at the untrimmed length minus two drops the final separator. For
            // example, towns A and B give "A، B". No towns leave the field empty.
            if (towns.toString().length() > 2) {
                binding.tvLocation.setText(towns.toString().trim().substring(0, towns.toString().length() - 2));
            } else binding.tvLocation.setText("");
            AppUtils2.fixUrduText(binding.tvLocation);

            binding.labelLocation.setText(R.string.label_preferred_tehsil);

            binding.llBuyer.setVisibility(View.VISIBLE);
            binding.viewBuyer.setVisibility(View.VISIBLE);
            binding.tvBuyerName.setText(UserSession.getInstance().getLoginResponse().getDetailModel().getFirst_name_ur());
            AppUtils2.fixUrduText(binding.tvBuyerName);
            // The logged-in user's picture is center-cropped, then passed through ImageTransform.
            // A placeholder is shown while it loads, all cache forms are kept on disk, and a
            // half-size thumbnail is loaded first.
            com.bumptech.glide.Glide.with(getApplicationContext()).load(UserSession.getInstance().getLoginResponse().getDetailModel().getPicture())
                    .apply(com.bumptech.glide.request.RequestOptions
                            .bitmapTransform(new com.bumptech.glide.load.MultiTransformation(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new ImageTransform()))
                            .placeholder(R.mipmap.placeholder).diskCacheStrategy(DiskCacheStrategy.ALL)).thumbnail(0.5f)
                    .into(binding.civBuyerImage);
        }


        // The image edit icon appears only for farmer posts and the location edit icon only for
        // buyer ads; the other icons always show. Listeners are set on all of them, but hidden
        // icons cannot be tapped.
        if (adRequest.getUserType() == UserType.FARMER)
            binding.ivEditImage.setVisibility(View.VISIBLE);

        binding.ivEditTitle.setVisibility(View.VISIBLE);
        binding.ivEditDescription.setVisibility(View.VISIBLE);
        binding.ivEditPrice.setVisibility(View.VISIBLE);
        binding.ivEditQuantity.setVisibility(View.VISIBLE);
        if (adRequest.getUserType() == UserType.BUYER)
            binding.ivEditLocation.setVisibility(View.VISIBLE);
        binding.ivEditHarvestingDate.setVisibility(View.VISIBLE);


        binding.ivEditImage.setOnClickListener(this);
        binding.ivEditTitle.setOnClickListener(this);
        binding.ivEditDescription.setOnClickListener(this);
        binding.ivEditPrice.setOnClickListener(this);
        binding.ivEditQuantity.setOnClickListener(this);
        binding.ivEditLocation.setOnClickListener(this);
        binding.ivEditHarvestingDate.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // The edit cases only set a label and the openEditor flag. The shared block after the
        // switch logs the click and opens CreateAdActivity with the tapped view's tag as
        // "edit_tag".
        String eventLabel = null;
        boolean openEditor = false;
        switch (v.getId()) {

            case R.id.back:
                onBackPressed();
                break;

            case R.id.tv_retry:
                showError(false, "");
                break;

            // This submit button has no debounce, unlike btn_ok below.
            case R.id.btn_oks:
                if (!TextUtils.isEmpty(actionLabel))
                    AnalyticsTracker.trackClickWithValue(screenName, actionLabel, (adRequest != null ? adRequest.getId() : "1"));
                submitAd(adRequest);
                break;

            case R.id.btn_ok:
                // Ignores presses that come within 3000 ms of the last accepted one. For example,
                // a press at 10000 ms followed by one at 12500 ms gives a difference of 2500, so
                // the second press is dropped.
                if (SystemClock.elapsedRealtime() - lastClickTime < 3000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                if (!TextUtils.isEmpty(actionLabel))
                    AnalyticsTracker.trackClickWithValue(screenName, actionLabel, (adRequest != null ? adRequest.getId() : "1"));
                submitAd(adRequest);
                break;

            case R.id.go_back:
                // Asks MainActivity for the farmer or buyer review prompt before leaving.
                if (userType == UserType.FARMER)
                    MainActivity.requestFarmerReview();
                else
                    MainActivity.requestBuyerReview();
                onBackPressed();
                break;

            case R.id.iv_action:
                AnalyticsTracker.trackClickWithValue(screenName, backLabel, (adRequest != null ? adRequest.getId() : "1"));
                onBackPressed();
                break;

            case R.id.iv_edit_image:
                eventLabel = "Farmer clicked on Edit Images icon";
                openEditor = true;
                break;

            case R.id.iv_edit_title:
                eventLabel = editCategoryLabel;
                openEditor = true;
                break;

            case R.id.iv_edit_description:
                eventLabel = editDescriptionLabel;
                openEditor = true;
                break;

            case R.id.iv_edit_price:
                eventLabel = "Farmer clicked on Edit Price icon";
                openEditor = true;
                break;

            case R.id.iv_edit_quantity:
                eventLabel = editAmountLabel;
                openEditor = true;
                break;

            case R.id.iv_edit_location:
                eventLabel = editLocationLabel;
                openEditor = true;
                break;

            case R.id.iv_edit_harvesting_date:
                AnalyticsTracker.trackClickWithValue(screenName, "Farmer clicked on Edit Harvesting Date icon", (adRequest != null ? adRequest
                        .getId() : "1"));
                // Opens the editor directly and returns, so the shared block below does not log a
                // second event or open a second editor.
                openEditor((String) v.getTag());
                return;

            case R.id.layout_msg:
                if (userType == UserType.FARMER)
                    AnalyticsTracker.trackClickWithValue("My Post Detail Screen", "Farmer clicked on Conversations button",
                            (adRequest != null ? adRequest.getId() : "1"));
                else
                    AnalyticsTracker.trackClickWithValue("My Ad Detail Screen", "Buyer clicked on Conversations button", (adRequest != null ?
                            adRequest.getId() : "1"));
                // Opens the conversations for this ad, passing both the full request and its id.
                Intent i = new Intent(this, MessagesListActivity.class);
                i.putExtra("ad_details", adRequest);
                i.putExtra("ad_id", adRequest.getId());
                startActivity(i);
                break;

            case R.id.left_nav:
                // arrowScroll moves the pager by one page in the given direction.
                binding.viewPager.arrowScroll(View.FOCUS_LEFT);
                break;

            case R.id.right_nav:
                binding.viewPager.arrowScroll(View.FOCUS_RIGHT);
                break;

            case R.id.tv_go_back:
                // Returns to an existing MainActivity, clearing the activities above it.
                Intent ii = new Intent(this, MainActivity.class);
                ii.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ii.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(ii);
                break;
        }

        if (openEditor) {
            AnalyticsTracker.trackClickWithValue(screenName, eventLabel, (adRequest != null ? adRequest.getId() : "1"));
            Intent in = new Intent(this, CreateAdActivity.class);
            in.putExtra("ad_details", adRequest);
            in.putExtra("edit_tag", (String) v.getTag());
            startActivityForResult(in, 1010);
        }
    }

    /**
     * Same editor launch as the shared block in onClick, without analytics. It is used by the
     * harvest date icon and by map taps with the "location" tag; results come back to
     * onActivityResult with code 1010.
     */
    private void openEditor(String tag) {
        Intent in = new Intent(this, CreateAdActivity.class);
        in.putExtra("ad_details", adRequest);
        in.putExtra("edit_tag", tag);
        startActivityForResult(in, 1010);
    }

    @Override
    public void onBackPressed() {
        // Back presses are ignored while a submission is in progress, so the user cannot leave
        // before its response arrives.
        if (loading)
            return;
        exitScreen();
    }

    public void exitScreen() {
        // Sends the current badge text and ad id back to the list, then asks the list to refresh,
        // unless the screen was opened from a message notification.
        if (!fromMsgNotification) {
            Intent intent = new Intent();
            intent.setAction("com.talrimex.capp.mandi.counter_update");
            intent.putExtra("counter", binding.counter.getText());
            intent.putExtra("prod-id", adRequest != null ? adRequest.getId() : adId);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

            Intent in = new Intent();
            in.setAction("com.talrimex.capp.mandi.update_list");
            LocalBroadcastManager.getInstance(this).sendBroadcast(in);
            finish();
        }
        super.onBackPressed();
    }

    /**
     * Builds the form parameters and picks "post/update" for an edit or "post/create" otherwise.
     * On a 200 response, it broadcasts the edit, stores the returned id, shows the server message
     * and returns the request; error codes leave the screen open with an error layout.
     */
    private void submitAd(final CreateAdRequest request) {

        final HashMap<String, String> params = buildParams(request);

        String endPoint = "post/create";

        if (request.isEditing())
            endPoint = "post/update";

        retrofit2.Callback<ResponseBody> callback = new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.code() == 200) {

                        // The body must be a JSON object with a "messages" string; a missing key
                        // throws JSONException, so no toast appears and no result is returned.
                        String body = response.body().string();
                        DebugLog.logDebug(logTag, "createAdApi() > onResponse(), body: " + body);

                        JSONObject mainObject = new JSONObject(body);
                        Intent intent = new Intent("com.talrimex.capp.mandi.ad_edited");
                        intent.putExtra("ad_details", request);
                        intent.putExtra("position", position);

                        // Only edits are broadcast as ad_edited; a new ad reaches the caller only
                        // through returnResult.
                        if (request.isEditing())
                            LocalBroadcastManager.getInstance(AdSummaryActivity.this).sendBroadcast(intent);

                        // A non-empty "id" in the response becomes the request's id. For farmer
                        // posts, the ad is then sent as user tags to the push service helper.
                        if (mainObject.has("id") && !TextUtils.isEmpty(mainObject.getString("id"))) {
                            request.setId(mainObject.getString("id"));
                            if (request.getUserType() == UserType.FARMER)
                                UserTagSender.sendAdTags(UserSession.getInstance().getLoginResponse(), request);
                        }

                        MessageUtils.showMessage(AdSummaryActivity.this, mainObject.getString("messages"), Toast.LENGTH_LONG);
                        returnResult(request);
                    } else if (response.code() == 403) {
                        // Blocked: the error layout's retry button becomes an OK button. Tapping
                        // it asks the create-ad screen to finish, clears the blocked flag, and
                        // closes this screen.
                        setLoading(false);
                        String body = response.errorBody().string();
                        DebugLog.logDebug(logTag, "createAdApi() > onResponse(), error Code: " + response.code() + ", errorBody: " + body);
                        JSONObject mainObject = new JSONObject(body);
                        final String blockMessage = mainObject.getString("messages");
                        binding.errorLayout.retryButton.setText(R.string.ok);
                        binding.errorLayout.retryButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LocalBroadcastManager.getInstance(AdSummaryActivity.this).sendBroadcast(new Intent("com.talrimex.capp" +
                                        ".mandi.finish_create_ad_activity"));
                                com.talrimex.capp.mandi.navigation.UserSession.getInstance().setUserBlocked(false);
                                finish();
                            }
                        });
                        showError(true, blockMessage);
                    } else if (response.code() == 500) {
                        // Server error: the same retry-later layout as in loadAd, with only the
                        // go-back button.
                        setLoading(false);
                        binding.errorLayout.getRoot().setVisibility(View.VISIBLE);
                        binding.errorLayout.retryButton.setVisibility(View.GONE);
                        binding.errorLayout.goBackButton.setVisibility(View.VISIBLE);
                        binding.errorLayout.messageText.setText(R.string.tv_retry_later);
                        binding.toolbar.getRoot().setVisibility(View.GONE);
                        binding.blockedLayout.getRoot().setVisibility(View.GONE);
                        binding.wait.getRoot().setVisibility(View.GONE);
                    } else {
                        // Other codes show the connection error, then toast the "messages" value
                        // from the error body.
                        setLoading(false);
                        showError(true, getString(R.string.error_interner));
                        String error = response.errorBody().string();
                        DebugLog.logDebug(logTag, "createAdApi() > onResponse(), error Code: " + response.code() + ", errorBody: " + error);
                        JSONObject mainObject = new JSONObject(error);
                        MessageUtils.showMessage(AdSummaryActivity.this, mainObject.getString("messages"), Toast.LENGTH_LONG);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                DebugLog.logError(logTag, "createAdApi() > onFailure(), error message: " + t.getLocalizedMessage());
                // A network failure shows the connection error and hides the wait overlay, so the
                // user can retry or leave.
                showError(true, getString(R.string.error_interner));
                setLoading(false);
            }
        };


        // Farmer posts are refused while the session is marked blocked, a flag that a 403 from
        // uploadImages sets.
        if (request.getUserType() == UserType.FARMER) {
            //check block

            if (com.talrimex.capp.mandi.navigation.UserSession.getInstance().isUserBlocked())
                MessageUtils.showMessage(this, getString(R.string.error_user_blocked), Toast.LENGTH_LONG);

            else {
                // Submits only when every image has a server name. For example, with three images
                // and one still uploading, a wait toast is shown and nothing is sent. Buyer ads
                // have no images and post straight away.
                ArrayList<CreateAdImage> com = AppUtils.filterNotUploaded(request.getCreateAdImageArrayList());
                if (com.size() == 0) {
                    setLoading(true);
                    ApiClient.getInstance().useApiService().post(endPoint, MandiApplication.getInstance().getHeaders(this), params,
                            callback);
                } else
                    MessageUtils.showMessage(this, getString(R.string.msg_wait_images_upload), Toast.LENGTH_SHORT);
            }
        } else if (request.getUserType() == UserType.BUYER) {
            setLoading(true);
            ApiClient.getInstance().useApiService().post(endPoint, MandiApplication.getInstance().getHeaders(this), params, callback);
        }
    }

    /**
     * Returns the submitted request, now carrying any server id, with its list position to the
     * activity that started this screen.
     */
    private void returnResult(CreateAdRequest result) {
        Intent intent = new Intent();
        intent.putExtra("ad_details", result);
        intent.putExtra("position", position);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * While loading, the wait overlay covers the screen and the toolbar back arrow is hidden; both
     * are restored when loading ends.
     */
    private void setLoading(boolean loading) {
        this.loading = loading;
        if (loading) {
            binding.waitLayout.getRoot().setVisibility(View.VISIBLE);
            binding.toolbar.ivAction.setVisibility(View.GONE);
        } else {
            binding.waitLayout.getRoot().setVisibility(View.GONE);
            binding.toolbar.ivAction.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the error layout and its message are changed; the retry and go-back buttons keep
     * whatever state they had.
     */
    private void showError(boolean show, String message) {
        if (show) {
            binding.errorLayout.getRoot().setVisibility(View.VISIBLE);
            binding.errorLayout.messageText.setText(message);
        } else {
            binding.errorLayout.getRoot().setVisibility(View.GONE);
        }
    }

    /**
     * Builds the form fields in insertion order. Price and quantity use US symbols, so the decimal
     * separator is always a dot; for example, 1500.5 becomes "1500.5". Farmers send the price, the
     * coordinates, the harvest date as yyyy-MM-dd and file_name[0], file_name[1] and so on. Buyers
     * send the district and town_id[0], town_id[1] and so on. The id field is added only when
     * editing.
     */
    private HashMap<String, String> buildParams(CreateAdRequest request) {
        int counter = 0;
        LinkedHashMap<String, String> params = new LinkedHashMap<>();

        if (request.getUserType() == UserType.FARMER) {

            if (request.isEditing())
                params.put("id", request.getId());
            params.put("description", request.getDescription());
            DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
            params.put("price", df.format(request.getPrice()));
            params.put("quantity", df.format(request.getQuantity()));
            params.put("category_id", request.getCommodityId());
            params.put("lat", String.valueOf(request.getLocation().latitude));
            params.put("lng", String.valueOf(request.getLocation().longitude));
            params.put("crop_harvesting_date", AppUtils2.DateUtils.formatDate(request.getHarvestingDate(), "yyyy-MM-dd", Locale.US));
            for (int i = 0; i < request.getCreateAdImageArrayList().size(); i++)
                params.put("file_name[" + i + "]", request.getCreateAdImageArrayList().get(i).getServerName());
        } else {
            if (request.isEditing())
                params.put("id", request.getId());
            params.put("description", request.getDescription());
            DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
            params.put("quantity", df.format(request.getQuantity()));
            params.put("category_id", request.getCommodityId());
            params.put("district_id", request.getDistrict().getId());
            for (Town t : request.getTehsils()) {
                params.put("town_id[" + counter++ + "]", t.getId());
            }
        }

        return params;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map row is hidden for buyers, but the map is still configured below.
        if (userType == UserType.BUYER)
            binding.layoutMap.setVisibility(View.GONE);


        // A tap anywhere on the map logs the location-edit label and opens the editor on its
        // location field.
        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                AnalyticsTracker.trackClickWithValue(screenName, editLocationLabel, (adRequest != null ? adRequest
                        .getId() : "1"));
                openEditor("location");
            }
        });
        // Scroll, rotate and tilt are turned off, and marker taps are consumed so they do nothing;
        // together these keep the map as a fixed preview of the pin.
        googleMap.getUiSettings().setScrollGesturesEnabled(false);

        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return true;
            }
        });

        googleMap.getUiSettings().setRotateGesturesEnabled(false);
        googleMap.getUiSettings().setTiltGesturesEnabled(false);

        // The first onMapReady can come before the request is loaded; the second call from
        // setupScreen draws the marker.
        if (adRequest == null)
            return;

        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.marker_icon);
        MarkerOptions marker = new MarkerOptions();
        marker.icon(bitmapDescriptor);
        marker.position(adRequest.getLocation());
        // Clearing first leaves a single marker even though onMapReady runs more than once. The
        // camera then centers on the ad's location at zoom 17.
        googleMap.clear();
        googleMap.addMarker(marker);

        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(adRequest.getLocation()).zoom(17.0f).build()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the editor launched with code 1010 is handled; cancelled
        // edits leave the current request as it is.
        if (requestCode == 1010 && resultCode == RESULT_OK) {
            adRequest = data.getExtras().getParcelable("ad_details");

            // Tells other screens that the ad's details changed, sending the new request.
            Intent intent = new Intent("com.talrimex.capp.mandi.details_changed");
            intent.putExtra("ad_details", adRequest);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

            // Redraws from the returned request before the uploads start, so the new images show
            // at once.
            populateViews();

            // Images added in the editor that lack a server name are uploaded now; submitAd
            // refuses farmer posts until they have one.
            ArrayList<CreateAdImage> com = AppUtils.filterNotUploaded(adRequest.getCreateAdImageArrayList());
            if (com.size() > 0) {
                uploadImages(AppUtils.filterNotUploaded(adRequest.getCreateAdImageArrayList()));
            }
        }
    }

    /**
     * Uploads the given images as a multipart request. On a 200 response, it takes the returned
     * name list and gives the i-th name to the i-th image, then copies each name onto the
     * request's entries with the same display URL, so buildParams can send it. A 403 marks the
     * session blocked; a 200 clears that flag.
     */
    private void uploadImages(final ArrayList<CreateAdImage> images) {

        retrofit2.Callback<ResponseBody> callback = new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.code() == 200) {

                        String body = response.body().string();
                        DebugLog.logDebug(logTag, "getUploadImageApi() > onResponse(), body: " + body);
                        ArrayList<String> list = AppUtils.parseStringArray(body);

                        for (int i = 0; i < images.size(); i++)
                            images.get(i).setServerName(list.get(i));

                        for (CreateAdImage i : images) {
                            for (CreateAdImage j : adRequest.getCreateAdImageArrayList()) {
                                if (j.getDisplayUrl().equals(i.getDisplayUrl())) {
                                    j.setServerName(i.getServerName());
                                }
                            }
                        }

                        com.talrimex.capp.mandi.navigation.UserSession.getInstance().setUserBlocked(false);

                    } else if (response.code() == 403) {
                        String body = response.errorBody().string();
                        DebugLog.logDebug(logTag, "getUploadImageApi() > onResponse(), error Code: " + response.code() + ", errorBody: " + body);
                        com.talrimex.capp.mandi.navigation.UserSession.getInstance().setUserBlocked(true);
                    } else if (response.code() == 406) {
                        String body = response.errorBody().string();
                        DebugLog.logError(logTag, "getUploadImageApi() > onResponse(), error Code: " + response.code() + ", errorBody: " + body);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                DebugLog.logError(logTag, "getUploadImageApi() > onFailure(), error message: " + t.getLocalizedMessage());
            }
        };

        // The progress listener ignores progress, and the call has no extra form fields beside the
        // pictures.
        ApiClient.getInstance().useApiService().upload("post/upload/image", MandiApplication.getInstance().getHeaders(this), new HashMap<String, String>(), AppUtils.buildPictureMap(images), new ProgressRequestBody.ProgressListener() {
            @Override
            public void onProgress(int progress, long total, long value) {

            }
        }, callback);
    }
}
