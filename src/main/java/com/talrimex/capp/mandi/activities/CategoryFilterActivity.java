/*
 * Builds a category list that starts with fixed entries and then appends the real categories.
 * These come from the session when it has any, or else from the server, which also fills the
 * session. showCategories marks the row whose id matches the incoming id and hands the list to
 * FilterAdapter in category mode. While the request runs, the blocking layout covers the screen. A
 * failure shows the wait layout, whose retry button repeats the request.
 */
package com.talrimex.capp.mandi.activities;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import okhttp3.ResponseBody;

import com.google.gson.Gson;
import com.talrimex.capp.mandi.MandiApplication;
import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.adapters.FilterAdapter;
import com.talrimex.capp.mandi.binding.RecyclerFilterBinding;
import com.talrimex.capp.mandi.model.Category;
import com.talrimex.capp.mandi.model.CategoryResponse;
import com.talrimex.capp.mandi.navigation.UserSession;
import com.talrimex.capp.mandi.network.ApiClient;
import com.talrimex.capp.mandi.utils.PrefsManager;
import com.talrimex.capp.mandi.utils.UserType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Category picker for the ads list. "selected_position" carries the current category id; the list
 * starts with "all categories" (id "") and, for buyers, their preferred categories (id
 * "pref_cat"), the two choices the ads list starts with. FilterAdapter returns "cat_id" and
 * "cat_title" and finishes. Categories come from the session, or from the server.
 */
public class CategoryFilterActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerFilterBinding binding;
    private List<Category> categories = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_filter);
        binding.toolbarBinding.titleText.setText(R.string.title_filter_category);
        binding.toolbarBinding.ivAction.setOnClickListener(this);
        binding.waitBinding.retryButton.setOnClickListener(this);
        binding.waitBinding.goBackButton.setOnClickListener(this);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // AdsListFragment compares the returned title with this text to load all categories.
        categories.add(new Category("", "تمام اقسام", ""));
        // The preferred-categories row is added only when the stored user type is buyer;
        // UserType.NONE is the fallback when no type is stored.
        if (PrefsManager.getInstance(this).getUserType("pref_user_type", UserType.NONE) == UserType.BUYER) {
            categories.add(new Category("pref_cat", getString(R.string.prefered_cat), ""));
        }
        List<Category> sessionCategories = UserSession.getInstance().categories;
        // A null or empty session list both lead to the server request.
        if (sessionCategories == null || sessionCategories.isEmpty()) {
            loadCategories();
        } else {
            showCategories(sessionCategories);
        }
    }

    private void showCategories(List<Category> list) {
        // Appends after the fixed entries, so these stay at position 0 and, for buyers, position
        // 1.
        categories.addAll(list);
        String selectedId = getIntent().getStringExtra("selected_position");
        int selectedPosition = -1;
        // The loop does not stop at a match, so with duplicate ids the last matching row is
        // marked.
        for (int i = 0; i < categories.size(); i++) {
            if (selectedId.equals(categories.get(i).getId())) {
                selectedPosition = i;
            }
        }
        // Mode 1 with the category list; the district picker passes 0 with its list and the sort
        // picker passes 2.
        binding.recyclerView.setAdapter(new FilterAdapter(null, categories, null, this, 1, selectedPosition));
    }

    private void loadCategories() {
        // Hides an earlier error, so a retry shows only the blocking layout.
        binding.waitBinding.getRoot().setVisibility(View.GONE);
        binding.blockedBinding.getRoot().setVisibility(View.VISIBLE);
        ApiClient.getInstance().useApiService().get("mandi-category/all?encode=1",
                MandiApplication.getInstance().getHeaders(this), null, new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        binding.blockedBinding.getRoot().setVisibility(View.GONE);
                        try {
                            if (response.code() == 200) {
                                CategoryResponse categoryResponse = new Gson().fromJson(response.body().string(), CategoryResponse.class);
                                // An empty "data" list counts as a failure and leads to the error
                                // message, not to a picker with only the fixed rows.
                                if (categoryResponse != null && categoryResponse.getData().size() > 0) {
                                    // Stored in the session, so the next opening of this picker
                                    // takes the list from there and makes no request.
                                    UserSession.getInstance().setCategories(categoryResponse.getData());
                                    showCategories(categoryResponse.getData());
                                    return;
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // A non-200 code, an empty list or an unreadable body all end here with
                        // the categories error.
                        showError(R.string.error_getting_categories);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        binding.blockedBinding.getRoot().setVisibility(View.GONE);
                        // onFailure means no answer arrived, shown as no network; a non-200 answer
                        // gets the categories error instead.
                        showError(R.string.network_not_available);
                    }
                });
    }

    private void showError(int message) {
        binding.waitBinding.messageText.setText(message);
        binding.waitBinding.getRoot().setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_retry:
                // Retry repeats only the server request; the fixed entries added in onCreate stay
                // at the head of the list.
                loadCategories();
                break;
            case R.id.iv_action:
            case R.id.tv_go_back:
                finish();
                break;
            default:
                break;
        }
    }
}
