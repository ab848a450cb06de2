/*
 * Collects a four digit SMS code in four one-character fields, hands it to a VerifyContract
 * presenter, and moves to other screens on the presenter's callbacks. Each field has two text
 * watchers. The one from linkDigitFields moves focus or trims extra input; the one from
 * watchAllFilled enables the submit view only when all four fields hold one character. A submit
 * click joins the digits, shows the wait overlay, and calls removeAccount and then
 * sendVerificationSms with parameters built by UserSession. onAccountReady leads to
 * EnterNameFragment, onLoginSuccess to MainActivity and showError to an ErrorFragment.
 */
package com.talrimex.capp.mandi.fragments;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.talrimex.capp.mandi.MandiApplication;
import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.activities.MainActivity;
import com.talrimex.capp.mandi.activities.VerificationFragmentActivityUpdate;
import com.talrimex.capp.mandi.binding.EditFormBinding;
import com.talrimex.capp.mandi.navigation.FragmentHelper;
import com.talrimex.capp.mandi.navigation.UserSession;
import com.talrimex.capp.mandi.utils.AppUtils2;
import com.talrimex.capp.mandi.verification.VerifyContract;
import com.talrimex.capp.mandi.verification.VerifyPresenterImpl;

import java.util.Locale;

public class SmsCodeFragment extends BaseFragment implements Validatable, VerifyContract.View {
    private static final String TAG = "f";

    private String phoneNumber;
    private VerifyContract.Presenter presenter = null;
    private EditFormBinding binding;
    /**
     * Host used for navigation and passed to removeAccount; newInstance sets it, or onCreate after
     * the fragment is recreated.
     */
    VerificationFragmentActivityUpdate activity2;

    /**
     * The activity reference is kept in a field rather than in the Bundle; if the fragment is
     * recreated by the system it is taken from the host activity in onCreate. Only the phone
     * number survives through the arguments.
     */
    public static SmsCodeFragment newInstance(String phoneNumberToVerify,VerificationFragmentActivityUpdate activity) {
        SmsCodeFragment f = new SmsCodeFragment();
        Bundle b = new Bundle();
        b.putString("arg_phone_number", phoneNumberToVerify);
        f.activity2=activity;
        f.setArguments(b);
        return f;
    }

