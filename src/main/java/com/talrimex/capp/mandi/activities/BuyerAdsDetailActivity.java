/*
 * Shows the detail screen for one ad. The ad comes either from a Products parcel in the launch
 * intent or from a server fetch by id, with a local database lookup if that request fails. Once a
 * product is set, setupData registers local broadcast receivers, sets up views for the stored user
 * type, requests the map, binds the product's fields and may queue a view-tracking job. From here
 * the user can call or message the ad owner, page through its images, or report it as spam through
 * a dialog whose reasons come from the local database or a REST endpoint. Leaving the screen
 * broadcasts the current unread counter and the ad id.
 */
package com.talrimex.capp.mandi.activities;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.ResponseBody;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.talrimex.capp.mandi.MandiApplication;
import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.adapters.ImagePagerAdapter;
import com.talrimex.capp.mandi.adapters.SpamAdapter;
import com.talrimex.capp.mandi.binding.ProductDetailBinding;
import com.talrimex.capp.mandi.connectivity.NetworkChecker;
import com.talrimex.capp.mandi.database.DatabaseTasks;
import com.talrimex.capp.mandi.transformations.ImageTransform;
import com.talrimex.capp.mandi.model.CreateMessage;
import com.talrimex.capp.mandi.model.Products;
import com.talrimex.capp.mandi.model.Spam;
import com.talrimex.capp.mandi.model.SpamResponse;
import com.talrimex.capp.mandi.model.Town;
import com.talrimex.capp.mandi.network.ApiClient;
import com.talrimex.capp.mandi.network.jobs.ProductViewTrackingJob;
import com.talrimex.capp.mandi.network.jobs.services.JobManagerProvider;
import com.talrimex.capp.mandi.utils.AnalyticsTracker;
import com.talrimex.capp.mandi.utils.AppUtils2;
import com.talrimex.capp.mandi.utils.DebugLog;
import com.talrimex.capp.mandi.utils.MessageUtils;
import com.talrimex.capp.mandi.utils.PrefsManager;
import com.talrimex.capp.mandi.utils.UserType;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every clickable view on this screen, and every button inside the spam dialog, uses this activity
 * as its listener, and onClick tells them apart by view id. The map fragment calls back into
 * onMapReady once its map is ready.
 */
public class BuyerAdsDetailActivity extends BaseActivity implements View.OnClickListener, OnMapReadyCallback {
    /**
     * Static, so one value is shared by every instance and can be read without holding the
     * activity. As a boxed Boolean it stays null until a lifecycle method first assigns it.
     */
    public static Boolean isInForeground;
    SpamResponse spamResponse;
    Bundle extras;
    CreateMessage lastMessage;
    ArrayList<Town> towns;
    StringBuilder townsText;
    TextView retryText;
    ViewPager viewPager;
    LinearLayout sliderDots;
    RelativeLayout waitLayout;
    RelativeLayout errorLayout;
    SupportMapFragment mapFragment;
    UserType userType;
    GoogleMap googleMap;
    ImagePagerAdapter imageAdapter;
    SpamAdapter spamAdapter;
    Products product;
    RecyclerView.LayoutManager layoutManager;
    AlertDialog.Builder dialogBuilder;
    AlertDialog dialog;
    /**
     * Both start empty so that the TextUtils.isEmpty checks in bindProduct choose a placeholder
     * image. They are only overwritten when the product has a non-null value, so a value from an
     * earlier bind stays otherwise.
     */
    String imageUrl = "", pictureUrl = "";
    private ProductDetailBinding binding;
    private Intent intent;
    private int imageCount;
    /**
     * Holds one indicator view per pager page. setupImages reallocates it to the adapter's page
     * count, and the page-change listener indexes it by the selected page.
     */
    private ImageView dots[];
    /**
     * The list position from the launch intent, passed on unchanged to the chat screen.
     */
    private int position;
    private boolean fromNotification;
    private boolean fromMsgNotification;
    private String adId;
    private boolean fromOtherAdPostList;
    private List<Spam> spamList = new ArrayList<>();
    /**
     * Static, unlike the other intent flags, so the value read in onCreate is shared across
     * instances.
     */
    private static Boolean noDataFound;
    /**
     * Kept as a field because the permission and settings callbacks retry callPhone with it after
     * the original click has returned.
     */
    String phoneNo = "";
    /**
     * Scratch value for messageReceiver: it is rebuilt from the counter view's text on each
     * matching message.
     */
    int unreadCount = 0;

    private List<Products> products = new ArrayList<>();
    /**
     * Stops a second spam dialog from being shown while one is open. It is set false when the
     * dialog is shown and set back to true on every path that dismisses it.
     */
    private boolean showSpamDialog = true;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All three receivers are unregistered here. This runs whether or not setupData ran.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(spamReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(adUpdateReceiver);
        isInForeground = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isInForeground = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isInForeground = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every later view access goes through this binding, so it has to be set before anything
        // else in onCreate.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_buyer_ads_detail);

        MandiApplication.getInstance().initSdk(this);

        // Tints the spinner on the blocking overlay with the application's white colour; SRC_ATOP
        // keeps the drawable's shape and replaces its colour.
        binding.blockedBinding.progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(MandiApplication.getInstance().getWhiteColor()), PorterDuff.Mode.SRC_ATOP);

        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The panels' buttons are wired before any ad is loaded, since a failed load by id shows
        // its panel without setupData running.
        binding.noAdBinding.goBackButton.setOnClickListener(this);
        binding.toolbar.goBackButton.setOnClickListener(this);
        binding.waitLayout.goBackButton.setOnClickListener(this);

        // With no extras the flags keep their false defaults and control falls through to
        // setupData with the product still unset.
        if (getIntent() != null && getIntent().getExtras() != null) {
            fromNotification = getIntent().getExtras().getBoolean("from_notification", false);
            fromMsgNotification = getIntent().getExtras().getBoolean("from_msg_notification", false);
            noDataFound = getIntent().getExtras().getBoolean("no_data_found", false);
            adId = getIntent().getExtras().getString("ad_id", "");
            // The caller has said there is no product data, so the ad is fetched by id behind the
            // blocking overlay. Returning here skips setupData, because product stays null until
            // ProductDetailCallback assigns it and calls setupData itself.
            if (noDataFound && !TextUtils.isEmpty(adId)) {
                binding.blockedBinding.getRoot().setVisibility(View.VISIBLE);
                loadAd(adId);
                return;
            } else {
                // The product is passed as a Parcelable extra. Position and the list flag are only
                // read on this path, so an ad loaded by id keeps their defaults.
                product = getIntent().getExtras().getParcelable("product_details");
                position = getIntent().getExtras().getInt("position", 0);
                fromOtherAdPostList = getIntent().getExtras().getBoolean("from_other_ad_post_list", false);

                // This is the same fallback as above, for intents that carry an ad id but no
                // product parcel.
                if (product == null && !TextUtils.isEmpty(adId)) {
                    binding.blockedBinding.getRoot().setVisibility(View.VISIBLE);
                    loadAd(adId);
                    return;
                }
            }
        }

