/*
 * Lists categories fetched from the server in a two-column grid and, when opened from the
 * verification flow, lets the buyer toggle them and submit them with their saved profile. The
 * "fromActivity" extra picks the mode in every method that checks it: the endpoint fetched, what a
 * tap does, and whether the forward button submits. The categories list is handed to the adapter
 * at construction and later filled by fetchCategories, and submitPreferences reads its selection
 * flags. onCreate sets up the grid before the fetch, and the footer holding the forward button
 * stays hidden until a fetch succeeds. A successful submit stores returned account data, logs the
 * user in and returns to the verification screen.
 */
package com.talrimex.capp.mandi.activities;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import okhttp3.ResponseBody;

import com.google.gson.Gson;
import com.talrimex.capp.mandi.MandiApplication;
import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.adapters.CategoryAdapter;
import com.talrimex.capp.mandi.binding.MainScreenBinding;
import com.talrimex.capp.mandi.callback.ResultCallback;
import com.talrimex.capp.mandi.model.Category;
import com.talrimex.capp.mandi.model.CategoryResponse;
import com.talrimex.capp.mandi.navigation.UserSession;
import com.talrimex.capp.mandi.network.ApiClient;
import com.talrimex.capp.mandi.onesignal.UserTagSender;
import com.talrimex.capp.mandi.utils.AnalyticsTracker;
import com.talrimex.capp.mandi.utils.DebugLog;
import com.talrimex.capp.mandi.utils.MessageUtils;
import com.talrimex.capp.mandi.utils.PrefsManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressWarnings("ConstantConditions")
public class CategorySelectActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tag passed to DebugLog for every log line in this activity.
     */
    private static final String logTag = "CategorySelectActivity";
    MainScreenBinding binding;
    CategoryAdapter categoryAdapter;
    /**
     * The adapter is given this list; fetchCategories appends to it and then calls
     * notifyDataSetChanged so the grid shows the new rows.
     */
    private List<Category> categories = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_select_category);
        binding.imgCancel.setOnClickListener(this);
        binding.btnForward.setOnClickListener(this);
        setupRecyclerView();

        // The retry layout holds the progress bar, so it acts as the loading indicator while
        // content and footer stay hidden until the first fetch succeeds.
        binding.retryLayout.getRoot().setVisibility(View.VISIBLE);
        binding.contentMain.setVisibility(View.GONE);
        binding.footerLayout.setVisibility(View.GONE);
        fetchCategories();
        AnalyticsTracker.trackView("Preferred Category Screen", "Buyer viewed list of preferred categories");
    }

    /**
     * Tints the progress bar, applies the verification-mode heading and toolbar state, then
     * attaches the adapter and grid to the list.
     */
    public void setupRecyclerView() {
        //For setting up the progressbar in this activity
        binding.retryLayout.progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(MandiApplication.getInstance().getWhiteColor()), android.graphics.PorterDuff.Mode.SRC_ATOP);

        // Every caller must put a "fromActivity" extra, because equals is called on the string it
        // returns; this holds for each such check below.
        if (getIntent().getStringExtra("fromActivity").equals(VerificationFragmentActivityUpdate.class.getSimpleName())) {
            MandiApplication.getInstance().setApplicationState(MandiApplication.ScreenState.CROPS_SCREEN);
            binding.tvSelectCat.setText(R.string.buyer_auth_cartegory_selection_heading);
            binding.toolbarAV.setVisibility(View.GONE);
        }
        categoryAdapter = new CategoryAdapter(categories, CategorySelectActivity.this,
                3,
                new CategoryAdapter.OnCategoryClickListener() {
                    @Override
                    public void onCategoryClick(int position, Category category) {
                        if (getIntent().getStringExtra("fromActivity").equals(VerificationFragmentActivityUpdate.class.getSimpleName())) {
                            category.setSelected(!category.isSelected());
                            categoryAdapter.notifyItemChanged(position);
                        } else {
                            Intent intent = new Intent(CategorySelectActivity.this, CategoryDetailActivity.class);
                            CategorySelectActivity.this.startActivity(intent);
                        }
                    }
                }, getString(R.string.cat_types_txt));
        // Two columns, so for example five categories fill three rows with the last row half
        // empty.
        int numberOfColumns = 2;
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, numberOfColumns);
        binding.categoryList.setLayoutManager(mLayoutManager);
        // With no item animator, the notifyItemChanged call on each toggle redraws the cell
        // without the default change animation.
        binding.categoryList.setItemAnimator(null);
        binding.categoryList.setAdapter(categoryAdapter);

    }

    /**
     * Loads the category list once and switches the screen from loading to content on success, or
     * shows the error layout otherwise.
     */
    public void fetchCategories() {
        // Verification mode replaces this commodity list with the mandi-category list; both ask
        // for an encoded response.
        String url = "commodity/all?encode=1";
        if (getIntent().getStringExtra("fromActivity").equals(VerificationFragmentActivityUpdate.class.getSimpleName())) {
            url = "mandi-category/all?encode=1";
        }
        ApiClient.getInstance()
                .useApiService()
                .get(url, MandiApplication.getInstance().getHeaders(this), null, new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        ResponseBody apiResponse = response.body();
                        boolean isHandled = false;

                        // Only a 200 with a body is parsed; any other status falls through to the
                        // error path below.
                        if (apiResponse != null && response.code() == 200) {

                            try {
                                String responseString = apiResponse.string();

                                if (!TextUtils.isEmpty(responseString)) {
                                    // Marked handled as soon as a non-empty body is read, so if
                                    // the activity is already finishing neither content nor error
                                    // is shown.
                                    isHandled = true;

                                    // The callback can arrive after the user has left, so views
                                    // are touched only while the activity is alive.
                                    if (!isFinishing() && !isDestroyed()) {

                                        Gson gson = new Gson();
                                        CategoryResponse categoryResponse = gson.fromJson(responseString, CategoryResponse.class);
                                        categories.addAll(categoryResponse.getData());
                                        // Every category starts selected, so a submit with no taps
                                        // sends the id of every fetched category.
                                        for (Category category : categories) {
                                            category.setSelected(true);
                                        }
                                        categoryAdapter.notifyDataSetChanged();
                                        binding.retryLayout.getRoot().setVisibility(View.GONE);
                                        binding.contentMain.setVisibility(View.VISIBLE);
                                        binding.footerLayout.setVisibility(View.VISIBLE);
                                    }
                                }

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // Reached for non-200 codes, a null or empty body, or a read failure, and
                        // shows the retry UI.
                        if (!isHandled) {
                            if (!isFinishing() && !isDestroyed()) {
                                showError();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        DebugLog.logError(logTag, t.toString());
                        if (!isFinishing() && !isDestroyed()) {
                            showError();

                        }
                    }
                });
    }

    /**
     * Sets the error text and a retry handler that hides the error layout and repeats
     * fetchCategories, which appends to the same list again on success.
     */
    private void showError() {
        binding.errorLayout.messageText.setText(R.string.error_getting_categories);
        binding.errorLayout.retryButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        binding.errorLayout.getRoot().setVisibility(View.GONE);
                        fetchCategories();
                    }
                });
        binding.errorLayout.getRoot().setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // do nothing
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.img_cancel) {
            finish();
        }

        // The forward button does nothing outside verification mode.
        if (v.getId() == R.id.btn_forward) {
            if (getIntent().getStringExtra("fromActivity").equals(VerificationFragmentActivityUpdate.class.getSimpleName())) {
                // Disabling the tapped button at once blocks a second submit before the request
                // starts.
                v.setEnabled(false);
                AnalyticsTracker.trackClick("Preferred Category Screen", "Buyer submitted preferred categories");
                submitPreferences();
            }
        }

    }

    /**
     * Shows the loading state and sends the saved profile fields, the selected category ids and
     * the profile picture as one upload to buyer/update.
     */
    private void submitPreferences() {
        binding.retryLayout.getRoot().setVisibility(View.VISIBLE);
        binding.btnForward.setEnabled(false);
        binding.footerLayout.setVisibility(View.GONE);

        // Missing preferences default to "", and buildRequestParams splits these names without
        // further checks.
        String name = PrefsManager.getInstance(this).getString("english_name", "");
        String nameTranslated = PrefsManager.getInstance(this).getString("urdu_name", "");
        String district = PrefsManager.getInstance(this).getString("district", "");
        String town = PrefsManager.getInstance(this).getString("town", "");
        String picture = PrefsManager.getInstance(this).getString("profile_picture", "");

        List<String> categoryIds = new ArrayList<>();
        // Only ids still marked selected are sent, in list order.
        for (int i = 0; i < categories.size(); i++) {
            Category category = categories.get(i);
            if (category.isSelected()) {
                categoryIds.add(category.getId());
            }
        }

        Map<String, File> files = new HashMap<>();
        // The picture entry is added whether or not the file exists; its existence is only logged.
        File pictureFile = new File(picture);
        if (pictureFile.exists()) {
            DebugLog.logDebug(logTag, "Picture exists: " + pictureFile.getAbsolutePath());
        } else {
            DebugLog.logDebug(logTag, "Picture doesn't exist: " + picture);
        }
        files.put("picture", pictureFile);

        ApiClient.getInstance()
                .useIdentityService()
                .upload("buyer/update", MandiApplication.getInstance().getHeaders(this),
                        buildRequestParams(name, nameTranslated, district, town, categoryIds),
                        files, null, new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                                ResponseBody apiResponse = response.body();
                                boolean isHandled = false;

                                if (apiResponse != null && response.code() == 200) {

                                    try {

                                        // On a 200 the controls are restored before the body is
                                        // parsed, so a parse failure still leaves the form usable.
                                        binding.retryLayout.getRoot().setVisibility(View.GONE);
                                        binding.btnForward.setEnabled(true);
                                        binding.footerLayout.setVisibility(View.VISIBLE);

                                        String responseString = apiResponse.string();

                                        try {

                                            JSONObject jsonObject = new JSONObject(responseString);

                                            // The response is handled only when it has a "data"
                                            // field that MandiApplication.decrypt turns into a
                                            // non-null result; otherwise it goes to the error
                                            // path.
                                            if (jsonObject.has("data")) {

                                                String data = jsonObject.getString("data");
                                                String decryptedData = MandiApplication.decrypt(data, MandiApplication.getInstance().hash);
                                                if (decryptedData != null) {
                                                    // When a user token exists it is added to the
                                                    // decrypted JSON as access_token and the result is
                                                    // encrypted again, so the value stored below carries
                                                    // the token.
                                                    if (MandiApplication.getInstance().getUserToken() != null) {
                                                        JSONObject temp = new JSONObject(decryptedData);
                                                        temp.put("access_token", MandiApplication.getInstance().getUserToken());
                                                        decryptedData = temp.toString();
                                                        data = MandiApplication.encrypt(decryptedData, MandiApplication.getInstance().hash);
                                                    }

                                                    AccountManager mAccountManager;
                                                    mAccountManager = AccountManager.get(CategorySelectActivity.this);

                                                    // Each account of the authenticator type gets its
                                                    // encoded_k user data replaced with the (possibly
                                                    // re-encrypted) data string.
                                                    Account[] accounts = mAccountManager.getAccountsByType(getResources().getString(R.string.authenticator_account_type));
                                                    for (Account account : accounts) {
                                                        String accountType = getResources().getString(R.string.authenticator_account_type);
                                                        if (account.type.equals(accountType)) {
                                                            mAccountManager.setUserData(account, getString(R.string.encoded_k), data);
                                                            DebugLog.logDebug(logTag, "Update user data with token");
                                                        }
                                                    }

                                                    // Set before login starts, so the error path is
                                                    // skipped even though navigation waits for the login
                                                    // callback.
                                                    isHandled = true;
                                                    UserSession.getInstance().login(decryptedData, new ResultCallback<Void>() {
                                                        @Override
                                                        public void onResult(Void result) {
                                                            // Tags are sent from the login response that login
                                                            // has just loaded, then the user returns to the
                                                            // verification screen.
                                                            UserTagSender.sendCategoryTags(UserSession.getInstance().getLoginResponse());
                                                            navigateToVerification();
                                                        }
                                                    });
                                                }
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                }
                                // Covers a non-200 status, a null body, a missing "data" field, a
                                // null decrypt result and any read or JSON failure; for a 200 with
                                // unparsable data the error body is null, the string is "", and
                                // new JSONObject("") throws a JSONException that is caught here.
                                if (!isHandled) {
                                    if (!isFinishing() && !isDestroyed()) {
                                        resetLoadingState();
                                        try {
                                            // The controls are reset before the error body is
                                            // read, so the user can submit again in every case.
                                            String errorString = response.errorBody() != null ? response.errorBody().string() : "";

                                            JSONObject jsonObject = new JSONObject(errorString);
                                            if (jsonObject.has("message")) {
                                                // A toast appears only when the error body is JSON
                                                // with a "message" field; any other body leaves the
                                                // user with just the restored controls.
                                                Toast.makeText(MandiApplication.getInstance(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {

                                // Network failures show a short retry message and restore the form
                                // so the user can submit again.
                                DebugLog.logDebug(logTag, t.toString());
                                if (!isFinishing() && !isDestroyed()) {
                                    MessageUtils.showMessage(CategorySelectActivity.this, getString(R.string.retry), Toast.LENGTH_SHORT);
                                    resetLoadingState();
                                }
                            }
                        });

    }

    /**
     * Undoes the loading state set by submitPreferences: hides the progress layout, re-enables
     * forward and shows the footer.
     */
    private void resetLoadingState() {
        binding.retryLayout.getRoot().setVisibility(View.GONE);
        binding.btnForward.setEnabled(true);
        binding.footerLayout.setVisibility(View.VISIBLE);
    }

    private void navigateToVerification() {

        Intent intent = new Intent(CategorySelectActivity.this, VerificationFragmentActivityUpdate.class);
        // With CLEAR_TOP an existing verification activity in the task is reused and the
        // activities above it, this one included, are closed.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle mBundle = new Bundle();
        // The screen state travels under the "isVerified" key as a Serializable.
        mBundle.putSerializable("isVerified", MandiApplication.ScreenState.AUTHENTICATION_LAST_SCREEN);
        intent.putExtras(mBundle);
        startActivity(intent);

    }

    /**
     * Builds the multipart text fields in insertion order, which LinkedHashMap keeps, so names
     * come first, then categories, then district and town.
     */
    private Map<String, String> buildRequestParams(String name, String nameTranslated, String district,
                                                   String town, List<String> categoryIds) {

        Map<String, String> fields = new LinkedHashMap<>();

        // Everything after the first space-separated word is joined without spaces: "A B C" gives
        // first name "A" and last name "BC", and an empty name gives "" for both.
        String[] nameParts = name.split(" ");
        String firstName = nameParts[0];
        StringBuilder lastName = new StringBuilder("");
        for (int i = 1; i < nameParts.length; i++) {
            lastName.append(nameParts[i]);
        }

        String[] nameTranslatedParts = nameTranslated.split(" ");
        String firstNameTranslated = nameTranslatedParts[0];
        StringBuilder lastNameTranslated = new StringBuilder("");
        for (int i = 1; i < nameTranslatedParts.length; i++) {
            lastNameTranslated.append(nameTranslatedParts[i]);
        }

        fields.put("first_name", firstName);
        fields.put("first_name_translated", firstNameTranslated);
        fields.put("last_name", lastName.toString());
        fields.put("last_name_translated", lastNameTranslated.toString());

        // Indexed keys send the ids as a form array: ids "7" and "9" become category_id[0]=7 and
        // category_id[1]=9, and no selection adds no category keys.
        for (int i = 0; i < categoryIds.size(); i++) {
            fields.put("category_id[" + i + "]", categoryIds.get(i));
        }
        // District and town hold whatever PrefsManager stored, sent unchanged as ids.
        fields.put("district_id", district);
        fields.put("town_id", town);

        return fields;
    }
}
