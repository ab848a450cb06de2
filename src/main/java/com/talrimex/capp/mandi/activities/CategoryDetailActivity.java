/*
 * Shows a commodity's rates for the logged-in user's district in a pager, one town per page.
 * loadRates reads the cached response from the database by blocking on a task, shows it, then
 * calls fetchRates. The server answer replaces the pager, is written back to the database and
 * clears the banners. The shared rates list drives the pager, the town label, the back and next
 * arrows, and whether a failure shows the error overlay. Retry runs loadRates again from the
 * start.
 */
package com.talrimex.capp.mandi.activities;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import okhttp3.ResponseBody;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talrimex.capp.mandi.MandiApplication;
import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.adapter.RatesPagerAdapter;
import com.talrimex.capp.mandi.binding.DistrictRatesBinding;
import com.talrimex.capp.mandi.database.DatabaseTasks;
import com.talrimex.capp.mandi.model.Category;
import com.talrimex.capp.mandi.model.CommodityRate;
import com.talrimex.capp.mandi.model.CommodityRateApiResponse;
import com.talrimex.capp.mandi.model.District;
import com.talrimex.capp.mandi.navigation.UserSession;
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

/**
 * A commodity's rates in the user's own district, one town per page; the cached rates are shown
 * first, then refreshed from the server. All district rates opens DistrictCommodityActivity.
 */
