/*
 * Runs the verification and sign-up flow as a sequence of fragments inside one activity. onCreate
 * reads a ScreenState extra, and navigateTo uses it to pick the first screen. After that,
 * callbacks from the fragments (AuthCallbacks) and from the presenter (VerifyContract.View) swap
 * fragments, start other activities, or pass district and town loading to the presenter. The
 * static userId and mobileNumber fields are handed to the error and SMS-code fragments. The SMS
 * receiver scans incoming messages for a four-character code, and when it finds one it cancels the
 * timer and unregisters itself.
 */
package com.talrimex.capp.mandi.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.telephony.SmsMessage;
import android.view.WindowManager;

import com.talrimex.capp.mandi.MandiApplication;
import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.callback.AuthCallbacks;
import com.talrimex.capp.mandi.fragments.DistrictSelectionFragment;
import com.talrimex.capp.mandi.fragments.EnterNameFragment;
import com.talrimex.capp.mandi.fragments.ErrorFragment;
import com.talrimex.capp.mandi.fragments.PhoneNumberFragment;
import com.talrimex.capp.mandi.fragments.PhotoCaptureFragment;
import com.talrimex.capp.mandi.fragments.SmsCodeFragment;
import com.talrimex.capp.mandi.fragments.Validatable;
import com.talrimex.capp.mandi.fragments.WaitVerifyingFragment;
import com.talrimex.capp.mandi.fragments.WelcomeFragment;
import com.talrimex.capp.mandi.verification.VerifyContract;
import com.talrimex.capp.mandi.verification.VerifyPresenterImpl;
import com.talrimex.capp.mandi.navigation.UserSession;
import com.talrimex.capp.mandi.utils.AppUtils;
import com.talrimex.capp.mandi.utils.AppUtils2;
import com.talrimex.capp.mandi.utils.DebugLog;
import com.talrimex.capp.mandi.utils.PrefsManager;

public class VerificationFragmentActivityUpdate extends BaseActivity implements AuthCallbacks, VerifyContract.View {

    /**
     * 120000 milliseconds is two minutes (120000 / 1000 / 60).
     */
    int timeoutMillis = 120000;
    private static final String TAG = "VerificationFragmentActivityUpdate";
    /**
     * Set in onStop and read in onResume. It separates a return from the background from the first
     * resume after onCreate.
     */
    boolean isStopped = false;
    private CountDownTimer smsTimer;

    /**
     * Static, so the values outlive this instance. onError sets mobileNumber, and both fields are
     * passed into the error and SMS-code fragments.
     */
    public static String userId, mobileNumber;

    private VerifyContract.Presenter presenter = null;

