/*
 * Shows a paged, filterable list of product ads or posts in a RecyclerView, loading them from the
 * server and falling back to a local database when the server cannot serve them. onCreateView
 * builds the views, registers four local broadcast receivers and starts the first load from
 * defaults: the logged-in user's district, a date_desc sort, and a category chosen by user type.
 * The scroll listener, swipe refresh, retry button, filter screen results and the update_list
 * broadcast all call loadProducts again, using the shared page, sortBy, categoryId and districtId
 * fields. Each load fills the single products list the adapter was built with, and successful
 * pages are also written to the database. The receivers patch single items in place, such as the
 * spam flag or unread counts, and notify only that row.
 */
package com.talrimex.capp.mandi.fragments;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import okhttp3.ResponseBody;

import com.google.gson.Gson;
import com.talrimex.capp.mandi.MandiApplication;
import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.activities.ArrangementFilterActivity;
import com.talrimex.capp.mandi.activities.CategoryFilterActivity;
import com.talrimex.capp.mandi.activities.CreateAdActivity;
import com.talrimex.capp.mandi.activities.DistrictFilterActivity;
import com.talrimex.capp.mandi.activities.MainActivity;
import com.talrimex.capp.mandi.adapters.BuyerAdsAdapter;
import com.talrimex.capp.mandi.binding.PostAdsListBinding;
import com.talrimex.capp.mandi.database.DatabaseTasks;
import com.talrimex.capp.mandi.model.AdsPostResponse;
import com.talrimex.capp.mandi.model.ByModel;
import com.talrimex.capp.mandi.model.CreateMessage;
import com.talrimex.capp.mandi.model.Products;
import com.talrimex.capp.mandi.model.Town;
import com.talrimex.capp.mandi.navigation.UserSession;
import com.talrimex.capp.mandi.network.ApiClient;
import com.talrimex.capp.mandi.utils.AnalyticsTracker;
import com.talrimex.capp.mandi.utils.AppUtils2;
import com.talrimex.capp.mandi.utils.DebugLog;
import com.talrimex.capp.mandi.utils.MessageUtils;
import com.talrimex.capp.mandi.utils.PrefsManager;
import com.talrimex.capp.mandi.utils.UserType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.app.Activity.RESULT_OK;

/**
 * Also acts as the swipe-to-refresh listener and as the single click handler for the post button,
 * the three filter dropdowns and the buttons of the error and blocked layouts.
 */
