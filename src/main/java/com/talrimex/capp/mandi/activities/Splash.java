package com.talrimex.capp.mandi.activities;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;

import okhttp3.ResponseBody;

import com.valvilix.capp_sdk.SdkInitializer;
import com.valvilix.capp_sdk.listener.AuthCallback;
import com.scottyab.rootbeer.RootBeer;
import com.talrimex.capp.mandi.MandiApplication;
import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.callback.ResultCallback;
import com.talrimex.capp.mandi.dialogs.InternetErrorDialog;
import com.talrimex.capp.mandi.dialogs.PermissionDialog;
import com.talrimex.capp.mandi.navigation.UserSession;
import com.talrimex.capp.mandi.network.ApiClient;
import com.talrimex.capp.mandi.onesignal.UserTagSender;
import com.talrimex.capp.mandi.utils.AnalyticsTracker;
import com.talrimex.capp.mandi.utils.AppState;
import com.talrimex.capp.mandi.utils.AppUpdateUtil;
import com.talrimex.capp.mandi.utils.AppUtils2;
import com.talrimex.capp.mandi.utils.DebugLog;
import com.talrimex.capp.mandi.utils.DeviceCheck;
import com.talrimex.capp.mandi.utils.PrefsManager;
import com.talrimex.capp.mandi.utils.UserType;

import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Launch screen that refuses to continue on a rooted device, secures storage and account
 * permissions, then routes the user by saved user type and sign-in state. It receives the SDK's
 * auth results and the permission outcomes.
 */
