/*
 * Shows a waiting screen with a tinted spinner and a message chosen by the fromFragment argument.
 * newInstance stores only "fromFragment", so the "C" and "P" values read in onCreate come back
 * null for fragments it creates. The layout is inflated into rootView in onCreateView, and
 * bindViews looks up its views after onViewCreated.
 */
package com.talrimex.capp.mandi.fragments;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrimex.capp.mandi.MandiApplication;
import com.talrimex.capp.mandi.R;

public class WaitVerifyingFragment extends BaseFragment{
    ProgressBar progressBar;
    TextView waitText,verifyingText;
    String pinCode = null;
    String countryCode = null;
    private int fromFragment;

    public static Fragment newInstance(int fromFragment){

        Fragment fragment = new WaitVerifyingFragment();
        Bundle args = new Bundle();
        args.putInt("fromFragment",fromFragment);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if(args != null){
            countryCode = args.getString("C",null);
            pinCode = args.getString("P",null);
            // Falls back to 1 when the key is missing. Arguments set to null skip this block,
            // which leaves the field at 0.
            fromFragment = args.getInt("fromFragment",1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigns rootView, which bindViews later reads to find the views.
        rootView =  inflater.inflate(R.layout.wait_user_verifying, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
    }

    private void bindViews() {
        progressBar = (ProgressBar)rootView.findViewById(R.id.pb);
        waitText = (TextView)rootView.findViewById(R.id.tv_wait);
        verifyingText = (TextView)rootView.findViewById(R.id.tv_wait_verifying);

        // Only 0 selects please_wait_verifying. Any other value, such as the default 1, selects
        // please_wait_verifying_cnic.
        verifyingText.setText(fromFragment == 0 ?
                R.string.please_wait_verifying : R.string.please_wait_verifying_cnic);

        // Tints the spinner with the application's white colour string, parsed by
        // Color.parseColor.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(MandiApplication.getInstance().getWhiteColor()),
                PorterDuff.Mode.SRC_ATOP);
    }
}
