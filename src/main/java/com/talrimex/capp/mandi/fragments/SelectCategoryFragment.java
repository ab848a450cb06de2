/*
 * Shows a two-column grid of ad categories and reports the chosen one to the hosting activity. On
 * view creation the list comes from the categories cached in UserSession when there are any,
 * otherwise from a network request whose JSON body is parsed with Gson. In both cases a blank
 * Category is placed at index 0, and the grid lays that entry across both columns as a header row.
 * The categories list is handed to CategoryAdapter in setupViews, then refilled in place and the
 * adapter notified. onCreate picks farmer or buyer analytics labels, and onResume also writes them
 * to CreateAdActivity.
 */
package com.talrimex.capp.mandi.fragments;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import okhttp3.ResponseBody;

import com.google.gson.Gson;
import com.talrimex.capp.mandi.MandiApplication;
import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.activities.CreateAdActivity;
import com.talrimex.capp.mandi.activities.MainActivity;
import com.talrimex.capp.mandi.adapters.CategoryAdapter;
import com.talrimex.capp.mandi.binding.CategoryBaseBinding;
import com.talrimex.capp.mandi.model.Category;
import com.talrimex.capp.mandi.model.CategoryResponse;
import com.talrimex.capp.mandi.navigation.UserSession;
import com.talrimex.capp.mandi.network.ApiClient;
import com.talrimex.capp.mandi.utils.AnalyticsTracker;
import com.talrimex.capp.mandi.utils.DebugLog;
import com.talrimex.capp.mandi.utils.UserType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A fragment for selecting category
 */
public class SelectCategoryFragment extends Fragment implements View.OnClickListener {

    /**
     * Tag for the debug logs written from the network callbacks.
     */
    private static final String LOG_TAG = SelectCategoryFragment.class.getSimpleName();
    private CategoryBaseBinding binding;
    private OnCategorySelectedListener listener;
    private List<Category> categories;
    private CategoryAdapter categoryAdapter;
    /**
     * Value of the "selected_item" argument; when non-empty it is passed to
     * categoryAdapter.selectCategory once categories are present, so an earlier choice shows as
     * selected.
     */
    private String selectedItem;
    /**
     * Elapsed-realtime timestamp of the last accepted click; onClick drops clicks that come less
     * than 2000 ms after it.
     */
    private long lastClickTime = 0;
    /**
     * Analytics labels set in onCreate from the user type; screenName and closedEvent are also
     * pushed to CreateAdActivity on every resume.
     */
    String screenName = null, viewedEvent = null, selectedEvent = null, closedEvent = null;

    public SelectCategoryFragment() {
        // Required empty public constructor
    }

    /**
     * Stores param1 in the arguments Bundle under "selected_item", where onCreate reads it back,
     * including when the fragment is re-created.
     */
    public static SelectCategoryFragment newInstance(String param1) {
        SelectCategoryFragment fragment = new SelectCategoryFragment();
        Bundle args = new Bundle();
        args.putString("selected_item", param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            selectedItem = getArguments().getString("selected_item");
        }

        // Created before onCreateView because setupViews passes this list to CategoryAdapter;
        // later loads add to this list rather than assigning a new one.
        categories = new ArrayList<>();
        // Any user type other than FARMER gets the buyer labels.
        if (MainActivity.userType == UserType.FARMER) {

            screenName = "Category of Post Screen";
            viewedEvent = "Farmer viewed Category of Post Screen";
            selectedEvent = "Farmer selected a category for the Post";
            closedEvent = "Farmer closed the screen with the \"X\" button";

        } else {
            screenName = "Category of Ad Screen";
            viewedEvent = "Buyer viewed an ad creation form";
            selectedEvent = "Buyer selected Category of Ad";
            closedEvent = "Buyer closed the Category of Ad Screen";
        }

        AnalyticsTracker.trackView(screenName, viewedEvent);


    }

    @Override
    public void onResume() {
        super.onResume();

        // Rewritten on each resume, so when the user returns here these static fields again hold
        // this screen's name and close event rather than those set by another fragment.
        CreateAdActivity.currentScreenName = screenName;
        CreateAdActivity.currentBackEvent = closedEvent;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_select_category, container,
                false);
        // Must run first: it creates categoryAdapter, which the cached-data branch below notifies
        // and calls selectCategory on.
        setupViews();

