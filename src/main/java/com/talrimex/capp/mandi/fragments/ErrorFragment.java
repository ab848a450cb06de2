/*
 * Shows one of several error screens, chosen by an integer type read from the arguments, and wires
 * up a helpline call and a retry. Types 1 to 6 each set their own title and subtitle text and
 * colours. Type 1 also gets its own layout, and a non-empty error message replaces the title for
 * any type. Retry restarts VerificationFragmentActivityUpdate for types 1 and 3 only, and type 3
 * also hides the call button.
 */
package com.talrimex.capp.mandi.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.activities.VerificationFragmentActivityUpdate;

public class ErrorFragment extends BaseFragment {

    TextView titleText;
    TextView subtitleText;
    TextView callButton;
    TextView retryButton;
    Bundle arguments;
    int errorType;
    ImageView icon;
    VerificationFragmentActivityUpdate activity3;
    String errorMessage;

    String layoutVariant = "1";

    String phone = null;
    String cnic = null;

    /**
     * Packs the type, the two strings and the message into the arguments under "errorType", "C",
     * "P" and "error_message", which onCreate reads back. The activity reference is held only in a
     * field and is lost if the system recreates the fragment.
     */
    public static ErrorFragment newInstance(int errorCode, String cnic, String phone, String errorMessage, VerificationFragmentActivityUpdate activity) {

        ErrorFragment fragment = new ErrorFragment();

        Bundle args = new Bundle();
        args.putInt("errorType", errorCode);
        args.putString("C", cnic);
        args.putString("P", phone);
        args.putString("error_message", errorMessage);

        fragment.activity3 = activity;
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arguments = getArguments();
        if (arguments != null) {
            // A bundle without "errorType" gives type 2. With no bundle at all the type stays 0,
            // which picks the second layout and matches no case in applyErrorText, leaving the
            // layout's own text.
            errorType = arguments.getInt("errorType", 2);
            cnic = arguments.getString("C", null);
            phone = arguments.getString("P", null);
            errorMessage = arguments.getString("error_message");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Both layouts must provide the ids that bindViews looks up, because it finds them the
        // same way for either one.
        if (errorType == 1) {
            rootView = inflater.inflate(R.layout.error_internet, container, false);
        } else {
            rootView = inflater.inflate(R.layout.error_internet_1, container, false);
        }


        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();

        switch (errorType) {
            case 1:
                break;
            case 2:
                break;
            default:
                break;

        }

    }

    /**
     * Must run after onCreateView sets rootView. It looks up the views, fills in the text, then
     * sets the listeners and the icon.
     */
    private void bindViews() {
        titleText = (TextView) rootView.findViewById(R.id.tv_internet_error);
        subtitleText = (TextView) rootView.findViewById(R.id.tv_internet_error2);

        callButton = (TextView) rootView.findViewById(R.id.tv_internet_call);
        retryButton = (TextView) rootView.findViewById(R.id.tv_internet_retry);

        applyErrorText();


        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // activity comes from BaseFragment, and the true argument is passed on unchanged
                // to callHelpline.
                activity.callHelpline(true);
            }
        });
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // server (3) and internet (1) errors restart the verification flow
                if (errorType == 3 || errorType == 1) {
                    Intent intent = new Intent(getActivity(), VerificationFragmentActivityUpdate.class);
                    // The host is finished and a new VerificationFragmentActivityUpdate is started
                    // with a plain intent, so none of this screen's state is carried over. For any
                    // other type, retry does nothing.
                    getActivity().finish();
                    startActivity(intent);
                }
            }
        });

        icon = (ImageView) rootView.findViewById(R.id.icon);

        // Types 2 to 6 set the same error icon. Type 1 and any other value keep whatever icon the
        // layout shows.
        if (errorType == 3) {
            callButton.setVisibility(View.GONE);
            icon.setImageDrawable(getResources().getDrawable(R.mipmap.ic_error));
        } else if (errorType == 2) {
            icon.setImageDrawable(getResources().getDrawable(R.mipmap.ic_error));
        } else if (errorType == 4) {
            icon.setImageDrawable(getResources().getDrawable(R.mipmap.ic_error));
        } else if (errorType == 5) {
            icon.setImageDrawable(getResources().getDrawable(R.mipmap.ic_error));
        } else if (errorType == 6) {
            icon.setImageDrawable(getResources().getDrawable(R.mipmap.ic_error));
        }


    }

    private void applyErrorText() {
        // Colours and strings are read through activity, so it must be set before this runs. Type
        // 1 reverses the colours of the others: a red title over a black subtitle, where types 2
        // to 6 use a black title over a red subtitle. Types 4, 5 and 6 reuse the type 2 subtitle.
        switch (errorType) {

            case 1:
                titleText.setTextColor(activity.getResources().getColor(R.color.red));
                subtitleText.setTextColor(activity.getResources().getColor(R.color.black));
                titleText.setText(activity.getString(R.string.error_interner));
                subtitleText.setText(activity.getString(R.string.error_interner2));
                break;
            case 2:
                titleText.setTextColor(activity.getResources().getColor(R.color.black));
                subtitleText.setTextColor(activity.getResources().getColor(R.color.red));
                titleText.setText(activity.getString(R.string.error_register));
                subtitleText.setText(activity.getString(R.string.error_register2));
                break;
            case 3:
                titleText.setTextColor(activity.getResources().getColor(R.color.black));
                subtitleText.setTextColor(activity.getResources().getColor(R.color.red));
                titleText.setText(activity.getString(R.string.error_verify));
                subtitleText.setText(activity.getString(R.string.error_verify2));
                break;
            case 4:
                titleText.setTextColor(activity.getResources().getColor(R.color.black));
                subtitleText.setTextColor(activity.getResources().getColor(R.color.red));
                titleText.setText(activity.getString(R.string.error_cnic_not_registered));
                subtitleText.setText(activity.getString(R.string.error_register2));
                break;
            case 5:
                titleText.setTextColor(activity.getResources().getColor(R.color.black));
                subtitleText.setTextColor(activity.getResources().getColor(R.color.red));
                titleText.setText(activity.getString(R.string.cnic_registered_farmer));
                subtitleText.setText(activity.getString(R.string.error_register2));
                break;
            case 6:
                titleText.setTextColor(activity.getResources().getColor(R.color.black));
                subtitleText.setTextColor(activity.getResources().getColor(R.color.red));
                titleText.setText(activity.getString(R.string.error_farmer_phone_number));
                subtitleText.setText(activity.getString(R.string.error_register2));
                break;

            default:
                break;

        }
        // Checked after the switch so a supplied message overrides the type's title. For example,
        // type 3 with message "x" shows "x" above the verify subtitle.
        if (!TextUtils.isEmpty(errorMessage)) {
            titleText.setText(errorMessage);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
