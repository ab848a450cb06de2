/*
 * Drives a step-by-step flow that creates a new ad or edits one field of an existing ad, building
 * a single CreateAdRequest as it goes. onCreate takes the request from saved state, from intent
 * extras or from a blank default, then shows a first screen chosen by the edit tag. Most listener
 * callbacks write one field and then either return the whole request to the caller (when editing
 * or an edit tag is set) or push the next step through showFragment. Farmers and buyers follow
 * different step orders, and the last step opens a summary screen whose OK result is passed back
 * to the caller. Local broadcasts can replace the request or close the activity, and image uploads
 * run in the background and are retried after a delay when they fail.
 */
package com.talrimex.capp.mandi.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import okhttp3.ResponseBody;

import com.google.android.gms.maps.model.LatLng;
import com.talrimex.capp.mandi.MandiApplication;
import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.binding.ToolbarContainerBinding;
import com.talrimex.capp.mandi.fragments.CreateAdTextFragment;
import com.talrimex.capp.mandi.fragments.DatePickerFragment;
import com.talrimex.capp.mandi.fragments.HarvestDateFragment;
import com.talrimex.capp.mandi.fragments.LocationMapFragment;
import com.talrimex.capp.mandi.fragments.SelectCategoryFragment;
import com.talrimex.capp.mandi.fragments.SelectDistrictFragment;
import com.talrimex.capp.mandi.fragments.SelectImagesFragment;
import com.talrimex.capp.mandi.navigation.UserSession;
import com.talrimex.capp.mandi.model.ByModel;
import com.talrimex.capp.mandi.model.CreateAdImage;
import com.talrimex.capp.mandi.model.CreateAdRequest;
import com.talrimex.capp.mandi.model.District;
import com.talrimex.capp.mandi.model.Town;
import com.talrimex.capp.mandi.network.ApiClient;
import com.talrimex.capp.mandi.network.ProgressRequestBody.ProgressListener;
import com.talrimex.capp.mandi.utils.AppUtils;
import com.talrimex.capp.mandi.utils.DebugLog;
import com.talrimex.capp.mandi.utils.AnalyticsTracker;
import com.talrimex.capp.mandi.utils.PrefsManager;
import com.talrimex.capp.mandi.utils.UserType;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreateAdActivity extends BaseActivity implements View.OnClickListener,
        LocationMapFragment.OnLocationSelectedListener,
        CreateAdTextFragment.OnTextSubmittedListener,
        DatePickerFragment.OnDateSelectedListener,
        HarvestDateFragment.OnHarvestDateListener,
        SelectCategoryFragment.OnCategorySelectedListener,
        SelectDistrictFragment.OnDistrictTownsSelectedListener,
        SelectImagesFragment.OnImagesSelectedListener {

    private static final String TAG = CreateAdActivity.class.getSimpleName();
    public static String currentBackEvent;
    public static String currentScreenName;
    ToolbarContainerBinding binding;
    /**
     * The ad being built or edited. The step callbacks read and write this one object, and it is
     * saved to and restored from the instance state bundle so progress survives recreation.
     */
    private CreateAdRequest adRequest;
    /**
     * Set once the first step screen has been pushed. It is saved across recreation so that a
     * restored activity does not push a first screen again on top of the fragments the system
     * restores.
     */
    private boolean fragmentReplaced;
    /**
     * The logged-in user's data. It supplies the phone number for a blank request and the district
     * and town given to a farmer's ad.
     */
    private ByModel byModel;
    /**
     * Empty for a new ad. When set, onCreate opens only the screen for that field, and the
     * matching callback finishes with a result right after storing the value.
     */
    private String editTag = "";

    /**
     * Replaces the whole request with the copy carried by a details-changed broadcast, so later
     * steps and the saved state use that copy.
     */
    private BroadcastReceiver adDetailsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            adRequest = intent.getParcelableExtra("ad_details");
        }
    };

    /**
     * Closes this activity when the finish broadcast arrives, without setting a result here.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    static {
        currentBackEvent = "";
        currentScreenName = "";
    }

    /**
     * The request is chosen in order of precedence: saved instance state wins over intent extras,
     * which win over a blank default, because the saved bundle holds what the user entered before
     * recreation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_create_ad);

        // Needs a logged-in session, since the blank request below reads the phone number from
        // this model.
        byModel = UserSession.getInstance().getLoginResponse();

        if (getIntent() != null && getIntent().getExtras() != null) {
            adRequest = getIntent().getExtras().getParcelable("ad_details");
            editTag = getIntent().getExtras().getString("edit_tag");
        } else {

            // A blank request with empty text, zero numbers, empty lists, a 0,0 location and the
            // current date. Only the user type, read from preferences with farmer as the default,
            // and the user's phone number carry real values.
            adRequest = new CreateAdRequest(
                    "",
                    PrefsManager.getInstance(this).getUserType("pref_user_type", UserType.FARMER),
                    "",
                    "",
                    0.0,
                    0.0,
                    new ArrayList<CreateAdImage>(),
                    "",
                    new LatLng(0, 0),
                    new Date(),
                    new District("", "", ""),
                    new ArrayList<Town>(),
                    byModel.getDetailModel().getPhoneNumber(),
                    0,
                    0);
        }

        if (savedInstanceState != null) {
            adRequest = savedInstanceState.getParcelable("create_ad_request");
            fragmentReplaced = savedInstanceState.getBoolean("fragment_replaced");
        }

        setupViews();
        setupBackStackListener();

        // Runs only on a fresh start. After recreation the fragment manager brings back its own
        // back stack, so pushing again would stack a duplicate of the current step.
        if (!fragmentReplaced) {
            // An edit tag opens the single screen for that field. Numbers are passed as text
            // through "#.##", which keeps at most two decimals and drops trailing zeros: a
            // quantity of 12.5 becomes "12.5", and 3.0 becomes "3".
            switch (editTag) {
                case "image":
                    showFragment(SelectImagesFragment.newInstance(4, adRequest.getCreateAdImageArrayList()));
                    break;
                case "title":
                    showFragment(SelectCategoryFragment.newInstance(adRequest.getCommodityId()));
                    break;
                case "description":
                    showFragment(CreateAdTextFragment.newInstance(CreateAdTextFragment.TextType.Description.getCode(), adRequest.getDescription()));
                    break;
                case "quantity":
                    // Locale.US forces a dot as the decimal separator, so the text can later be
                    // read back by Double.parseDouble in onTextSubmitted whatever the device
                    // locale is.
                    showFragment(CreateAdTextFragment.newInstance(CreateAdTextFragment.TextType.Quantity.getCode(), new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US)).format(adRequest.getQuantity())));
                    break;
                case "price":
                    showFragment(CreateAdTextFragment.newInstance(CreateAdTextFragment.TextType.Price.getCode(), new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US)).format(adRequest.getPrice())));
                    break;
                case "harvesting_date":
                    showFragment(HarvestDateFragment.newInstance(adRequest.getHarvestingDate()));
                    break;
                // For location, farmers get a map point and buyers get a district with towns. Any
                // other user type gets no screen from this case.
                case "location":

                    if (adRequest.getUserType() == UserType.FARMER) {
                        showFragment(LocationMapFragment.newInstance(adRequest.getLocation().latitude, adRequest.getLocation().longitude));
                    } else if (adRequest.getUserType() == UserType.BUYER) {
                        showFragment(SelectDistrictFragment.newInstance(adRequest.getDistrict(), adRequest.getTehsils()));
                    }

                    break;

                // An empty or unknown tag starts a new ad at category selection. That screen is
                // pushed only while the back stack holds at most one entry.
                default:
                    if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
                        showFragment(SelectCategoryFragment.newInstance(adRequest.getCommodityId()));
                    }
                    break;
            }
            // Set even when a case pushed nothing, so this selection never runs twice for the same
            // activity instance.
            fragmentReplaced = true;
        }

        // Both receivers stay registered until onDestroy, so broadcasts can arrive while any step
        // is on screen.
        LocalBroadcastManager.getInstance(this).registerReceiver(adDetailsReceiver, new IntentFilter("com.talrimex.capp.mandi.details_changed"));
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, new IntentFilter("com.talrimex.capp.mandi.finish_create_ad_activity"));
    }

    /**
     * Back stack entry names are the fragment class names set by showFragment, so comparing the
     * top entry's name with class names tells which step is now showing. The keyboard is hidden
     * when the images or category step comes to the top.
     */
    private void setupBackStackListener() {
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager
                .OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                FragmentManager fm = getSupportFragmentManager();
                if (fm != null && fm.getBackStackEntryCount() >= 1) {
                    String fragmentName = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName();
                    if (fragmentName.equals(SelectImagesFragment.class.getName())) {
                        AppUtils.hideKeyboard(binding.getRoot());
                    } else if (fragmentName.equals(SelectCategoryFragment.class.getName())) {
                        AppUtils.hideKeyboard(binding.getRoot());
                    }
                }
            }
        });
    }

    /**
     * The title is the same for both user types. The toolbar action button is routed through
     * onClick to handleBackPressed.
     */
    private void setupViews() {

        if (adRequest.getUserType() == UserType.FARMER) {
            binding.errorBinding.titleText.setText(R.string.title_create_ad);
        } else if (adRequest.getUserType() == UserType.BUYER) {
            binding.errorBinding.titleText.setText(R.string.title_create_ad);
        }

        binding.errorBinding.titleText.setText(R.string.title_create_ad);

        binding.errorBinding.ivAction.setOnClickListener(this);
    }

    /**
     * Adds the step on top of the container rather than replacing it, and records it on the back
     * stack under its class name, which is also its fragment tag. trackBackScreen, the back stack
     * listener and onDateSelected all look steps up by that name. commit only schedules the
     * transaction, so the count read below does not yet include this entry: the first step (count
     * 0) shows the close icon and every later step shows the back arrow.
     */
    public void showFragment(Fragment fragment) {
        String fragmentName = fragment.getClass().getName();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().
                beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                R.anim.slide_in_left, R.anim.slide_out_right);
        fragmentTransaction.add(R.id.container, fragment, fragmentName);
        fragmentTransaction.addToBackStack(fragmentName);

        // commit throws IllegalStateException once the activity state has been saved. The
        // exception is only logged, so in that case the step is not shown.
        try {
            fragmentTransaction.commit();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        if (getSupportFragmentManager().getBackStackEntryCount() <= 0) {
            binding.errorBinding.ivAction.setImageResource(R.mipmap.ic_close);
        } else {
            binding.errorBinding.ivAction.setImageResource(R.mipmap.back_arrow);
        }
    }

    /**
     * Only the toolbar action button is handled; it behaves the same as the system back key.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_action:
                handleBackPressed();
                break;

            default:
                break;
        }
    }

    /**
     * Stores the two values that onCreate restores first, ahead of the intent extras.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("create_ad_request", adRequest);
        outState.putBoolean("fragment_replaced", fragmentReplaced);
    }

    /**
     * The system back key and the toolbar button share one path, so both are tracked and both
     * close the flow at its first step.
     */
    @Override
    public void onBackPressed() {
        handleBackPressed();
    }

    /**
     * Logs which step is being left, then closes the activity when the user is blocked or only one
     * step remains; otherwise it pops one step. For example, with category, images and description
     * on the stack (count 3), back returns to images, while at count 1 the activity finishes
     * instead of leaving an empty container.
     */
    private void handleBackPressed() {
        trackBackScreen();

        if (UserSession.getInstance().isUserBlocked() || getSupportFragmentManager()
                .getBackStackEntryCount() <= 1) {
            finish();
            // Cleared after closing so the blocked state does not carry over into the next time
            // the flow opens.
            UserSession.getInstance().setUserBlocked(false);
        } else {
            super.onBackPressed();
        }

        // The close icon is shown when one step is left, because pressing the button then finishes
        // the activity.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            binding.errorBinding.ivAction.setImageResource(R.mipmap.ic_close);
        } else {
            binding.errorBinding.ivAction.setImageResource(R.mipmap.back_arrow);
        }
    }

    /**
     * Sends an analytics click event named for the step on top of the back stack. It reads the top
     * entry directly, so it needs a non-empty back stack.
     */
    private void trackBackScreen() {
        String fragmentName = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName();

        // Milestones: Category of Post (X)
        if (fragmentName.equals(SelectCategoryFragment.class.getName())) {
            if (MainActivity.userType == UserType.FARMER) {
                AnalyticsTracker.trackClick(
                        "Category of Post Screen",
                        "Farmer closed the screen with the \"X\" button");
            } else {
                AnalyticsTracker.trackClick(
                        "Category of Ad Screen",
                        "Buyer closed the Category of Ad Screen");
            }
        }
        // Milestones: Select Images
        else if (fragmentName.equals(SelectImagesFragment.class.getName())) {
            AnalyticsTracker.trackClick(
                    "Select Images for Post Screen",
                    "Back button clicked on Select Images for Post Screen");
        }
        // Screens: Quantity, Price or Description.
        else if (fragmentName.equals(CreateAdTextFragment.class.getName())) {
            // The tag equals the class name, so this finds the text screen on top. Its textType
            // field tells which of the text steps is being left.
            CreateAdTextFragment fragment = (CreateAdTextFragment) getSupportFragmentManager().findFragmentByTag(fragmentName);

            // Milestones: Farmer: Quantity of Crop
            if (MainActivity.userType == UserType.FARMER && fragment.textType == CreateAdTextFragment.TextType.Quantity.getCode()) {
                AnalyticsTracker.trackClick(
                        "Enter Quantity of Crop in Post",
                        "Back button clicked on Enter Quantity of Crop in Post Screen");
            }
            // Milestones: Farmer: Crop Price
            else if (MainActivity.userType == UserType.FARMER && fragment.textType == CreateAdTextFragment.TextType.Price.getCode()) {
                AnalyticsTracker.trackClick(
                        "Enter Crop Price Screen",
                        "Back button clicked on Enter Crop Price Screen");
            }
            // Milestones: Farmer: Detail of Post
            else if (MainActivity.userType == UserType.FARMER && fragment.textType == CreateAdTextFragment.TextType.Description.getCode()) {
                AnalyticsTracker.trackClick(
                        "Enter Detail of Post Screen",
                        "Back button clicked on Enter Detail of Post Screen");
            }
            // Milestones: Buyer: Enter Quantity of Ad
            else if (MainActivity.userType == UserType.BUYER && fragment.textType == CreateAdTextFragment.TextType.Quantity.getCode()) {
                AnalyticsTracker.trackClick(
                        "Enter Quantity of Ad Screen",
                        "Back button clicked on Enter Quantity in Ad Screen");
            }
            // Milestones: Buyer: Enter Detail of Post
            else if (MainActivity.userType == UserType.BUYER && fragment.textType == CreateAdTextFragment.TextType.Description.getCode()) {
                AnalyticsTracker.trackClick(
                        "Enter Detail of Ad Screen",
                        "Back button clicked on Enter Detail of Ad Screen");
            }
        }
        // Milestones: Farmer: Map Location of Post
        else if (fragmentName.equals(LocationMapFragment.class.getName())) {
            AnalyticsTracker.trackClick(
                    "Map Location of Post Screen",
                    "Back button clicked on Map Location of Post Screen");
        }
        // Milestones: Farmer: Harvest Date Screen
        else if (fragmentName.equals(HarvestDateFragment.class.getName())) {
            AnalyticsTracker.trackClick(
                    "Harvest Date Screen",
                    "Back button clicked on Harvest Date Screen");
        }
        // Milestones: Buyer: Select District of Ad
        else if (fragmentName.equals(SelectDistrictFragment.class.getName())) {
            AnalyticsTracker.trackClick(
                    "District Selection Screen",
                    "Back button clicked on Select District of Ad Screen");
        }
    }

    /**
     * Stores the commodity. For a buyer, the category image becomes the ad's only image, with the
     * same URL given for both constructor values, and it replaces any earlier list. In a new ad,
     * farmers go on to images and buyers go on to the description.
     */
    @Override
    public void onCategoryChosen(String id, String name, String imageUrl) {
        adRequest.setCommodityId(id);
        adRequest.setCommodityName(name);

        if (adRequest.getUserType() == UserType.BUYER) {
            ArrayList<CreateAdImage> createAdImages = new ArrayList<>();
            createAdImages.add(new CreateAdImage(imageUrl, imageUrl));
            adRequest.setCreateAdImageArrayList(createAdImages);
        }

        if (adRequest.isEditing() || !TextUtils.isEmpty(editTag)) {
            finishWithResult();
        } else {
            if (adRequest.getUserType() == UserType.FARMER) {
                showFragment(SelectImagesFragment.newInstance(4, adRequest
                        .getCreateAdImageArrayList()));
            } else if (adRequest.getUserType() == UserType.BUYER) {
                showFragment(CreateAdTextFragment.newInstance(CreateAdTextFragment.TextType.Description.getCode(), adRequest.getDescription()));
            }
        }
    }

    /**
     * Stores the selection. In a new ad, it starts uploading only the images that AppUtils reports
     * as not yet uploaded and moves on without waiting for the upload; farmers then go to the
     * description. Buyers get no next screen from this callback.
     */
    @Override
    public void onImagesSelected(ArrayList<CreateAdImage> selectedImages) {
        adRequest.setCreateAdImageArrayList(selectedImages);

        if (adRequest.isEditing() || !TextUtils.isEmpty(editTag)) {
            finishWithResult();
        } else {
            if (AppUtils.filterNotUploaded(selectedImages).size() > 0) {
                uploadImages(AppUtils.filterNotUploaded(selectedImages));
            }

            if (adRequest.getUserType() == UserType.FARMER) {
                showFragment(CreateAdTextFragment.newInstance(CreateAdTextFragment.TextType.Description.getCode(),
                        adRequest.getDescription()));
            }
        }
    }

    /**
     * Uploads the given images in one request. The response body must hold one server name per
     * image, in the order sent. The callbacks handle success, a blocked user (403) and retryable
     * failures (406 or no response); other status codes are only ignored.
     */
    private void uploadImages(final ArrayList<CreateAdImage> selectedImages) {
        String url = "post/upload/image";

        ApiClient.getInstance().useApiService().upload(url, MandiApplication.getInstance().getHeaders(this), new HashMap<String,
                        String>(),
                AppUtils.buildPictureMap(selectedImages),
                new ProgressListener() {
                    @Override
                    public void onProgress(int percentage, long uploadedBytes, long totalBytes) {

                    }
                }, new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody>
                            response) {
                        try {
                            if (response.code() == 200) {
                                // handle success
                                String body = response.body().string();
                                DebugLog.logDebug(TAG, "getUploadImageApi() > onResponse(), body: " + body);

                                ArrayList<String> serverNames = AppUtils.parseStringArray(body);
                                // Names are matched by position: the i-th name in the response
                                // goes to the i-th image sent.
                                for (int i = 0; i < selectedImages.size(); i++) {
                                    selectedImages.get(i).setServerName(serverNames.get(i));
                                }

                                // updating ad details
                                for (CreateAdImage selectedImage : selectedImages) {
                                    for (CreateAdImage adImage : adRequest.getCreateAdImageArrayList()) {
                                        if (adImage.getDisplayUrl().equals(selectedImage.getDisplayUrl())) {
                                            adImage.setServerName(selectedImage.getServerName());
                                        }
                                    }
                                }

                                // Announces the updated image list, with its server names, to any
                                // local receiver listening for uploaded images.
                                Intent intent = new Intent("com.talrimex.capp.mandi.images_uploaded");
                                intent.putExtra("create_ad_images", adRequest.getCreateAdImageArrayList());

                                LocalBroadcastManager.getInstance(CreateAdActivity.this).sendBroadcast(intent);
                                // A successful upload clears any blocked state left by an earlier
                                // 403.
                                UserSession.getInstance().setUserBlocked(false);

                            } else if (response.code() == 403) {
                                String errorBody = response.errorBody().string();
                                DebugLog.logDebug(TAG, "getUploadImageApi() > onResponse(), error Code: " + response.code() + ", errorBody: " + errorBody);
                                // Marks the user blocked. handleBackPressed then closes the whole
                                // flow on the next back press instead of stepping back one screen.
                                UserSession.getInstance().setUserBlocked(true);

                            } else if (response.code() == 406) {
                                // retry
                                String errorBody = response.errorBody().string();
                                DebugLog.logError(TAG, "getUploadImageApi() > onResponse(), error Code: " + response.code() + ", errorBody: " + errorBody);
                                // A 406 or any network failure starts the same upload again
                                // after a pause, while this screen lives.
                                retryUploadImages(selectedImages);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        DebugLog.logError(TAG, "getUploadImageApi() > onFailure(), error message: " + t.getLocalizedMessage());
                        retryUploadImages(selectedImages);
                    }
                });
    }

    /**
     * The no-argument Handler posts to the looper of the calling thread, so the retry runs on the
     * same thread as the failed callback. The isDestroyed check stops the upload chain once the
     * activity is gone.
     */
    private void retryUploadImages(final ArrayList<CreateAdImage> selectedImages) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isDestroyed()) {
                    uploadImages(selectedImages);
                }
            }
        }, 5000);
    }

    /**
     * One callback serves all text steps, told apart by textType. In a new ad the order is
     * description, then quantity, then price and harvest date for a farmer, or district for a
     * buyer. Quantity and price are parsed with Double.parseDouble, which expects dot-decimal text
     * such as "12.5"; text such as "12,5" would throw NumberFormatException.
     */
    @Override
    public void onTextSubmitted(String text, int textType) {
        if (textType == CreateAdTextFragment.TextType.Description.getCode()) {
            adRequest.setDescription(text);

            if (adRequest.isEditing() || !TextUtils.isEmpty(editTag)) {
                finishWithResult();
            } else {
                // Both user types enter a quantity after the description, pre-filled with the
                // current value formatted as in onCreate.
                if (adRequest.getUserType() == UserType.FARMER || adRequest.getUserType() == UserType.BUYER) {
                    showFragment(CreateAdTextFragment.newInstance(CreateAdTextFragment.TextType.Quantity.getCode(), new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US)).format(adRequest.getQuantity())));
                }
            }
        } else if (textType == CreateAdTextFragment.TextType.Quantity.getCode()) {
            adRequest.setQuantity(Double.parseDouble(text));

            if (adRequest.isEditing() || !TextUtils.isEmpty(editTag)) {
                finishWithResult();
            } else {
                // The path splits after quantity: farmers enter a price, while buyers skip price
                // and choose a district.
                if (adRequest.getUserType() == UserType.FARMER) {
                    showFragment(CreateAdTextFragment.newInstance(CreateAdTextFragment.TextType.Price.getCode(), new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US)).format(adRequest.getPrice())));
                } else if (adRequest.getUserType() == UserType.BUYER) {
                    showFragment(SelectDistrictFragment.newInstance(adRequest.getDistrict(), adRequest.getTehsils()));
                }
            }
        } else if (textType == CreateAdTextFragment.TextType.Price.getCode()) {
            adRequest.setPrice(Double.parseDouble(text));

            if (adRequest.isEditing() || !TextUtils.isEmpty(editTag)) {
                finishWithResult();
            } else {
                // Farmers go on to the harvest date. Other user types get no next screen from this
                // callback.
                if (adRequest.getUserType() == UserType.FARMER) {
                    showFragment(HarvestDateFragment.newInstance(adRequest.getHarvestingDate()));
                }
            }
        }
    }

    /**
     * Does not change the request. It only hands the picked date to the harvest date screen, found
     * by its class-name tag; the request is updated later in onHarvestDateSelected.
     */
    @Override
    public void onDateSelected(Date date) {
        // called from date picker
        HarvestDateFragment dateFragment = (HarvestDateFragment) getSupportFragmentManager()
                .findFragmentByTag(HarvestDateFragment.class.getName());
        if (dateFragment != null) {
            dateFragment.showDate(date);
        }
    }

    /**
     * In a new ad, farmers next get the map, opened at the location saved in preferences (or 0,0
     * when none is stored) rather than at the request's own location.
     */
    @Override
    public void onHarvestDateSelected(Date date) {

        adRequest.setHarvestingDate(date);

        if (adRequest.isEditing() || !TextUtils.isEmpty(editTag)) {
            finishWithResult();
        } else {
            if (adRequest.getUserType() == UserType.FARMER) {
                LatLng latLng = PrefsManager.getInstance(this).getLatLng("pref_location",
                        new LatLng(0.0, 0.0));
                showFragment(LocationMapFragment.newInstance(latLng.latitude, latLng.longitude));
            }
        }
    }

    /**
     * Besides the map point, sets the district and a one-item town list taken from the logged-in
     * user's profile location, replacing any earlier choice. The point picked on the map has no
     * effect on them.
     */
    @Override
    public void onLocationSelected(LatLng latLng) {
        adRequest.setLocation(latLng);

        // auto selected district and town for farmer
        District district = byModel.getLocation().getDistrict().toDistrict();
        Town town = byModel.getLocation().getTown().toTown();
        ArrayList<Town> towns = new ArrayList<>();
        towns.add(town);

        adRequest.setDistrict(district);
        adRequest.setTehsils(towns);

        if (adRequest.isEditing() || !TextUtils.isEmpty(editTag)) {
            finishWithResult();
        } else {
            if (adRequest.getUserType() == UserType.FARMER) {
                openAdSummary();
            }
        }
    }

    /**
     * The buyer's last input step. In a new ad it leads to the summary screen.
     */
    @Override
    public void onDistrictTownsSelected(District district, ArrayList<Town> towns) {
        adRequest.setDistrict(district);
        adRequest.setTehsils(towns);

        if (adRequest.isEditing() || !TextUtils.isEmpty(editTag)) {
            finishWithResult();
        } else {
            if (adRequest.getUserType() == UserType.BUYER) {
                openAdSummary();
            }
        }
    }

    /**
     * Request code 1006 ties the summary's result to onActivityResult.
     */
    private void openAdSummary() {
        Intent intent = new Intent(this, AdSummaryActivity.class);
        intent.putExtra("ad_details", adRequest);
        startActivityForResult(intent, 1006);
    }

    /**
     * For the summary, only RESULT_OK matters: the request it returns, possibly changed there, is
     * passed on to this activity's caller, and the flow ends. Any other result leaves the user on
     * the current step. Other request codes are forwarded to the fragment last added to the
     * container, but only when it is the map screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1006) {
            if (resultCode == Activity.RESULT_OK) {
                Intent intent = new Intent();
                adRequest = data.getParcelableExtra("ad_details");
                intent.putExtra("ad_details", adRequest);

                setResult(Activity.RESULT_OK, intent);
                finish();
            }

        } else {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);

            if (fragment instanceof LocationMapFragment) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
            grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Used in edit mode. It hands back the whole request, not only the field that changed.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("ad_details", adRequest);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Unregisters the two receivers registered in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(adDetailsReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
    }
}
