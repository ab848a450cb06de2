/*
 * Shows one product listing passed in the launching intent, with a layout chosen by the user type
 * stored in preferences. A buyer sees a banner, a profile picture and all town names joined in
 * Urdu, while any other type sees an image slider with dot indicators, a harvest date, a price,
 * the first town and a map marker. onCreate binds the views, applies the user-type visibility and
 * then fills in the data. The map arrives asynchronously, and onMapReady adds the marker only for
 * FARMER. Edit opens AdSummaryActivity with request code 1010, and a successful result replaces
 * the product and renders it again.
 */
package com.talrimex.capp.mandi.activities;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.adapters.ImagePagerAdapter;
import com.talrimex.capp.mandi.binding.ProductDetailBinding2;
import com.talrimex.capp.mandi.transformations.ImageTransform;
import com.talrimex.capp.mandi.model.CreateAdRequest;
import com.talrimex.capp.mandi.model.Products;
import com.talrimex.capp.mandi.model.Town;
import com.talrimex.capp.mandi.utils.AnalyticsTracker;
import com.talrimex.capp.mandi.utils.AppUtils2;
import com.talrimex.capp.mandi.utils.DebugLog;
import com.talrimex.capp.mandi.utils.PrefsManager;
import com.talrimex.capp.mandi.utils.UserType;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * This Activity is used for displaying the details of product from
 * My-products in FH flow or My-Ads in Buyer flow.
 */

public class MyProductDetailActivity extends BaseActivity implements View.OnClickListener, OnMapReadyCallback {

    ViewPager imagePager;
    LinearLayout dotsContainer;
    ImagePagerAdapter imageAdapter;
    SupportMapFragment mapFragment;
    UserType userType;
    GoogleMap map;
    Products product;

    private ProductDetailBinding2 binding;
    private int imageCount;
    private ImageView[] dotViews;
    /**
     * Index read from the "position" extra (default 0) and handed unchanged to the edit screen; it
     * is not the pager page, which the page listener receives under the same name.
     */
    private int position;

    /**
     * Kept as a field so the value parsed inside the try block is visible after it.
     */
    Date postDate;
    ArrayList<Town> towns;
    StringBuilder townNames;

