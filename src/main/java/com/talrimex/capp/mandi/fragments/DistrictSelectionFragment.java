/*
 * Lets the buyer pick a district and then a town within it, storing the choice in PrefsManager
 * under "district", "town" and "district_zone" before moving on to photo capture. The three keys
 * are reset to "-1" each time the view is created, and the forward button refuses to continue
 * until all three hold real ids. Districts and towns are both requested through the AuthCallbacks
 * presenter, which answers through DistrictCallback and TownCallback. Tapping a district opens a
 * town dialog. Only a confirmed town commits the district highlight and the stored ids, and a flag
 * in the click listener blocks a second dialog until the first one ends.
 */
package com.talrimex.capp.mandi.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.talrimex.capp.mandi.MandiApplication;
import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.adapter.DistrictAdapter;
import com.talrimex.capp.mandi.adapter.TownAdapter;
import com.talrimex.capp.mandi.callback.AuthCallbacks;
import com.talrimex.capp.mandi.model.District;
import com.talrimex.capp.mandi.model.Town;
import com.talrimex.capp.mandi.utils.AnalyticsTracker;
import com.talrimex.capp.mandi.utils.PrefsManager;

import java.util.ArrayList;
import java.util.List;

public class DistrictSelectionFragment extends BaseFragment {


    /**
     * Supplies districts and towns. It is set by newInstance or, inside loadDistricts, taken from
     * the host activity. fetchTowns has no such fallback, so it relies on loadDistricts having
     * resolved the presenter first.
     */
    private AuthCallbacks selectionPresenter;

    private SwipeRefreshLayout districtRefreshLayout;
    private RecyclerView districtList;
    private int requestMarker;
    /**
     * This is the backing list handed to DistrictAdapter. Its contents are replaced in place and
     * the list object itself is never swapped, so the adapter always sees the same object.
     */
    private List<District> districts = new ArrayList<>();
    private SwipeRefreshLayout townRefreshLayout;
    TextView moveForwardButton;

