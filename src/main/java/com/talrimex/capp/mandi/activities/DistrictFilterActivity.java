/*
 * Fills the district list from the database by blocking on a load task. Only when that gives
 * nothing does it ask the server, store the answer in the database in place of the old rows, and
 * show it. showDistricts hands the list to FilterAdapter in district mode, with the row of the
 * incoming id marked by AppUtils2.indexOfDistrict. The blocking layout covers the screen during
 * the request. A failure shows the wait layout, whose retry repeats the request.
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
import com.talrimex.capp.mandi.database.DatabaseTasks;
import com.talrimex.capp.mandi.model.District;
import com.talrimex.capp.mandi.model.DistrictResponse;
import com.talrimex.capp.mandi.network.ApiClient;
import com.talrimex.capp.mandi.utils.AppUtils2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * District picker. "selected_position" carries the current district id; FilterAdapter returns the
 * tapped district ("district", "district_id", "district_title") and finishes. Districts come from
 * the database, or from the server when none are stored.
 */
public class DistrictFilterActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerFilterBinding binding;
    private List<District> districts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_filter);
        binding.toolbarBinding.titleText.setText(R.string.title_filter_district);
        binding.toolbarBinding.ivAction.setOnClickListener(this);
        binding.waitBinding.retryButton.setOnClickListener(this);
        binding.waitBinding.goBackButton.setOnClickListener(this);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));

        try {
            // get() waits on the main thread for the database task; an interruption or task
            // failure is printed and leaves the list empty, which then starts the server request.
            districts.addAll(new DatabaseTasks.LoadDistrictsTask().execute().get());
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        if (districts.isEmpty()) {
            loadDistricts();
        } else {
            showDistricts();
        }
    }

    private void showDistricts() {
        // Mode 0 with the district list as the first of FilterAdapter's three list arguments; the
        // category and sort lists are null.
        binding.recyclerView.setAdapter(new FilterAdapter(districts, null, null, this, 0,
                AppUtils2.indexOfDistrict(getIntent().getStringExtra("selected_position"), districts)));
    }

    private void loadDistricts() {
        binding.waitBinding.getRoot().setVisibility(View.GONE);
        binding.blockedBinding.getRoot().setVisibility(View.VISIBLE);
        // Asks for page 1 with pagination on and an empty keyword, limit and zone, so the picker
        // shows and stores what the server returns for that first page.
        ApiClient.getInstance().useApiService().get("district/list?keyword=&limit=&page=1&pagination=true&filter_by_zone=",
                MandiApplication.getInstance().getHeaders(this), null, new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        binding.blockedBinding.getRoot().setVisibility(View.GONE);
                        try {
                            if (response.code() == 200) {
                                DistrictResponse districtResponse = new Gson().fromJson(response.body().string(), DistrictResponse.class);
                                if (districtResponse != null && districtResponse.getData().size() > 0) {
                                    // The same data is shown and passed to ReplaceDistrictsTask,
                                    // so the next opening reads it from the database and makes no
                                    // request.
                                    districts.addAll(districtResponse.getData());
                                    new DatabaseTasks.ReplaceDistrictsTask().execute(districtResponse.getData());
                                    showDistricts();
                                    return;
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // A non-200 code, an empty list or an unreadable body all end here with
                        // the try-later message.
                        showError(R.string.tv_retry_later);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        binding.blockedBinding.getRoot().setVisibility(View.GONE);
                        // No answer at all shows the network message instead.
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
                // Retry repeats only the server request, not the database read.
                loadDistricts();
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
