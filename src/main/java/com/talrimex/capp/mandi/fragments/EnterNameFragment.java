/*
 * Collects a user's full name in English and Urdu, saves both to preferences and then opens
 * district selection. When the English field changes, a task posted to a Handler calls the backend
 * translate endpoint and writes the returned translatedText into the Urdu field, with a progress
 * bar shown while the request runs. Each new edit removes the pending task, so a request only goes
 * out after typing pauses. onDestroyView clears the Handler so no task runs once the views are
 * gone. Touching any view that is not a text field hides the soft keyboard.
 */
package com.talrimex.capp.mandi.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.ResponseBody;

import com.talrimex.capp.mandi.MandiApplication;
import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.activities.VerificationFragmentActivityUpdate;
import com.talrimex.capp.mandi.callback.AuthCallbacks;
import com.talrimex.capp.mandi.network.ApiClient;
import com.talrimex.capp.mandi.utils.AnalyticsTracker;
import com.talrimex.capp.mandi.utils.DebugLog;
import com.talrimex.capp.mandi.utils.PrefsManager;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EnterNameFragment extends BaseFragment {

    private static final String TAG = "u";
    private VerificationFragmentActivityUpdate activity4;
    /**
     * Created in onCreateView and set to null in onDestroyView. It holds at most one pending
     * translate task, because every edit clears it before posting a new one.
     */
    private Handler handler;
    /**
     * Holds the most recently scheduled task. Cancelling goes through
     * removeCallbacksAndMessages(null), not through this reference.
     */
    private Runnable translateRunnable;

    TextView instructionText, englishNameLabel, urduNameLabel, moveForwardLabel;
    EditText englishNameInput, urduNameInput;

    ProgressBar translateProgress;


        /**
         * The Bundle is empty; nothing in this fragment reads arguments.
         */
        public static Fragment newInstance() {
            EnterNameFragment enterNameFragment = new EnterNameFragment();
            Bundle bundles = new Bundle();
            enterNameFragment.setArguments(bundles);
            return enterNameFragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            AnalyticsTracker.trackView("Buyer Enter Name Screen", "Buyer viewed Enter Name Screen");
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.activity_enter_user, container, false);
            // Records the name screen as the application's current state each time the view is
            // built.
            MandiApplication.getInstance().setApplicationState(MandiApplication.ScreenState.NAME_SCREEN);
            // Runs on the root before the fields are bound, and walks the whole inflated tree.
            setupKeyboardDismiss(rootView);
            // The host must be a VerificationFragmentActivityUpdate or this cast throws.
            // validateInputs uses it as the context for its toasts.
            activity4 = (VerificationFragmentActivityUpdate) activity;
            // The no-argument Handler binds to the current thread's looper. onCreateView runs on
            // the main thread, so the delayed translate task runs there too.
            handler = new Handler();
            bindViews();
            return rootView;
        }

        private void bindViews() {
            instructionText = (TextView) rootView.findViewById(R.id.enter_name_instr);
            englishNameLabel = (TextView) rootView.findViewById(R.id.full_name_in_eng);
            englishNameInput = (EditText) rootView.findViewById(R.id.eng_name);
            urduNameInput = (EditText) rootView.findViewById(R.id.urdu_name);
            urduNameLabel = (TextView) rootView.findViewById(R.id.full_name_in_urdu);
            moveForwardLabel = (TextView) rootView.findViewById(R.id.move_forward);
            translateProgress = (ProgressBar) rootView.findViewById(R.id.google_translate_progressbar);

            // SRC_IN keeps the spinner's shape but replaces its colour with the given ARGB value.
            translateProgress.getIndeterminateDrawable().setColorFilter(
                    0xFF06CD5C, android.graphics.PorterDuff.Mode.SRC_IN);

            // The string resource contains HTML markup, which fromHtml turns into styled text.
            instructionText.setText(Html.fromHtml(getResources().getString(R.string.enter_your_complete_name)));

            moveForwardLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Nothing is saved and no navigation happens unless both fields hold non-blank
                    // text.
                    if (validateInputs()) {
                        AnalyticsTracker.trackClick("Buyer Enter Name Screen", "Buyer Submitted Name");
                        String englishName = englishNameInput.getText().toString();
                        String urduName = urduNameInput.getText().toString();
                        // The raw field text is stored, without trimming, under the keys
                        // english_name and urdu_name before the next fragment is shown.
                        PrefsManager.getInstance(getActivity()).setString("english_name", englishName);
                        PrefsManager.getInstance(getActivity()).setString("urdu_name", urduName);
                        submitNames();
                    }
                }
            });

            englishNameInput.addTextChangedListener(new TextWatcher() {

                boolean formatting = false;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(final CharSequence s, int start, int before, final int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    formatting = true;
                    String text = formatName(s.toString());
                    if (!formatting && !s.toString().equals(text)) {
                        DebugLog.logDebug(TAG, "Formatting text in edittext");
                        englishNameInput.setText(text);
                    } else {
                        formatting = false;
                        DebugLog.logDebug(TAG, "Removing existing tasks");
                        // Takes a fixed copy now, because the runnable runs 1.5 seconds later and
                        // must send the text as it was at this edit.
                        final String text1 = s.toString();
                        // A null token removes every pending callback on this handler. For
                        // example, typing "Ali" quickly schedules three tasks, but the first two
                        // are removed, so only "Ali" is sent once typing stops.
                        handler.removeCallbacksAndMessages(null);
                        // Translate only after typing pauses for 1.5 seconds
                        translateRunnable = new Runnable() {
                            @Override
                            public void run() {
                                DebugLog.logDebug(TAG, "Gonna hit Translate API");
                                // The progress bar appears before the request. It is hidden on a
                                // 200 response with a body that parses, on any other response, and
                                // in onFailure.
                                translateProgress.setVisibility(View.VISIBLE);
                                ApiClient.getInstance().useApiService()
                                        .get("translate?text=" + text1, null, null, new Callback<ResponseBody>() {
                                            @Override
                                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                                Log.e(TAG, "code" + response.code());
                                                // Only a 200 response with a non-null body is
                                                // parsed. getString throws JSONException if
                                                // translatedText is missing, and that exception is
                                                // caught below.
                                                if (response.code() == 200 && response.body() != null) {
                                                    try {
                                                        JSONObject body = new JSONObject(response.body().string());
                                                        Log.e(TAG, "body" + body.toString());
                                                        // Overwrites whatever the user had typed into the
                                                        // Urdu field.
                                                        urduNameInput.setText(body.getString("translatedText"));
                                                        translateProgress.setVisibility(View.GONE);
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                    }
                                                } else {
                                                    translateProgress.setVisibility(View.GONE);
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                                translateProgress.setVisibility(View.GONE);
                                            }
                                        });

                            }
                        };
                        // A pause of 1500 ms is the debounce window that lets this task run.
                        handler.postDelayed(translateRunnable, 1500);

                    }

                }

                // Capitalises the first letter of each word, lowercases the rest and puts a space
                // after each word's last letter. For example, "  aHMED   khan " becomes "Ahmed
                // Khan ", trailing space included.
                public String formatName(String s) {
                    // Collapses runs of whitespace into single spaces and trims the ends before
                    // splitting. Empty input yields a single empty word, so the result is "".
                    String[] inArray = s.replaceAll("\\s+", " ").trim().split(" ");
                    String returnString = "";
                    for (String word : inArray) {
                        for (int i = 0; i < word.length(); i++) {
                            if (i == 0) {
                                returnString += word.substring(i, i + 1).toUpperCase();
                            } else if (i != word.length() - 1) {
                                returnString += word.substring(i, i + 1).toLowerCase();
                            } else {
                                returnString += word.substring(i, i + 1).toLowerCase().toLowerCase() + " ";
                            }
                        }
                    }
                    return returnString;
                }
            });
        }

        /**
         * Checks English first, so at most one toast appears. Text made only of whitespace counts
         * as empty.
         */
        private boolean validateInputs() {
            if (TextUtils.isEmpty(englishNameInput.getText().toString().trim())) {
                Toast.makeText(activity4, R.string.enter_name_in_english, Toast.LENGTH_SHORT).show();
                return false;
            } else if (TextUtils.isEmpty(urduNameInput.getText().toString().trim())) {
                Toast.makeText(activity4, R.string.enter_name_in_urdu, Toast.LENGTH_SHORT).show();
                return false;
            }
            return true;
        }

        private void submitNames() {
            // Passes the host to the next fragment as AuthCallbacks, so the host must also
            // implement that interface.
            DistrictSelectionFragment selectDistrictFragment = DistrictSelectionFragment.
                    newInstance((AuthCallbacks) activity);
            activity.showFragment(selectDistrictFragment);
        }

        @Override
        public void onDestroyView()
        {
            super.onDestroyView();
            // Removes any pending translate task so it cannot touch views after they are
            // destroyed. The handler is rebuilt in onCreateView if the view is created again.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        /**
         * Recurses depth-first through every child of every ViewGroup. Each non-EditText view gets
         * a listener, so touching outside the fields hides the keyboard.
         */
        public void setupKeyboardDismiss(View view) {
            if (!(view instanceof EditText)) {
                view.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        EnterNameFragment.hideKeyboard(getActivity());
                        // Returning false leaves the touch unconsumed, so clicks and scrolling
                        // still work normally.
                        return false;
                    }
                });
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    View innerView = ((ViewGroup) view).getChildAt(i);
                    setupKeyboardDismiss(innerView);
                }
            }
        }

        public static void hideKeyboard(Activity activity) {
            // The first child of the activity's content frame supplies the window token used to
            // hide the keyboard.
            View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            //Use the content's first child to get a window token from it.
            if (view == null) {
                view = new View(activity);
            }
            //If the content has no child, a new view is used instead
            view.requestFocus();
            // A flags value of 0 requests no special hide behaviour.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }



}