        // Reached when the intent supplied the product directly. The asynchronous paths reach
        // setupData from the network or database callbacks instead.
        setupData();
    }

    /**
     * This can run more than once: from onCreate, from ProductDetailCallback after a fetch, and
     * from the local-database fallback. adUpdateReceiver's reload also reaches it. It assumes
     * product is non-null, since the first line dereferences it.
     */
    private void setupData() {
        phoneNo = product.getPhone_no();
        // Unregistering the ad-update and message receivers before registering them keeps a
        // repeated call, after adUpdateReceiver triggers loadAd, from registering the same
        // receiver twice.
        LocalBroadcastManager.getInstance(BuyerAdsDetailActivity.this).unregisterReceiver(adUpdateReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, new IntentFilter("com.talrimex.capp.mandi.new_message"));
        LocalBroadcastManager.getInstance(this).registerReceiver(spamReceiver, new IntentFilter("com.talrimex.capp.mandi.counter_update_prod_detail"));
        LocalBroadcastManager.getInstance(this).registerReceiver(adUpdateReceiver, new IntentFilter("com.talrimex.capp.mandi.update_ad_post_detail"));

        // setupViews runs first because it reads the product's spam state. loadUserType must set
        // userType before the analytics branch below and before onMapReady, which only adds the
        // marker for buyers.
        setupViews();
        loadUserType();
        // The map is asked for once userType and product are set, since onMapReady reads both to
        // place the marker.
        mapFragment.getMapAsync(this);
        if (userType == UserType.FARMER) {
            AnalyticsTracker.trackViewWithValue("Farmer Views Buyer Ad Detail Screen", "Farmer viewed a single Buyer Ad Details", product != null ? product.getProduct_id() : "1");
        } else {
            AnalyticsTracker.trackViewWithValue("Buyer Views Farmer Post Detail Screen", "Buyer viewed Farmer Post Detail", product != null ? product.getProduct_id() : "1");
        }
        // bindProduct fills the views. A view is only tracked when the screen was opened from the
        // other-ads list or from either kind of notification; opening from the main list does not
        // queue a tracking job.
        bindProduct(product);
        if (this.fromOtherAdPostList || this.fromMsgNotification || this.fromNotification)
            trackView(product);
    }

    public void loadAd(String ad_id) {
        // The id is appended to the path unencoded; for example, id 42 becomes the path
        // post/view?id=42. ProductDetailCallback then either sets product and calls setupData, or
        // shows one of the error panels.
        ApiClient.getInstance().useApiService().get("post/view?id=" + ad_id, MandiApplication.getInstance().getHeaders(BuyerAdsDetailActivity.this), null, new ProductDetailCallback(binding, BuyerAdsDetailActivity.this, ad_id));
    }

    public void setupViews() {
        binding.callLayout.setOnClickListener(this);
        binding.messageLayout.setOnClickListener(this);
        binding.errorBinding.ivAction.setOnClickListener(this);
        binding.errorBinding.ivAction.setImageResource(R.mipmap.back_arrow);
        binding.errorBinding.ivSpam.setVisibility(View.VISIBLE);

        // An ad already reported, confirmed as spam, or archived gets the blocked icon and no
        // click listener, so the dialog cannot be opened for it. Any other status, including null,
        // gets the report icon wired to onClick.
        if (product != null && product.getSpam_reported() != null && (product.getSpam_reported().equals("REPORTED_SPAM") || product.getSpam_reported().equals("CONFIRM_SPAM"))) {
            binding.errorBinding.ivSpam.setImageResource(R.mipmap.spam_block);
            binding.errorBinding.ivSpam.setOnClickListener(null);
        } else if (product != null && product.getSpam_reported() != null && product.getSpam_reported().equals("ARCHIVED")) {
            binding.errorBinding.ivSpam.setImageResource(R.mipmap.spam_block);
            binding.errorBinding.ivSpam.setOnClickListener(null);
        } else {
            binding.errorBinding.ivSpam.setImageResource(R.mipmap.ic_spam);
            binding.errorBinding.ivSpam.setOnClickListener(this);
        }
        // Stores the ad's spam status in preferences under the key spam. A null status is passed
        // through as is.
        PrefsManager.getInstance(this).setString("spam", product.getSpam_reported());
        townsText = new StringBuilder();
        // The pager and the dots container are looked up by id rather than through the binding,
        // and setupImages uses these fields.
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        sliderDots = (LinearLayout) findViewById(R.id.SliderDots);
        binding.rightNav.setOnClickListener(this);
        binding.leftNav.setOnClickListener(this);

        AppUtils2.fixUrduText(binding.callButton);
    }

    public void loadUserType() {
        // Reads the stored user type, defaulting to NONE. Only BUYER changes the layout here, so
        // FARMER and NONE keep the layout's own visibilities and labels.
        userType = PrefsManager.getInstance(this).getUserType("pref_user_type", UserType.NONE);

        if (userType == UserType.BUYER) {
            binding.sliderLayout.setVisibility(View.VISIBLE);
            binding.priceLayout.setVisibility(View.VISIBLE);
            binding.userTypeText.setText("کسان:");
            AppUtils2.fixUrduText(binding.userTypeText);
            binding.tehsilLayout.setVisibility(View.VISIBLE);
            binding.mapLayout.setVisibility(View.VISIBLE);
            binding.multiTehsilLayout.setVisibility(View.GONE);
            binding.bannerImage.setVisibility(View.GONE);
            binding.locationLabel.setText("مقام:");
        }
    }

    public void bindProduct(Products p) {
        // The intent and its extras are re-read on every bind and kept in fields.
        intent = getIntent();
        extras = intent.getExtras();

        if (fromMsgNotification) {
            // When opened from a chat notification, the badge comes from the counter_from_chat
            // preference, which is then reset to 0 so it is not shown again. For example, a stored
            // 3 shows a badge of 3 and leaves the preference at 0.
            int counter = PrefsManager.getInstance(this).getInt("counter_from_chat", 0);
            if (counter > 0) {
                binding.counterText.setVisibility(View.VISIBLE);
                binding.counterText.setText(String.valueOf(counter));
            } else {
                binding.counterText.setVisibility(View.GONE);
                binding.counterText.setText(String.valueOf(0));
            }
            PrefsManager.getInstance(this).setInt("counter_from_chat", 0);
        } else {

            // Otherwise the badge shows the product's own unread count; a count of zero hides it
            // and leaves the text as 0.
            if (p.getUnread_message_count() != 0) {
                binding.counterText.setVisibility(View.VISIBLE);
                binding.counterText.setText(String.valueOf(p.getUnread_message_count()));
            } else {
                binding.counterText.setVisibility(View.GONE);
                binding.counterText.setText(String.valueOf(0));
            }
        }
        // The title goes to both the header and the body title, and each gets the Urdu text
        // adjustment only when the title is non-empty.
        if (!TextUtils.isEmpty(p.getTitle())) {
            binding.errorBinding.titleText.setText(p.getTitle());
            AppUtils2.fixUrduText(binding.errorBinding.titleText);
            binding.titleText.setText(p.getTitle());
            AppUtils2.fixUrduText(binding.titleText);
        } else {
            binding.errorBinding.titleText.setText("");
            binding.titleText.setText("");
        }

        phoneNo = p.getPhone_no();

        if (!TextUtils.isEmpty(p.getDescription())) {
            binding.descriptionText.setText(p.getDescription());
            AppUtils2.fixUrduText(binding.descriptionText);
        } else {
            binding.descriptionText.setText("");
        }

        if (!TextUtils.isEmpty(p.getQuantity())) {
            // Appends a kilogram unit, so a quantity of 50 is shown as "50 KG " with a trailing
            // space.
            binding.quantityText.setText(p.getQuantity() + " KG ");
        } else {
            binding.quantityText.setText("");
        }

        // When the name is missing, the view keeps whatever text it already had rather than being
        // cleared.
        if (p.getName_ur() != null && !p.getName_ur().equals("")) {
            binding.buyerNameText.setText(p.getName_ur());
            AppUtils2.fixUrduText(binding.buyerNameText);
        }

        if (p.getPicture() != null) {
            pictureUrl = p.getPicture();
        }

        // With no profile picture, the avatar placeholder is loaded with the same transform, cache
        // and thumbnail settings as a real picture.
        if (TextUtils.isEmpty(pictureUrl)) {
            //if buyer ad is loaded from detail where we don't get image we will load placeholder image.
            com.bumptech.glide.Glide.with(getApplicationContext()).load(R.mipmap.ic_avatar).apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new ImageTransform()).diskCacheStrategy(DiskCacheStrategy.ALL)).thumbnail(0.5f).into(binding.buyerImage);

        } else {
            com.bumptech.glide.Glide.with(getApplicationContext()).load(pictureUrl).apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new ImageTransform()).diskCacheStrategy(DiskCacheStrategy.ALL)).thumbnail(0.5f).into(binding.buyerImage);
        }

        // userType is read again from preferences here, so this method picks the buyer or farmer
        // branch from the stored value even when called without loadUserType.
        userType = PrefsManager.getInstance(this).getUserType("pref_user_type", UserType.NONE);
        //Buyer
        if (userType == UserType.BUYER) {

            if (!TextUtils.isEmpty(p.getPrice())) {
                // The price is prefixed with the rupee label; for example, a price of 1200 is
                // shown as "Rs 1200".
                binding.priceText.setText("Rs " + p.getPrice());
            } else {
                binding.priceText.setText("");
            }

            // The buyer view shows only the first town's Urdu title; a missing list, an empty list
            // or an empty title clears the field.
            if (p.getTowns() != null && p.getTowns().size() > 0 && !TextUtils.isEmpty(p.getTowns().get(0).getTitle_ur())) {
                binding.locationText.setText(p.getTowns().get(0).getTitle_ur());
            } else {
                binding.locationText.setText("");
            }
            AppUtils2.fixUrduText(binding.locationText);
            // setupImages builds its own adapter from the product field, not from p. The two must
            // be the same object here, as they are when called from setupData.
            imageAdapter = new ImagePagerAdapter(this, p.getAllImages());
            setupImages();

            // The buyer layout hides the banner, so there is no image load to wait for and the
            // spinner is hidden at once.
            binding.progressBar.setVisibility(View.GONE);

            //Farmer
        } else {

            if (p.getImageUrl() != null) {
                imageUrl = p.getImageUrl();
            }

            // The farmer branch loads the banner. In both cases the listener hides the spinner
            // whether the load succeeds or fails.
            if (TextUtils.isEmpty(imageUrl)) {
                //if buyer ad is loaded from detail where we don't get image we will load placeholder image.
                com.bumptech.glide.Glide.with(getApplicationContext()).load(R.mipmap.wheat).thumbnail(0.5f).listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        binding.progressBar.setVisibility(View.GONE);
                        // Returning false lets Glide carry on with its normal handling, setting
                        // the image or the error drawable on the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                        binding.progressBar.setVisibility(View.GONE);
                        return false;
                    }
                }).into(binding.bannerImage);

            } else {
                com.bumptech.glide.Glide.with(getApplicationContext()).load(imageUrl).thumbnail(0.5f).listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        binding.progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                        binding.progressBar.setVisibility(View.GONE);
                        return false;
                    }
                }).into(binding.bannerImage);
            }

            // Joins every town title, putting an Urdu comma and a space between entries but not
            // after the last. For example, towns A, B and C become "A، B، C".
            if (p.getTowns() != null && p.getTowns().size() > 0) {
                towns = p.getTowns();
                townsText = new StringBuilder();
                townsText.setLength(0);
                for (int i = 0; i < towns.size(); i++) {
                    townsText.append(towns.get(i).getTitle_ur());
                    if (towns.size() - 1 > i) {
                        townsText.append("،" + " ");
                    }
                }
                binding.locationsText.setText(townsText.toString());
                AppUtils2.fixUrduText(binding.locationsText);
            } else {
                binding.locationsText.setText("");
            }
        }
    }

    public void trackView(Products product) {
        // The view is recorded through a background job rather than a direct request, so it is
        // posted by the job manager after this method returns.
        HashMap<String, String> params = new HashMap<>();
        params.put("ad_id", product.getProduct_id());
        params.put("viewed_at", AppUtils2.DateUtils.getCurrentDateTime());
        JobManagerProvider.getInstance(BuyerAdsDetailActivity.this).addJobInBackground(new ProductViewTrackingJob(params));
    }

    public void setupImages() {
        // Rebuilds the adapter from the product field. With imageCount taken from this adapter,
        // the dot array always has one slot per page.
        imageAdapter = new ImagePagerAdapter(this, product.getAllImages());
        viewPager.setAdapter(imageAdapter);
        // Keeps one page on each side of the visible page in memory.
        viewPager.setOffscreenPageLimit(1);
        imageCount = imageAdapter.getCount();
        dots = new ImageView[imageCount];

        // With one image or none, the arrows and dots are not shown and the dot array is left
        // unfilled. The page listener is only added in this branch, so it never indexes empty
        // slots.
        if (product.getAllImages().length > 1) {
            binding.leftNav.setVisibility(View.VISIBLE);
            binding.rightNav.setVisibility(View.VISIBLE);

            // Clears indicators from any earlier bind so that a reload does not append a second
            // row of dots.
            sliderDots.removeAllViews();

            for (int i = 0; i < imageCount; i++) {
                dots[i] = new ImageView(this);
                dots[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.non_active_dots));

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The margins are raw pixels, 8 on each side, not density-scaled.
                params.setMargins(8, 0, 8, 0);
                sliderDots.addView(dots[i], params);
            }

            // Page 0 is shown first, so the first dot starts active.
            dots[0].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.active_dots));

            // addOnPageChangeListener adds a listener rather than replacing one. Each call to
            // setupImages that reaches this branch attaches another listener to the same pager.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    // Resets every dot, then marks the selected one. For example, with three
                    // images and page 2 selected, dots 0 and 1 are inactive and dot 2 is active.
                    for (int i = 0; i < imageCount; i++) {
                        dots[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.non_active_dots));
                    }
                    dots[position].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.active_dots));

                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }

                @Override
                public void onPageScrollStateChanged(int arg0) {

                }
            });
        }
    }


    public void addMarker() {
        // Requires googleMap, which onMapReady sets just before calling this, and a non-null
        // product for the coordinates.
        LatLng latLng = new LatLng(product.getLatitude(), product.getLongitude());

        BitmapDescriptor marker = BitmapDescriptorFactory.fromResource(R.mipmap.marker_icon);


        // adding marker
        MarkerOptions options = new MarkerOptions();
        options.position(latLng);
        options.icon(marker);
        googleMap.addMarker(options);

        // Moves the camera to the marker at zoom level 14.
        CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(14).build();
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    @Override
    public void onClick(View view) {

        // Each id is checked with a separate if rather than else-if. This works because a view
        // matches only one id.
        if (view.getId() == R.id.iv_action) {
            // onBackPressed may finish the activity, but the rest of this method still runs, so
            // the analytics event below is still sent.
            onBackPressed();
            if (userType == UserType.FARMER) {
                AnalyticsTracker.trackClickWithValue("Farmer Views Buyer Ad Detail Screen", "Farmer clicked on back button on Buyer Ad Detail Screen", product != null ? product.getProduct_id() : "1");
            } else {
                AnalyticsTracker.trackClickWithValue("Buyer Views Farmer Post Detail Screen", "Buyer clicked on back button on Farmer Post Detail Screen", product != null ? product.getProduct_id() : "1");
            }
        }

        if (view.getId() == R.id.tv_no) {
            if (userType == UserType.FARMER) {
                AnalyticsTracker.trackClickWithValue("Farmer Views Buyer Ad Detail Screen", "Farmer clicked on close Spam popup", product != null ? product.getProduct_id() : "1");
            } else {
                AnalyticsTracker.trackClickWithValue("Buyer Views Farmer Post Detail Screen", "Buyer clicked on close Spam popup", product != null ? product.getProduct_id() : "1");
            }
            // Resetting the flag after dismissal lets the next spam click show a fresh dialog.
            dialog.dismiss();
            showSpamDialog = true;
        }

        if (view.getId() == R.id.tv_yes) {
            if (userType == UserType.FARMER) {
                AnalyticsTracker.trackClickWithValue("Farmer Views Buyer Ad Detail Screen", "Farmer submitted reason for Spam", product != null ? product.getProduct_id() : "1");
            } else {
                AnalyticsTracker.trackClickWithValue("Buyer Views Farmer Post Detail Screen", "Buyer submitted reason for Spam", product != null ? product.getProduct_id() : "1");
            }
            // The report is only sent when the network checker reports the device online.
            // submitSpamReport reads the chosen reason id from preferences.
            if (NetworkChecker.isOnline(BuyerAdsDetailActivity.this))
                submitSpamReport();
            else
                Toast.makeText(BuyerAdsDetailActivity.this, R.string.error_interner, Toast.LENGTH_SHORT).show();
        }

        if (view.getId() == R.id.iv_spam) {
            if (userType == UserType.FARMER) {
                AnalyticsTracker.trackClickWithValue("Farmer Views Buyer Ad Detail Screen", "Farmer clicked on Spam button", product != null ? product.getProduct_id() : "1");
            } else {
                AnalyticsTracker.trackClickWithValue("Buyer Views Farmer Post Detail Screen", "Buyer clicked on Spam button", product != null ? product.getProduct_id() : "1");
            }
            showSpamDialog();
        }

        if (view.getId() == R.id.right_nav) {
            // arrowScroll moves the pager one page in the given direction, the same as a swipe.
            viewPager.arrowScroll(View.FOCUS_RIGHT);
        }

        if (view.getId() == R.id.left_nav) {
            viewPager.arrowScroll(View.FOCUS_LEFT);
        }

        if (view.getId() == R.id.layout_call) {
            if (userType == UserType.FARMER) {
                AnalyticsTracker.trackClickWithValue("Farmer Views Buyer Ad Detail Screen", "Farmer clicked on call Buyer button", product != null ? product.getProduct_id() : "1");
            } else {
                AnalyticsTracker.trackClickWithValue("Buyer Views Farmer Post Detail Screen", "Buyer clicked on call Farmer button", product != null ? product.getProduct_id() : "1");
            }
            // A null or empty number shows a message worded for the other party's role instead of
            // dialling.
            if (phoneNo != null && !phoneNo.equals("")) {
                callPhone(phoneNo);
            } else {
                if (userType == UserType.FARMER) {
                    Toast.makeText(BuyerAdsDetailActivity.this, R.string.msg_not_exist_buyer_no, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(BuyerAdsDetailActivity.this, R.string.msg_not_exist_farmer_no, Toast.LENGTH_SHORT).show();
                }
            }
        }

        if (view.getId() == R.id.layout_msg) {

            if (userType == UserType.FARMER) {
                AnalyticsTracker.trackClickWithValue("Farmer Views Buyer Ad Detail Screen", "Farmer clicked on Message button", product != null ? product.getProduct_id() : "1");
            } else {
                AnalyticsTracker.trackClickWithValue("Buyer Views Farmer Post Detail Screen", "Buyer clicked on Message button", product != null ? product.getProduct_id() : "1");
            }

            // The chat screen gets the whole product, its list position and id, and a source
            // marker. from_msg_notification is passed as false.
            Intent chatActivityIntent = new Intent(BuyerAdsDetailActivity.this, ChatActvity.class);
            chatActivityIntent.putExtra("product_details", product);
            chatActivityIntent.putExtra("position", position);
            chatActivityIntent.putExtra("ad_id", product.getProduct_id());
            chatActivityIntent.putExtra("source", "toOtherAdsPostDetail");
            chatActivityIntent.putExtra("from_msg_notification", false);
            // Clearing the flag and hiding the badge means a later back press broadcasts a counter
            // of 0, then sends update_list and finishes.
            fromMsgNotification = false;
            binding.counterText.setVisibility(View.GONE);
            binding.counterText.setText(String.valueOf(0));
            startActivity(chatActivityIntent);
        }

        if (view.getId() == R.id.tv_retry) {
            fetchSpamReasons();
        }

        if (view.getId() == R.id.go_back) {

            if (userType == UserType.FARMER) {
                // Asks MainActivity for the review request that matches the user type before
                // leaving.
                MainActivity.requestFarmerReview();
            } else {
                MainActivity.requestBuyerReview();
            }
            onBackPressed();
        }

        if (view.getId() == R.id.back) {
            onBackPressed();
        }

        if (view.getId() == R.id.tv_go_back) {
            Intent addAdIntent = new Intent(BuyerAdsDetailActivity.this, MainActivity.class);
            // CLEAR_TOP with NEW_TASK brings an existing MainActivity forward and removes the
            // activities above it.
            addAdIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            addAdIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(addAdIntent);
        }
    }

    @Override
    public void onBackPressed() {
        // A screen opened from a notification goes to the main screen instead of the previous one.
        // Either way, the broadcasts below are still sent.
        if (fromNotification) {
            goToMain();
        } else {
            super.onBackPressed();
        }

        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.talrimex.capp.mandi.counter_update");
        // A visible badge sends its current text; a hidden badge always sends 0, even if its text
        // holds another value.
        if (binding.counterText.getVisibility() == View.VISIBLE) {
            broadcastIntent.putExtra("counter", binding.counterText.getText());
        } else {
            broadcastIntent.putExtra("counter", "0");
        }
        // While the ad is still loading, or failed to load by id, only its id is known.
        broadcastIntent.putExtra("prod-id", product != null ? product.getProduct_id() : adId);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);

        // When not opened from a message notification, this tells the list to refresh and finishes
        // explicitly. For example, after a back press from a chat notification, only the counter
        // broadcast is sent.
        if (!fromMsgNotification) {
            Intent intent = new Intent();
            intent.setAction("com.talrimex.capp.mandi.update_list");
            LocalBroadcastManager.getInstance(BuyerAdsDetailActivity.this).sendBroadcast(intent);
            finish();
        }
    }

    private void goToMain() {
        Intent mainIntent = new Intent(this, MainActivity.class);
        // Passes on whether the screen came from a notification, so MainActivity receives the flag
        // under its own key.
        mainIntent.putExtra("from-notification", fromNotification);
        startActivity(mainIntent);
        finish();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The callback's map is kept for addMarker. Zoom buttons and pinch zoom are enabled;
        // rotation and tilt are disabled.
        this.googleMap = googleMap;
        this.googleMap.getUiSettings().setZoomControlsEnabled(true);
        this.googleMap.getUiSettings().setZoomGesturesEnabled(true);
        googleMap.getUiSettings().setRotateGesturesEnabled(false);
        googleMap.getUiSettings().setTiltGesturesEnabled(false);

        // The marker and the tap handler exist only for buyers, matching loadUserType, which shows
        // the map layout only for buyers.
        if (userType == UserType.BUYER) {
            addMarker();

            googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    // Any tap on the embedded map opens the ad's coordinates in an external maps
                    // app, whatever point was tapped.
                    openMap(BuyerAdsDetailActivity.this, product.getLatitude(), product.getLongitude());
                }
            });
        }
    }

    private void showSpamDialog() {
        // The builder and the view are rebuilt on every call. The builder is not cancelable, so
        // the dialog closes only through its buttons or the spam callbacks.
        dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setCancelable(false);
        View view = getLayoutInflater().inflate(R.layout.dialog_spam, null);

        // The adapter shares spamList with loadSpamList and SpamReasonsCallback, so they fill the
        // list and notify this adapter.
        spamAdapter = new SpamAdapter(spamList, BuyerAdsDetailActivity.this, 0);
        layoutManager = new LinearLayoutManager(BuyerAdsDetailActivity.this);
        final RecyclerView mSpamRecycler = (RecyclerView) view.findViewById(R.id.rv_spam);
        final TextView yesButton = (TextView) view.findViewById(R.id.tv_yes);
        final TextView noButton = (TextView) view.findViewById(R.id.tv_no);
        final TextView titleView = (TextView) view.findViewById(R.id.tv_title);
        // These fields always point at the most recently inflated dialog view. fetchSpamReasons,
        // submitSpamReport and the callbacks toggle them.
        waitLayout = (RelativeLayout) view.findViewById(R.id.wait);
        errorLayout = (RelativeLayout) view.findViewById(R.id.error);

        retryText = (TextView) view.findViewById(R.id.tv_retry);
        retryText.setOnClickListener(this);

        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.fc_pb);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(MandiApplication.getInstance().getWhiteColor()), PorterDuff.Mode.SRC_ATOP);

        waitLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);

        AppUtils2.fixUrduText(titleView);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
        mSpamRecycler.setLayoutManager(layoutManager);
        mSpamRecycler.setItemAnimator(new DefaultItemAnimator());
        mSpamRecycler.setAdapter(spamAdapter);
        dialogBuilder.setView(view);
        // When a dialog is already showing, the new view is never shown, but the rest of the
        // method still runs against the existing dialog field.
        if (showSpamDialog) {
            dialog = dialogBuilder.show();
            showSpamDialog = false;
        }
        if (userType == UserType.FARMER) {
            AnalyticsTracker.trackViewWithValue("Farmer Views Buyer Ad Detail Screen", "Farmer viewed Spam Reasons Popup", product != null ? product.getProduct_id() : "1");
        } else {
            AnalyticsTracker.trackViewWithValue("Buyer Views Farmer Post Detail Screen", "Buyer viewed Spam Reasons Popup", product != null ? product.getProduct_id() : "1");
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        int width = 0, height = 0;
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        width = displayMetrics.widthPixels;
        height = displayMetrics.heightPixels;

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Copying the window's current attributes first means only width and height change below.
        // This needs dialog to have been shown at least once, since before that the field is null.
        layoutParams.copyFrom(dialog.getWindow().getAttributes());

        // The size is taken from the screen in pixels: 97% of the width and 80% of the height. For
        // example, a 1080 by 1920 screen gives a 1047 by 1536 dialog.
        layoutParams.width = (int) (width * 0.97f);
        layoutParams.height = (int) (height * 0.80f);

        dialog.getWindow().setAttributes(layoutParams);
        loadSpamList();
    }

    public void loadSpamList() {
        // The list is cleared first so that reopening the dialog does not duplicate reasons.
        spamList.clear();
        DatabaseTasks.LoadSpamTask loadSpamTask = new DatabaseTasks.LoadSpamTask();
        try {
            // get() blocks the calling thread until the database task finishes, so the list is
            // filled before the adapter is notified.
            List<Spam> data = loadSpamTask.execute().get();
            // An empty local cache falls back to the network. SpamReasonsCallback then writes the
            // reasons back to the database, so the next opening is served locally.
            if (data.size() == 0) {
                //Load spam reasons from REST endpoint
                fetchSpamReasons();
            } else {
                spamList.addAll(data);
                spamAdapter.notifyDataSetChanged();
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }


    }

    public void fetchSpamReasons() {
        // Shows the waiting view and hides the error view. SpamReasonsCallback reverses this, and
        // the retry button calls this method again.
        waitLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        ApiClient.getInstance().useApiService().get("mandi/spam-reason/list?pagination=0&limit=", MandiApplication.getInstance().getHeaders(this), null, new SpamReasonsCallback(this));
    }

    public void submitSpamReport() {
        // The reason id defaults to an empty string when none is stored. The waiting view stays up
        // until SpamReportCallback handles the reply.
        HashMap<String, String> params = new HashMap<>();
        params.put("ad_id", product.getProduct_id());
        params.put("reason_id", PrefsManager.getInstance(this).getString("spam-id", ""));
        waitLayout.setVisibility(View.VISIBLE);
        ApiClient.getInstance().useApiService().post("mandi/spam/create", MandiApplication.getInstance().getHeaders(BuyerAdsDetailActivity.this), params, new SpamReportCallback(binding, this));
    }

    public void openMap(Context context, double lat, double lng) {
        // The coordinates are joined into a maps query with zoom level 16.
        String uri = "http://maps.google.com/maps?q=loc:" + lat + "," + lng + "&z=16";
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
        // The intent is first restricted to the maps app package so that it opens there directly.
        intent.setPackage("com.google.android.apps.maps");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            // Without that app, the same URI is sent to any handler of ACTION_VIEW. If none exists
            // either, only a toast is shown.
            try {
                Intent unrestrictedIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                context.startActivity(unrestrictedIntent);
            } catch (ActivityNotFoundException innerEx) {
                Toast.makeText(context, "Please install a maps application", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void callPhone(String phoneNumber) {
        String number = "";
        // A number made only of whitespace counts as empty and shows a prompt instead of dialling.
        if (phoneNumber.trim().length() > 0) {

            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                // Once the permission is permanently denied, the system will not ask again, so the
                // app settings page is opened with request code 3003. onActivityResult retries
                // when the user returns.
                if (EasyPermissions.permissionPermanentlyDenied(this, android.Manifest.permission.CALL_PHONE)) {
                    MessageUtils.showMessage(BuyerAdsDetailActivity.this, getString(R.string.permission_text), 1);
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivityForResult(intent, 3003);
                } else {
                    // Request code 1 is matched in onRequestPermissionsResult, which retries the
                    // call when the permission is granted.
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CALL_PHONE}, 1);
                }
            } else {
                // ACTION_CALL dials straight away, which is why the CALL_PHONE permission is
                // checked above.
                number = "tel:" + phoneNumber;
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(number));
                startActivity(intent);
            }
            // trackCall runs after all three branches, so a click that only asks for permission is
            // also recorded. The retries from the permission callbacks record it again.
            trackCall();
        } else {
            Toast.makeText(this, "Enter Phone Number", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Back from the settings page; the call is retried only if the permission is now granted.
        if (requestCode == 3003) {
            if (EasyPermissions.hasPermissions(this, new String[]{android.Manifest.permission.CALL_PHONE})) {
                callPhone(phoneNo);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // An empty results array, as when the request is interrupted, is treated the same as a
        // denial.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callPhone(phoneNo);
            } else {
                Toast.makeText(this, "Permission DENIED", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void trackCall() {
        HashMap<String, String> params = new HashMap<>();
        // Records the ad, its owner's user id and the current time. CallTrackCallback only logs
        // the reply.
        params.put("ad_id", product.getProduct_id());
        params.put("receiver_id", product.getUser_id());
        params.put("logged_at", AppUtils2.DateUtils.getCurrentDateTime());
        ApiClient.getInstance().useApiService().post("mandi/call/track", MandiApplication.getInstance().getHeaders(BuyerAdsDetailActivity.this), params, new CallTrackCallback(binding, this));
    }

    private BroadcastReceiver spamReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // Another screen can clear this badge with a broadcast; the text is reset to 0 as well
            // as hidden.
            binding.counterText.setVisibility(View.GONE);
            binding.counterText.setText(String.valueOf(0));
        }
    };

    private BroadcastReceiver adUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // Loads a different ad into this same screen. The fetch reaches setupData again, which
            // rebinds every view and re-registers the receivers. The extras are assumed to be
            // non-null.
            String ad_id = arg1.getExtras().getString("ad_id");
            fromOtherAdPostList = arg1.getExtras().getBoolean("from_other_ad_post_list", false);
            loadAd(ad_id);
        }
    };

    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            lastMessage = (CreateMessage) arg1.getExtras().getParcelable("message_detail");

            // A new message counts only when its ad id matches the ad shown here.
            if (product.getProduct_id().equals(lastMessage.getAd_id())) {
                if (binding.counterText.getVisibility() == View.VISIBLE) {
                    unreadCount = 0;
                    // The running count is read back from the badge text, since that is the only
                    // place it is kept between messages.
                    unreadCount = Integer.parseInt(binding.counterText.getText().toString());
                } else {
                    unreadCount = 0;
                }
                // Pre-increment stores the new total. For example, a visible badge of 2 becomes 3,
                // and a hidden badge becomes 1.
                product.setUnread_message_count(++unreadCount);

                binding.counterText.setVisibility(View.VISIBLE);
                binding.counterText.setText(String.valueOf(product.getUnread_message_count()));
            }
        }
    };

    private static class SpamReasonsCallback implements Callback<ResponseBody> {
        /**
         * A static class with a weak reference, so a pending request does not keep the activity
         * alive. Each use of get() is checked again because the activity may be collected between
         * calls.
         */
        private WeakReference<BuyerAdsDetailActivity> activityRef;

        private SpamReasonsCallback(BuyerAdsDetailActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

            // Only status 200 is parsed. Any other status hides the spinner and shows the error
            // view with its retry button.
            if (response.code() == 200) {

                if (activityRef.get() == null) return;
                activityRef.get().waitLayout.setVisibility(View.GONE);
                activityRef.get().errorLayout.setVisibility(View.GONE);
                // Logs the response body object, not its content. The body is read only once,
                // below.
                DebugLog.logDebug("data", response.body().toString());
                try {
                    if (activityRef.get() == null) return;
                    Gson gson = new Gson();
                    // string() consumes the body, so it is read in one place and the result is
                    // parsed with Gson.
                    activityRef.get().spamResponse = gson.fromJson(response.body().string(), SpamResponse.class);

                    // Reasons are added to the shared list that loadSpamList cleared. An empty
                    // data list leaves the dialog empty with no error view.
                    if (activityRef.get().spamResponse != null && activityRef.get().spamResponse.getData().size() > 0) {
                        activityRef.get().spamList.addAll(activityRef.get().spamResponse.getData());
                        activityRef.get().spamAdapter.notifyDataSetChanged();
                        // Replaces the cached reasons in the local database so that loadSpamList
                        // finds them next time.
                        DatabaseTasks.ReplaceSpamTask replaceSpamTask = new DatabaseTasks.ReplaceSpamTask();
                        replaceSpamTask.execute(activityRef.get().spamResponse.getData());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // Here the activity is only checked for collection before use, while the 200 path
                // checks it before touching the views.
                if (activityRef.get() == null) return;
                activityRef.get().waitLayout.setVisibility(View.GONE);
                activityRef.get().errorLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            DebugLog.logDebug("failure", "Error " + t.getMessage());
            // A transport failure shows the same error view as a non-200 status.
            if (activityRef.get() == null) return;
            activityRef.get().waitLayout.setVisibility(View.GONE);
            activityRef.get().errorLayout.setVisibility(View.VISIBLE);
        }
    }

    private static class ProductDetailCallback implements Callback<ResponseBody> {
        private WeakReference<BuyerAdsDetailActivity> activityRef;
        private WeakReference<ProductDetailBinding> bindingRef;
        /**
         * The id is kept so that onFailure can look the ad up in the local database.
         */
        private String adId;

        private ProductDetailCallback(final ProductDetailBinding binding, BuyerAdsDetailActivity activity, String ad_id) {
            this.bindingRef = new WeakReference<>(binding);
            this.activityRef = new WeakReference<>(activity);
            this.adId = ad_id;
        }

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            // Both weak references must still resolve, since the views are reached through the
            // binding and setupData through the activity.
            if (activityRef.get() == null
                    || bindingRef.get() == null) return;

            // The blocking overlay is hidden before any status is handled, so every outcome
            // replaces it with content or a panel.
            bindingRef.get().blockedBinding.getRoot().setVisibility(View.GONE);

            // On 200, the body is parsed into the product, and a non-null result runs the full
            // setup.
            if (response.code() == 200) {
                try {
                    if (activityRef.get() == null
                            || bindingRef.get() == null) return;
                    Gson gson = new Gson();
                    String body = response.body().string();
                    // Gson returns null for an empty body, which leads to the no-ad panel below
                    // instead of setupData.
                    activityRef.get().product = gson.fromJson(body, Products.class);
                    if (activityRef.get().product != null) {
                        activityRef.get().setupData();
                    } else {
                        if (activityRef.get() == null || bindingRef.get() == null) return;

                        bindingRef.get().noAdBinding.getRoot().setVisibility(View.VISIBLE);
                        bindingRef.get().groupButtonLayout.setVisibility(View.GONE);
                        bindingRef.get().errorBinding.getRoot().setVisibility(View.GONE);

                        try {
                            // In this branch the call succeeded, so the message is read from the
                            // body itself (an empty body leaves the default message).
                            String jsonData = body;
                            JSONObject Jobject = new JSONObject(jsonData);
                            JSONObject jsonObject = Jobject.getJSONObject("error");
                            JSONArray jsonArray = new JSONArray();
                            jsonArray = jsonObject.getJSONArray("messages");
                            bindingRef.get().noAdBinding.messageText.setText(jsonArray.get(0).toString());

                        } catch (JSONException e) {

                            e.printStackTrace();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (response.code() == 406) {
                // Status 406 shows the no-ad panel, hides the action buttons, and takes its
                // message from the first entry of error.messages in the error body.
                if (activityRef.get() == null || bindingRef.get() == null) return;

                bindingRef.get().noAdBinding.getRoot().setVisibility(View.VISIBLE);
                bindingRef.get().groupButtonLayout.setVisibility(View.GONE);
                bindingRef.get().errorBinding.getRoot().setVisibility(View.GONE);

                String jsonData = null;
                try {
                    // If the error body cannot be read, jsonData stays null and the panel keeps
                    // its default message text.
                    jsonData = response.errorBody().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    // The expected shape is an object whose error field holds a messages array;
                    // the first message is shown.
                    JSONObject Jobject = new JSONObject(jsonData);
                    JSONObject jsonObject = Jobject.getJSONObject("error");
                    JSONArray jsonArray = new JSONArray();
                    jsonArray = jsonObject.getJSONArray("messages");
                    bindingRef.get().noAdBinding.messageText.setText(jsonArray.get(0).toString());

                } catch (JSONException e) {

                    e.printStackTrace();
                }
            } else if (response.code() == 403) {
                // Status 403 shows the toolbar layout and hides the overlay. The helpline button
                // is hidden when the stored user type is buyer.
                if (activityRef.get() == null || bindingRef.get() == null) return;
                bindingRef.get().toolbar.getRoot().setVisibility(View.VISIBLE);
                bindingRef.get().blockedBinding.getRoot().setVisibility(View.GONE);
                // userType is only assigned by loadUserType inside setupData, so this check
                // depends on an earlier load on this screen having completed.
                if (activityRef.get().userType == UserType.BUYER) {
                    bindingRef.get().toolbar.callHelpline.setVisibility(View.GONE);
                }
            } else if (response.code() == 500) {
                // Status 500 shows the waiting panel as a final message: retry is hidden, going
                // back is offered, and both the toolbar and the overlay are hidden.
                if (activityRef.get() == null || bindingRef.get() == null) return;
                bindingRef.get().waitLayout.getRoot().setVisibility(View.VISIBLE);
                bindingRef.get().waitLayout.retryButton.setVisibility(View.GONE);
                bindingRef.get().waitLayout.goBackButton.setVisibility(View.VISIBLE);
                bindingRef.get().waitLayout.messageText.setText(R.string.tv_retry_later);
                bindingRef.get().toolbar.getRoot().setVisibility(View.GONE);
                bindingRef.get().blockedBinding.getRoot().setVisibility(View.GONE);
            } else {
                // Any other status shows the no-ad panel with the connection error message.
                if (activityRef.get() == null || bindingRef.get() == null) return;
                bindingRef.get().noAdBinding.getRoot().setVisibility(View.VISIBLE);
                bindingRef.get().groupButtonLayout.setVisibility(View.GONE);
                bindingRef.get().errorBinding.getRoot().setVisibility(View.GONE);
                bindingRef.get().noAdBinding.messageText.setText(R.string.error_interner);
            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            if (activityRef.get() == null
                    || bindingRef.get() == null) return;

            // On a transport failure, the ad is looked up by id in the local database. A hit runs
            // the normal setup, and a miss shows the no-ad panel.
            new DatabaseTasks.ProductLoadTask(adId, new DatabaseTasks.ProductLoadTask.ProductLoadCallback() {
                @Override
                public void onResult(Products product) {
                    if (activityRef.get() == null
                            || bindingRef.get() == null) return;
                    // The database copy is used as the product, so the screen binds whatever
                    // fields were stored locally.
                    activityRef.get().product = product;
                    activityRef.get().setupData();
                }

                @Override
                public void onEmpty() {
                    if (activityRef.get() == null
                            || bindingRef.get() == null) return;

                    // Nothing was found offline, so the connection error message is shown instead
                    // of the ad.
                    bindingRef.get().noAdBinding.getRoot().setVisibility(View.VISIBLE);
                    bindingRef.get().groupButtonLayout.setVisibility(View.GONE);
                    bindingRef.get().errorBinding.getRoot().setVisibility(View.GONE);
                    bindingRef.get().noAdBinding.messageText.setText(R.string.error_interner);
                    DebugLog.logDebug("Message-Read-Mark", t.getMessage());
                }
            }).execute();
        }
    }

    private static class SpamReportCallback implements Callback<ResponseBody> {
        private WeakReference<BuyerAdsDetailActivity> activityRef;
        private WeakReference<ProductDetailBinding> bindingRef;

        /**
         * Like the other callbacks, this holds only weak references, so the activity and binding
         * can be collected while the report is in flight.
         */
        private SpamReportCallback(ProductDetailBinding binding, BuyerAdsDetailActivity activity) {
            this.bindingRef = new WeakReference<>(binding);
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            try {
                if (response.code() == 200) {
                    if (activityRef.get() == null || bindingRef.get() == null) return;
                    activityRef.get().waitLayout.setVisibility(View.GONE);

                    // The success body is parsed as an object whose messages field holds a string.
                    // That string is shown as a toast after the dialog is dismissed.
                    JSONObject jsonObject = new JSONObject(response.body().string());

                    // Dismissing the dialog and resetting the flag let a new dialog be built if
                    // the icon were clicked again. The icon and listener change below takes that
                    // option away.
                    activityRef.get().dialog.dismiss();
                    activityRef.get().showSpamDialog = true;
                    Toast.makeText(activityRef.get(), jsonObject.getString("messages"), Toast.LENGTH_SHORT).show();
                    if (activityRef.get() == null || bindingRef.get() == null) return;
                    // The report icon switches to the blocked icon and loses its listener,
                    // matching how setupViews treats an ad already reported.
                    bindingRef.get().errorBinding.ivSpam.setImageResource(R.mipmap.spam_block);
                    bindingRef.get().errorBinding.ivSpam.setOnClickListener(null);

                    // Broadcasts the new spam status and the product id to any local receiver of
                    // the spam_reported action.
                    Intent intent = new Intent();
                    intent.setAction("com.talrimex.capp.mandi.spam_reported");
                    intent.putExtra("spamReported", "REPORTED_SPAM");
                    intent.putExtra("productId", activityRef.get().product.getProduct_id());
                    LocalBroadcastManager.getInstance(activityRef.get()).sendBroadcast(intent);
                } else if (response.code() == 400) {
                    if (activityRef.get() == null || bindingRef.get() == null) return;
                    String jsonString = response.errorBody().string();
                    JSONObject jsonObject = new JSONObject(jsonString);
                    // A 400 reply carries its message in the error body. The dialog is dismissed
                    // but the icon is left reportable.
                    activityRef.get().dialog.dismiss();
                    activityRef.get().showSpamDialog = true;
                    Toast.makeText(activityRef.get(), jsonObject.getString("messages"), Toast.LENGTH_SHORT).show();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {

            // A failed request hides the spinner, closes the dialog and shows the throwable's
            // message.
            if (activityRef.get() == null
                    || bindingRef.get() == null) return;
            activityRef.get().waitLayout.setVisibility(View.GONE);
            activityRef.get().dialog.dismiss();
            activityRef.get().showSpamDialog = true;
            Toast.makeText(activityRef.get(), t.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private static class CallTrackCallback implements Callback<ResponseBody> {
        private WeakReference<BuyerAdsDetailActivity> activityRef;
        private WeakReference<ProductDetailBinding> bindingRef;

        /**
         * The references are stored like the other callbacks, but the handlers below do not use
         * them.
         */
        private CallTrackCallback(ProductDetailBinding binding, BuyerAdsDetailActivity activity) {
            this.bindingRef = new WeakReference<>(binding);
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            // The outcome is only logged and never changes the screen.
            DebugLog.logDebug("Call-track-success", response.toString());
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            DebugLog.logDebug("Call-track-failure", t.getMessage());
        }
    }
}