public class Splash extends BaseActivity implements AuthCallback, EasyPermissions.PermissionCallbacks,
        EasyPermissions.RationaleCallbacks {

    private static final String TAG = Splash.class.getSimpleName();
    private boolean updateChecking;
    private boolean permissionRequesting;
    /**
     * Asked for on the first launch. Only storagePermissions decides whether the flow may
     * continue, so the others can be denied without blocking it.
     */
    public final String[] requiredPermissions = new String[]{
            Manifest.permission.CALL_PHONE,
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * The gate for routing: every one of these must be granted before routeByUserType runs.
     */
    public final String[] storagePermissions = new String[]{
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.logDebug(TAG, TAG + "#onCreate()");
        // The SDK is initialised before any branch below, since the farmer path later calls
        // SdkInitializer.login and forwards activity results to it.
        MandiApplication.getInstance().initSdk(this);
        setContentView(R.layout.activity_splash);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // When the device is flagged, nothing is routed; the warning dialog is left as the only
        // way out.
        if (!isDeviceCompromised()) {
            if (EasyPermissions.hasPermissions(Splash.this, storagePermissions)) {
                routeByUserType();
            } else {
                // Request code 1012 is shared with checkPermissions, and the grant and deny
                // callbacks only react to that code.
                ActivityCompat.requestPermissions(this, requiredPermissions, 1012);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Passes the result to EasyPermissions so it calls back onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }

    /**
     * Picks the next step from the stored user type. A missing or unknown type goes to user type
     * selection.
     */
    private void routeByUserType() {
        UserType userType = PrefsManager.getInstance(Splash.this).getUserType("pref_user_type", UserType.NONE);
        switch (userType) {
            case FARMER:
                final AppUpdateUtil updateUtil = AppUpdateUtil.getInstance(this, getLifecycle());
                if (!isFinishing() || !isDestroyed()) {
                    InternetErrorDialog.dismissCurrent();
                }
                // Guards against starting a second update check while one is pending. The flag is
                // cleared only when onUpdateReady fires.
                if (!updateChecking) {
                    updateChecking = true;
                    updateUtil.checkForUpdate(AppState.NOTHING, new AppUpdateUtil.UpdateListener() {
                        @Override
                        public void onUpdateReady() {
                            updateChecking = false;
                            // The callback can arrive after the activity has closed, so sign-in
                            // only starts while it is still alive.
                            if (!isFinishing() && !isDestroyed()) {
                                AnalyticsTracker.trackView("User views Splash Screen", "Farmer viewed Splash screen on launch");
                                initVerificationVideo();
                            }
                        }
                    });
                }
                break;
            case BUYER:
                AnalyticsTracker.trackView("User views Splash Screen", "Buyer viewed Splash screen on launch");
                checkAccount();
                break;
            case NONE:
            default:
                startActivity(new Intent(Splash.this, UserTypeActivity.class));
                finish();
                break;
        }
    }

    /**
     * Fetches the server's commodity update time and then always tries to open MainActivity. On a
     * non-200 reply or a network failure it falls back to the stored date, which is the epoch when
     * nothing is stored (0L).
     */
    private void fetchCommodityUpdatedDate() {
        ApiClient.getInstance().useApiService().get(
                "commodity/updated-date",
                MandiApplication.getInstance().getHeaders(Splash.this), null, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.code() == 200) {
                        String body = response.body().string();
                        DebugLog.logDebug(TAG, "getCommodityUpdatedDateApi() > onResponse(), body: " + body);
                        JSONObject responseJson = new JSONObject(body);
                        Date date = AppUtils2.DateUtils.parseDate(responseJson.getString("updated_at"),
                                "yyyy-MM-dd HH:mm:ss");
                        navigateToMain(date);
                    } else {
                        String errorBody = response.errorBody().string();
                        DebugLog.logDebug(TAG, "getCommodityUpdatedDateApi() > onResponse(), error Code: "
                                + response.code() + ", errorBody: " + errorBody);
                        navigateToMain(new Date(PrefsManager.getInstance(Splash.this)
                                .getLong("pref_commodity_updated_date", 0L)));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                DebugLog.logError(TAG, "getCommodityUpdatedDateApi() > onFailure(), error message: "
                        + t.getLocalizedMessage());
                navigateToMain(new Date(PrefsManager.getInstance(Splash.this)
                        .getLong("pref_commodity_updated_date", 0L)));
            }
        });
    }

    /**
     * Buyer path. With no stored account, routing uses the current application state. Otherwise
     * the first account's encoded data is decrypted and used to restore the session.
     */
    private void checkAccount() {
        DebugLog.logDebug(TAG, "GET Account permission granted");
        AccountManager accountManager = AccountManager.get(Splash.this);
        Account[] accountList = accountManager.getAccountsByType(this.getResources().getString(R.string.authenticator_account_type));
        if (accountList.length == 0) {
            routeVerificationScreen();
        } else {
            final String encodedK = accountManager.getUserData(accountList[0], getString(R.string.encoded_k));
            final String userData = MandiApplication.decrypt(encodedK, MandiApplication.getInstance().hash);
            UserSession.getInstance().login(userData, new ResultCallback<Void>() {
                @Override
                public void onResult(Void aVoid) {
                    // An empty stored value or a missing token after login counts as a failed
                    // sign-in. The dialog's only action closes the app.
                    if (TextUtils.isEmpty(encodedK) || TextUtils.isEmpty(MandiApplication.getInstance().getUserToken())) {
                        DebugLog.logDebug(TAG,
                                "Unable to parse User Data, AccessToken present: "
                                        + !TextUtils.isEmpty(MandiApplication.getInstance().getUserToken()));
                        String msg = getString(R.string.verify_unsuccessful);
                        InternetErrorDialog.showError(Splash.this, msg, getString(R.string.ok), new InternetErrorDialog.Listener() {
                            @Override
                            public void onRetry() {
                                finish();
                            }
                        });
                    } else {
                        routeVerificationScreen();
                    }
                }
            });
        }
    }

    /**
     * Only the listed states leave this screen. BUYER_AUTH_COMPLETE first waits for the commodity
     * date request, and any other state leaves the splash showing.
     */
    private void routeVerificationScreen() {
        MandiApplication.ScreenState screenState = MandiApplication.getInstance().getApplicationState();
        Bundle bundle = new Bundle();
        switch (screenState) {
            case CNIC_SCREEN:
            case NAME_SCREEN:
            case DISTRICT_SCREEN:
            case PHOTO_SCREEN:
            case CROPS_SCREEN:
            case AUTHENTICATION_LAST_SCREEN:
            case MAIN_SCREEN:
                // The state goes in under the key "isVerified" so the verification screen can
                // resume at that step.
                bundle.putSerializable("isVerified", screenState);
                Intent intent = new Intent(Splash.this, VerificationFragmentActivityUpdate.class);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                break;
            case BUYER_AUTH_COMPLETE:
                fetchCommodityUpdatedDate();
                break;
            default:
                break;
        }
    }

    private void navigateToMain(Date commodityUpdatedDate) {
        Intent intent = new Intent(Splash.this, MainActivity.class);
        // The extra is left out when there is no date, so the receiver must handle it being
        // absent.
        if (commodityUpdatedDate != null)
            intent.putExtra("commodity_updated_date", commodityUpdatedDate);
        startActivity(intent);
        finish();
    }

    /**
     * Back is ignored so routing cannot be interrupted part way through.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Runs every check, with no early return, so the warning can be shown more than once. Any
     * positive check marks the device as compromised.
     */
    private boolean isDeviceCompromised() {
        boolean isRooted = false;
        if (DeviceCheck.isCompromised()) {
            showRootedWarning();
            isRooted = true;
        }

        RootBeer rootBeer = new RootBeer(this);
        if (rootBeer.isRooted()) {
            showRootedWarning();
            isRooted = true;
        }

        if (rootBeer.isRootedWithoutBusyBoxCheck()) {
            showRootedWarning();
            isRooted = true;
        }

        return isRooted;
    }

    public void showRootedWarning() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.rooted_label))
                .setMessage(getString(R.string.rooted_message)).setCancelable(false)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    @Override
    public void onAuthSuccess(final String userData) {
        DebugLog.logError(TAG, TAG + "#onConnectSuccess()");
        DebugLog.logDebug(TAG, "User data received: " + !TextUtils.isEmpty(userData));
        // Empty data is dropped silently, with no dialog.
        if (TextUtils.isEmpty(userData)) return;
        UserSession.getInstance().login(userData, new ResultCallback<Void>() {
            @Override
            public void onResult(Void aVoid) {
                if (TextUtils.isEmpty(userData) || TextUtils.isEmpty(MandiApplication.getInstance().getUserToken())) {
                    DebugLog.logDebug(TAG,
                            "Unable to parse User Data, AccessToken present: "
                                    + !TextUtils.isEmpty(MandiApplication.getInstance().getUserToken()));
                    String msg = getString(R.string.verify_unsuccessful);
                    InternetErrorDialog.showError(Splash.this, msg, getString(R.string.ok), new InternetErrorDialog.Listener() {
                        @Override
                        public void onRetry() {
                            finish();
                        }
                    });
                } else {
                    // Location tags are sent only after the session holds a valid token.
                    UserTagSender.sendLocationTags(UserSession.getInstance().getLoginResponse());
                    fetchCommodityUpdatedDate();
                }
            }
        });

    }

    @Override
    public void onAuthError(int i) {
        DebugLog.logError(TAG, TAG + "#onConnectFailure(), i: " + i);
        // Codes other than 1 and 2 still show the dialog, but with an empty message.
        String msg = "";
        if (i == 1) {
            msg = getString(R.string.verify_unsuccessful);
        } else if (i == 2) {
            msg = getString(R.string.unathourized_app);
        }
        InternetErrorDialog.showError(Splash.this,
                msg,
                getString(R.string.ok),
                new InternetErrorDialog.Listener() {
                    @Override
                    public void onRetry() {
                        finish();
                    }
                });
    }

    private void initVerificationVideo() {
        String loginType = "actual";
        if ("dummy".equals(loginType)) {
            String dummyToken = "{\"detail\":{\"id\":\"Dve7w99ejY\",\"type\":\"farmer\",\"picture\":\"https:\\/\\/media.example\\/dev\\/users\\/9acbc478a4ee41b9223828fde63bf347.jpg\",\"first_name_en\":\"Test\",\"first_name_ur\":\"ٹیسٹ\",\"last_name_en\":\"User\",\"last_name_ur\":\"\",\"land_area\":null,\"is_sponsor\":4,\"training_audio\":false,\"crops\":[{\"id\":\"X8qL380nVk\",\"title\":\"tomatoes 123\",\"title_ur\":\"ٹماٹر 123\",\"crop_varieties\":[{\"id\":\"oXjOkAPnN5\",\"title\":\"kachy Tamara\",\"title_ur\":\"کوچی تمارا\",\"created_at\":\"Apr 10, 2018\",\"updated_at\":\"Apr 10, 2018\"}],\"is_variety_exist\":true}]},\"language\":{\"id\":\"JvAOYMObBE\",\"title\":\"\",\"title_ur\":\"\"},\"on_screen_language\":{\"id\":\"JvAOYMObBE\",\"title\":\"\",\"title_ur\":\"\"},\"location\":{\"address\":\"\",\"district\":{\"id\":\"zkBLPDLJE7\",\"title\":\"BAHAWALPUR DISTRICT\",\"title_ur\":\"بہاولپور\"},\"zone\":{\"id\":\"zEDnvaLXqw\",\"title\":\"Chakwal\",\"title_ur\":\"چکوال\"},\"mauza\":{\"id\":\"JvAOYMObBE\",\"title\":\"\",\"title_ur\":\"\"},\"council\":{\"id\":\"JvAOYMObBE\",\"title\":\"\",\"title_ur\":\"\"},\"town\":{\"id\":\"X8qL3v0OVk\",\"title\":\"Quaidabad\",\"title_ur\":\"قائدآباد\"}},\"latitude\":0,\"longitude\":0,\"access_token\":\"ACCESS_TOKEN_PLACEHOLDER\"}";
            onAuthSuccess(dummyToken);
        } else
            try {
                // The result comes back through onActivityResult, then onAuthSuccess or
                // onAuthError.
                SdkInitializer.getInstance().login(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1212 marks the return from permission settings. Every other request code is passed to
        // the SDK.
        if (requestCode == 1212) {
            if (EasyPermissions.hasPermissions(Splash.this, storagePermissions)) {
                routeByUserType();
            } else {
                ActivityCompat.requestPermissions(this, storagePermissions, 1012);
            }
        } else {
            try {
                SdkInitializer.getInstance().onActivityResult2(requestCode, resultCode, data, Splash.this, Splash.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPermissionsGranted(int i, List<String> list) {
        if (i == 1012) {
            checkPermissions();
        }
    }

    @Override
    public void onPermissionsDenied(int i, List<String> list) {
        if (i == 1012) {
            checkPermissions();
        }
    }

    /**
     * Shared handler for both grant and deny results. While a permanent denial dialog is pending,
     * the flag stays set, so later results are ignored.
     */
    private void checkPermissions() {
        if (permissionRequesting) return;
        permissionRequesting = true;
        if (!EasyPermissions.hasPermissions(Splash.this, storagePermissions)) {
            if (EasyPermissions.somePermissionPermanentlyDenied(Splash.this, Arrays.asList(storagePermissions))) {
                PermissionDialog.showPermissionDialog(Splash.this,
                        getString(R.string.permission_text),
                        getString(R.string.ok),
                        permissionDialogListener);
            } else {
                // Above M, the request goes through EasyPermissions so a rationale with OK and
                // Cancel can be shown. On M and below, the platform is asked directly.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    EasyPermissions.requestPermissions(new PermissionRequest.Builder(Splash.this, 1012, storagePermissions)
                            .setRationale(getString(R.string.permission_required)).setPositiveButtonText(R.string.ok)
                            .setNegativeButtonText(R.string.cancel).build());
                } else {
                    ActivityCompat.requestPermissions(this, storagePermissions, 1012);
                }
                permissionRequesting = false;
            }
        } else {
            PermissionDialog.dismissCurrent();
            routeByUserType();
        }

    }

    /**
     * Confirm opens the app settings (request 1212, checked again in onActivityResult); cancel
     * closes the app, as a declined rationale does.
     */
    private final PermissionDialog.Listener permissionDialogListener = new PermissionDialog.Listener() {
        @Override
        public void onConfirm() {
            permissionRequesting = false;
            startActivityForResult(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    .setData(android.net.Uri.fromParts("package", getPackageName(), null)), 1212);
        }

        @Override
        public void onCancel() {
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dialogs shown through the static helpers are dismissed here so they do not outlive the
        // activity.
        PermissionDialog.dismissCurrent();
        InternetErrorDialog.dismissCurrent();
    }

    @Override
    public void onRationaleAccepted(int requestCode) {
        Log.d(TAG, "onRationaleAccepted:" + requestCode);
    }

    @Override
    public void onRationaleDenied(int requestCode) {
        Log.d(TAG, "onRationaleDenied:" + requestCode);
        // Declining the rationale closes the app, because routing needs storage access.
        finish();
    }
}