    /**
     * Shows the overlay with its waiting text, or sets it to GONE so it takes no layout space.
     */
    public void showLoading(boolean isLoading) {
        if (isLoading) {
            binding.inputLayout.pleaseWaitTv.setText(getString(R.string.please_wait_while_we_are_confirming_your_number));
            binding.inputLayout.rootLayout.setVisibility(View.VISIBLE);
        } else {
            binding.inputLayout.rootLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created before the arguments are read; its callbacks arrive through the
        // VerifyContract.View methods below.
        presenter = new VerifyPresenterImpl(this);
        if (activity2 == null && getActivity() instanceof VerificationFragmentActivityUpdate) {
            activity2 = (VerificationFragmentActivityUpdate) getActivity();
        }
        if (getArguments() != null) {
            phoneNumber = getArguments().getString("arg_phone_number");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // setupViews reads binding, so it has to run after this inflate.
        binding = DataBindingUtil.inflate(inflater, R.layout.enter_sms_code, container
                , false);
        setupViews();
        return binding.getRoot();
    }

    public void setupViews() {

        // Focus starts on the first digit, and the soft keyboard is forced open for it.
        binding.firstEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        binding.hintText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils2.hideKeyboard(getActivity());
                // Locale.US keeps the formatting independent of the device locale. The four fields
                // are joined in order, e.g. 4, 7, 0 and 2 give 4702.
                String smsOtp = String.format(Locale.US, "%s%s%s%s", binding.firstEdit.getText().toString(), binding.secondEdit.getText().toString(),
                        binding.thirdEdit.getText().toString(), binding.fourthEdit.getText().toString());
                showLoading(true);
                // On every submit, removeAccount is called before sendVerificationSms.
                presenter.removeAccount(activity2);
                presenter.sendVerificationSms(getActivity(), UserSession.getInstance().buildRequestParams(getActivity(), phoneNumber, smsOtp));
            }
        });
        binding.clearImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a PhoneNumberFragment with the same number and adds it to the container.
                Fragment f = PhoneNumberFragment.newInstance(phoneNumber,activity2);
                FragmentHelper.addFragment(activity2, f, R.id.container, false);
            }
        });

        // The first field has no previous field and the fourth has no next one, so focus stops at
        // both ends of the chain.
        linkDigitFields(binding.firstEdit, binding.secondEdit, null, 1);
        linkDigitFields(binding.secondEdit, binding.thirdEdit, binding.firstEdit, 1);
        linkDigitFields(binding.thirdEdit, binding.fourthEdit, binding.secondEdit, 1);
        linkDigitFields(binding.fourthEdit, null, binding.thirdEdit, 1);
        // All four fields get the same check, so a change in any of them re-evaluates the submit
        // view.
        watchAllFilled(binding.firstEdit, binding.firstEdit, 1, binding.secondEdit, 1, binding.thirdEdit, 1, binding.fourthEdit, 1);
        watchAllFilled(binding.secondEdit, binding.firstEdit, 1, binding.secondEdit, 1, binding.thirdEdit, 1, binding.fourthEdit, 1);
        watchAllFilled(binding.thirdEdit, binding.firstEdit, 1, binding.secondEdit, 1, binding.thirdEdit, 1, binding.fourthEdit, 1);
        watchAllFilled(binding.fourthEdit, binding.firstEdit, 1, binding.secondEdit, 1, binding.thirdEdit, 1, binding.fourthEdit, 1);
        // Submit starts disabled, because the watchers only run once some text changes.
        binding.hintText.setEnabled(false);

    }

    /**
     * With maxDigits 1, one character moves focus to nextField and clearing moves it to
     * previousField. Two characters are cut to the last one, e.g. 38 becomes 8; the clear and
     * insert re-enter this watcher, so it ends on the one-character case.
     */
    private void linkDigitFields(final EditText field, final EditText nextField, final EditText previousField, final int maxDigits) {
        field.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                // move on to the next field once this one holds maxDigits characters
                if (s.length() == maxDigits && nextField != null) {
                    nextField.requestFocus();
                } else if (s.length() == 0) {
                    if (previousField != null) {
                        previousField.requestFocus();
                    }
                } else if (s.length() > 1) {
                    char lastChar = s.toString().charAt(s.toString().length() - 1);
                    s.clear();
                    s.insert(0, String.valueOf(lastChar));
                }
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });
        field.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // ignore everything except key-down events
                if (event.getAction() != KeyEvent.ACTION_DOWN)
                    return false;
                // backspace on an empty field or at its start moves focus back to the previous field
                if (keyCode == KeyEvent.KEYCODE_DEL && (field.getText().toString().length() == 0 || field.getSelectionStart() == 0) && previousField != null) {
                    previousField.requestFocus();
                    // Consuming the key keeps the delete from also editing this field.
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Enables submit only when every field has exactly its expected length; the field argument
     * only chooses which field carries the watcher. Example: expected lengths 1, 1, 1, 1 with
     * contents 4, 7, empty, 2 leave it disabled.
     */
    private void watchAllFilled(final EditText field, final EditText fieldOne, final int coun, final EditText fieldTwo, final int count2, final EditText fieldThree, final int count3, final EditText fieldFour, final int count4) {
        field.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                if (fieldOne.length() == coun && fieldTwo.length() == count2 && fieldThree.length() == count3 && fieldFour.length() == count4) {
                    binding.hintText.setEnabled(true);
                } else {
                    binding.hintText.setEnabled(false);
                }
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });
    }


    @Override
    public void showError(String message) {
        // Adds an ErrorFragment carrying the presenter's message to the container, passing the
        // host activity along.
        final ErrorFragment emailVerifyFragment = ErrorFragment.newInstance(
                3, null,
                null, message, activity2);
        FragmentHelper.addFragment(getActivity(), emailVerifyFragment,
                R.id.container, true);
    }

    @Override
    public void onVerified() {
    }

    @Override
    public void onAccountReady() {
        showRetryScreen();
    }

    /**
     * Calls clearBackStack before adding EnterNameFragment to the container.
     */
    private void showRetryScreen() {
        VerificationFragmentActivityUpdate.clearBackStack(getActivity());
        Fragment f = EnterNameFragment.newInstance();
        FragmentHelper.addFragment(getActivity(), f, R.id.container, true);

    }

    /**
     * Records buyer authentication as complete, starts MainActivity and finishes the host, so Back
     * does not return to code entry.
     */
    @Override
    public void onLoginSuccess() {

        MandiApplication.getInstance().setApplicationState(
                MandiApplication.ScreenState.BUYER_AUTH_COMPLETE);
        startActivity(new Intent(getActivity(), MainActivity.class));
        getActivity().finish();

    }

    @Override
    public void onNetworkFailure() {

    }

    @Override
    public boolean isViewActive() {
        // True only while the fragment is added to an activity.
        return isAdded();
    }

    @Override
    public boolean isValid() {
        // Always returns true; as a side effect it shows a PhoneNumberFragment for the same number
        // in the container.
        Fragment f = PhoneNumberFragment.newInstance(phoneNumber,activity2);
        FragmentHelper.addFragment(activity2, f, R.id.container, false);
        return true;
    }

}
