/*
 * Collects a phone number as a 4-character code plus a 7-character number in two fields, and
 * enables the next button only when both are full. Text watchers on each field track completeness
 * in two int flags and move focus between the fields. After every change, updateNextButton sets
 * the button from the flags. Submitting saves the joined string under "phone" in PrefsManager and
 * passes it to callbacks.onError, while the action image calls callbacks.onComplete instead.
 */
package com.talrimex.capp.mandi.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.callback.AuthCallbacks;
import com.talrimex.capp.mandi.utils.AnalyticsTracker;
import com.talrimex.capp.mandi.utils.AppUtils;
import com.talrimex.capp.mandi.utils.PrefsManager;

public class PhoneNumberFragment extends BaseFragment {


    /**
     * Completion flags, 1 when a field is full and 0 otherwise. updateNextButton enables the
     * button only when both are above zero.
     */
    int codeComplete = 0;
    int numberComplete = 0;
    String variant = "1";

    AuthCallbacks callbacks;
    TextView messageText;
    EditText codeInput;
    EditText numberInput;
    TextView nextButton;
    /**
     * Static, so it is shared by every instance. Each newInstance overwrites it, and the variant
     * without a number clears it to null.
     */
    static String presetNumber;
    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            AnalyticsTracker.trackClick("Add Phone Number Screen", "Buyer Submitted Phone Number");
            AppUtils.hideKeyboard(codeInput);
            // The value saved and passed on is the two fields joined with nothing between them.
            // For example, a 4-character code and a 7-character number give an 11-character
            // string.
            PrefsManager.getInstance(activity).setString("phone", codeInput.getText().toString() + numberInput.getText().toString());
            callbacks.onError(codeInput.getText().toString() + numberInput.getText().toString());
        }
    };


    String submissionTitle = "Number Submission";

    public static Fragment newInstance(AuthCallbacks callbacks) {
        PhoneNumberFragment phoneNumberFragment = new PhoneNumberFragment();
        phoneNumberFragment.setArguments(new Bundle());
        presetNumber = null;
        phoneNumberFragment.callbacks = callbacks;
        return phoneNumberFragment;
    }

    /**
     * The number goes only into the static field, not the arguments, so a recreated fragment shows
     * whatever presetNumber holds at that time.
     */
    public static Fragment newInstance(String phoneNumber, AuthCallbacks callbacks) {
        PhoneNumberFragment phoneNumberFragment = new PhoneNumberFragment();
        Bundle arguments = new Bundle();
        phoneNumberFragment.setArguments(arguments);
        presetNumber = phoneNumber;
        phoneNumberFragment.callbacks = callbacks;
        return phoneNumberFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment the system recreates without newInstance takes its callbacks from the host.
        if (callbacks == null && getActivity() instanceof AuthCallbacks) {
            callbacks = (AuthCallbacks) getActivity();
        }
        getArguments();
        AnalyticsTracker.trackView("Add Phone Number Screen", "Buyer viewed Phone Number Screen");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.input_number, container, false);

        setupViews();
        return rootView;
    }

    private void setupViews() {
        ImageView imageAction = (ImageView) rootView.findViewById(R.id.iv_action);
        imageAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppUtils.hideKeyboard(numberInput);
                callbacks.onComplete();
            }
        });

        messageText = (TextView) rootView.findViewById(R.id.tv_message);
        nextButton = (TextView) rootView.findViewById(R.id.tv_next);
        nextButton.setOnClickListener(submitClickListener);
        nextButton.setEnabled(false);
        codeInput = (EditText) rootView.findViewById(R.id.et_code);
        numberInput = (EditText) rootView.findViewById(R.id.et_number);

        // The preset must have at least 4 characters for these substrings. The first 4 go to the
        // code and the rest to the number, so 11 characters split 4 + 7.
        if (presetNumber != null) {
            codeInput.setText(presetNumber.substring(0, 4));
            numberInput.setText(presetNumber.substring(4, presetNumber.length()));
            // The text watchers are not attached yet, so the completion flags are set here; only a
            // full 4 + 7 enables the button.
            codeComplete = codeInput.length() == 4 ? 1 : 0;
            numberComplete = numberInput.length() == 7 ? 1 : 0;
            updateNextButton();
        }

        String message = activity.getString(R.string.enter_phone_number_dec);
        messageText.setText(Html.fromHtml(message));
        codeInput.requestFocus();

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open while focus is on the code field.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Reaching 4 moves focus to the number field. A length above 4 leaves the flag as
                // it was.
                if (charSequence.length() == 4) {
                    numberInput.requestFocus();
                    codeComplete = 1;
                } else if (charSequence.length() < 4) {
                    codeComplete = 0;
                }
                updateNextButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        numberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Exactly 7 digits marks the number complete; clearing the field to empty sends
                // focus back to the code field and marks it incomplete.
                if (charSequence.length() == 7) {
                    AppUtils.hideKeyboard(numberInput);
                    nextButton.setEnabled(true);
                    numberComplete = 1;
                } else if (charSequence.length() == 0) {
                    codeInput.requestFocus();
                    numberComplete = 0;
                } else if (charSequence.length() < 7) {
                    numberComplete = 0;
                }
                // Runs after every change and sets the button from both flags, so a full number
                // with an incomplete code leaves it disabled.
                updateNextButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void updateNextButton() {
        if (codeComplete > 0 && numberComplete > 0) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