    /**
     * Kept so that onResume can rerun the same navigation when the container is empty.
     */
    MandiApplication.ScreenState verifiedScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_verify);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.presenter = new VerifyPresenterImpl(this);

        // If the extra is missing this is null, and navigateTo treats null like CNIC_SCREEN.
        verifiedScreen = (MandiApplication.ScreenState)
                getIntent().getSerializableExtra("isVerified");
        navigateTo(verifiedScreen);
    }

    private void navigateTo(MandiApplication.ScreenState screenState) {
        // Null is handled before the switch because switching on a null enum throws a
        // NullPointerException.
        if (screenState == MandiApplication.ScreenState.CNIC_SCREEN || screenState == null) {
            showFragment(PhoneNumberFragment.newInstance(VerificationFragmentActivityUpdate.this));
            return;
        }
        switch (screenState) {
            case PHOTO_SCREEN:
                showPhotoFragment();
                break;
            case NAME_SCREEN:
                showNameFragment();
                break;
            case DISTRICT_SCREEN:
                showDistrictFragment();
                break;
            case AUTHENTICATION_LAST_SCREEN:
                showAuthenticationScreen();
                break;
            // This activity is not finished here, so pressing back from CategorySelectActivity
            // returns to it.
            case CROPS_SCREEN:
                Intent intent = new Intent(this, CategorySelectActivity.class);
                intent.putExtra("fromActivity", VerificationFragmentActivityUpdate.class.getSimpleName());
                startActivity(intent);
                break;
            // Nothing is shown for MAIN_SCREEN, so the container stays empty.
            case MAIN_SCREEN:
                break;
            // Any other state falls back to phone number entry.
            default:
                showFragment(PhoneNumberFragment.newInstance(this));
        }
    }

    private void showAuthenticationScreen() {
        // Pops the earlier steps first, so back does not return to them.
        clearBackStack(this);
        showFragment(new WelcomeFragment());
    }

    boolean isReceiverRegistered;

    /**
     * Can be called more than once. The flag blocks repeat calls, and an IllegalArgumentException
     * from unregistering a receiver that is not registered is ignored; the flag is cleared in both
     * cases.
     */
    public void unregisterSmsReceiver() {
        if (isReceiverRegistered) {
            try {
                unregisterReceiver(smsReceiver);
            } catch (IllegalArgumentException ignored) {
            }
            isReceiverRegistered = false;
        }
    }

    public BroadcastReceiver smsReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context ctx, Intent intent) {

            DebugLog.logError("MESSAGE RECIEVER","onRecieve");

            // Any broadcast action other than an incoming SMS is ignored.
            if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
                Bundle bundle = intent.getExtras();
                SmsMessage[] msgs = null;
                String msg_from;
                if (bundle != null) {
                    try {
                        // Each entry of the "pdus" extra is one raw message part, which
                        // createFromPdu decodes on its own.
                        Object[] pdus = (Object[]) bundle.get("pdus");
                        msgs = new SmsMessage[pdus.length];
                        for (int i = 0; i < msgs.length; i++) {
                            msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                            msg_from = msgs[i].getOriginatingAddress();
                            String msgBody = msgs[i].getMessageBody();

                                    DebugLog.logError("MESSAGE FROM ",""+msg_from);
                                    // Only a result exactly four characters long stops the timer
                                    // and unregisters the receiver. Every other message leaves
                                    // both running.
                                    String pinNumber = AppUtils.extractYear(msgBody);

                                    if (pinNumber.length() > 0 && pinNumber.length() == 4) {
                                        smsTimer.cancel();
                                        unregisterSmsReceiver();
                                    }
                        }
                    } catch (Exception e) {
                        // Any failure, such as a missing "pdus" extra, is printed and ends the
                        // loop, so the remaining parts are skipped.
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void showError(String message) {
        // The presenter's message is passed on with error type 3. onNetworkFailure uses type 1
        // with an empty message.
        showFragment(ErrorFragment.newInstance(3, userId, mobileNumber, message, this));
    }

    @Override
    public void onAccountReady() {
        showNameFragment();
    }

    @Override
    public void onLoginSuccess() {
        // Completion is recorded in the application state before MainActivity opens. finish then
        // removes this activity from the back stack.
        MandiApplication.getInstance().setApplicationState(MandiApplication.ScreenState.BUYER_AUTH_COMPLETE);
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }


    @Override
    public void onVerified() {
        showFragment(SmsCodeFragment.newInstance(mobileNumber, this));
    }

    @Override
    public boolean isViewActive() {
        // Returns false once the activity is finishing or destroyed.
        return !isFinishing() && !isDestroyed();
    }

    @Override
    public void onNetworkFailure() {
        showFragment(ErrorFragment.newInstance(1, userId, mobileNumber, "", this));
    }


    @Override
    protected void onStop() {
        super.onStop();
        isStopped = true;
        // Logout happens only when the activity is finishing, not when it is merely moved to the
        // background.
        if (isFinishing()) {
            presenter.logout();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters on destroy so the receiver does not outlive the activity.
        unregisterSmsReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-runs navigation only after the activity has been stopped once and no screen of the
        // flow is showing, so the first onResume after onCreate does not show the screen twice
        // and progress in the flow is kept.
        if (isStopped && getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            navigateTo(verifiedScreen);
        }
    }

    private void showPhotoFragment() {
        showFragment(new PhotoCaptureFragment());
    }

    private void showDistrictFragment() {
        showFragment(DistrictSelectionFragment.newInstance(this));
    }

    private void showNameFragment() {
        // Earlier steps are popped, so the name screen becomes the base of the stack.
        clearBackStack(this);
        showFragment(EnterNameFragment.newInstance());
    }

    @Override
    public void onError(String phoneNumber) {
        // Stores the number for the later SMS-code and error screens, shows the waiting screen,
        // and then asks the presenter to verify with "-1" as the last request parameter.
        mobileNumber = phoneNumber;
        showFragment(WaitVerifyingFragment.newInstance(0));
        presenter.verifyBuyer(this, UserSession.getInstance().buildRequestParams(this, mobileNumber, "-1"));
    }

    @Override
    public void onComplete() {

        openUserTypeSelection();
    }

    @Override
    public void onDistrictsLoaded(DistrictSelectionFragment.DistrictCallback cb) {
        // The fragment's callback goes to the presenter, which delivers the loaded districts to
        // it.
        presenter.fetchDistricts(cb);
    }

    @Override
    public void onTownsLoaded(String districtId, DistrictSelectionFragment.TownCallback town) {
        presenter.fetchTowns(districtId, town);
    }

    public static void clearBackStack(FragmentActivity activity) {
        if (isActivityLocked(activity)) {
            return;
        }
        AppUtils2.hideKeyboard(activity);
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // popBackStack is asynchronous, so the count stays the same during the loop and one pop is
        // queued per entry. With three entries, three pops run once the manager executes its
        // pending transactions.
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
            fragmentManager.popBackStack();
        }
    }

    private static boolean isActivityLocked(FragmentActivity activity) {
        // Only a BaseActivity with fragmentsLocked set blocks clearing. Any other activity is
        // always cleared.
        return activity instanceof BaseActivity && ((BaseActivity) activity).fragmentsLocked;
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // If the current fragment is Validatable and reports valid, the press is consumed and
        // nothing happens. Otherwise the flow exits to user-type selection when a
        // PhoneNumberFragment is found under its simple class name tag, and falls back to normal
        // back handling when it is not.
        if (!(fragment instanceof Validatable && ((Validatable) fragment).isValid())) {
            PhoneNumberFragment phoneNumberFragment = (PhoneNumberFragment) getSupportFragmentManager().
                    findFragmentByTag(PhoneNumberFragment.class.getSimpleName());
            if (phoneNumberFragment != null) {
                openUserTypeSelection();
            } else {
                super.onBackPressed();
            }
        }
    }

    private void openUserTypeSelection() {
        // Removes the stored user type before opening UserTypeActivity, and this activity
        // finishes.
        PrefsManager.getInstance(this).remove("pref_user_type");
        Intent intent = new Intent(this, UserTypeActivity.class);
        startActivity(intent);
        finish();
    }
}