public class CategoryDetailActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = CategoryDetailActivity.class.getSimpleName();
    private DistrictRatesBinding binding;
    private ArrayList<CommodityRate> rates = new ArrayList<>();
    private Category category;
    private District district;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_cat_details);
        AnalyticsTracker.trackView("Crop Rate Screen", "Viewed Commodity Rates");
        category = getIntent().getParcelableExtra("commodity");
        // The district is read from the login response, so the session must hold a login before
        // this screen opens.
        district = UserSession.getInstance().getLoginResponse().getLocation().getDistrict().toDistrict();

        setupViews();
        loadRates();
    }

    private void setupViews() {
        // The title format is filled with the translated commodity name under an Urdu locale, and
        // fixUrduText is then applied to the view.
        binding.errorBinding.titleText.setText(String.format(new Locale("ur"), getString(R.string.title_mandi_rates), category.getName_translated()));
        AppUtils2.fixUrduText(binding.errorBinding.titleText);
        Glide.with(this).load(category.getPicture()).apply(RequestOptions.placeholderOf(R.mipmap.placeholder)).into(binding.commodityImage);

        binding.errorBinding.ivAction.setOnClickListener(this);
        binding.backLayout.setOnClickListener(this);
        binding.nextLayout.setOnClickListener(this);
        binding.allDistrictRates.setOnClickListener(this);
        binding.waitBinding.retryButton.setOnClickListener(this);
        binding.waitBinding.goBackButton.setOnClickListener(this);
        // Swipes and the arrow buttons both change the page, and onPageSelected then updates the
        // town label and the arrows.
        binding.ratesPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTown(position);
            }
        });
    }

    /**
     * Shows the cached rates at once, under the updating banner, or the wait overlay when nothing
     * is cached; then asks the server.
     */
    private void loadRates() {
        // Clears an earlier error overlay, so a retry starts again from the details view.
        binding.waitBinding.getRoot().setVisibility(View.GONE);
        binding.detailsLayout.setVisibility(View.VISIBLE);
        try {
            // get() blocks the main thread until the database task returns; a null result means
            // nothing is cached for this commodity and district.
            CommodityRateApiResponse info = new DatabaseTasks.FetchCommodityRateTask()
                    .execute(category.getId(), district.getId()).get();
            if (info != null) {
                showRates(AppUtils2.parseCommodityRates(info.getResponse()));
            }
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        // With cached rates, the updating banner shows over them; with none, the wait layout shows
        // instead. Both are hidden again when the server answers.
        binding.updatingLayout.setVisibility(rates.isEmpty() ? View.GONE : View.VISIBLE);
        binding.waitLayout.setVisibility(rates.isEmpty() ? View.VISIBLE : View.GONE);
        fetchRates(category.getId(), district.getId());
    }

    /**
     * A new pager adapter is set on every call, and showTown(0) then labels the first page.
     */
    private void showRates(ArrayList<CommodityRate> newRates) {
        rates = newRates;
        binding.ratesPager.setAdapter(new RatesPagerAdapter(this, rates));
        binding.noRatesFound.setVisibility(rates.isEmpty() ? View.VISIBLE : View.GONE);
        binding.districtLayout.setVisibility(rates.isEmpty() ? View.GONE : View.VISIBLE);
        showTown(0);
    }

    /**
     * Names the town of the page shown; back and next show only where there is a page to go to.
     */
    private void showTown(int position) {
        // Guards an empty list, where position 0 has no town; the arrows are still updated below.
        if (position < rates.size()) {
            binding.townText.setText(rates.get(position).getTownName());
            AppUtils2.fixUrduText(binding.townText);
        }
        binding.backLayout.setVisibility(position > 0 ? View.VISIBLE : View.INVISIBLE);
        // Example: with three towns, page 0 shows only next, page 1 shows both and page 2 shows
        // only back. With none, size - 1 is -1, so both arrows hide.
        binding.nextLayout.setVisibility(position < rates.size() - 1 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Shows the live rates and stores the raw "data" string, as DistrictCommodityActivity does.
     * A failure with nothing on screen shows the error layout.
     */
    private void fetchRates(final String commodityId, final String districtId) {
        // The district id goes in first and the commodity id second, each as given.
        String url = String.format(Locale.US, "commodity/rates/all?district_id=%s&commodity_id=%s",
                districtId, commodityId);

        ApiClient.getInstance().useApiService().get(url, MandiApplication.getInstance().getHeaders(this), null,
                new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Both banners are hidden on any answer, whether or not it succeeds.
                        binding.updatingLayout.setVisibility(View.GONE);
                        binding.waitLayout.setVisibility(View.GONE);
                        try {
                            if (response.code() == 200) {
                                // The "data" string is parsed for display and also stored raw, so
                                // the next loadRates parses the same text from the database.
                                String data = new JSONObject(response.body().string()).getString("data");
                                showRates(AppUtils2.parseCommodityRates(data));
                                new DatabaseTasks.InsertCommodityRateTask().execute(
                                        new CommodityRateApiResponse(districtId, commodityId, data));
                                // Returning skips showError; a non-200 code or a body that cannot
                                // be read or parsed falls through to it.
                                return;
                            }
                        } catch (IOException | JSONException e) {
                            e.printStackTrace();
                        }
                        showError();
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        DebugLog.logError(TAG, "fetchRates() > onFailure(), error message: " + t.getLocalizedMessage());
                        binding.updatingLayout.setVisibility(View.GONE);
                        binding.waitLayout.setVisibility(View.GONE);
                        showError();
                    }
                });
    }

    /**
     * Only when nothing is on screen does a failure hide the details and show the retry overlay;
     * with cached rates shown, the failure changes nothing.
     */
    private void showError() {
        if (rates.isEmpty()) {
            binding.detailsLayout.setVisibility(View.GONE);
            binding.waitBinding.messageText.setText(R.string.tv_retry_later);
            binding.waitBinding.getRoot().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                // The back and next arrows are made invisible at either end of the pager, so these
                // taps come only where a neighbouring page exists.
                binding.ratesPager.setCurrentItem(binding.ratesPager.getCurrentItem() - 1);
                break;
            case R.id.ll_next:
                binding.ratesPager.setCurrentItem(binding.ratesPager.getCurrentItem() + 1);
                break;
            case R.id.tv_all_district_rates:
                // Passes this commodity and the user's district to the all-districts screen.
                Intent intent = new Intent(this, DistrictCommodityActivity.class);
                intent.putExtra("commodity", category);
                intent.putExtra("district", district);
                startActivity(intent);
                break;
            case R.id.tv_retry:
                // Retry reads the cache again as well as asking the server.
                loadRates();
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