    /**
     * Both URLs are filled only on the buyer path; an empty value selects a bundled placeholder
     * image.
     */
    String bannerImageUrl = "";
    String pictureUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_my_product_details);
        if (getIntent() != null && getIntent().getExtras() != null) {
            // The extra keys must match the names the launching screen used.
            product = getIntent().getExtras().getParcelable("product_details");
            position = getIntent().getExtras().getInt("position", 0);
        }
        initViews();
        // Sets userType, which onClick and onMapReady read later to choose analytics labels and
        // whether to place the marker.
        configureUserType();
        showProduct(product);
        // Any type other than FARMER, including NONE, is logged with the buyer screen label.
        if (userType == UserType.FARMER) {
            AnalyticsTracker.trackView("My Post Detail Screen", "Farmer viewed his own Posts Details Screen");
        } else {
            AnalyticsTracker.trackView("My Ad Detail Screen", "Buyer viewed his Ads Details Screen");
        }
    }

    /**
     * This method initializes the layout views references.
     */
    public void initViews() {
        imagePager = (ViewPager) findViewById(R.id.viewPager);
        dotsContainer = (LinearLayout) findViewById(R.id.SliderDots);
        binding.toolbar.ivAction.setImageResource(R.mipmap.back_arrow);
        binding.toolbar.ivAction.setOnClickListener(this);
        binding.edit.setOnClickListener(this);

        binding.rightNav.setOnClickListener(this);
        binding.leftNav.setOnClickListener(this);

        // The map fragment must be declared in the layout under this id; getMapAsync registers
        // this activity to receive onMapReady.
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    /**
     * This method validates user type.
     * In case of Buyer, the banner and buyer views become visible and the
     * image slider, map and FH views are hidden.
     */
    public void configureUserType() {
        // NONE is the default when nothing is stored; only BUYER changes visibility, so FARMER and
        // NONE keep the layout's own slider, map and price views.
        userType = PrefsManager.getInstance(this).getUserType("pref_user_type", UserType.NONE);
        if (userType == UserType.BUYER) {
            //Banner
            binding.ivBanner.setVisibility(View.VISIBLE);
            binding.ivBanner.setVisibility(View.VISIBLE);

            //Buyer Image
            binding.imgBuyer.setVisibility(View.VISIBLE);
            binding.layoutBuyerInfo.setVisibility(View.VISIBLE);
            //Slider
            binding.slider.setVisibility(View.GONE);
            binding.SliderDots.setVisibility(View.GONE);
            //Map
            binding.layoutMap.setVisibility(View.GONE);

            //FH views
            binding.layoutPrice.setVisibility(View.GONE);
            binding.tvLocation.setVisibility(View.GONE);
            binding.layoutHarvestDate.setVisibility(View.GONE);
        }
    }

    /**
     * This method populates the data for product object in layout views.
     *  @param product object representing each Product in MyProducts list.
     */
    public void showProduct(Products product) {
        binding.toolbar.titleText.setText(product.getTitle());
        AppUtils2.fixUrduText(binding.toolbar.titleText);
        binding.tvProdTitle.setText(product.getTitle());
        AppUtils2.fixUrduText(binding.tvProdTitle);
        binding.tvProdDesc.setText(product.getDescription());
        binding.tvQuantity.setText(String.format("%s KG",product.getQuantity()));
        // Read again here so that a later call from onActivityResult uses the current stored type.
        userType = PrefsManager.getInstance(this).getUserType("pref_user_type", UserType.NONE);
        if (userType == UserType.BUYER) {
            binding.tvBuyerName.setText(product.getName_ur());
            pictureUrl = product.getPicture();
            bannerImageUrl = product.getImageUrl();

            DebugLog.logDebug("Buyer Image", pictureUrl);
            DebugLog.logDebug("Banner Image", bannerImageUrl);
            // A null or empty picture URL falls back to the bundled avatar; both branches apply
            // the same ImageTransform, cache every variant and show a half-size thumbnail first.
            if(TextUtils.isEmpty(pictureUrl)) {

                Glide
                        .with(this)
                        .load(R.mipmap.ic_avatar)
                        .apply(RequestOptions.bitmapTransform(new ImageTransform()).diskCacheStrategy(DiskCacheStrategy.ALL))
                        .thumbnail(0.5F)
                        .into(binding.imgBuyer);
            }else {

                Glide
                        .with(this)
                        .load(pictureUrl)
                        .apply(RequestOptions.bitmapTransform(new ImageTransform()).diskCacheStrategy(DiskCacheStrategy.ALL))
                        .thumbnail(0.5F)
                        .into(binding.imgBuyer);
            }

            // No banner URL means the bundled wheat image is shown instead.
            if (TextUtils.isEmpty(bannerImageUrl)) {
                Glide.with(this).load(R.mipmap.wheat).thumbnail(0.5F).into(binding.ivBanner);
            } else {
                Glide.with(this).load(bannerImageUrl).thumbnail(0.5F).into(binding.ivBanner);
            }

            towns = product.getTowns();

            townNames = new StringBuilder();
            townNames.setLength(0);
            for (Town town : towns) {

                // Each Urdu title is followed by an Arabic comma and a space; for towns A and B
                // the text is "A، B، " (6 chars), which the next statement trims to 5 chars and
                // cuts at 6-2=4, leaving "A، B".
                townNames.append(town.getTitle_ur()).append("\u060c ");
            }
            // drops the trailing separator
            binding.tvLocations.setText(townNames.toString().trim().substring(0,townNames.toString().length()-2));


        } else {

            String date = product.getDate();
            // English locale so the abbreviated month names in the incoming text match whatever
            // the device language is.
            DateFormat format = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
            try {
                postDate = format.parse(date);
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
            // Shown as day, full month name, an Arabic comma and year, using Urdu month names.
            String formattedDate = AppUtils2.DateUtils.formatDate(postDate, "d MMMM\u060c yyyy", new Locale("ur"));
            binding.tvHarvestDate.setText(formattedDate);

            // Price gets an "Rs " prefix and a trailing space; the value is inserted as text
            // without number formatting.
            binding.tvPrice.setText(String.format("Rs %s ", product.getPrice()));

            // Only the first town is shown on this path, unlike the buyer path, which joins every
            // town.
            binding.tvLocation.setText(product.getTowns().get(0).getTitle_ur());

            // The slider is built only on this path because the buyer layout hides it.
            setupImageSlider();

        }
    }

    /**
     * This method marks location on map.
     */
    public void showProductMarker() {
        // Reads the product field, so the marker uses whichever product is current when the map
        // becomes ready.
        LatLng location = new LatLng(product.getLatitude(), product.getLongitude());
        BitmapDescriptor marker = BitmapDescriptorFactory.fromResource(R.mipmap.marker_icon);
        MarkerOptions options = new MarkerOptions();
        options.position(location);
        options.icon(marker);

        map.addMarker(options);

        // Centres on the product at zoom 14 and animates there rather than jumping.
        CameraPosition cameraPosition = new CameraPosition.Builder().target(location).zoom(14f).build();
        map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));


    }

    /**
     * This method initializes the image slider depending on the images provided in response.
     */
    public void setupImageSlider() {

        imageAdapter = new ImagePagerAdapter(this,product.getAllImages());
        imagePager.setAdapter(imageAdapter);

        // The dot array is sized from the adapter, so one dot exists per page.
        imageCount = imageAdapter.getCount();
        dotViews = new ImageView[imageCount];

        // With a single image, or none, no arrows, dots or page listener are set up, and the
        // arrows keep the layout's default visibility.
        if (product.getAllImages().length > 1) {
            binding.leftNav.setVisibility(View.VISIBLE);
            binding.rightNav.setVisibility(View.VISIBLE);
            for (int i = 0; i < imageCount; i++) {

                dotViews[i] = new ImageView(this);
                dotViews[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.non_active_dots));

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Margins are in pixels, giving 8 px on each side of every dot.
                params.setMargins(8, 0, 8, 0);

                dotsContainer.addView(dotViews[i], params);

            }
            // The pager starts on page 0, so the first dot starts as the active one.
            dotViews[0].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.active_dots));

            imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Every dot is reset before the selected one is highlighted, so exactly one
                    // dot is active after each page change.
                    for (int i = 0; i < imageCount; i++) {
                        dotViews[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.non_active_dots));
                    }
                    dotViews[position].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.active_dots));
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
    }

    /**
     * Handles click listener of all the views in activity.
     * @param v view
     */
    @Override
    public void onClick(View v) {

        // The ids are distinct, so at most one of these separate checks matches a click.
        if (v.getId() == R.id.iv_action) {

            if (userType == UserType.FARMER) {
                AnalyticsTracker.trackClick("My Post Detail Screen", "Back button clicked on My Post Detail Screen");
            } else {
                AnalyticsTracker.trackView("My Ad Detail Screen", "Buyer clicked on the back button on Ad Detail Screen");
            }
            finish();

        }
        if (v.getId() == R.id.edit) {
            if (userType == UserType.FARMER) {
                AnalyticsTracker.trackClick("My Post Detail Screen", "Farmer clicked on Edit Post button");
            } else {
                AnalyticsTracker.trackClick("My Ad Detail Screen", "Buyer clicked on Edit Ad button");
            }

            Intent intent = new Intent(MyProductDetailActivity.this, AdSummaryActivity.class);
            // The product is converted to the request model under "ad_details", the same key read
            // back in onActivityResult.
            intent.putExtra("ad_details", product.toCreateAdRequest(this));
            intent.putExtra("position", position);
            // Request code 1010 must match the check in onActivityResult, or the edited data is
            // ignored.
            startActivityForResult(intent, 1010);
        }
        if(v.getId() == R.id.right_nav){
            // Moves one page in the given direction, the same as a keyboard arrow.
            imagePager.arrowScroll(View.FOCUS_RIGHT);
        }
        if(v.getId() == R.id.left_nav){
            imagePager.arrowScroll(View.FOCUS_LEFT);
        }
    }

    /**
     * This method initializes the map fragment
     * @param googleMap
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        // Enables both the zoom buttons and pinch zoom.
        map.getUiSettings().setZoomControlsEnabled(true);
        map.getUiSettings().setZoomGesturesEnabled(true);
        // Buyers have the map layout hidden, so only FARMER gets a marker.
        if (userType == UserType.FARMER) {
            showProductMarker();
        }
    }

    /**
     * This callback method receives the edited post and shows it again.
     * @param requestCode request code
     * @param resultCode result code
     * @param data data from Activity Result
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // A cancelled result or any other request code leaves the screen unchanged.
        if (requestCode == 1010 && resultCode == RESULT_OK) {

            CreateAdRequest createAdRequest = data.getExtras().getParcelable("ad_details");
            if (createAdRequest != null) {
                // Replacing the field means later edits and the map marker work from the edited
                // values, not the ones first passed in.
                product = createAdRequest.toProducts();
                showProduct(product);
            }
        }
    }
}
