/*
 * Shows per-town commodity rates for one district: cached rates from the local database appear
 * first, and the server is asked when needed. onCreate reads the commodity and district from the
 * intent, builds the views and calls loadRates. loadRates reads the cache synchronously and may
 * call fetchRates, which shows the server's rates and writes them back to the cache. Picking
 * another district through the filter screen reloads with that district, and the initialLoad flag
 * decides whether a load also asks the server.
 */
package com.talrimex.capp.mandi.activities;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Toast;

import okhttp3.ResponseBody;

import com.talrimex.capp.mandi.MandiApplication;
import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.adapter.TownRatesAdapter;
import com.talrimex.capp.mandi.binding.DistrictRateListBinding;
import com.talrimex.capp.mandi.database.DatabaseTasks;
import com.talrimex.capp.mandi.model.Category;
import com.talrimex.capp.mandi.model.CommodityRate;
import com.talrimex.capp.mandi.model.CommodityRateApiResponse;
import com.talrimex.capp.mandi.model.District;
import com.talrimex.capp.mandi.network.ApiClient;
import com.talrimex.capp.mandi.utils.AnalyticsTracker;
import com.talrimex.capp.mandi.utils.AppUtils2;
import com.talrimex.capp.mandi.utils.DebugLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DistrictCommodityActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = DistrictCommodityActivity.class.getSimpleName();
    private DistrictRateListBinding binding;
    /**
     * The list currently shown. It is replaced by cached or server results, and it must exist
     * before setupViews because the adapter is built from it.
     */
    private ArrayList<CommodityRate> rates;

    private Category category;
    private District district;
    private TownRatesAdapter adapter;
    /**
     * True until the first loadRates completes. A first load that finds cached rates does not ask
     * the server.
     */
    private boolean initialLoad;

    /**
     * Needs both the commodity and the district extras, since setupViews reads names from both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_district_commodity);
        AnalyticsTracker.trackView("Crop Rate in other District Screen",
                "Viewed Commodity Rates in other District");
        initialLoad = true;

        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            category = bundle.getParcelable("commodity");
            district = bundle.getParcelable("district");
        }

        rates = new ArrayList<>();

        setupViews();
        loadRates(category, district);
    }

    /**
     * The database task's get() blocks the calling thread until the cache read finishes. For
     * example, after a district change whose rates are cached, the cached list appears with the
     * updating banner, then fetchRates replaces the list and hides the banner.
     */
    private void loadRates(Category category, District district) {
        ArrayList<CommodityRate> crates = null;

        if (district != null) {
            DatabaseTasks.FetchCommodityRateTask task = new DatabaseTasks.FetchCommodityRateTask();

            try {
                CommodityRateApiResponse info = task.execute(category.getId(), district.getId())
                        .get();

                if (info != null) {

                    // The updating banner and the network refresh are skipped on the first load,
                    // so when the screen opens with cached data it shows only that.
                    if (!initialLoad) {
                        setProgressVisible(true);
                    }

                    // The cached response is the raw data string stored by fetchRates, so it
                    // parses the same way as a fresh server response.
                    crates = AppUtils2.parseCommodityRates(info.getResponse());
                    rates = crates;
                    showRates(crates);
                } else {
                    // With nothing cached, the wait layout covers the list and the no-rates text
                    // until the server answers.
                    setErrorVisible(true);
                }

                // The first call only clears the flag when rates are cached. A refresh from the
                // server happens on later calls, such as after picking a different district, and
                // on a first call with nothing cached.
                if (initialLoad && info != null) {
                    initialLoad = false;
                } else {
                    initialLoad = false;
                    fetchRates(category.getId(), district.getId());
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        } else {
            // With no district, nothing is loaded and no server call is made.
            Toast.makeText(this, "District not found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The adapter also receives an empty list, so rows from an earlier district are cleared while
     * the no-rates text shows.
     */
    private void showRates(ArrayList<CommodityRate> rates) {
        if (rates.size() > 0) {
            binding.districtRateList.setVisibility(View.VISIBLE);
            binding.noRatesFound.setVisibility(View.GONE);
            adapter.setRates(rates);
        } else {
            binding.districtRateList.setVisibility(View.GONE);
            binding.noRatesFound.setVisibility(View.VISIBLE);
            adapter.setRates(rates);
        }
    }

    /**
     * The title is formatted with an Urdu locale, inserting the commodity's translated name. Both
     * progress indicators are tinted with the application's white colour.
     */
    private void setupViews() {
        binding.filterButton.setOnClickListener(this);
        binding.progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor
                (MandiApplication.getInstance().getWhiteColor()), PorterDuff.Mode.SRC_ATOP);
        binding.updatingProgress.getIndeterminateDrawable().setColorFilter(Color.parseColor
                (MandiApplication.getInstance().getWhiteColor()), PorterDuff.Mode.SRC_ATOP);

        binding.toolbarBinding.ivAction.setOnClickListener(this);
        binding.toolbarBinding.titleText.setText(String.format(new Locale("ur"), getString(R.string.title_mandi_rates), category.getName_translated()));
        AppUtils2.fixUrduText(binding.toolbarBinding.titleText);
        binding.filterButton.setText(district.getTitle_ur());
        AppUtils2.fixUrduText(binding.filterButton);

        adapter = new TownRatesAdapter(rates);
        binding.districtRateList.setLayoutManager(new LinearLayoutManager(this));
        binding.districtRateList.setAdapter(adapter);
    }

    private void setProgressVisible(boolean visible) {
        if (visible) {
            binding.updatingLayout.setVisibility(View.VISIBLE);
        } else {
            binding.updatingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The wait layout takes the place of both the rate list and the no-rates text. Hiding it
     * always shows the list view, even when the list is empty.
     */
    private void setErrorVisible(boolean visible) {
        if (visible) {
            binding.waitLayout.setVisibility(View.VISIBLE);
            binding.districtRateList.setVisibility(View.GONE);
            binding.noRatesFound.setVisibility(View.GONE);
        } else {
            binding.waitLayout.setVisibility(View.GONE);
            binding.districtRateList.setVisibility(View.VISIBLE);
            binding.noRatesFound.setVisibility(View.GONE);
        }
    }

    /**
     * The filter button opens the district picker with the current district id, and its answer
     * comes back under request code 1007.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_district:
                Intent intent2 = new Intent(this, DistrictFilterActivity.class);
                intent2.putExtra("selected_position", district.getId());
                startActivityForResult(intent2, 1007);
                break;

            case R.id.iv_action:
                AnalyticsTracker.trackClick("Crop Rate in other District Screen",
                        "Closed the screen with the \"X\" button");
                finish();
                break;

            default:
                break;
        }
    }


    /**
     * On a 200 response, hides the wait layout and the banner, then shows the rates from the JSON
     * "data" field and stores that text in the cache under the district and commodity ids. Other
     * status codes change nothing on screen. A failure hides both indicators and leaves whatever
     * list is shown.
     */
    private void fetchRates(final String commodityId, final String districtId) {
        String url = String.format(Locale.US,
                "commodity/rates/all?district_id=%s&commodity_id=%s",
                districtId,
                commodityId);

        ApiClient.getInstance().useApiService().get(url,
                MandiApplication.getInstance().getHeaders(this),
                null,
                new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody>
                            response) {
                        try {
                            if (response.code() == 200) {
                                setErrorVisible(false);
                                setProgressVisible(false);
                                String body = response.body().string();
                                DebugLog.logDebug(TAG, "getCommodityRates() > onResponse(), body: " + body);

                                // The data field is kept as raw text so the same string can be
                                // both parsed now and cached for the next loadRates.
                                JSONObject bodyObj = new JSONObject(body);
                                String data = bodyObj.getString("data");
                                rates = AppUtils2.parseCommodityRates(data);

                                showRates(rates);

                                DatabaseTasks.InsertCommodityRateTask task = new DatabaseTasks.InsertCommodityRateTask();
                                task.execute(new CommodityRateApiResponse(districtId, commodityId, data));
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        setErrorVisible(false);
                        setProgressVisible(false);
                        DebugLog.logError(TAG, "getCommodityRates() > onFailure(), error message: "
                                + t.getLocalizedMessage());
                    }
                });
    }

    /**
     * Picking the same district returns early, with no reload and no analytics event. A new
     * district updates the button and reloads. After a normal first load initialLoad is already
     * false, so this reload also asks the server.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1007) {
            if (resultCode == Activity.RESULT_OK) {

                District newDistrict = data.getParcelableExtra("district");
                if (district.getId().equals(newDistrict.getId())) {
                    return;
                }

                district = newDistrict;
                binding.filterButton.setText(district.getTitle_ur());
                AppUtils2.fixUrduText(binding.filterButton);
                AnalyticsTracker.trackClick("Crop Rate in other District Screen",
                        "Selected a district from drop down field");
                loadRates(category, district);
            }
        }
    }
}
