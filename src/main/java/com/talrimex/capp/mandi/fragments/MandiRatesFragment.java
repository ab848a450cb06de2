/*
 * Shows commodity categories in a two-column grid whose first cell spans both columns, filled
 * either from the local database or from the server. refreshCategories reads the database only
 * when the argument date and the update time saved in preferences pass the elapsedMillis check and
 * the database is not empty; otherwise loadCommodities requests "commodity/all" and parses the
 * reply with Gson. A successful reply refills the categories list, saves an update time, may
 * notify the host listener, and replaces the database rows. The categories list belongs to both
 * this fragment and the adapter, so every update changes it in place and then calls
 * notifyDataSetChanged. A failed request or any status other than 200 shows a retry view that
 * calls loadCommodities again.
 */
package com.talrimex.capp.mandi.fragments;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import okhttp3.ResponseBody;

import com.google.gson.Gson;
import com.talrimex.capp.mandi.MandiApplication;
import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.activities.CreateAdActivity;
import com.talrimex.capp.mandi.adapters.CategoryAdapter;
import com.talrimex.capp.mandi.binding.ListContentBinding;
import com.talrimex.capp.mandi.database.DatabaseTasks;
import com.talrimex.capp.mandi.model.Category;
import com.talrimex.capp.mandi.model.CategoryResponse;
import com.talrimex.capp.mandi.network.ApiClient;
import com.talrimex.capp.mandi.utils.AnalyticsTracker;
import com.talrimex.capp.mandi.utils.AppUtils2;
import com.talrimex.capp.mandi.utils.PrefsManager;
import com.talrimex.capp.mandi.utils.UserType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MandiRatesFragment extends Fragment implements View.OnClickListener{

    private static final String LOG_TAG = "o";

    private CategoryAdapter adapter;
    /**
     * The same instance is handed to the adapter in setupViews, so it must never be reassigned
     * after that. When filled, index 0 holds a blank Category that stands for the full-width
     * header cell.
     */
    private ArrayList<Category> categories;
    private OnCommodityUpdatedListener listener;
    private UserType userType;
    private ListContentBinding binding;
    private Date commodityUpdatedDate;

    public interface OnCommodityUpdatedListener{
        void onCommodityUpdated(Date updatedDate);
    }

    public MandiRatesFragment() {
        // Required empty public constructor
    }


    public static MandiRatesFragment newInstance(Date commodityUpdatedDate) {
        MandiRatesFragment fragment = new MandiRatesFragment();
        Bundle args = new Bundle();
        args.putSerializable("commodity_updated_date",commodityUpdatedDate);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null){
            commodityUpdatedDate = (Date) getArguments().getSerializable("commodity_updated_date");
        }
        // Created here, before onCreateView, because setupViews passes this list to the adapter.
        categories = new ArrayList<>();
        AnalyticsTracker.trackView("Mandi Rates Screen",
                "Viewed list of Commodities");
        userType=PrefsManager.getInstance(getContext()).getUserType("pref_user_type", UserType.NONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding= DataBindingUtil.inflate(inflater,R.layout.fragment_mandi_rates, container, false);
        View view = binding.getRoot();
        // setupViews must run first, because refreshCategories and loadCommodities use the adapter
        // and binding it prepares.
        setupViews();
        refreshCategories();
        return view;
    }

    public void setupViews(){
        binding.waitLayout.progressBar.getIndeterminateDrawable().setColorFilter(
                Color.parseColor(MandiApplication.getInstance().getWhiteColor()),
                PorterDuff.Mode.SRC_ATOP);
        adapter = new CategoryAdapter(categories, getActivity(),0,null,getString(R.string.cat_types_txt));
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(),2);
        binding.recyclerView.setLayoutManager(layoutManager);
        // Position 0 spans both columns and every other item takes one. With a header plus four
        // categories, the grid shows a header row and then two rows of two.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0) return 2;
                else return 1;
            }
        });
        binding.recyclerView.setItemAnimator(new DefaultItemAnimator());
        binding.recyclerView.setAdapter(adapter);

        binding.waitLayout.waitText.setText(R.string.msg_updating_commodities);
        binding.btnPostAds.setOnClickListener(this);
        binding.errorLayout.retryButton.setOnClickListener(this);
        // userType is read again here. Only BUYER changes the button text; FARMER and NONE keep
        // the layout's text.
        userType = PrefsManager.getInstance(getActivity()).getUserType("pref_user_type", UserType.NONE);
        if(userType== UserType.BUYER)
        binding.btnPostAds.setText(getString(R.string.what_you_want_to_buy));
    }

    public void refreshCategories(){
        // A null argument date always goes to the network. A preference never saved reads as 0.
        if(commodityUpdatedDate != null && AppUtils2.DateUtils.elapsedMillis(commodityUpdatedDate.getTime(),PrefsManager.getInstance(getActivity())
                .getLong("pref_commodity_updated_date", 0))>=0){
            DatabaseTasks.LoadCategoriesTask loadCategoriesTask = new DatabaseTasks.LoadCategoriesTask();
            try {
                // get() makes the calling thread wait for the task. If it is interrupted or the
                // task fails, the exception is only printed and the list is left unchanged.
                List<Category> categoryList = loadCategoriesTask.execute().get();
                // An empty database falls back to the network even when the dates say the stored
                // data is current.
                if(categoryList.size() == 0){
                    loadCommodities();
                }
                else {
                    categories.clear();
                    // Placeholder for the full-width header at position 0, added before the
                    // database rows.
                    categories.add(new Category());
                    categories.addAll(categoryList);
                    adapter.notifyDataSetChanged();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        } else  {
            loadCommodities();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_postAds:
                if(userType== UserType.FARMER) AnalyticsTracker.trackClick("Mandi Rates Screen",
                        "Clicked on Create Post button (Farmer)");
                else if(userType== UserType.BUYER) AnalyticsTracker.trackClick("Mandi Rates Screen",
                        "Clicked on Create Ad button (Buyer)");
                Intent intent = new Intent(getActivity(), CreateAdActivity.class);
                // Started through the activity with request code 2000, so the result goes to the
                // activity and not to this fragment.
                getActivity().startActivityForResult(intent,2000);
                break;

            // Swaps the error view for the wait view before reloading.
            case R.id.tv_retry:
                binding.errorLayout.getRoot().setVisibility(View.GONE);
                binding.waitLayout.getRoot().setVisibility(View.VISIBLE);
                loadCommodities();
                break;
        }
    }

    public void loadCommodities(){

        // The wait layout stays visible until onResponse or onFailure hides it.
        binding.waitLayout.getRoot().setVisibility(View.VISIBLE);

        ApiClient.getInstance().useApiService().get("commodity/all?encode=1",
                MandiApplication.getInstance().getHeaders(getContext()), null, new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        try {
                            if(response.code() == 200){
                                binding.waitLayout.getRoot().setVisibility(View.GONE);

                                // string() reads the whole body and can throw IOException. If it
                                // does, the exception is only printed; the wait layout is already
                                // hidden and the error view is not shown.
                                String retrievedcategories = response.body().string();
                                Log.d(LOG_TAG,"createAdApi() > onResponse(), body: " + retrievedcategories);

                                Gson gson = new Gson();
                                CategoryResponse categoryResponse = gson.fromJson(retrievedcategories,CategoryResponse.class);
                                // A null parse result or an empty data list leaves the current
                                // categories as they are, with the wait layout hidden.
                                if(categoryResponse!=null) {
                                    if(categoryResponse.getData().size()>0) {
                                        // Inserts the header at index 0, matching the full-width
                                        // first span. The list is cleared first, so reloading
                                        // replaces the entries already there.
                                        categories.clear();
                                        categories.add(0, new Category("", "", ""));
                                        categories.addAll(categoryResponse.getData());
                                        adapter.notifyDataSetChanged();
                                        // The saved time is the argument date when there is one.
                                        // Otherwise it is the first category's updated date, which
                                        // is also sent to the listener. For example, with no
                                        // argument date and a first item updated at time T, the
                                        // listener receives T and "pref_commodity_updated_date"
                                        // becomes T's milliseconds. If neither date exists,
                                        // nothing is saved.
                                        if (commodityUpdatedDate != null) {
                                            PrefsManager.getInstance(getActivity()).setLong("pref_commodity_updated_date", commodityUpdatedDate.getTime());
                                        } else if(categoryResponse.getData().get(0).getUpdatedDateObject()!=null) {
                                            if(listener!=null)
                                                listener.onCommodityUpdated(categoryResponse.getData().get(0).getUpdatedDateObject());
                                            PrefsManager.getInstance(getActivity()).setLong("pref_commodity_updated_date", categoryResponse.getData().get(0).getUpdatedDateObject().getTime());
                                        }
                                        // Runs as an AsyncTask with the server's list, which has
                                        // no header placeholder. Its result is not awaited.
                                        DatabaseTasks.ReplaceCategoriesTask replaceCategoriesTask = new DatabaseTasks.ReplaceCategoriesTask();
                                        replaceCategoriesTask.execute(categoryResponse.getData());
                                    }
                                }

                            } else {
                                // Any status other than 200 hides the wait layout and shows the
                                // retry view, as onFailure does.
                                binding.waitLayout.getRoot().setVisibility(View.GONE);
                                binding.errorLayout.getRoot().setVisibility(View.VISIBLE);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }

                    // Hides the wait view and shows the retry view, just as a non-200 status does,
                    // and logs the error message.
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        binding.waitLayout.getRoot().setVisibility(View.GONE);
                        binding.errorLayout.getRoot().setVisibility(View.VISIBLE);
                        Log.d("failure", "Error " + t.getMessage());
                    }
                });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnCommodityUpdatedListener. Otherwise attachment throws a
        // RuntimeException.
        if (context instanceof OnCommodityUpdatedListener) {
            listener = (OnCommodityUpdatedListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach. onResponse checks for null before notifying.
        listener = null;
    }
}
