/*
 * Shows a date picker dialog that opens at the date passed to newInstance and blocks any day after
 * today. It reports the chosen day, at local midnight, to the host activity through
 * OnDateSelectedListener.
 */
package com.talrimex.capp.mandi.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import com.talrimex.capp.mandi.utils.AnalyticsTracker;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    private OnDateSelectedListener listener;
    private Date initialDate;

    public static DatePickerFragment newInstance(Date date) {
        DatePickerFragment fragment = new DatePickerFragment();
        Bundle args = new Bundle();
        args.putSerializable("init_date", date);
        fragment.setArguments(args);
        return fragment;
    }

    public DatePickerFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            initialDate = (Date) getArguments().getSerializable("init_date");
        }
        AnalyticsTracker.trackView("Harvest Date Screen", "Farmer viewed Calendar");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        // The dialog opens on initialDate, so a date must be supplied through newInstance.
        calendar.setTime(initialDate);

        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, as DatePickerDialog expects, so it is passed through
        // unchanged.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog picker = new DatePickerDialog(getActivity(), this, year, month, day);
        // The maximum is the current moment, so days after today cannot be picked.
        picker.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
        return picker;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // The picker's zero-based month goes straight into GregorianCalendar. Year 2020, month 2,
        // day 5 gives 5 March 2020 at 00:00 local time.
        listener.onDateSelected(new GregorianCalendar(year, month, day).getTime());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnDateSelectedListener, otherwise attaching fails at once.
        if (!(context instanceof OnDateSelectedListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        listener = (OnDateSelectedListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public interface OnDateSelectedListener {
        void onDateSelected(Date date);
    }
}
