/*
 * Shows the success screen after a buyer profile is created, with the user's name parsed from the
 * session. Its button marks sign-up as complete and opens the splash video.
 */
package com.talrimex.capp.mandi.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrimex.capp.mandi.MandiApplication;
import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.activities.SplashVideoActivity;
import com.talrimex.capp.mandi.navigation.UserSession;
import com.talrimex.capp.mandi.utils.AnalyticsTracker;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeFragment extends BaseFragment {


    TextView nameText;
    TextView titleText;
    TextView nextButton;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsTracker.trackView("Profile Successfully Created", "Buyer Profile Successfully Created");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.welcome_screen, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    private void setupViews() {
        // This state is set when the screen is built, and it changes to BUYER_AUTH_COMPLETE only
        // when the button is pressed.
        MandiApplication.getInstance().setApplicationState(MandiApplication.ScreenState.AUTHENTICATION_LAST_SCREEN);
        nameText = (TextView) rootView.findViewById(R.id.tv_name);
        titleText = (TextView) rootView.findViewById(R.id.tv_title_success);
        nextButton = (TextView) rootView.findViewById(R.id.tv_next_success);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.trackView("Profile Successfully Created", "Buyer Clicked Submit on Successful Profile Creation");
                MandiApplication.getInstance().setApplicationState(MandiApplication.ScreenState.BUYER_AUTH_COMPLETE);
                startActivity(new Intent(getActivity(), SplashVideoActivity.class));
                // sign-up is over, so the verification screen is closed behind the video
                getActivity().finish();
            }
        });
        try {
            // The user's name field holds a JSON string whose "detail" object supplies the first
            // and last name. Without "detail", the name view keeps its layout text.
            JSONObject jsonObject = new JSONObject(UserSession.getInstance().user.getName());
            if (jsonObject.has("detail")) {
                JSONObject jsonDetail = jsonObject.getJSONObject("detail");
                // loggingEnabled picks which key pair is read: the "_ur" names when true, the
                // "_en" names otherwise.
                if (MandiApplication.getInstance().loggingEnabled) {
                    String name = jsonDetail.getString("first_name_ur") + " " + jsonDetail.getString("last_name_ur");
                    // Html.fromHtml turns any markup or entities in the names into text, and
                    // prepending "" keeps only the plain characters.
                    nameText.setText("" + Html.fromHtml(name));
                } else {
                    String name = jsonDetail.getString("first_name_en") + " " + jsonDetail.getString("last_name_en");
                    nameText.setText("" + Html.fromHtml(name));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
