/*
 * Role selection screen that sends a farmer through the SDK login and a buyer through a permission
 * request, storing the chosen role under "pref_user_type" before moving on. The farmer path hides
 * both buttons and calls the SDK login with this activity, which implements AuthCallback, and
 * forwards activity results to the SDK. A successful auth logs into UserSession, sends location
 * tags and posts the join call, and a 200 answer or a network failure stores FARMER and opens
 * SplashVideoActivity. The buyer path asks for the account permissions, and a grant stores BUYER
 * and opens VerificationFragmentActivityUpdate.
 */
package com.talrimex.capp.mandi.activities;

import android.Manifest;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import okhttp3.ResponseBody;

import com.valvilix.capp_sdk.SdkInitializer;
import com.valvilix.capp_sdk.listener.AuthCallback;
import com.talrimex.capp.mandi.MandiApplication;
import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.binding.FarmerBuyerBinding;
import com.talrimex.capp.mandi.callback.ResultCallback;
import com.talrimex.capp.mandi.dialogs.InternetErrorDialog;
import com.talrimex.capp.mandi.navigation.UserSession;
import com.talrimex.capp.mandi.network.ApiClient;
import com.talrimex.capp.mandi.onesignal.UserTagSender;
import com.talrimex.capp.mandi.utils.AnalyticsTracker;
import com.talrimex.capp.mandi.utils.DebugLog;
import com.talrimex.capp.mandi.utils.PrefsManager;
import com.talrimex.capp.mandi.utils.UserType;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Response;

/** Welcome activity of App where user can select user type */
public class UserTypeActivity extends BaseActivity implements View.OnClickListener, AuthCallback, EasyPermissions.PermissionCallbacks {

  private static final String TAG = UserTypeActivity.class.getSimpleName();