        // Session categories are used only when that list is non-null and non-empty; otherwise a
        // network load starts.
        if (UserSession.getInstance().categories != null && UserSession.getInstance()
                .categories.size() > 0) {
            List<Category> server_categories = UserSession.getInstance().categories;
            // Builds a separate list with the blank header first, leaving the session list
            // unchanged; e.g. 5 cached categories become 6 rows, with the real ones at positions 1
            // to 5.
            List<Category> myList = new ArrayList<>();
            myList.add(new Category("", "", ""));
            myList.addAll(server_categories);
            // Cleared before refilling so the list does not hold two copies after the view is
            // created again.
            this.categories.clear();
            this.categories.addAll(myList);
            if (categoryAdapter != null) {
                categoryAdapter.notifyDataSetChanged();
            }
            if (!TextUtils.isEmpty(selectedItem)) {
                categoryAdapter.selectCategory(selectedItem);
            }
        } else {
            loadCategories();
        }
        return binding.getRoot();
    }

    /**
     * Initialize views of the layout
     */
    private void setupViews() {
        // Tints the loading spinner with the application's white color string; Color.parseColor
        // throws IllegalArgumentException if that string is not a valid color.
        binding.waitLayout.progressBar
                .getIndeterminateDrawable()
                .setColorFilter(Color.parseColor(MandiApplication.getInstance().getWhiteColor()),
                                PorterDuff.Mode.SRC_ATOP);

        categoryAdapter = new CategoryAdapter(categories,
                                              getActivity(),
                                              1,
                                              null,
                                              getString(R.string.msg_select_category));
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        // Position 0, the blank header Category, spans both columns and every other position takes
        // one; with 7 items, row one holds position 0 and the next rows hold 1–2, 3–4 and 5–6.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        binding.categoryList.setLayoutManager(layoutManager);
        binding.categoryList.setItemAnimator(null);
        binding.categoryList.setAdapter(categoryAdapter);

        binding.okButton.setOnClickListener(this);
        binding.errorLayout.retryButton.setOnClickListener(this);
    }

    /**
     * Shows the wait overlay and requests "mandi-category/all?encode=1" asynchronously with the
     * application's headers. The callback hides the overlay, parses the body on HTTP 200 and
     * appends the categories, or shows the retry error layout on a network failure.
     */
    public void loadCategories() {
        setLoading(true);
        Callback<ResponseBody> responseCallback = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                setLoading(false);
                // Any status other than 200 only hides the overlay; no error layout is shown for
                // it.
                if (response.code() == 200) {
                    try {
                        // The body is read once into a string so it can be both logged and parsed.
                        String responseString = response.body().string();
                        DebugLog.logDebug(LOG_TAG,
                                          "getCategory() > onResponse(), body: " + responseString);
                        Gson gson = new Gson();
                        CategoryResponse categoryResponse = gson.fromJson(responseString,
                                                                          CategoryResponse.class);

                        // A response whose data list is empty leaves the grid unchanged.
                        if (categoryResponse != null && categoryResponse.getData().size() > 0) {
                            List<Category> categoryList = categoryResponse.getData();
                            // The blank entry goes to index 0 to match the full-width first row
                            // defined in setupViews.
                            categoryList.add(0, new Category("", "", ""));
                            categories.addAll(categoryList);
                            if (categoryAdapter != null) {
                                categoryAdapter.notifyDataSetChanged();
                            }
                            if (!TextUtils.isEmpty(selectedItem)) {
                                categoryAdapter.selectCategory(selectedItem);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                setLoading(false);
                // getString needs the fragment to be attached, so the error message is shown only
                // while it is added.
                if (isAdded()) {
                    showError(true, getString(R.string.network_not_available));
                }
                DebugLog.logDebug(LOG_TAG,
                                  "getCategory() > onFailure(), error message: " + t.getLocalizedMessage());
            }
        };
        HashMap<String, String> headers = MandiApplication.getInstance().getHeaders(getContext());

        ApiClient.getInstance().useApiService()
                .get("mandi-category/all?encode=1", headers, null, responseCallback);
    }

    /**
     *
     * @param isLoading flag indicating that loading is in progress or complete
     */
    private void setLoading(boolean isLoading) {
        if (isLoading) {
            binding.waitLayout.getRoot().setVisibility(View.VISIBLE);
        } else {
            binding.waitLayout.getRoot().setVisibility(View.GONE);
        }
    }

    /**
     *
     * @param errorType flag indicating to show or hide error layout
     * @param errorMsg  error message
     */
    private void showError(boolean errorType, String errorMsg) {
        // With errorType true the layout is shown with errorMsg; with false it is hidden and
        // errorMsg is ignored.
        if (errorType) {
            binding.errorLayout.getRoot().setVisibility(View.VISIBLE);
            binding.errorLayout.messageText.setText(errorMsg);
        } else {
            binding.errorLayout.getRoot().setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement OnCategorySelectedListener; any other host fails at
        // attach time with a RuntimeException.
        if (context instanceof OnCategorySelectedListener) {
            listener = (OnCategorySelectedListener) context;
        } else {
            throw new RuntimeException(context.toString()
                                               + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach; onClick checks it for null before reporting a choice.
        listener = null;
    }

    @Override
    public void onClick(View v) {
        // Debounce: with accepted clicks at 10000 ms, one at 11500 ms is dropped without moving
        // the timestamp, and one at 12100 ms is accepted.
        if ((SystemClock.elapsedRealtime() - lastClickTime) < 2000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        switch (v.getId()) {
            case R.id.btn_ok:
                if (listener != null) {
                    // -1 means no row is selected, and then nothing is reported; otherwise the
                    // index is read from categories, the list given to the adapter, header
                    // included.
                    int selectedPosition = categoryAdapter.getSelectedPosition();
                    if (selectedPosition != -1) {

                        AnalyticsTracker.trackClick(screenName, selectedEvent);

                        listener.onCategoryChosen(categories.get(selectedPosition).getId(),
                                                  categories.get(selectedPosition).getName_translated(),
                                                  categories.get(selectedPosition).getPicture());
                    }
                }
                break;
            case R.id.tv_retry:
                // Hides the error layout before retrying; loadCategories shows the wait overlay
                // again.
                showError(false, "");
                loadCategories();
                break;
        }
    }

    /**
     * Implemented by the host activity, which receives the chosen category's id, translated name
     * and picture.
     */
    public interface OnCategorySelectedListener {
        void onCategoryChosen(String categoryId, String categoryName, String catImgUrl);
    }
}