public class AdsListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Passed to the adapter in setupViews. Every load clears and refills this same instance
     * instead of assigning a new list, and then calls notifyDataSetChanged, so the adapter and
     * this field must keep referring to the same list.
     */
    private List<Products> products = new ArrayList<>();

    RecyclerView.LayoutManager layoutManager;
    PostAdsListBinding binding;

    BuyerAdsAdapter adapter;

    /**
     * Last parsed server payload. loadNextPage reads its current and last page numbers, and
     * returns without loading while this is still null because no successful response has arrived
     * yet.
     */
    AdsPostResponse response;
    /**
     * These three values are recomputed on every scroll event and are only used there to detect
     * that the last item has become visible.
     */
    int firstVisiblePosition;
    int visibleItemCount;
    int totalItemCount;

    /**
     * Once set, the scroll listener stops requesting more pages. It is set when the current page
     * is not below the last page, and cleared again when a page-1 response brings data.
     */
    private boolean lastPageReached;
    /**
     * One-based page number sent with each request. loadNextPage increments it; refresh, retry, a
     * confirmed filter result and the update_list broadcast reset it to 1.
     */
    int page = 1;
    /**
     * Sent unchanged as the pagination query parameter, alongside pageSize as the limit parameter.
     */
    int pagination = 1;

    public final int pageSize = 15;
    /**
     * Allows one next-page request per drag gesture. It is cleared when a request is triggered and
     * set again when the user starts a new drag, so repeated onScrolled calls at the bottom do not
     * fire duplicate loads.
     */
    private boolean canLoadMore = true;
    /**
     * districtId, categoryId and sortBy are the current filters. They form the request query,
     * drive the local database query and in-memory sort in the fallback, and are passed as the
     * preselected value to each filter screen.
     */
    String districtId = "";
    String categoryId = "";
    String sortBy = "";
    UserType userType;
    /**
     * Set in onCreateView to POST for buyers and AD for farmers, and sent as the type query
     * parameter. For any other user type it stays empty.
     */
    String adType = "";
    String url;
    Products product;
    /**
     * Passed to the adapter together with products. Each successful or local load appends the
     * towns of the products in the list.
     */
    private List<Town> towns = new ArrayList<>();
    /**
     * Scratch list that loadLocalProducts rebuilds from categoryId before each database query.
     */
    private List<String> categories = new ArrayList<>();
    /**
     * Index of the item most recently matched by a receiver. spamReceiver sets it to -1 first so
     * that a missing id can be detected.
     */
    int position;
    int unreadCount = 0;
    CreateMessage message;

    /**
     * The host activity, captured in onAttach and cleared in onDetach. The go-back buttons call it
     * only while it is non-null.
     */
    private BackListener listener;

    /**
     * Host activities must implement this; onAttach throws if the context does not.
     */
    public interface BackListener {
        void goBack();
    }

    /**
     * Static, so it is shared by every instance and readable from other classes. onResume sets it
     * to true and onDestroy sets it to false.
     */
    public static Boolean isResumed;

    /**
     * Records an analytics view whose labels depend on the static MainActivity.userType. This is
     * not the userType field, which setupViews later reads from preferences.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MainActivity.userType == UserType.FARMER) {
            AnalyticsTracker.trackView("Ads List of Buyers Screen",
                    "Farmer viewed a list of Buyer Ads");
        } else {
            AnalyticsTracker.trackView("Posts List of Farmers Screen",
                    "Buyer viewed a list of Farmer Posts");
        }

    }

    /**
     * Unregisters the four receivers that onCreateView registers, so broadcasts sent after
     * destruction no longer reach handlers that use binding and the adapter.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(spamReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(messageReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(counterReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateListReceiver);
        isResumed = false;

    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = true;

    }

    /**
     * Inflates the binding, wires the views, registers the receivers, applies the default filters
     * and starts the first page-1 load, whose empty action shows the full wait layout and scrolls
     * to the top.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // binding must exist before setupViews and before any receiver can fire, because all of
        // them reach views through it.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_buyer_ads, container, false);

        View view = binding.getRoot();

        // Must run before the user-type checks below, because setupViews is where userType is read
        // from preferences.
        setupViews();

        attachScrollListener();

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(spamReceiver,
                new IntentFilter("com.talrimex.capp.mandi.spam_reported"));

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(messageReceiver,
                new IntentFilter("com.talrimex.capp.mandi.new_message"));

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(counterReceiver,
                new IntentFilter("com.talrimex.capp.mandi.counter_update"));

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateListReceiver,
                new IntentFilter("com.talrimex.capp.mandi.update_list"));

        String dateDesc = getString(R.string.date_desc);
        // Takes the part of the date_desc resource before its first colon as the sort label. The
        // resource must contain a colon, otherwise indexOf returns -1 and substring(0, -1) throws
        // StringIndexOutOfBoundsException.
        String filterTitle = dateDesc.substring(0, dateDesc.indexOf(':'));

        // Requires a logged-in session with a location. Its district becomes both the first
        // dropdown's label and the default districtId.
        ByModel.District district = UserSession.getInstance().getLoginResponse().getLocation().getDistrict();

        binding.dropdown01.setText(district.getTitle_ur());
        AppUtils2.fixUrduText(binding.dropdown01);

        districtId = district.getId();
        // Matches the sort label chosen above, so the first request and the dropdown agree.
        sortBy = "date_desc";

        // The label is a fixed literal prefix followed by filterTitle.
        binding.dropdown03.setText(String.format("ترتیب: %s", filterTitle));
        AppUtils2.fixUrduText(binding.dropdown03);

        // Buyers start with the pref_cat marker, which loadLocalProducts expands to the user's
        // preferred categories. Farmers start with an empty category, which sends an empty
        // by_category and queries locally with no category.
        if (userType == UserType.BUYER) {
            adType = "POST";
            categoryId = "pref_cat";

            binding.dropdown02.setText(getString(R.string.prefered_cat));
            AppUtils2.fixUrduText(binding.dropdown02);

        } else if (userType == UserType.FARMER) {
            adType = "AD";
            categoryId = "";

            binding.dropdown02.setText("تمام اقسام");
            AppUtils2.fixUrduText(binding.dropdown02);
        }

        // Uses the field values just set. page is still 1 here, so a successful response replaces
        // the list.
        loadProducts(page, sortBy, categoryId, districtId, "");

        return view;
    }

    /**
     * Creates the adapter over the shared lists, tints the two progress bars, attaches the layout
     * manager and click handlers, and reads userType. onCreateView depends on that last step.
     */
    public void setupViews() {

        adapter = new BuyerAdsAdapter(products, towns, getActivity());

        // The wait layout's spinner uses the app's white color and the footer bar pb uses its
        // green color. Color.parseColor throws IllegalArgumentException if these strings are not
        // valid color values.
        binding.waitLayout.progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(MandiApplication.getInstance().getWhiteColor()),
                PorterDuff.Mode.SRC_ATOP);
        binding.pb.getIndeterminateDrawable().setColorFilter(Color.parseColor(MandiApplication.getInstance().getGreenColor()),
                PorterDuff.Mode.SRC_ATOP);

        // The scroll listener casts the RecyclerView's layout manager to LinearLayoutManager, so
        // this must stay a LinearLayoutManager.
        layoutManager = new LinearLayoutManager(getActivity());
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setItemAnimator(new DefaultItemAnimator());
        binding.recyclerView.setAdapter(adapter);

        binding.btnPostAds.setOnClickListener(this);

        binding.dropdown01.setOnClickListener(this);
        binding.dropdown02.setOnClickListener(this);
        binding.dropdown03.setOnClickListener(this);

        binding.errorLayout.retryButton.setOnClickListener(this);

        binding.blockedLayout.goBackButton.setOnClickListener(this);
        binding.errorLayout.goBackButton.setOnClickListener(this);

        binding.blockedLayout.callHelpline.setOnClickListener(this);

        binding.swipeRefreshLayout.setOnRefreshListener(this);

        // Falls back to UserType.NONE when nothing is stored. In that case neither default branch
        // in onCreateView applies.
        userType = PrefsManager.getInstance(getActivity()).getUserType("pref_user_type", UserType.NONE);

        if (userType == UserType.BUYER) {
            binding.btnPostAds.setText(getString(R.string.what_you_want_to_buy));
        }
    }

    /**
     * Triggers loadNextPage when the last item comes into view, at most once per drag and never
     * after lastPageReached.
     */
    private void attachScrollListener() {

        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Re-arms the next-page trigger at the start of each drag, because canLoadMore is
                // cleared when a request fires.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    canLoadMore = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);

                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                firstVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                if (!lastPageReached) {
                    if (canLoadMore) {
                        // True when the last attached child reaches the end of the data. For
                        // example, 15 items with the first visible at index 10 and 5 children
                        // attached gives 10 + 5 = 15, so page 2 is requested.
                        if ((visibleItemCount + firstVisiblePosition) == totalItemCount) {
                            canLoadMore = false;
                            loadNextPage();
                        }
                    }
                }
            }
        });
    }

    /**
     * Uses the pagination block of the last stored response to choose between fetching page + 1
     * and marking the list complete.
     */
    public void loadNextPage() {

        if (adapter == null || response == null)
            return;

        // Both values arrive as strings, and Integer.parseInt throws NumberFormatException if
        // either is not an integer. For example, current "2" and last "3" lets another page load,
        // while current "3" and last "3" ends paging.
        int current_page = Integer.parseInt(response.getPagination().getCurrent());
        int last_page = Integer.parseInt(response.getPagination().getLast());

        // While the current page is below the last page, the page counter is advanced and the
        // next page is requested. Otherwise the list is marked as complete.
        if (response != null && current_page < last_page) {
            binding.pb.setVisibility(View.VISIBLE);
            page++;
            loadProducts(page, sortBy, categoryId, districtId, "scroll");
        } else {
            lastPageReached = true;
            binding.pb.setVisibility(View.GONE);
        }
    }

    /**
     * sortBy, categoryId and districtId come from the parameters, which hide the fields of the
     * same name; adType, pagination and pageSize come from fields. The action is "" for a full
     * reload, "refresh" for swipe refresh, or "scroll" for appending the next page.
     */
    public void loadProducts(int page, String sortBy, String categoryId, String districtId, final String action) {

        // The values are concatenated without URL encoding. For example, page 2, date_desc, no
        // category and district 12 give
        // post/list?pagination=1&limit=15&page=2&type=AD&by_filter=date_desc&by_category=&by_district=12
        // for a farmer.
        url = "post/list?pagination=" + pagination + "&limit=" + pageSize + "&page=" + page
                + "&type=" + adType
                + "&by_filter=" + sortBy
                + "&by_category=" + categoryId
                + "&by_district=" + districtId;

        // The full wait layout is the default. A scroll load shows only the footer bar pb, and a
        // refresh shows neither, leaving the swipe indicator visible.
        binding.waitLayout.getRoot().setVisibility(View.VISIBLE);

        if (action.equals("scroll")) {
            binding.pb.setVisibility(View.VISIBLE);
            binding.waitLayout.getRoot().setVisibility(View.GONE);
        } else if (action.equals("refresh")) {
            binding.waitLayout.getRoot().setVisibility(View.GONE);
        }

        ApiClient.getInstance().useApiService().get(url, MandiApplication.getInstance().getHeaders(getContext()),
                null, new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Stops the swipe indicator on every HTTP response, whatever the status
                        // code.
                        binding.swipeRefreshLayout.setRefreshing(false);
                        // A 200 response hides the status layouts, parses the body, and merges its
                        // data into products only when it is non-empty.
                        if (response.code() == 200) {
                            try {
                                binding.waitLayout.getRoot().setVisibility(View.GONE);
                                binding.noRecordLayout.getRoot().setVisibility(View.GONE);
                                binding.recyclerView.setVisibility(View.VISIBLE);
                                binding.errorLayout.getRoot().setVisibility(View.GONE);
                                binding.pb.setVisibility(View.GONE);

                                // Reading the body can throw IOException. The catch below only
                                // prints it, so the status layouts stay hidden and the list keeps
                                // its previous contents.
                                String payload = response.body().string();
                                // The callback parameter called response hides the field, hence
                                // the qualified name. Storing the payload is what lets
                                // loadNextPage see the new pagination.
                                AdsListFragment.this.response = new Gson().fromJson(payload, AdsPostResponse.class);

                                if (AdsListFragment.this.response != null && AdsListFragment.this
                                        .response.getData().size() > 0) {

                                    // page is this method's parameter. A page-1 result clears the
                                    // list and re-enables paging, even if an earlier load had
                                    // reached the last page.
                                    if (page == 1) {
                                        products.clear();
                                        lastPageReached = false;
                                        if (binding.swipeRefreshLayout.isRefreshing())
                                            binding.swipeRefreshLayout.setRefreshing(false);
                                    }

                                    // Only scroll loads append. For example, a scroll load of page
                                    // 2 adds 15 items to the 15 already shown, giving 30, while
                                    // any other action replaces the list.
                                    if (!action.equals("scroll")) {
                                        products.clear();
                                    }

                                    products.addAll(AdsListFragment.this.response.getData());

                                    DebugLog.logDebug("Product=list", products.toString());

                                    // Walks the whole list, including earlier pages. It stamps
                                    // product type "0" for farmers and "1" otherwise, the same
                                    // codes loadLocalProducts queries by, and appends each
                                    // product's towns to the shared towns list.
                                    for (int i = 0; i < products.size(); i++) {

                                        product = products.get(i);
                                        if (userType == UserType.FARMER) {
                                            product.setProductType("0");
                                        } else {
                                            product.setProductType("1");
                                        }


                                        towns.addAll(product.getTowns());
                                    }

                                    // Only a full reload jumps to the top. The jump is posted with
                                    // a 50 ms delay, so it runs after the notifyDataSetChanged
                                    // below has been issued.
                                    if (!action.equals("refresh") && !action.equals("scroll")) {
                                        new Handler().postDelayed(new Runnable() {

                                            @Override
                                            public void run() {

                                                layoutManager.scrollToPosition(0);

                                            }
                                        }, 50);
                                    }
                                    adapter.notifyDataSetChanged();

                                    // Page-1 data goes through UpdateProductsTask and later pages
                                    // through InsertProductsTask. This keeps the local cache that
                                    // loadLocalProducts reads in step with what the server
                                    // returned.
                                    if (page == 1) {
                                        new DatabaseTasks.UpdateProductsTask().execute
                                                (AdsListFragment.this.response.getData());
                                    } else {
                                        new DatabaseTasks.InsertProductsTask().execute
                                                (AdsListFragment.this.response.getData());
                                    }

                                } else {
                                    // && binds tighter than ||, so the no-record layout appears on
                                    // an empty page 1, or when the adapter exists and shows
                                    // nothing. An empty later page leaves the visible items as
                                    // they are.
                                    if (page == 1 || binding.recyclerView
                                            .getAdapter() != null && binding.recyclerView
                                            .getAdapter().getItemCount() == 0) {
                                        binding.recyclerView.setVisibility(View.GONE);
                                        binding.noRecordLayout.getRoot().setVisibility(View.VISIBLE);

                                        if (userType == UserType.FARMER) {
                                            binding.noRecordLayout.tvNoRecord.setText(R.string.no_ads_found);
                                        } else {
                                            binding.noRecordLayout.tvNoRecord.setText(R.string.no_post_found);
                                        }
                                    }
                                }

                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        } else if (response.code() == 403) {
                            // 403 shows the blocked layout. Buyers do not get the helpline button
                            // there.
                            binding.blockedLayout.getRoot().setVisibility(View.VISIBLE);
                            binding.waitLayout.getRoot().setVisibility(View.GONE);
                            binding.pb.setVisibility(View.GONE);
                            binding.errorLayout.getRoot().setVisibility(View.GONE);
                            binding.noRecordLayout.getRoot().setVisibility(View.GONE);

                            if (userType == UserType.BUYER) {
                                binding.blockedLayout.callHelpline.setVisibility(View.GONE);
                            }

                        } else if (response.code() == 500) {

                            // 500 shows the error layout with only the go-back button and a
                            // retry-later message. The list is not reloaded from the database in
                            // this case.
                            binding.errorLayout.getRoot().setVisibility(View.VISIBLE);
                            binding.errorLayout.retryButton.setVisibility(View.GONE);
                            binding.errorLayout.goBackButton.setVisibility(View.VISIBLE);
                            binding.errorLayout.messageText.setText(R.string.tv_retry_later);
                            binding.blockedLayout.getRoot().setVisibility(View.GONE);
                            binding.waitLayout.getRoot().setVisibility(View.GONE);
                            binding.pb.setVisibility(View.GONE);
                            binding.noRecordLayout.getRoot().setVisibility(View.GONE);

                        } else {
                            // Any other status code is handled like a network failure: it clears
                            // the status layouts and shows cached products instead.
                            binding.waitLayout.getRoot().setVisibility(View.GONE);
                            binding.pb.setVisibility(View.GONE);
                            binding.errorLayout.getRoot().setVisibility(View.GONE);
                            binding.noRecordLayout.getRoot().setVisibility(View.GONE);
                            binding.recyclerView.setVisibility(View.VISIBLE);
                            binding.swipeRefreshLayout.setRefreshing(false);
                            loadLocalProducts(action);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        binding.waitLayout.getRoot().setVisibility(View.GONE);
                        binding.pb.setVisibility(View.GONE);
                        binding.errorLayout.getRoot().setVisibility(View.GONE);
                        binding.noRecordLayout.getRoot().setVisibility(View.GONE);
                        binding.recyclerView.setVisibility(View.VISIBLE);
                        Log.d("failure", "Error " + t.getMessage());
                        binding.swipeRefreshLayout.setRefreshing(false);
                        loadLocalProducts(action);
                    }
                });
    }

    /**
     * Converts categoryId into a category list: an empty id means no categories, pref_cat means
     * the user's preferred categories, and anything else is that single id. It then queries cached
     * products by type code and district, orders them in memory by sortBy, and refreshes the
     * adapter. onEmpty shows the no-record message.
     */
    private void loadLocalProducts(final String action) {

        if (categoryId.equals("")) {

            categories.clear();

        } else if (categoryId.equals("pref_cat")) {

            categories.clear();
            categories.addAll(UserSession.getInstance().getLoginResponse().getDetailModel().getPreferredCategory());

        } else {

            categories.clear();
            categories.add(categoryId);
        }

        // Farmers query type "0" and everyone else type "1", matching the codes stamped on server
        // results in loadProducts.
        if (userType == UserType.FARMER) {

            new DatabaseTasks.QueryProductsTask("0", districtId, categories,
                    new DatabaseTasks.QueryProductsTask.ProductsCallback() {
                        @Override
                        public void onResult(List<Products> products) {

                            // Replaces the list whatever the action, so a failed scroll load shows
                            // only the cached rows instead of appending to the pages already
                            // shown.
                            AdsListFragment.this.products.clear();
                            AdsListFragment.this.products.addAll(products);

                            for (int i = 0; i < AdsListFragment.this.products.size(); i++) {
                                AdsListFragment.this.towns.addAll(AdsListFragment.this.products.get(i).getTowns());
                            }

                            // At most one of these six checks matches a given sortBy. Any other
                            // value keeps the order the database task returned.
                            if (sortBy.equals("quantity_asc")) {

                                Products[] arry = sortByQuantity("quantity_asc", AdsListFragment.this.products);
                                AdsListFragment.this.products.clear();
                                AdsListFragment.this.products.addAll(Arrays.asList(arry));
                            }

                            if (sortBy.equals("quantity_desc")) {

                                Products[] arry = sortByQuantity("quantity_desc", AdsListFragment.this.products);
                                AdsListFragment.this.products.clear();
                                AdsListFragment.this.products.addAll(Arrays.asList(arry));
                            }

                            if (sortBy.equals("price_asc")) {

                                Products[] arry = sortByPrice("price_asc", AdsListFragment.this.products);
                                AdsListFragment.this.products.clear();
                                AdsListFragment.this.products.addAll(Arrays.asList(arry));
                            }

                            if (sortBy.equals("price_desc")) {

                                Products[] arry = sortByPrice("price_desc", AdsListFragment.this.products);
                                AdsListFragment.this.products.clear();
                                AdsListFragment.this.products.addAll(Arrays.asList(arry));
                            }

                            if (sortBy.equals("date_asc")) {

                                Products[] arry = sortByDate("date_asc", AdsListFragment.this.products);
                                AdsListFragment.this.products.clear();
                                AdsListFragment.this.products.addAll(Arrays.asList(arry));
                            }

                            if (sortBy.equals("date_desc")) {

                                Products[] arry = sortByDate("date_desc", AdsListFragment.this.products);
                                AdsListFragment.this.products.clear();
                                AdsListFragment.this.products.addAll(Arrays.asList(arry));
                            }

                            // Same rule as the server path: only a full reload scrolls to the top
                            // after 50 ms.
                            if (!action.equals("refresh") && !action.equals("scroll")) {
                                new Handler().postDelayed(new Runnable() {

                                    @Override
                                    public void run() {

                                        layoutManager.scrollToPosition(0);

                                    }
                                }, 50);
                            }
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onEmpty() {

                            binding.recyclerView.setVisibility(View.GONE);
                            binding.noRecordLayout.getRoot().setVisibility(View.VISIBLE);

                            if (userType == UserType.FARMER) {
                                binding.noRecordLayout.tvNoRecord.setText(R.string.no_ads_found);
                            } else {
                                binding.noRecordLayout.tvNoRecord.setText(R.string.no_post_found);
                            }
                        }
                    }).execute();

        } else {

            // Same handling as the farmer branch, but it queries type "1" and fills products
            // through the callback's list parameter.
            new DatabaseTasks.QueryProductsTask("1", districtId, categories,
                    new DatabaseTasks.QueryProductsTask.ProductsCallback() {
                        @Override
                        public void onResult(List<Products> list) {

                            products.clear();
                            products.addAll(list);

                            for (int i = 0; i < products.size(); i++) {
                                towns.addAll(products.get(i).getTowns());
                            }

                            if (sortBy.equals("quantity_asc")) {

                                Products[] arry = sortByQuantity("quantity_asc", products);
                                products.clear();
                                products.addAll(Arrays.asList(arry));
                            }

                            if (sortBy.equals("quantity_desc")) {

                                Products[] arry = sortByQuantity("quantity_desc", products);
                                products.clear();
                                products.addAll(Arrays.asList(arry));
                            }

                            if (sortBy.equals("price_asc")) {

                                Products[] arry = sortByPrice("price_asc", products);
                                products.clear();
                                products.addAll(Arrays.asList(arry));
                            }

                            if (sortBy.equals("price_desc")) {

                                Products[] arry = sortByPrice("price_desc", products);
                                products.clear();
                                products.addAll(Arrays.asList(arry));
                            }

                            if (sortBy.equals("date_asc")) {

                                Products[] arry = sortByDate("date_asc", products);
                                products.clear();
                                products.addAll(Arrays.asList(arry));
                            }

                            if (sortBy.equals("date_desc")) {

                                Products[] arry = sortByDate("date_desc", products);
                                products.clear();
                                products.addAll(Arrays.asList(arry));
                            }

                            if (!action.equals("refresh") && !action.equals("scroll")) {
                                new Handler().postDelayed(new Runnable() {

                                    @Override
                                    public void run() {

                                        layoutManager.scrollToPosition(0);

                                    }
                                }, 50);
                            }

                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onEmpty() {

                            binding.recyclerView.setVisibility(View.GONE);
                            binding.noRecordLayout.getRoot().setVisibility(View.VISIBLE);

                            if (userType == UserType.FARMER) {
                                binding.noRecordLayout.tvNoRecord.setText(R.string.no_ads_found);
                            } else {
                                binding.noRecordLayout.tvNoRecord.setText(R.string.no_post_found);
                            }
                        }
                    }).execute();
        }
    }

    /**
     * Sorts a copy of the list as an array by numeric quantity. Object arrays are sorted with a
     * stable merge sort, so equal quantities keep their query order. For example, quantities 5,
     * 20, 10 become 5, 10, 20 for quantity_asc, and 20, 10, 5 for any other order value.
     */
    private Products[] sortByQuantity(final String sortOrder, List<Products> list) {

        Products[] arry = list.toArray(new Products[0]);
        Arrays.sort(arry, new Comparator() {
            @Override
            public int compare(final Object o1, final Object o2) {
                return compareProducts((Products) o1, (Products) o2);
            }

            public int compareProducts(Products ux1, Products ux2) {
                // Quantities are stored as strings. A value that is not an integer makes
                // Integer.parseInt throw NumberFormatException out of the database callback.
                int quantity1 = Integer.parseInt(ux1.getQuantity());
                int quantity2 = Integer.parseInt(ux2.getQuantity());

                if (sortOrder.equals("quantity_asc")) {
                    return compareInts(quantity1, quantity2);
                } else {
                    return compareInts(quantity2, quantity1);
                }
            }
        });

        return arry;
    }

    /**
     * Same approach as sortByQuantity, but it compares the integer-parsed price strings. price_asc
     * gives ascending order and any other value gives descending order.
     */
    private Products[] sortByPrice(final String sortOrder, List<Products> list) {

        Products[] arry = list.toArray(new Products[0]);
        Arrays.sort(arry, new Comparator()
        {
            @Override
            public int compare(final Object o1, final Object o2)
            {
                return compareProducts((Products) o1, (Products) o2);
            }

            public int compareProducts(Products ux1, Products ux2) {
                // A price that is not a plain integer, such as one with a decimal point, makes
                // Integer.parseInt throw NumberFormatException.
                int price1 = Integer.parseInt(ux1.getPrice());
                int price2 = Integer.parseInt(ux2.getPrice());

                if (sortOrder.equals("price_asc")) {
                    return compareInts(price1, price2);
                } else {
                    return compareInts(price2, price1);
                }
            }
        });

        return arry;
    }

    /**
     * Orders by the integer from getDecrypt_id. date_asc puts the smallest value first; any other
     * value, including date_desc, puts the largest first.
     */
    private Products[] sortByDate(final String sortOrder, List<Products> list) {

        Products[] arry = list.toArray(new Products[0]);
        Arrays.sort(arry, new Comparator()
        {
            @Override
            public int compare(final Object o1, final Object o2)
            {
                return compareProducts((Products) o1, (Products) o2);
            }

            public int compareProducts(Products ux1, Products ux2) {
                int dateID1 = ux1.getDecrypt_id();
                int dateID2 = ux2.getDecrypt_id();

                if (sortOrder.equals("date_asc")) {
                    return compareInts(dateID1, dateID2);
                } else {
                    return compareInts(dateID2, dateID1);
                }
            }
        });

        return arry;
    }

    /**
     * Each check is independent and the view matches at most one id. Analytics labels depend on
     * userType, and the filter screens are started from this fragment, so their results return to
     * this fragment's onActivityResult.
     */
    @Override
    public void onClick(View v) {

        Bundle bundle = new Bundle();

        if (v.getId() == R.id.btn_postAds) {

            if (userType == UserType.FARMER) {
                AnalyticsTracker.trackClick("Ads List of Buyers Screen",
                        "Farmer clicked on Create Post button");
            } else {
                AnalyticsTracker.trackClick("Posts List of Farmers Screen",
                        "Buyer clicked on Create Ad button");
            }

            Intent intent = new Intent(getActivity(), CreateAdActivity.class);
            if (getActivity() != null) {
                // Started on the activity with code 2000, so its result goes to the activity's
                // onActivityResult, not to this fragment's.
                getActivity().startActivityForResult(intent, 2000);
            }
        }

        if (v.getId() == R.id.dropdown01) {

            if (userType == UserType.FARMER) {
                AnalyticsTracker.trackClick("Ads List of Buyers Screen",
                        "Farmer clicked on Location filter");
            } else {
                AnalyticsTracker.trackClick("Posts List of Farmers Screen",
                        "Buyer clicked on Location filter");
            }

            Intent intent = new Intent(getActivity(), DistrictFilterActivity.class);
            // The current filter value is passed as selected_position, so each filter screen can
            // mark the current choice. The three screens use request codes 1007, 1008 and 1009.
            bundle.putString("selected_position", districtId);
            intent.putExtras(bundle);
            startActivityForResult(intent, 1007);
        }

        if (v.getId() == R.id.dropdown02) {

            if (userType == UserType.FARMER) {
                AnalyticsTracker.trackClick("Ads List of Buyers Screen",
                        "Farmer clicked on Category filter");
            } else {
                AnalyticsTracker.trackClick("Posts List of Farmers Screen",
                        "Buyer clicked on Category filter");
            }

            Intent intent = new Intent(getActivity(), CategoryFilterActivity.class);
            bundle.putString("selected_position", categoryId);
            intent.putExtras(bundle);
            startActivityForResult(intent, 1008);
        }

        if (v.getId() == R.id.dropdown03) {

            if (userType == UserType.FARMER) {
                AnalyticsTracker.trackClick("Ads List of Buyers Screen",
                        "Farmer clicked on Sort filter");
            } else {
                AnalyticsTracker.trackClick("Posts List of Farmers Screen",
                        "Buyer clicked on Sort filter");
            }

            Intent intent = new Intent(getActivity(), ArrangementFilterActivity.class);
            bundle.putString("selected_position", sortBy);
            intent.putExtras(bundle);
            startActivityForResult(intent, 1009);
        }

        // Hides the error layout and restarts from page 1 as a full reload, with the current
        // filters.
        if (v.getId() == R.id.tv_retry) {
            binding.errorLayout.getRoot().setVisibility(View.GONE);
            binding.waitLayout.getRoot().setVisibility(View.VISIBLE);
            binding.noRecordLayout.getRoot().setVisibility(View.GONE);
            binding.recyclerView.setVisibility(View.VISIBLE);
            page = 1;
            loadProducts(page, sortBy, categoryId, districtId, "");
        }

        // First calls the MainActivity review request that matches the user type, then navigates
        // back through the listener if one is attached.
        if (v.getId() == R.id.go_back) {
            if (userType == UserType.FARMER) {
                MainActivity.requestFarmerReview();
            } else {
                MainActivity.requestBuyerReview();
            }
            if (listener != null) {
                listener.goBack();
            }
        }

        if (v.getId() == R.id.tv_go_back) {
            if (listener != null) {
                listener.goBack();
            }
        }

        if (v.getId() == R.id.call_helpline) {
            // Goes through dialNumber, so the CALL_PHONE permission is checked before any call is
            // placed.
            dialNumber("9897");
        }
    }

    /**
     * A blank number shows a toast. If the permission is granted it calls directly with
     * ACTION_CALL. If the permission is permanently denied it shows a message and opens this app's
     * system settings with code 3003. Otherwise it asks for the permission.
     */
    private void dialNumber(String number) {

        if (number.trim().length() > 0) {

            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) !=
                    PackageManager.PERMISSION_GRANTED) {

                if (EasyPermissions.permissionPermanentlyDenied(this, Manifest.permission.CALL_PHONE)) {

                    MessageUtils.showMessage(getActivity(), getString(R.string.permission_text), Toast.LENGTH_LONG);
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", getActivity().getPackageName(), null));
                    startActivityForResult(intent, 3003);

                } else {

                    // The request goes through this fragment with code 1, so its
                    // onRequestPermissionsResult below receives the result.
                    requestPermissions(new String[]{Manifest
                            .permission.CALL_PHONE}, 1);
                }

            } else {
                String dial = "tel:" + number;
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(dial)));

            }

        } else {
            Toast.makeText(getActivity(), "Enter Phone Number", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles only request code 1 from dialNumber. An empty grantResults array, which a cancelled
     * request produces, is treated as a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (requestCode == 1) {

            if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                dialNumber("9897");

            } else {
                Toast.makeText(getActivity(), "Permission DENIED", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Applies the filter chosen on a filter screen, then reloads from page 1 with a full reload.
     * Code 3003 is the return from app settings.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A confirmed filter result resets paging to the first page before the list is reloaded.
        if (resultCode == RESULT_OK && requestCode >= 1007 && requestCode <= 1009)
            page = 1;

        if (requestCode == 1007 && resultCode == RESULT_OK) {

            // data is only read when the result is RESULT_OK. The filter screens are expected to
            // return district_title, district_id, cat_title, cat_id, filter_title and filter_by
            // extras.
            binding.dropdown01.setText(data.getStringExtra("district_title"));
            AppUtils2.fixUrduText(binding.dropdown01);

            districtId = data.getStringExtra("district_id");

            binding.noRecordLayout.getRoot().setVisibility(View.GONE);
            binding.recyclerView.setVisibility(View.VISIBLE);

            loadProducts(page, sortBy, categoryId, districtId, "");
        }

        if (requestCode == 1008 && resultCode == RESULT_OK) {

            binding.dropdown02.setText(data.getStringExtra("cat_title"));
            AppUtils2.fixUrduText(binding.dropdown02);

            categoryId = data.getStringExtra("cat_id");

            // Compares the chosen label with the same literal that the farmer defaults pair with
            // an empty category. On a match the request sends an empty category, while the
            // categoryId field keeps the returned cat_id, which later reloads and the local
            // fallback then use.
            if (binding.dropdown02.getText().equals("تمام اقسام")) {
                binding.pb.setVisibility(View.GONE);
                binding.noRecordLayout.getRoot().setVisibility(View.GONE);
                binding.recyclerView.setVisibility(View.VISIBLE);

                loadProducts(page, sortBy, "", districtId, "");
            } else {
                binding.noRecordLayout.getRoot().setVisibility(View.GONE);
                binding.recyclerView.setVisibility(View.VISIBLE);

                loadProducts(page, sortBy, categoryId, districtId, "");
            }
        }

        if (requestCode == 1009 && resultCode == RESULT_OK) {

            binding.dropdown03.setText(data.getStringExtra("filter_title"));
            AppUtils2.fixUrduText(binding.dropdown03);

            sortBy = data.getStringExtra("filter_by");

            binding.noRecordLayout.getRoot().setVisibility(View.GONE);
            binding.recyclerView.setVisibility(View.VISIBLE);

            loadProducts(page, sortBy, categoryId, districtId, "");
        }

        // Checked whatever the resultCode, because returning from settings does not report a
        // result. The call is placed only if the permission is now held.
        if (requestCode == 3003) {
            if (EasyPermissions.hasPermissions(getActivity(), Manifest.permission.CALL_PHONE)) {
                dialNumber("9897");
            }
        }
    }

    /**
     * Swipe refresh restarts from page 1. The "refresh" action skips the wait layout and keeps the
     * current scroll position.
     */
    @Override
    public void onRefresh() {
        page = 1;
        binding.swipeRefreshLayout.setOnRefreshListener(this);
        loadProducts(page, sortBy, categoryId, districtId, "refresh");
    }

    /**
     * Throws a RuntimeException when the host does not implement BackListener, so the fragment
     * cannot attach without one.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof BackListener) {
            listener = (BackListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Returns -1, 0 or 1, for example compareInts(3, 7) = -1. Unlike first - second, this cannot
     * overflow for values of opposite sign and large size.
     */
    public static int compareInts(int first, int second) {
        return first < second ? -1 : first == second ? 0 : 1;
    }

    /**
     * An update_list broadcast reloads the list from its first page with the current filters and
     * shows the full wait layout.
     */
    private BroadcastReceiver updateListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            binding.waitLayout.getRoot().setVisibility(View.VISIBLE);
            page = 1;
            loadProducts(page, sortBy, categoryId, districtId, "");
        }
    };

    /**
     * Sets the spamReported extra on the first product whose id equals the productId extra, then
     * refreshes only that row.
     */
    private BroadcastReceiver spamReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String spam = intent.getExtras().getString("spamReported");
            String adId = intent.getExtras().getString("productId");

            // When no item matches adId, nothing is marked.
            position = -1;
            for (int i = 0; i < products.size(); i++) {

                if (products.get(i).getProduct_id().equals(adId)) {
                    position = i;
                    break;
                }
            }

            if (position < 0) return;
            products.get(position).setSpam_reported(spam);
            adapter.notifyItemChanged(position);
        }
    };

    /**
     * Adds one to the unread count of the first product whose id matches the message's ad id, for
     * example 2 becomes 3, and refreshes only that row. Products with no match are left alone.
     */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The parcelable is read from the message_detail extra. getExtras returns null when
            // the intent has no extras, and the calls on it would then throw.
            message = intent.getExtras().getParcelable("message_detail");

            for (int i = 0; i < products.size(); i++) {

                unreadCount = 0;

                if (products.get(i).getProduct_id().equals(message.getAd_id())) {
                    unreadCount = products.get(i).getUnread_message_count();
                    position = i;
                    products.get(position).setUnread_message_count(++unreadCount);
                    adapter.notifyItemChanged(position);
                    break;
                }
            }
        }
    };

    /**
     * Overwrites the unread count of the first product whose id matches the prod-id extra with the
     * counter extra, instead of incrementing it.
     */
    private BroadcastReceiver counterReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String counter = intent.getExtras().getString("counter");
            String adId = intent.getExtras().getString("prod-id");

            for (int i = 0; i < products.size(); i++) {

                unreadCount = 0;

                if (products.get(i).getProduct_id().equals(adId)) {

                    position = i;
                    // Integer.valueOf throws NumberFormatException when counter is null or not an
                    // integer. For example, "4" sets the count to 4 whatever it was before.
                    products.get(position).setUnread_message_count(Integer.valueOf(counter));
                    adapter.notifyItemChanged(position);
                    break;
                }
            }

        }
    };
}