  /**
   * Both are requested together, with request code 107, when the buyer button is tapped.
   */
  public static final String[] PERMISSIONS = {Manifest.permission.GET_ACCOUNTS,
    Manifest.permission.ACCOUNT_MANAGER};
  private FarmerBuyerBinding binding;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getSupportActionBar() != null) {
      getSupportActionBar().hide();
    }
    AnalyticsTracker.trackView("Role Selection Screen", "User viewed Role Selection Screen");
    binding = DataBindingUtil.setContentView(this, R.layout.activity_user_type);
    binding.buyerButton.setOnClickListener(this);
    binding.farmerButton.setOnClickListener(this);
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    // Initializes the SDK only while its static access token is empty, so once a token exists
    // later instances of this screen skip it.
    if (TextUtils.isEmpty(SdkInitializer.accessToken)) {

      MandiApplication.getInstance().initSdk(this);

    }
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.btn_farmer) {
      AnalyticsTracker.trackClick("Role Selection Screen", "User selected Farmer Role");
      // Both buttons are hidden and disabled so a second tap cannot start another login. They come
      // back on an auth error, a failed user parse, or a non-200 answer from the join call.
      setLoadingState(true);
      if ("actual".equals("dummy")) {
        onAuthSuccess("{\"detail\":{\"id\":\"Dve7w99ejY\",\"type\":\"farmer\",\"picture\":\"https:\\/\\/cdn.images.example\\/dev\\/users\\/9acbc478a4ee41b9223828fde63bf347.jpg\",\"first_name_en\":\"Test\",\"first_name_ur\":\"ٹیسٹ\",\"last_name_en\":\"User\",\"last_name_ur\":\"\",\"land_area\":null,\"is_sponsor\":4,\"training_audio\":false,\"crops\":[{\"id\":\"X8qL380nVk\",\"title\":\"tomatoes 123\",\"title_ur\":\"ٹماٹر 123\",\"crop_varieties\":[{\"id\":\"oXjOkAPnN5\",\"title\":\"kachy Tamara\",\"title_ur\":\"کوچی تمارا\",\"created_at\":\"Apr 10, 2018\",\"updated_at\":\"Apr 10, 2018\"}],\"is_variety_exist\":true}]},\"language\":{\"id\":\"JvAOYMObBE\",\"title\":\"\",\"title_ur\":\"\"},\"on_screen_language\":{\"id\":\"JvAOYMObBE\",\"title\":\"\",\"title_ur\":\"\"},\"location\":{\"address\":\"\",\"district\":{\"id\":\"zkBLPDLJE7\",\"title\":\"BAHAWALPUR DISTRICT\",\"title_ur\":\"بہاولپور\"},\"zone\":{\"id\":\"zEDnvaLXqw\",\"title\":\"Chakwal\",\"title_ur\":\"چکوال\"},\"mauza\":{\"id\":\"JvAOYMObBE\",\"title\":\"\",\"title_ur\":\"\"},\"council\":{\"id\":\"JvAOYMObBE\",\"title\":\"\",\"title_ur\":\"\"},\"town\":{\"id\":\"X8qL3v0OVk\",\"title\":\"Quaidabad\",\"title_ur\":\"قائدآباد\"}},\"latitude\":0,\"longitude\":0,\"access_token\":\"ACCESS_TOKEN_PLACEHOLDER\"}");
      } else {
        try {
          // Passes this activity as the auth callback; an exception here is only printed, and the
          // loading state set above stays on.
          SdkInitializer.getInstance().login(UserTypeActivity.this);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    } else if (view.getId() == R.id.btn_buyer) {
      AnalyticsTracker.trackClick("Role Selection Screen", "User selected Buyer Role");
      // The buyer path sets no loading state; the outcome comes back through
      // onRequestPermissionsResult to onPermissionsGranted or onPermissionsDenied.
      EasyPermissions.requestPermissions(this, "\u0627\u0653\u06af\u06d2 \u0628\u0691\u06be\u0646\u06d2 \u0633\u06d2 \u067e\u06c1\u0644\u06d2 \u0627\u06cc\u0633 \u0627\u06cc\u0645 \u0627\u06cc\u0633 \u06a9\u06cc \u0627\u062c\u0627\u0632\u062a \u062f\u0631\u06a9\u0627\u0631 \u06c1\u06d2", 107, PERMISSIONS );

    }
  }


  /**
   * true shows the progress bar and hides and disables both buttons; false reverses all five
   * changes.
   */
  private void setLoadingState(boolean isLoading) {
    if(isLoading){
      binding.progressBar.setVisibility(View.VISIBLE);
      binding.buyerButton.setVisibility(View.GONE);
      binding.farmerButton.setVisibility(View.GONE);
      binding.buyerButton.setEnabled(false);
      binding.farmerButton.setEnabled(false);
    } else {
      binding.progressBar.setVisibility(View.GONE);
      binding.buyerButton.setVisibility(View.VISIBLE);
      binding.farmerButton.setVisibility(View.VISIBLE);
      binding.buyerButton.setEnabled(true);
      binding.farmerButton.setEnabled(true);
    }
  }

  @Override
  public void onAuthSuccess(final String accessToken) {
    DebugLog.logError(TAG, TAG + "#onConnectSuccess()");
    // An empty token does nothing here, so the buttons stay hidden.
    if (!TextUtils.isEmpty(accessToken)) {

      UserSession.getInstance().login(accessToken, new ResultCallback<Void>() {
        @Override
        public void onResult(Void result) {
          // accessToken is already non-empty at this point, so the test turns on whether the
          // application holds a user token after login; without one the buttons come back and the
          // dialog's button closes the screen.
          if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(MandiApplication.getInstance().getUserToken())) {
            DebugLog.logDebug(TAG, "Unable to parse User Data, AccessToken: " + MandiApplication.getInstance().getUserToken());
            setLoadingState(false);
            String msg = UserTypeActivity.this.getString(R.string.verify_unsuccessful);
            InternetErrorDialog.showError(UserTypeActivity.this, msg, UserTypeActivity.this.getString(R.string.ok), new InternetErrorDialog.Listener() {
              @Override public void onRetry() {
                finish();
              }
            } );
          } else {
            // Tags are sent before the join call, so they go out whatever the join answer turns
            // out to be.
            UserTagSender.sendLocationTags(UserSession.getInstance().getLoginResponse());
            postApplicationJoined();
          }
        }
      });
    }
  }

  private void postApplicationJoined() {
    // Holds a single form field; LinkedHashMap keeps the parameters in insertion order.
    LinkedHashMap<String, String>mParams  = new LinkedHashMap<>();
    mParams.put("package_name", "com.talrimex.capp.mandi");

    ApiClient.getInstance().useIdentityService().post("add/application/joined", MandiApplication.getInstance().getHeaders(this),mParams, new retrofit2.Callback<ResponseBody>() {
      @Override
      public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        JSONObject details;
        try {
          // Only a 200 stores FARMER and moves on. A 406 or any other code restores the buttons.
          if (response.code() == 200) {
            // A response body can be read only once, so it is kept in result for both the log and
            // the parse.
            String result = response.body().string();
            DebugLog.logDebug(TAG, "postApplicationJoinedApi() > onResponse(), body: " + result);
            details = new JSONObject(result);
            // Same key that TutorialVideoActivity reads to pick its video.
            PrefsManager.getInstance(UserTypeActivity.this).setUserType("pref_user_type", UserType.FARMER);
            Intent intent = new Intent(UserTypeActivity.this, SplashVideoActivity.class);
            startActivity(intent);
            finish();
          } else if (response.code() == 406) {
            String errorBody;
            setLoadingState(false);
            // For 406 the error body is read, logged and parsed, while the screen stays with its
            // buttons restored.
            errorBody = response.errorBody().string();
            DebugLog.logDebug(TAG, "postApplicationJoinedApi() > onResponse(), error Code: " + response.code() + ", errorBody: " + errorBody);
            details = new JSONObject(errorBody);
          } else {
            setLoadingState(false);
          }
        } catch (IOException e) {
          // Either exception is only printed, and nothing after the failing call in that branch
          // runs.
          e.printStackTrace();
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onFailure(Call<ResponseBody> call, Throwable t) {
        DebugLog.logError(TAG, "createAdApi() > onFailure(), error message: " + t.getLocalizedMessage());
        // A transport failure is handled like a 200: FARMER is stored and the flow continues to
        // the splash video.
        PrefsManager.getInstance(UserTypeActivity.this).setUserType("pref_user_type", UserType.FARMER);
        Intent intent = new Intent(UserTypeActivity.this, SplashVideoActivity.class);
        startActivity(intent);
        finish();
      }
    });
  }

  @Override
  public void onAuthError(int i) {
    DebugLog.logError(TAG, TAG + "#onConnectFailure(), i: " + i);
    setLoadingState(false);
    String msg = "";
    if (i == 1) {
      msg = getString(R.string.verify_unsuccessful);
    } else if (i == 2) {
      msg = getString(R.string.unathourized_app);
    }
    InternetErrorDialog.showError(this, msg, getString(R.string.ok), new InternetErrorDialog.Listener() {
      @Override public void onRetry() {
        finish();
      }
    } );


  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    try {
      // Every activity result is handed to the SDK along with this activity twice, and any
      // exception is only printed.
      SdkInitializer.getInstance().onActivityResult2(requestCode, resultCode, data, this, this);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onBackPressed() {

    super.onBackPressed();
  }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Lets EasyPermissions dispatch the outcome to onPermissionsGranted or onPermissionsDenied
        // on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Neither requestCode nor perms is checked, so any grant reported here stores BUYER and
        // leaves for verification.
        PrefsManager.getInstance(this).setUserType("pref_user_type", UserType.BUYER);
        startActivity(new Intent(this, VerificationFragmentActivityUpdate.class));
        finish();
    }

    /**
     * A denial does nothing; since the buyer path never hid the buttons, the user can tap again.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

}
