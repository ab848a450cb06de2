/*
 * Shows a harvest date as separate day, month and year fields formatted in Urdu, and passes the
 * chosen date to the host activity. The date comes from the fragment arguments and falls back to
 * the current time when absent. It is kept in harvestDate, which showDate updates, so the picker
 * and the OK button both use the date last shown. A click on the date row opens
 * DatePickerFragment, and a click on OK sends harvestDate to the listener taken from the activity
 * in onAttach. Both clicks share one three-second debounce.
 */
package com.talrimex.capp.mandi.fragments;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.activities.CreateAdActivity;
import com.talrimex.capp.mandi.binding.DateFormBinding;
import com.talrimex.capp.mandi.utils.AnalyticsTracker;
import com.talrimex.capp.mandi.utils.AppUtils2;

import java.util.Date;
import java.util.Locale;

public class HarvestDateFragment extends Fragment implements View.OnClickListener{
    private Date harvestDate;
    private OnHarvestDateListener listener;
    private DateFormBinding binding;
    /**
     * SystemClock.elapsedRealtime value of the last accepted click. Starting at 0 lets the first
     * click through unless the device has been up for less than 3000 ms.
     */
    private long lastClickTime = 0;

    public interface OnHarvestDateListener{
        void onHarvestDateSelected(Date harvestingDate);
    }

    public HarvestDateFragment() {
        // Required empty public constructor
    }


    /**
     * The date may be null. In that case initViews later falls back to the current time.
     */
    public static HarvestDateFragment newInstance(Date date) {
        HarvestDateFragment fragment = new HarvestDateFragment();
        Bundle args = new Bundle();
        args.putSerializable("harvesting_date",date);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            harvestDate = (Date)getArguments().getSerializable("harvesting_date");
        }
        AnalyticsTracker.trackView("Harvest Date Screen",
                "Farmer viewed Harvest Date Screen");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These static fields on CreateAdActivity are shared by every screen that writes them, so
        // they hold the values of whichever fragment's view was created last.
        CreateAdActivity.currentScreenName =  "Harvest Date Screen";
        CreateAdActivity.currentBackEvent =  "Back button clicked on Harvest Date Screen";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding must exist before initViews runs, because initViews and showDate write
        // through it.
        binding = DataBindingUtil.inflate(inflater,R.layout.fragment_harvesting_date, container, false);
        initViews();
        return binding.getRoot();
    }

    private void initViews(){
        if (harvestDate==null)
            harvestDate = new Date();
        showDate(harvestDate);

        binding.llDate.setOnClickListener(this);
        binding.btnOk.setOnClickListener(this);
        // Returning true consumes every touch that reaches the root layout, so it is not passed on
        // to views behind this fragment.
        binding.rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

    }

    public void showDate(Date date){
        // Relies on the formatted text splitting on spaces into exactly day, month name and year,
        // in that order. For the 5th of a month, "d" gives "5" with no leading zero.
        String[] dateString=AppUtils2.DateUtils.formatDate(date,"d MMMM yyyy",new Locale("ur")).split(" ");
        binding.etDayOfMonth.setText(dateString[0]);
        binding.etMonth.setText(dateString[1]);
        binding.etYear.setText(dateString[2]);
        // Keeping harvestDate in step means the next picker opens on this date and OK submits it.
        harvestDate = date; //To update Date Picker
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnHarvestDateListener. Any other host makes attachment
        // fail with a RuntimeException.
        if (context instanceof OnHarvestDateListener) {
            listener = (OnHarvestDateListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so no callback reaches a detached activity. onClick checks for null before
        // calling it.
        listener = null;
    }

    @Override
    public void onClick(View v) {
        // A click within 3000 ms of the last accepted click is dropped, whichever view it hits.
        // For example, OK accepted at 10000 ms makes a date-row click at 11500 ms (1500 < 3000) do
        // nothing, while one at 13000 ms is accepted. Only accepted clicks move lastClickTime.
        if (SystemClock.elapsedRealtime() - lastClickTime < 3000){
            return;
        } else {
            Log.d(HarvestDateFragment.class.getSimpleName()+" RaceAgainstTime",""+lastClickTime);
            lastClickTime = SystemClock.elapsedRealtime();
        }
        switch (v.getId()){
            case R.id.btn_ok:
                AnalyticsTracker.trackClick("Harvest Date Screen", "Farmer Submitted Harvesting Date of Crop");
                if (listener != null) {
                    listener.onHarvestDateSelected(harvestDate);
                }
                break;

            case R.id.ll_date:
                AnalyticsTracker.trackClick("Harvest Date Screen", "Farmer clicked on Date Picker");
                showDatePicker(harvestDate);
                break;

            default:
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        if(getActivity() != null) {
            // The Handler is created on the thread running onResume, and the keyboard is hidden
            // 100 ms later.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Hide Keyboard
                    AppUtils2.hideKeyboard(getActivity());
                }
            }, 100);
        }
    }
    private void showDatePicker(Date date) {
        // Changes the process-wide default locale to English. The change stays after the picker
        // closes and affects any later formatting that uses the default locale.
        Locale.setDefault(new Locale("en"));
        DatePickerFragment fragment = DatePickerFragment.newInstance(date);
        // The picker is added through the activity's fragment manager with the tag "datePicker".
        fragment.show(getActivity().getSupportFragmentManager(),"datePicker");
    }
}