    public static DistrictSelectionFragment newInstance(AuthCallbacks callbacks) {
        DistrictSelectionFragment districtSelectionFragment = new DistrictSelectionFragment();
        // The callbacks are held in a field, not in the arguments bundle; a fragment the system
        // recreates without newInstance takes them from its host activity.
        districtSelectionFragment.selectionPresenter = callbacks;
        Bundle arguments = new Bundle();
        arguments.putString(String.valueOf(R.string.caller), "2131427338");
        districtSelectionFragment.setArguments(arguments);
        return districtSelectionFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsTracker.trackView("District Selection Screen", "Buyer viewed List of Districts");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_district_selection, container, false);
        MandiApplication.getInstance().setApplicationState(MandiApplication.ScreenState.DISTRICT_SCREEN);
        return rootView;
    }

    /**
     * Holds the town list and adapter of the most recent dialog. showTownDialog replaces both each
     * time, and the dialog's dismiss listener sets the adapter back to null.
     */
    TownAdapter townAdapter;
    ArrayList<Town> towns;

    DistrictAdapter districtAdapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        districtRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.district_swipe_refresh_layout);
        districtList = (RecyclerView) view.findViewById(R.id.recycler_view);

        // Clearing the stored ids to "-1" on every view creation means an earlier choice can't
        // pass the forward-button check; only a town confirmed on this screen will.
        PrefsManager.getInstance(MandiApplication.getInstance()).setString("district", "-1");
        PrefsManager.getInstance(MandiApplication.getInstance()).setString("town", "-1");
        PrefsManager.getInstance(MandiApplication.getInstance()).setString("district_zone", "-1");

        moveForwardButton = (TextView) view.findViewById(R.id.move_forward);
        moveForwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String districtId = PrefsManager.getInstance(MandiApplication.getInstance()).getString("district", "");
                String townId = PrefsManager.getInstance(MandiApplication.getInstance()).getString("town", "");
                String districtZoneId = PrefsManager.getInstance(MandiApplication.getInstance()).getString("district_zone", "");
                // An empty string and "-1" both count as unset for any of the three ids. For
                // example, district "12" with town "-1" shows the toast and stays on this screen.
                if (TextUtils.isEmpty(districtId) || TextUtils.isEmpty(townId) || TextUtils.isEmpty(districtZoneId) || districtId.equals("-1") || townId.equals("-1") || districtZoneId.equals("-1")) {
                    Toast.makeText(activity, R.string.select_district, Toast.LENGTH_SHORT).show();
                    return;
                }
                AnalyticsTracker.trackClick("District Selection Screen", "Buyer submitted his Location");
                openNextScreen();
            }
        });
        districtAdapter = new DistrictAdapter(districts, new DistrictAdapter.OnDistrictClickListener() {
            // Set while a town dialog is open and cleared by onTownSelected or onCancelled, so
            // repeated taps open at most one dialog. The tap is still tracked before this check.
            boolean selectionInProgress;

            @Override
            public void onDistrictClick(final int position, final District district) {
                AnalyticsTracker.trackClickWithValue("District Selection Screen", "Buyer selected his District", district.getId());

                if (selectionInProgress) {
                    return;
                }

                selectionInProgress = true;

                showTownDialog(district.getId(), new TownSelectListener() {
                    @Override
                    public void onTownSelected(Town town) {
                        selectionInProgress = false;
                        AnalyticsTracker.trackClickWithValue("District Selection Screen", "Buyer selected his Tehsil", town.getId());

                        // The old highlighted row is redrawn as well as the new one, so only one
                        // district appears selected. NO_POSITION means nothing was selected
                        // before.
                        int previousPosition = districtAdapter.getSelectedPosition();
                        districtAdapter.setSelectedPosition(position);
                        if (previousPosition != RecyclerView.NO_POSITION) {
                            districtAdapter.notifyItemChanged(previousPosition);
                        }
                        districtAdapter.notifyItemChanged(position);

                        // Ids are stored only here, after a town is confirmed; cancelling leaves
                        // the "-1" values in place. The zone id is read from the district, so
                        // getZone() must not return null.
                        PrefsManager.getInstance(MandiApplication.getInstance()).setString("district", district.getId());
                        PrefsManager.getInstance(MandiApplication.getInstance()).setString("town", town.getId());
                        PrefsManager.getInstance(MandiApplication.getInstance()).setString("district_zone", district.getZone().getId());
                    }

                    @Override
                    public void onCancelled() {
                        selectionInProgress = false;
                    }
                });

            }

        }, "");

        districtList.setHasFixedSize(true);
        // With no refresh listener, a pull gesture triggers nothing. The layout serves only as a
        // loading spinner and is disabled once districts arrive.
        districtRefreshLayout.setOnRefreshListener(null);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(view.getContext(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View type 0 fills both of the two columns and type 1 takes one. For example,
                // items of types 0,1,1,1 lay out as one full row, then a row of two cells, then a
                // single cell.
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
        districtList.setLayoutManager(gridLayoutManager);

        districtList.setItemAnimator(new DefaultItemAnimator());
        districtList.setAdapter(districtAdapter);

        loadDistricts();
    }

    /**
     * Shows the spinner, then asks the presenter for districts. If no presenter is set and the
     * activity isn't an AuthCallbacks, the spinner stays on and nothing else happens.
     */
    private void loadDistricts() {
        districtRefreshLayout.setRefreshing(true);
        if (selectionPresenter == null && getActivity() instanceof AuthCallbacks) {
            selectionPresenter = (AuthCallbacks) getActivity();
        }
        if (selectionPresenter != null) {
            selectionPresenter.onDistrictsLoaded(new DistrictCallback() {
                @Override
                public void onDistrictsLoaded(List<District> districts) {
                    // The answer may arrive after the fragment is detached. Returning then keeps
                    // the callback from touching the views of a screen that is gone.
                    if (!isAdded()) {
                        return;
                    }
                    districtRefreshLayout.setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.tv_next_container).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.error_layout_district).setVisibility(View.GONE);
                    districtRefreshLayout.setRefreshing(false);
                    districtRefreshLayout.setEnabled(false);
                    if (DistrictSelectionFragment.this.districts != null && districtAdapter != null) {
                        DistrictSelectionFragment.this.districts.clear();
                        // An empty District is placed first, ahead of the loaded ones. So 5
                        // districts from the presenter give 6 adapter rows, and the first real
                        // district sits at position 1.
                        DistrictSelectionFragment.this.districts.add(new District("", "", ""));
                        DistrictSelectionFragment.this.districts.addAll(districts);
                        districtAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onDistrictsFailed() {
                    if (!isAdded()) {
                        return;
                    }
                    showDistrictError();

                }
            });
        }
    }

    /**
     * Answer channel for a district request made in loadDistricts. On success the grid is filled;
     * on failure the error panel is shown with a retry button.
     */
    public interface DistrictCallback {
        void onDistrictsLoaded(List<District> districts);

        void onDistrictsFailed();

    }

    /**
     * Answer channel for a town request made in fetchTowns, whose implementation handles failure
     * by closing the town dialog.
     */
    public interface TownCallback {
        void onTownsLoaded(List<Town> towns);

        void onTownsFailed();

    }

    /**
     * Hides the list and forward button behind the error layout. Its retry button restores them
     * and runs loadDistricts again, so each failure can be retried any number of times.
     */
    private void showDistrictError() {
        districtRefreshLayout.setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.tv_next_container).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.error_layout_district).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.retry_district).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                districtRefreshLayout.setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.tv_next_container).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.error_layout_district).setVisibility(View.GONE);
                loadDistricts();
            }
        });
    }


    /**
     * Reached only after the forward button's check passes, and hands PhotoCaptureFragment to the
     * host activity's showFragment.
     */
    private void openNextScreen() {
        PhotoCaptureFragment phoneNumberFragment = new PhotoCaptureFragment();
        activity.showFragment(phoneNumberFragment);

    }

    /**
     * The open town dialog, or null. Its dismiss listener clears the field, so later confirm,
     * cancel or failure paths skip dismissing a dialog that is already closed.
     */
    AlertDialog dialog;


    /**
     * Starts the town request for one dialog. The list and adapter arrive as parameters, so the
     * answer fills the dialog that asked for it even if a newer dialog has since replaced the
     * fields. The spinner, however, is kept in a field and so points at the latest dialog's
     * spinner.
     */
    private void fetchTowns(final SwipeRefreshLayout swipeRefreshLayout, String districtId, final ArrayList<Town> towns, final TownAdapter townAdapter2) {
        this.townRefreshLayout = swipeRefreshLayout;
        townRefreshLayout.setRefreshing(true);


        requestMarker = 157;
        if (selectionPresenter != null) {
            selectionPresenter.onTownsLoaded(districtId, new TownCallback() {
                @Override
                public void onTownsLoaded(List<Town> towns1) {
                    boolean added = isAdded();
                    // only a filled town list counts as success; anything else closes the dialog
                    boolean callbackSuccess = false;

                    if (added) {
                        townRefreshLayout.setRefreshing(false);
                        townRefreshLayout.setEnabled(false);
                        // Success replaces the list contents with an empty Town first. For
                        // example, 3 towns from the presenter become 4 rows.
                        if (towns != null && townAdapter2 != null && towns != null) {

                            towns.clear();
                            towns.add(new Town(""));
                            towns.addAll(towns1);
                            townAdapter2.notifyDataSetChanged();
                            callbackSuccess = true;
                        }
                    }

                    if (!callbackSuccess) {
                        onTownsFailed();
                    }
                }

                @Override
                public void onTownsFailed() {
                    // Dismissing fires the dialog's dismiss listener, which calls onCancelled and
                    // so releases the district click guard.
                    if (dialog != null && isAdded()) {
                        dialog.dismiss();
                    }
                }
            });

        }
    }

    /**
     * Outcome of one town dialog. onCancelled also runs when the dialog is dismissed after a
     * confirm, so it must tolerate being called after onTownSelected.
     */
    interface TownSelectListener {
        void onTownSelected(Town town);

        void onCancelled();
    }

    /**
     * Builds the town dialog with a fresh list and adapter, shows it, and then starts fetchTowns.
     * The dialog therefore appears with its spinner before any town data exists.
     */
    final synchronized void showTownDialog(String districtId, TownSelectListener townSelectListener) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialogView = inflater.inflate(R.layout.dialog_show_towns, null, false);


        final TownSelectListener listener = townSelectListener;
        final SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) dialogView.findViewById(R.id.dialog_swipe_refresh_layout);
        towns = new ArrayList<Town>();
        townAdapter = new TownAdapter(towns, false);

        RecyclerView recyclerView = (RecyclerView) dialogView.findViewById(R.id.recycler_view);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(dialogView.getContext(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Uses the same span rule as the district grid: view type 0 spans both columns and
                // type 1 spans one.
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
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(townAdapter);


        TextView confirm = (TextView) dialogView.findViewById(R.id.confirm);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm does nothing until a town row is selected, and the dialog stays open.
                if (townAdapter.getSelectedPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                // The listener commits the choice before the dismiss. The later onDismiss then
                // calls onCancelled, which only clears the guard again.
                listener.onTownSelected(townAdapter.getTown(townAdapter.getSelectedPosition()));
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        TextView cancel = (TextView) dialogView.findViewById(R.id.back);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel notifies the listener here, and the dismiss listener notifies it a second
                // time.
                listener.onCancelled();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        dialog = new AlertDialog.Builder(getActivity())
                .setView(dialogView).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // A dismiss by any path lands here, whether from confirm, cancel, a failed
                        // town load or the dialog being cancelled, so the click guard is released
                        // every time.
                        DistrictSelectionFragment.this.dialog = null;
                        townAdapter = null;
                        listener.onCancelled();
                    }
                }).show();

        fetchTowns(swipeRefreshLayout, districtId, towns, townAdapter);
    }

}
