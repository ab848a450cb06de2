/*
 * Lets the user pick a district from a two-column grid, then one or more of its towns in a modal
 * dialog, and passes both to the host activity. Districts come from the local database when the
 * view is built, with a blank District at index 0 serving as a full-width header row. Tapping a
 * district opens the town dialog, which uses towns already cached in this fragment or fetches them
 * from the town/list endpoint and caches them. Confirming with at least one town makes that
 * district and those towns the current selection, while tapping the selected district clears it.
 * The OK button sends the selection to OnDistrictTownsSelectedListener, or shows a prompt when no
 * town is selected.
 */
package com.talrimex.capp.mandi.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import okhttp3.ResponseBody;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.talrimex.capp.mandi.MandiApplication;
import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.activities.CreateAdActivity;
import com.talrimex.capp.mandi.adapter.DistrictAdapter;
import com.talrimex.capp.mandi.adapter.TownAdapter;
import com.talrimex.capp.mandi.binding.DialogListBinding;
import com.talrimex.capp.mandi.binding.DistrictBaseBinding;
import com.talrimex.capp.mandi.database.DatabaseTasks;
import com.talrimex.capp.mandi.model.District;
import com.talrimex.capp.mandi.model.Town;
import com.talrimex.capp.mandi.network.ApiClient;
import com.talrimex.capp.mandi.utils.AnalyticsTracker;
import com.talrimex.capp.mandi.utils.AppUtils2;
import com.talrimex.capp.mandi.utils.DebugLog;
import com.talrimex.capp.mandi.utils.MessageUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectDistrictFragment extends Fragment implements View.OnClickListener {

    private static final String LOG_TAG = SelectDistrictFragment.class.getSimpleName();
    private DistrictBaseBinding binding;
    private DistrictAdapter districtAdapter;
    private TownAdapter townAdapter;
    /**
     * Current choice, starting from the "district" argument; replaced by a blank District when the
     * user taps the selected district again.
     */
    private District selectedDistrict;
    /**
     * Towns chosen for selectedDistrict; replaced by the town adapter's selection on confirm and
     * cleared on deselect.
     */
    private ArrayList<Town> selectedTehsils;
    private OnDistrictTownsSelectedListener listener;
    /**
     * Non-null only while the town dialog is showing, because its dismiss listener sets it back to
     * null; district taps are ignored while it is set, so at most one dialog is open.
     */
    private AlertDialog townDialog;
    /**
     * Backing list of townAdapter; filled for the district shown in the dialog and cleared when
     * the dialog closes.
     */
    private ArrayList<Town> townList = new ArrayList<>();
    private List<District> districtList = new ArrayList<>();
    /**
     * Town lists already fetched by this fragment instance, searched in order by district id in
     * getCachedTowns, so reopening a district skips the network.
     */
    private ArrayList<DistrictTownsEntry> cachedTowns = new ArrayList<>();

    public SelectDistrictFragment() {
        // Required empty public constructor
    }

    /**
     * Puts the district and towns in the arguments Bundle as parcelables, where onCreate reads
     * them back, including after re-creation.
     */
    public static SelectDistrictFragment newInstance(District district, ArrayList<Town> towns) {
        SelectDistrictFragment fragment = new SelectDistrictFragment();
        Bundle args = new Bundle();
        args.putParcelable("district", district);
        args.putParcelableArrayList("tehsils", towns);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            selectedDistrict = getArguments().getParcelable("district");
            selectedTehsils = getArguments().getParcelableArrayList("tehsils");
        }

        AnalyticsTracker.trackView("District Selection Screen", "Buyer viewed List of Districts");
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_select_district_ad, container,
                false);
        setupViews();
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Set once the view exists, so CreateAdActivity's static screen name and back event refer
        // to this screen.
        CreateAdActivity.currentScreenName = "District Selection Screen";
        CreateAdActivity.currentBackEvent = "Back button clicked on Select District of Ad Screen";
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            // Hides the keyboard 100 ms after resume through a Handler; getActivity is called
            // again inside the runnable when it runs.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppUtils2.hideKeyboard(getActivity());
                }
            }, 100);
        }
    }

    /**
     * Initialize views of the layout
     */
    private void setupViews() {

        binding.okButton.setOnClickListener(this);

        districtAdapter = new DistrictAdapter(districtList, new DistrictAdapter.OnDistrictClickListener() {
            @Override
            public void onDistrictClick(int position, District item) {
                // Taps on districts are ignored while the town dialog is open.
                if (townDialog != null) {
                    return;
                }

                AnalyticsTracker.trackClick("District Selection Screen", "Selected a District of Ad");


                // Tapping the already selected district toggles it off: blank district, no towns,
                // no highlighted row, and only that row is redrawn. Any other district opens the
                // town dialog, and the highlight moves only after towns are confirmed there.
                if (item.getId().equals(selectedDistrict.getId())) {
                    selectedDistrict = new District("", "", "");
                    selectedTehsils.clear();
                    townAdapter.setSelectedTowns(new ArrayList<Town>());
                    districtAdapter.setSelectedPosition(-1);
                    districtAdapter.notifyItemChanged(position);
                } else {
                    showTownDialog(item, position);
                }
            }
        }, getString(R.string.label_select_district_town));
        binding.districtList.setHasFixedSize(true);

        // No refresh listener is set, and the layout is also disabled further down.
        binding.swipeRefreshLayout.setOnRefreshListener(null);

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        // View type 0 spans both columns and view type 1 takes one, the same rule the town dialog
        // uses.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (districtAdapter.getItemViewType(position)) {
                    case 0:
                        return 2;
                    case 1:
                        return 1;
                    default:
                        return -1;
                }
            }
        });
        binding.districtList.setLayoutManager(layoutManager);
        binding.districtList.setItemAnimator(new DefaultItemAnimator());
        binding.districtList.setAdapter(districtAdapter);

        // Created once and reused by every town dialog; it shows townList.
        townAdapter = new TownAdapter(townList, true);

        List<District> list = new ArrayList<>();
        // AsyncTask.get() makes onCreateView wait for the database task; if it is interrupted or
        // fails, list stays empty and only the blank header row is shown.
        DatabaseTasks.LoadDistrictsTask task = new DatabaseTasks.LoadDistrictsTask();
        try {
            list = task.execute().get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        districtList.clear();
        // The blank District at index 0 is the header row, so real districts start at position 1.
        districtList.add(0, new District("", "", ""));
        districtList.addAll(list);

        binding.swipeRefreshLayout.setEnabled(false);


        // When the district from the arguments has an id, its index in districtList is
        // highlighted; e.g. the third real district is at position 3 because of the header.
        if (!TextUtils.isEmpty(selectedDistrict.getId())) {
            districtAdapter.setSelectedPosition(AppUtils2.indexOfDistrict(selectedDistrict.getId(),
                    districtList));
        }

        districtAdapter.notifyDataSetChanged();
    }

    /**
     * Builds and shows a dialog with a town grid for the tapped district; position is that
     * district's adapter row, applied to districtAdapter only when the user confirms.
     */
    private synchronized void showTownDialog(final District district, final int position) {
        // Clears any earlier town selection so each dialog starts with none chosen.
        townAdapter.setSelectedTowns(new ArrayList<Town>());
        DialogListBinding dialogListBinding = DataBindingUtil.inflate(LayoutInflater.from(
                getActivity()),
                R.layout.dialog_show_towns, null, false);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (townAdapter.getItemViewType(position)) {
                    case 0:
                        return 2;
                    case 1:
                        return 1;
                    default:
                        return -1;
                }
            }
        });
        dialogListBinding.recyclerView.setLayoutManager(layoutManager);
        dialogListBinding.recyclerView.setItemAnimator(new DefaultItemAnimator());
        dialogListBinding.recyclerView.setAdapter(townAdapter);

        dialogListBinding.confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm does nothing until at least one town is selected; then the district row
                // is highlighted, the district and the adapter's selected towns become the current
                // selection, and the dialog closes.
                if (townAdapter.getSelectedTowns().size() > 0) {
                    districtAdapter.setSelectedPosition(position);
                    districtAdapter.notifyDataSetChanged();

                    selectedDistrict = district;
                    selectedTehsils = townAdapter.getSelectedTowns();
                    if (townDialog != null) {
                        townDialog.dismiss();
                    }

                    AnalyticsTracker.trackClick("District Selection Screen", "Selected Tehsils of Ad");

                }
            }
        });
        dialogListBinding.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (townDialog != null) {
                    townDialog.dismiss();
                }
            }
        });
        // setCancelable(false), setCanceledOnTouchOutside(false) and the key listener that
        // consumes KEYCODE_BACK mean the dialog closes only through its back and confirm buttons
        // or onDestroy.
        townDialog = new AlertDialog.Builder(getActivity())
                .setView(dialogListBinding.getRoot())
                .setCancelable(false)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Resetting townDialog allows district taps again; clearing townList
                        // empties the shared town adapter before the next district is shown.
                        townDialog = null;
                        townList.clear();
                        townAdapter.notifyDataSetChanged();
                    }
                }).create();
        townDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

        townDialog.setCanceledOnTouchOutside(false);

        // Shown before towns are loaded, so the dialog's refresh indicator is visible during a
        // fetch.
        townDialog.show();

        // Cached towns are shown at once with refresh disabled; otherwise fetchTowns fills the
        // list asynchronously.
        if (getCachedTowns(district.getId()) != null) {
            townList.addAll(getCachedTowns(district.getId()));
            dialogListBinding.dialogSwipeRefreshLayout.setEnabled(false);
            townAdapter.notifyDataSetChanged();
        } else {
            fetchTowns(dialogListBinding.dialogSwipeRefreshLayout, district);
        }
    }

    /**
     * Returns the towns of the first cached entry whose district id equals id, or null when this
     * district has not been fetched yet.
     */
    private ArrayList<Town> getCachedTowns(String id) {
        for (DistrictTownsEntry entry : cachedTowns) {
            if (entry.getDistrict().getId().equals(id)) {
                return entry.getTowns();
            }
        }
        return null;
    }

    /**
     * Starts the dialog's refresh indicator and requests up to 100 towns filtered by the district
     * id. On HTTP 200 with a "data" field, the towns are parsed, a blank Town is put at index 0,
     * and the list is cached for the district and shown if the dialog is still attached. Other
     * status codes, parse errors and network failures are only printed or logged.
     */
    private void fetchTowns(final SwipeRefreshLayout swipeRefreshLayout, final District district) {
        swipeRefreshLayout.setRefreshing(true);
        Callback<ResponseBody> responseCallback = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 200) {
                    try {
                        String myResponse = response.body().string();
                        DebugLog.logDebug(LOG_TAG,
                                "getDistrictsApi() > onResponse(), body: " + myResponse);
                        JSONObject jsonObject = new JSONObject(myResponse);
                        if (jsonObject.has("data")) {
                            Type listType = new TypeToken<List<Town>>() {
                            }.getType();
                            Gson gson = new Gson();
                            // The "data" value is read as a JSON string and parsed again by Gson
                            // as a list of Town.
                            ArrayList<Town> data = gson.fromJson(jsonObject.getString("data"), listType);
                            data.add(0, new Town());
                            swipeRefreshLayout.setRefreshing(false);
                            swipeRefreshLayout.setEnabled(false);
                            // Cached even if the dialog has closed meanwhile, so the next tap on
                            // this district uses the stored list.
                            cachedTowns.add(new DistrictTownsEntry(district, data));
                            // If the dialog was dismissed before the response came back, townList
                            // is left untouched; the dismiss listener has already cleared it.
                            if (ViewCompat.isAttachedToWindow(swipeRefreshLayout)) {
                                townList.clear();
                                townList.addAll(data);
                                townAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                DebugLog.logError(LOG_TAG,
                        "getDistrictsApi() > onFailure(), error message: " + t.getLocalizedMessage());
            }
        };
        HashMap<String, String> headers = MandiApplication.getInstance().getHeaders(getActivity());
        ApiClient.getInstance().useApiService()
                .get("town/list?pagination=true&keyword=&limit=100&filter_by_district=" + district.getId(),
                        headers, null, responseCallback);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement OnDistrictTownsSelectedListener; any other host throws a
        // RuntimeException at attach time.
        if (context instanceof OnDistrictTownsSelectedListener) {
            listener = (OnDistrictTownsSelectedListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a town dialog still showing when the fragment is destroyed, which also runs
        // its dismiss listener.
        if (townDialog != null) {
            townDialog.dismiss();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // OK needs a non-null selectedDistrict and at least one town; otherwise the user
                // gets a message asking to select a district.
                if (selectedDistrict == null || selectedTehsils.size() <= 0) {
                    if (getActivity() != null) {
                        MessageUtils.showMessage(getActivity(),
                                          getActivity().getString(R.string.select_district),
                                          0);
                    }
                } else if (listener != null) {


                    AnalyticsTracker.trackClick("District Selection Screen", "Submitted District/Tehsil of Ad");

                    listener.onDistrictTownsSelected(selectedDistrict, selectedTehsils);
                }
                break;

        }
    }

    public interface OnDistrictTownsSelectedListener {

        void onDistrictTownsSelected(District district, ArrayList<Town> selectedTowns);
    }

    /**
     * Pairs a district with the town list fetched for it, blank header Town at index 0 included.
     */
    private class DistrictTownsEntry {

        private District district;
        private ArrayList<Town> towns;

        DistrictTownsEntry(District district, ArrayList<Town> towns) {
            this.district = district;
            this.towns = towns;
        }

        public District getDistrict() {
            return district;
        }

        ArrayList<Town> getTowns() {
            return towns;
        }
    }
}
