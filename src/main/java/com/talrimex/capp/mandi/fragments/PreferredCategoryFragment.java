/*
 * Shows a grid of categories fetched from the server, pre-selects the ones stored as preferred in
 * the logged-in user's session, lets the user toggle them and posts the chosen ids back.
 * onCreateView shows a progress layout, setupViews wires the adapter and buttons, and
 * loadCategories fills the shared categories list on response and swaps to the category and
 * forward layouts. On the forward button the selected ids are collected and
 * savePreferredCategories posts them with a PreferenceUpdateCallback, which holds the binding and
 * fragment only weakly and handles the reply on a background thread. That callback stores the
 * returned user data on matching accounts, logs the session in again, and posts back to the UI
 * thread to restore the layouts and call the back listener. The destroyed flag set in onDestroy
 * lets the callback stop between steps once the fragment is gone.
 */
package com.talrimex.capp.mandi.fragments;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.talrimex.capp.mandi.MandiApplication;
import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.activities.MainActivity;
import com.talrimex.capp.mandi.adapters.CategoryAdapter;
import com.talrimex.capp.mandi.binding.MainListBinding;
import com.talrimex.capp.mandi.callback.ResultCallback;
import com.talrimex.capp.mandi.model.Category;
import com.talrimex.capp.mandi.model.CategoryResponse;
import com.talrimex.capp.mandi.navigation.UserSession;
import com.talrimex.capp.mandi.network.ApiClient;
import com.talrimex.capp.mandi.onesignal.UserTagSender;
import com.talrimex.capp.mandi.utils.AnalyticsTracker;
import com.talrimex.capp.mandi.utils.DebugLog;
import com.talrimex.capp.mandi.utils.MessageUtils;
import com.talrimex.capp.mandi.utils.UserType;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PreferredCategoryFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "p";
    private MainListBinding binding;
    /**
     * The same list instance is handed to the adapter in setupViews, so it is filled in place with
     * addAll rather than replaced; each Category carries its own selected flag, which is where the
     * selection state lives.
     */
    private List<Category> categories = new ArrayList<>();
    /**
     * Ids read from the cached login response during loading, used only to pre-select matching
     * categories.
     */
    private List<String> preferredCategoryIds = new ArrayList<>();
    CategoryAdapter adapter;
    /**
     * Set in onAttach from the host activity and cleared in onDetach; its goBack leaves this
     * screen after a save or from a back button.
     */
    private AdsListFragment.BackListener listener;
    /**
     * Rebuilt on each forward click and read by savePreferredCategories, so that method relies on
     * the click handler having filled it first.
     */
    List<String> selectedCategoryIds;
    /**
     * Set only in onDestroy; PreferenceUpdateCallback checks it between its steps so it stops
     * touching the fragment or binding after teardown.
     */
    private boolean destroyed;

    public PreferredCategoryFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned root view to the
        // container itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_my_pref_crops, container, false);
        AnalyticsTracker.trackView("Preferred Category Screen", "Buyer viewed list of preferred categories");
        View view = binding.getRoot();
        setupViews();
        // Only the progress layout is visible at first; loadCategories reveals the category and
        // forward layouts once data arrives.
        binding.progressLayout.getRoot().setVisibility(View.VISIBLE);
        binding.categoryLayout.setVisibility(View.GONE);
        binding.forwardLayout.setVisibility(View.GONE);
        loadCategories();
        return view;
    }

    public void setupViews() {
        // The spinner is tinted with a colour string from the application; Color.parseColor throws
        // IllegalArgumentException if that string is not a valid colour.
        binding.progressLayout.progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(MandiApplication.getInstance().getWhiteColor()), android.graphics.PorterDuff.Mode.SRC_ATOP);
        // Each tap flips the tapped category's selected flag and redraws only that item, so the
        // onClick handler later reads the selection straight from the Category objects.
        adapter = new CategoryAdapter(categories, getActivity(), 3, new CategoryAdapter.OnCategoryClickListener() {
            @Override
            public void onCategoryClick(int position, Category category) {
                category.setSelected(!category.isSelected());
                adapter.notifyItemChanged(position);
            }
        }, getString(R.string.cat_types_txt));
        // Two columns in the category grid.
        int span = 2;
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), span);
        binding.categoryRecycler.setLayoutManager(layoutManager);
        // With no item animator, notifyItemChanged redraws a tile without the default change
        // animation.
        binding.categoryRecycler.setItemAnimator(null);
        binding.categoryRecycler.setAdapter(adapter);
        // The fragment's own onClick tells the forward button and both go-back buttons apart by
        // view id.
        binding.forwardButton.setOnClickListener(this);
        binding.unauthorizedLayout.goBackButton.setOnClickListener(this);
        binding.errorLayout.goBackButton.setOnClickListener(this);
    }

    public void loadCategories() {
        // This callback updates views directly, relying on Retrofit delivering results on the main
        // thread, unlike PreferenceUpdateCallback, which moves its work to a background thread.
        ApiClient.getInstance().useApiService().get("mandi-category/all?encode=1",
                MandiApplication.getInstance().getHeaders(getActivity()), null, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The reply can arrive after the fragment has detached; getActivity is then null,
                // and this return keeps the later isFinishing checks from running on null.
                if (getActivity() == null) return;
                ResponseBody apiResponse = response.body();
                // flag becomes true only when a 200 reply has a non-empty body; every other
                // outcome, including 403, 500, an empty body or a read failure, reaches
                // showCategoryError below.
                boolean flag = false;
                if (apiResponse != null && response.code() == 200) {
                    try {
                        // string() reads the whole body once and can throw IOException, which
                        // leaves flag false.
                        String json = apiResponse.string();
                        if (!TextUtils.isEmpty(json)) {
                            flag = true;
                            // flag is already true here, so a closing activity returns without
                            // showing any error.
                            if (getActivity().isFinishing() || getActivity().isDestroyed()) {
                                return;
                            }
                            Gson gson = new Gson();
                            CategoryResponse categoryResponse = gson.fromJson(json, CategoryResponse.class);
                            categories.addAll(categoryResponse.getData());
                            // Pre-selection reflects the session as last stored; the save path
                            // refreshes that session through UserSession.login.
                            preferredCategoryIds.addAll(UserSession.getInstance().getLoginResponse()
                                    .getDetailModel().getPreferredCategory());
                            // Marks each category whose id equals any stored preferred id; for
                            // categories a, b, c and preferred ids [c], only c ends up selected.
                            // The work grows with the number of categories times the number of
                            // preferred ids.
                            for (Category category : categories) {
                                for (int i = 0; i < preferredCategoryIds.size(); i++) {
                                    if (category.getId().equals(preferredCategoryIds.get(i))) {
                                        category.setSelected(true);
                                    }
                                }
                            }
                            // The whole data set is reported changed because the list was filled
                            // in one call.
                            adapter.notifyDataSetChanged();
                            binding.progressLayout.getRoot().setVisibility(View.GONE);
                            binding.categoryLayout.setVisibility(View.VISIBLE);
                            binding.forwardLayout.setVisibility(View.VISIBLE);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (response.code() == 403) {
                    // 403: show the unauthorized layout and hide the rest; for buyers the helpline
                    // call button is hidden too.
                    binding.unauthorizedLayout.getRoot().setVisibility(View.VISIBLE);
                    binding.progressLayout.getRoot().setVisibility(View.GONE);
                    binding.categoryLayout.setVisibility(View.GONE);
                    binding.forwardLayout.setVisibility(View.GONE);
                    if (MainActivity.userType == UserType.BUYER){
                        binding.unauthorizedLayout.callHelpline.setVisibility(View.GONE);
                    }
                } else if (response.code() == 500) {
                    // 500: show the error layout with only the go-back button and the try-later
                    // message.
                    binding.errorLayout.getRoot().setVisibility(View.VISIBLE);
                    binding.errorLayout.retryButton.setVisibility(View.GONE);
                    binding.errorLayout.goBackButton.setVisibility(View.VISIBLE);
                    binding.errorLayout.messageText.setText(R.string.tv_retry_later);
                    binding.unauthorizedLayout.getRoot().setVisibility(View.GONE);
                    binding.progressLayout.getRoot().setVisibility(View.GONE);
                    binding.categoryLayout.setVisibility(View.GONE);
                    binding.forwardLayout.setVisibility(View.GONE);
                }
                // flag is still false after the 403 and 500 branches, so showCategoryError also
                // runs for them, making the error layout visible and setting its message to the
                // category error text.
                if (!flag) {
                    if (getActivity().isFinishing() || getActivity().isDestroyed()) return;
                    showCategoryError();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Logged before the activity checks, so failures are recorded even when the
                // fragment has already detached.
                DebugLog.logError(TAG, t.toString());
                if (getActivity() == null) return;
                if (getActivity().isFinishing() || getActivity().isDestroyed()) {
                    return;
                }
                showCategoryError();
            }
        });
    }

    /**
     * Sets a fresh retry listener on every call; retry hides the error layout and calls
     * loadCategories again with the same lists and adapter.
     */
    private void showCategoryError() {
        binding.errorLayout.messageText.setText(R.string.error_getting_categories);
        binding.errorLayout.retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.errorLayout.getRoot().setVisibility(View.GONE);
                loadCategories(); // retry
            }
        });
        binding.errorLayout.getRoot().setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id for the forward button and the two go-back buttons registered in
        // setupViews.
        switch (v.getId()) {
            case R.id.btn_forward:
                AnalyticsTracker.trackClick("Preferred Category Screen", "Updated Preferred Category");
                // Collected from the selected flags at click time, in list order, so the ids sent
                // match the grid's order.
                selectedCategoryIds = new ArrayList<>();
                for (int i = 0; i < categories.size(); i++) {
                    Category category = categories.get(i);
                    if (category.isSelected()) {
                        selectedCategoryIds.add(category.getId());
                    }
                }
                // An empty selection is rejected with a toast and no request is sent.
                if (selectedCategoryIds.size() == 0) {
                    Toast.makeText(getActivity(), R.string.select_pref_cat, Toast.LENGTH_SHORT).show();
                    return;
                }
                savePreferredCategories();
                break;
            // go_back requests a review matching the current user type and then falls through into
            // the tv_go_back case, so the listener's goBack also runs.
            case R.id.go_back:
                if (MainActivity.userType == UserType.FARMER){
                    MainActivity.requestFarmerReview();
                }else {
                    MainActivity.requestBuyerReview();
                }
            case R.id.tv_go_back:
                // listener is null between onDetach and a new onAttach, so goBack is skipped then.
                if (listener != null) {
                    listener.goBack();
                }
                break;
        }
    }

    private void savePreferredCategories() {
        // Progress is shown and the forward button disabled so a second save cannot start while
        // one is pending; hideUpdateProgress or the success path turn it back on.
        binding.progressLayout.getRoot().setVisibility(View.VISIBLE);
        binding.forwardButton.setEnabled(false);
        binding.forwardLayout.setVisibility(View.GONE);
        HashMap<String, String> formMap = new HashMap<>();
        // Ids go out as indexed form fields; for selected ids [x, y] the map holds
        // category_id[0]=x and category_id[1]=y.
        for (int i = 0; i < selectedCategoryIds.size(); i++) {
            formMap.put("category_id[" + i + "]", selectedCategoryIds.get(i));
        }
        // The callback receives the binding and this fragment, which it keeps only through weak
        // references.
        ApiClient.getInstance().useIdentityService()
                .post("buyer/update-preferred-category",
                        MandiApplication.getInstance().getHeaders(getActivity()), formMap,
                        new PreferenceUpdateCallback(binding, this));
    }

    /**
     * Reverses the three view changes made at the start of savePreferredCategories.
     */
    private void hideUpdateProgress() {
        binding.progressLayout.getRoot().setVisibility(View.GONE);
        binding.forwardButton.setEnabled(true);
        binding.forwardLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Static so it holds no implicit reference to the fragment; the binding and fragment are held
     * weakly, and each step rechecks them and the destroyed flag because either can change while
     * the background thread runs.
     */
    private static class PreferenceUpdateCallback implements Callback<ResponseBody> {
        private WeakReference<MainListBinding> bindingRef;
        private WeakReference<PreferredCategoryFragment> fragmentRef;

        private PreferenceUpdateCallback(MainListBinding binding, PreferredCategoryFragment fragment) {
            bindingRef = new WeakReference<>(binding);
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onResponse(final Call<ResponseBody> call, final Response<ResponseBody> response) {
            // Reading the body, decrypting, encrypting and the AccountManager calls run on this
            // new thread; every view change is posted back with runOnUiThread.
            final Runnable works = new Runnable() {
                @Override
                public void run() {
                    if (fragmentRef.get() == null || bindingRef.get() == null) return;
                    // A fragment that is no longer added, or has no activity, would fail on
                    // getResources and runOnUiThread below.
                    if ( !fragmentRef.get().isAdded() || fragmentRef.get().getActivity() == null){
                        return;
                    }
                    ResponseBody apiResponse = response.body();
                    boolean flag = false;
                    if (apiResponse != null && response.code() == 200) {
                        try {
                            String json = apiResponse.string();
                            JSONObject jsonObject = new JSONObject(json);
                            // Only a reply with a data field updates stored data; without it flag
                            // stays false and the error path below runs as well.
                            if (jsonObject.has("data")) {
                                String encodedData = jsonObject.getString("data");
                                if (fragmentRef.get() == null || bindingRef.get() == null) return;
                                if (fragmentRef.get().destroyed) return;
                                // Decrypts with the application's hash; a null result skips
                                // storing and session login and leaves flag false.
                                String data = MandiApplication.decrypt(encodedData, MandiApplication.getInstance().hash);
                                if (fragmentRef.get() == null || bindingRef.get() == null) return;
                                if (fragmentRef.get().destroyed) return;
                                if (data != null) {
                                    // When a user token exists it is added as access_token to the
                                    // decrypted JSON, which is then encrypted again, so the stored
                                    // value carries the token; without a token the server's
                                    // encoded data is stored unchanged.
                                    if (MandiApplication.getInstance().getUserToken() != null) {
                                        JSONObject jsonObject1 = new JSONObject(data);
                                        jsonObject1.put("access_token", MandiApplication.getInstance().getUserToken());
                                        data = jsonObject1.toString(); // updated
                                        if (fragmentRef.get() == null || bindingRef.get() == null)
                                            return;
                                        if (fragmentRef.get().destroyed) return;
                                        encodedData = MandiApplication.encrypt(data, MandiApplication.getInstance().hash);
                                    }
                                    if (fragmentRef.get() == null || bindingRef.get() == null)
                                        return;
                                    if (fragmentRef.get().destroyed) return;
                                    // Writes the encoded data under the key named by
                                    // R.string.encoded_k on each account of the app's
                                    // authenticator type.
                                    AccountManager accountManager = AccountManager.get(MandiApplication.getInstance());
                                    Account[] accounts = accountManager
                                            .getAccountsByType(fragmentRef.get()
                                                    .getResources().getString(R.string.authenticator_account_type));
                                    for (Account account : accounts) {
                                        String type = fragmentRef.get().getResources().getString(R.string.authenticator_account_type);
                                        if (account.type.equals(type)) {
                                            accountManager.setUserData(account, fragmentRef.get().getString(R.string.encoded_k),
                                                    encodedData);
                                            DebugLog.logDebug(TAG, "Update user data with token");
                                        }
                                    }
                                    // Set once the account data is written, before the session
                                    // login, so a later failure in login does not send this reply
                                    // down the error path.
                                    flag = true; // we got data
                                    if (fragmentRef.get() == null || bindingRef.get() == null)
                                        return;
                                    if (fragmentRef.get().destroyed) return;
                                    // The session is rebuilt from the plain JSON; when it reports
                                    // a result, category tags are sent from the new login
                                    // response.
                                    UserSession.getInstance().login(data, new ResultCallback<Void>() {
                                        @Override
                                        public void onResult(Void object) {
                                            UserTagSender.sendCategoryTags(UserSession.getInstance().getLoginResponse());
                                        }
                                    });
                                }
                            }
                        } catch (JSONException e) {
                            // An exception thrown before flag is set leaves it false, so both the
                            // success UI update below and the error path run.
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Runs for every 200 reply, whether or not the data was stored: it
                        // restores the progress and forward views and leaves the screen through
                        // goBack.
                        if (fragmentRef.get() == null || bindingRef.get() == null) return;
                        if (fragmentRef.get().destroyed) return;
                        fragmentRef.get().getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (fragmentRef.get() == null || bindingRef.get() == null) return;
                                if (fragmentRef.get().destroyed) return;
                                bindingRef.get().progressLayout.getRoot().setVisibility(View.GONE);
                                bindingRef.get().forwardButton.setEnabled(true);
                                bindingRef.get().forwardLayout.setVisibility(View.VISIBLE);
                                if (fragmentRef.get().listener != null) {
                                    fragmentRef.get().listener.goBack();
                                }
                            }
                        });
                    } else if (response.code() == 403) {
                        // 403: show the unauthorized layout and hide the rest, hiding the helpline
                        // button for buyers, as loadCategories does.
                        if (fragmentRef.get() == null || bindingRef.get() == null) return;
                        if (fragmentRef.get().destroyed) return;
                        fragmentRef.get().getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (fragmentRef.get() == null || bindingRef.get() == null) return;
                                if (fragmentRef.get().destroyed) return;
                                bindingRef.get().unauthorizedLayout.getRoot().setVisibility(View.VISIBLE);
                                bindingRef.get().progressLayout.getRoot().setVisibility(View.GONE);
                                bindingRef.get().categoryLayout.setVisibility(View.GONE);
                                bindingRef.get().forwardLayout.setVisibility(View.GONE);
                                if (MainActivity.userType == UserType.BUYER){
                                    bindingRef.get().unauthorizedLayout.callHelpline.setVisibility(View.GONE);
                                }
                            }
                        });
                    } else if (response.code() == 500) {
                        // 500: show the error layout with only the go-back button and the
                        // try-later message.
                        if (fragmentRef.get() == null || bindingRef.get() == null) return;
                        fragmentRef.get().getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (fragmentRef.get() == null || bindingRef.get() == null) return;
                                bindingRef.get().errorLayout.getRoot().setVisibility(View.VISIBLE);
                                bindingRef.get().errorLayout.retryButton.setVisibility(View.GONE);
                                bindingRef.get().errorLayout.goBackButton.setVisibility(View.VISIBLE);
                                bindingRef.get().errorLayout.messageText.setText(R.string.tv_retry_later);
                                bindingRef.get().unauthorizedLayout.getRoot().setVisibility(View.GONE);
                                bindingRef.get().progressLayout.getRoot().setVisibility(View.GONE);
                                bindingRef.get().categoryLayout.setVisibility(View.GONE);
                                bindingRef.get().forwardLayout.setVisibility(View.GONE);
                            }
                        });
                    }
                    // Reached for non-200 codes and for a 200 reply whose data was not stored.
                    if (!flag) {
                        if (fragmentRef.get() == null || bindingRef.get() == null) return;
                        if (fragmentRef.get().destroyed) return;
                        fragmentRef.get().getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (fragmentRef.get() == null || bindingRef.get() == null) return;
                                if (fragmentRef.get().getActivity() == null
                                        || fragmentRef.get().getActivity().isFinishing() || fragmentRef.get().getActivity().isDestroyed())
                                    return;
                                try {
                                    // The server message is shown only when the error body parses
                                    // as JSON with a "message" key. If the parse fails, no
                                    // message is shown and the progress view is still reset.
                                    String error = response.errorBody() != null ? response.errorBody().string() : "{}";
                                    // With no error body the fallback text parses as an object
                                    // with no message key, so no toast is shown and only the
                                    // progress view is reset.
                                    JSONObject jsonObject = new JSONObject(error);
                                    if (jsonObject.has("message")) {
                                        Toast.makeText(MandiApplication.getInstance(),
                                                jsonObject.getString("message"),
                                                Toast.LENGTH_LONG).show();
                                    }
                                    fragmentRef.get().hideUpdateProgress();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    fragmentRef.get().hideUpdateProgress();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            };
            // onResponse returns at once; the named thread does all the work and reports back
            // through the UI-thread posts above.
            new Thread(works, "Updating Preferred Category Thread").start();

        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            // On a network failure a retry message is shown and the progress views reset, but only
            // while the activity is still alive; otherwise views are left as they are.
            DebugLog.logDebug(TAG, t.toString());
            if (fragmentRef.get() == null || bindingRef.get() == null) return;
            if (fragmentRef.get().getActivity() != null &&
                    !fragmentRef.get().getActivity().isFinishing() && !fragmentRef.get().getActivity().isDestroyed()) {
                MessageUtils.showMessage(fragmentRef.get().getActivity(),
                        fragmentRef.get().getString(R.string.retry), 0);
                fragmentRef.get().hideUpdateProgress();
            }
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement BackListener; any other host fails at attach time with
        // a RuntimeException.
        if (context instanceof AdsListFragment.BackListener) {
            listener = (AdsListFragment.BackListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so no goBack reaches a detached activity.
        listener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The fragment object can stay reachable through the callback's weak reference after
        // destruction, so this flag tells the callback to stop.
        destroyed = true;
    }
}
