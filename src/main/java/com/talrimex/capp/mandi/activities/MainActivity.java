/*
 * Hosts the main screen after login. It reads the launch extras and the saved user type, builds a
 * navigation drawer whose menu and titles depend on whether the user is a farmer, and shows one
 * content fragment in the frame chosen by menuIndex and fragmentTag. Those two static fields are
 * the shared state: onCreate, the drawer listener, back handling, activity results and fragment
 * callbacks set them and then call showSelectedFragment, which checks the menu item, sets the
 * title and posts a fragment swap built by createFragment. When online, onCreate also starts three
 * background loads that refill static lists of districts, categories and spam reasons and store
 * them in the database, preferences or user session. Two static helpers send review requests for
 * farmers and buyers.
 */
package com.talrimex.capp.mandi.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.internal.NavigationMenuView;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import okhttp3.ResponseBody;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.talrimex.capp.mandi.MandiApplication;
import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.connectivity.NetworkChecker;
import com.talrimex.capp.mandi.database.DatabaseTasks;
import com.talrimex.capp.mandi.fragments.AdsListFragment;
import com.talrimex.capp.mandi.fragments.MandiRatesFragment;
import com.talrimex.capp.mandi.fragments.MyProductsFragment;
import com.talrimex.capp.mandi.fragments.PreferredCategoryFragment;
import com.talrimex.capp.mandi.transformations.ImageTransform;
import com.talrimex.capp.mandi.model.Category;
import com.talrimex.capp.mandi.model.CategoryResponse;
import com.talrimex.capp.mandi.model.District;
import com.talrimex.capp.mandi.model.DistrictResponse;
import com.talrimex.capp.mandi.model.Spam;
import com.talrimex.capp.mandi.model.SpamResponse;
import com.talrimex.capp.mandi.navigation.UserSession;
import com.talrimex.capp.mandi.network.ApiClient;
import com.talrimex.capp.mandi.utils.AnalyticsTracker;
import com.talrimex.capp.mandi.utils.AppUtils;
import com.talrimex.capp.mandi.utils.DebugLog;
import com.talrimex.capp.mandi.utils.PrefsManager;
import com.talrimex.capp.mandi.utils.UserType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Fragments call back into this activity through the three listener interfaces it implements;
 * goBack and onCommodityUpdated below are two of those callbacks.
 */
public class MainActivity extends BaseActivity implements AdsListFragment.BackListener, MandiRatesFragment.OnCommodityUpdatedListener, MyProductsFragment.FragmentNavigationListener {

    /**
     * Set in onCreate, so getAppContext returns null until an instance of this activity has been
     * created; loadSpamReasons and both review requests build their headers from it.
     */
    private static Context appContext;
    /**
     * Index of the current screen, used for both the drawer menu position and pageTitles, so it
     * must be a valid index into each. Every value assigned in this class is between 0 and 3.
     * Being static, it outlives the activity, and onCreate sets it again on each start.
     */
    public static int menuIndex = 0;
    /**
     * Paired with menuIndex; showSelectedFragment uses it both to detect that the screen is
     * already shown and to tag the new fragment.
     */
    public static String fragmentTag = "mandi_rates";
    /**
     * Read from preferences in onCreate. FARMER selects the farmer menu, titles and fragment
     * mapping; any other value, including NONE, gets the buyer ones.
     */
    public static UserType userType;
    private Toolbar toolbar;
    private Handler handler;
    private String[] pageTitles;
    private View headerView;
    private ImageView profileImage;
    private TextView profileNameText;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    /**
     * Passed into MandiRatesFragment each time createFragment runs; it comes from the launch
     * extras and onCommodityUpdated replaces it.
     */
    private Date commodityUpdatedDate;
    private boolean fromNotification;
    private boolean fromMsgNotification;
    private boolean fromMsgNotificationToMyProd;
    private boolean fromMsgNotificationToOtherProd;
    /**
     * When true, back from any screen other than rates returns to rates instead of leaving.
     */
    private boolean exitToHomeEnabled = true;
    private boolean analyticsEnabled = true;
    /**
     * Read from the "item-index" extra in onCreate; showSelectedFragment resets it to 0.
     */
    int itemIndex;
    /**
     * Last parsed responses from the loads below; each 200 reply overwrites the matching field.
     */
    static DistrictResponse districtResponse;
    static SpamResponse spamResponse;
    static CategoryResponse categoryResponse;
    /**
     * These lists are static and outlive the activity. Each is cleared before a successful load
     * refills it, so repeated loads do not add copies of the data.
     */
    private static List<District> districts = new ArrayList<>();
    private static List<Spam> spamList = new ArrayList<>();
    private static List<Category> categories = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This has to happen before the loads at the end of onCreate, because loadSpamReasons
        // builds its headers from this context.
        appContext = getApplicationContext();
        itemIndex = 0;

        // The extras are optional. Without them every notification flag stays false and the date
        // stays null, so the default start screen applies.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            commodityUpdatedDate = (Date) extras.getSerializable("commodity_updated_date");
            fromNotification = extras.getBoolean("from-notification", false);

            fromMsgNotification = getIntent().getExtras().getBoolean("from_msg_notification", false);
            fromMsgNotificationToMyProd = getIntent().getExtras().getBoolean("from_msg_notification_to_my_prod", false);
            fromMsgNotificationToOtherProd = getIntent().getExtras().getBoolean("from_msg_notification_to_other_prod", false);
        }

        // Runs before setContentView, so the layout and string arrays below are loaded after the
        // locale call.
        AppUtils.setLocale(getApplicationContext(), analyticsEnabled);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
        setContentView(R.layout.activity_main_draw);

        // Fetch saved userType from the prefs store
        userType = PrefsManager.getInstance(this).getUserType("pref_user_type", UserType.NONE);

        // Navigation drawer
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        handler = new Handler();
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        // The menu is cleared first, so only the one inflated for the user type remains.
        navigationView.getMenu().clear();
        if (userType == UserType.FARMER) {
            navigationView.inflateMenu(R.menu.farmer_menu);
        } else {
            navigationView.inflateMenu(R.menu.buyer_menu);
        }

        // The NavigationView's first child is cast to its menu list so that a divider decoration
        // can be drawn between rows.
        NavigationMenuView navigationMenuView = (NavigationMenuView) navigationView.getChildAt(0);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);

        Drawable groupDivider = getApplicationContext().getResources().getDrawable(R.drawable.divider);
        dividerItemDecoration.setDrawable(groupDivider);
        navigationMenuView.addItemDecoration(dividerItemDecoration);

        // Headerview of navigation drawer
        headerView = navigationView.getHeaderView(0);
        profileNameText = (TextView) headerView.findViewById(R.id.name);
        profileImage = (ImageView) headerView.findViewById(R.id.img_profile);

        // Uses the same user-type test as the menu above, so titles and menu come from the same
        // user type, and updateTitle and updateMenuSelection index both with one menuIndex.
        if (userType == UserType.FARMER) {
            pageTitles = getResources().getStringArray(R.array.farmer_nav_item_activity_titles);
        } else {
            pageTitles = getResources().getStringArray(R.array.buyer_nav_item_activity_titles);
        }
        // bindProfile returns false, so onCreate always goes on to set up the drawer and pick a
        // screen.
        if (bindProfile()) return;

        setupDrawer();
        // Start screen: an "item-index" of 1 opens My Products (index 1, tag "get_post_data"). Any
        // other value, or a missing extra read as 0, opens rates.
        itemIndex = getIntent().getIntExtra("item-index", 0);
        if (itemIndex == 1) {
            menuIndex = 1;
            fragmentTag = "get_post_data";
        } else {
            menuIndex = 0;   /* Default view */
            fragmentTag = "mandi_rates";   /* Default view */
        }

        // The notification flags are checked in order, so the later one wins. With both
        // "from_msg_notification" and "from-notification" set, the final state is index 2 with tag
        // "buyer_ads".
        if (fromMsgNotification) {
            menuIndex = 0;
            fragmentTag = "mandi_rates";
            showSelectedFragment();
        }
        // A notification opens the ads list, under its own tag.
        if (fromNotification) {
            menuIndex = 2;
            fragmentTag = "buyer_ads";
        }
        showSelectedFragment();
        // Reference data is fetched only when online. Offline, the static lists keep whatever an
        // earlier load left in them.
        if (NetworkChecker.isOnline(this)) {
            loadDistricts();
            loadCategories();
            loadSpamReasons();
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Starts an asynchronous GET and returns the shared spamList at once, before any reply. The
     * callback later clears and refills that same list object, so a caller holding it sees the new
     * reasons once the response is handled. Non-200 replies, empty data and failures leave the
     * list as it was. On success the reasons are also passed to ReplaceSpamTask.
     */
    public static List<Spam> loadSpamReasons() {
        ApiClient.getInstance().useApiService().get("mandi/spam-reason/list?pagination=0&limit=", MandiApplication.getInstance().getHeaders(getAppContext()), null, new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 200) {
                    String data = response.body().toString();
                    DebugLog.logDebug("data", data);
                    try {
                        spamResponse = new Gson().fromJson(response.body().string(), SpamResponse.class);
                        // An empty data list is handled like a failed load: the earlier reasons
                        // stay rather than being wiped.
                        if (spamResponse != null && spamResponse.getData().size() > 0) {
                            spamList.clear();
                            spamList.addAll(spamResponse.getData());
                            new DatabaseTasks.ReplaceSpamTask().execute(new ArrayList[]{spamResponse.getData()});
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                DebugLog.logDebug("failure", "Error " + t.getMessage());
            }
        });

        return spamList;
    }

    /**
     * Follows the same pattern as loadSpamReasons for districts. It returns the shared list at
     * once, and a 200 reply with at least one district replaces its contents and passes the data
     * to ReplaceDistrictsTask. Its headers come from the application instance rather than
     * appContext.
     */
    public static List<District> loadDistricts() {
        ApiClient.getInstance().useApiService().get("district/list?keyword=&limit=&page=1&pagination=true&filter_by_zone=", MandiApplication.getInstance().getHeaders(MandiApplication.getInstance()), null, new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 200) {
                    String data = response.body().toString();
                    DebugLog.logDebug("data", data);
                    try {
                        districtResponse = new Gson().fromJson(response.body().string(), DistrictResponse.class);
                        if (districtResponse != null && districtResponse.getData().size() > 0) {
                            districts.clear();
                            districts.addAll(districtResponse.getData());
                            new DatabaseTasks.ReplaceDistrictsTask().execute(new ArrayList[]{districtResponse.getData()});
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                DebugLog.logDebug("failure", "Error " + t.getMessage());
            }
        });

        return districts;
    }

    /**
     * Returns the shared categories list at once. A 200 reply with data replaces it, saves the raw
     * JSON under "category-list" in preferences and gives the list to UserSession. Unlike the
     * other two loads, this one writes nothing to the database.
     */
    public static List<Category> loadCategories() {
        ApiClient.getInstance().useApiService().get("mandi-category/all?encode=1", MandiApplication.getInstance().getHeaders(MandiApplication.getInstance()), null, new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 200) {
                    try {
                        // The body is read once into data, and that same string is both parsed and
                        // saved, because an OkHttp response body can be consumed only once.
                        String data = response.body().string();
                        DebugLog.logDebug("data", data);
                        categoryResponse = new Gson().fromJson(data, CategoryResponse.class);
                        if (categoryResponse != null && categoryResponse.getData().size() > 0) {
                            // Like districts and spam, categories are replaced, so repeated
                            // loads do not duplicate entries.
                            categories.clear();
                            categories.addAll(categoryResponse.getData());
                            PrefsManager.getInstance(getAppContext()).setString("category-list", data);
                            UserSession.getInstance().setCategories(categories);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                DebugLog.logDebug("failure", "Error " + t.getMessage());
            }
        });
        return categories;
    }

    /**
     * Fills the drawer header with the logged-in user's full name and picture, so UserSession must
     * already hold a login response with a detail model. Glide first shows a thumbnail at half the
     * target size, then the image transformed by ImageTransform, and caches both the source and
     * the transformed result on disk.
     */
    private boolean bindProfile() {
        profileNameText.setText(UserSession.getInstance().getLoginResponse().getDetailModel().getFullName());
        com.bumptech.glide.Glide
                .with(this)
                .load(UserSession.getInstance().getLoginResponse().getDetailModel().getPicture())
                .thumbnail(0.5f)
                .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new ImageTransform())
                        .diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(profileImage);
        return false;
    }

    /**
     * Applies the current menuIndex and fragmentTag. It checks the menu item and sets the title
     * first. If a fragment with that tag already exists, it only closes the drawer. Otherwise it
     * posts the replace to the handler, so the swap runs on a later main-loop pass. Example: from
     * rates, choosing My Posts sets index 1 and "get_post_data"; no fragment has that tag, so a
     * MyProductsFragment replaces the frame.
     */
    private void showSelectedFragment() {
        itemIndex = 0;
        updateMenuSelection();
        updateTitle();

        // Check if the current fragment is same as selected
        if (getSupportFragmentManager().findFragmentByTag(fragmentTag) != null) {
            //if fragment is already the current use, close drawer
            drawerLayout.closeDrawers();

            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The posted work can run after the activity has started finishing or been
                // destroyed; in that case no transaction is made.
                if (!isFinishing() && !isDestroyed()) {
                    Fragment fragment = createFragment();
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.frame, fragment, fragmentTag);
                    // commit throws IllegalStateException once the activity state has been saved;
                    // the swap is then dropped and only logged.
                    try {
                        fragmentTransaction.commit();
                    } catch (IllegalStateException e2) {
                        e2.printStackTrace();
                    }
                }
            }
        };
        handler.post(runnable);

        drawerLayout.closeDrawers();

        // Reached only when a new fragment is posted; the early return above skips it.
        invalidateOptionsMenu();
    }

    /**
     * Maps menuIndex to a fragment. For farmers, 1 gives My Products and 2 the ads list; 4 starts
     * the helpline call and then, like 3 and every other index, falls back to rates. For other
     * users, 3 gives the preferred category screen, and any index outside 1 to 3 gives rates. The
     * rates fragment is built first with commodityUpdatedDate, whether or not it is returned.
     */
    private Fragment createFragment() {
        MandiRatesFragment mandiRatesFragment = MandiRatesFragment.newInstance(commodityUpdatedDate);
        if (userType == UserType.FARMER) {
            switch (menuIndex) {
                case 1:
                    return new MyProductsFragment();
                case 2:
                    return new AdsListFragment();
                case 3:
                default:
                    break;
                case 4:
                    callHelpline(true);
                    break;
            }
            return mandiRatesFragment;
        }
        switch (menuIndex) {
            case 1:
                return new MyProductsFragment();
            case 2:
                return new AdsListFragment();
            case 3:
                return new PreferredCategoryFragment();
        }
        return mandiRatesFragment;
    }

    /**
     * An index past the end of pageTitles throws, so every index set elsewhere needs a title for
     * both user types.
     */
    private void updateTitle() {
        getSupportActionBar().setTitle(pageTitles[menuIndex]);
    }

    /**
     * getItem throws for an index beyond the inflated menu's size.
     */
    private void updateMenuSelection() {
        navigationView.getMenu().getItem(menuIndex).setChecked(true);
    }

    /**
     * Locks the drawer closed so a swipe cannot open it; in this class it opens only through the
     * toolbar click handler below. Each menu choice sets menuIndex and fragmentTag, logs an
     * analytics click and calls showSelectedFragment.
     */
    private void setupDrawer() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.buyer_ads:
                        menuIndex = 2;
                        fragmentTag = "buyer_ads";

                        /* Track menu click - Buyer Ads */
                        if (userType == UserType.FARMER)
                            AnalyticsTracker.trackClick("Menu Screen", "Farmer clicked on View Buyer Ads from menu");
                        else
                            AnalyticsTracker.trackClick("Menu Screen", "Buyer clicked on View Farmer Posts from menu");
                        break;
                    case R.id.get_post_data:
                        menuIndex = 1;
                        fragmentTag = "get_post_data";

                        /* Track menu click - My products */
                        if (userType == UserType.FARMER)
                            AnalyticsTracker.trackClick("Menu Screen", "Farmer clicked on My Posts from menu");
                        else
                            AnalyticsTracker.trackClick("Menu Screen", "Buyer clicked on My Ads from menu");
                        break;
                    // The helpline choice leaves menuIndex and fragmentTag as they were, so
                    // showSelectedFragment finds the current screen's fragment by its tag and just
                    // closes the drawer.
                    case R.id.helpline:
                        callHelpline(true);
                        /* Track menu click - Helpline */
                        if (userType == UserType.FARMER)
                            AnalyticsTracker.trackClick("Menu Screen", "Farmer clicked on helpline button");
                        break;
                    case R.id.my_pref_cat:
                        AnalyticsTracker.trackClick("Menu Screen", "Buyer clicked on Update Preferred Category");
                        menuIndex = 3;
                        fragmentTag = "pref_cat";
                        break;
                    case R.id.mandi_rates:
                        menuIndex = 0;
                        fragmentTag = "mandi_rates";

                        /* Track menu click - Mandi rates */
                        if (userType == UserType.FARMER)
                            AnalyticsTracker.trackClick("Menu Screen", "Farmer clicked on Mandi Rates from menu");
                        else
                            AnalyticsTracker.trackClick("Menu Screen", "Buyer clicked on Mandi Rates from menu");
                        break;
                    // The tutorial opens a separate activity and returns early, so the current
                    // screen, index and checked item stay unchanged.
                    case R.id.video_tutorial:
                        if (userType == UserType.FARMER)
                            AnalyticsTracker.trackClick("Menu Screen", "Farmer clicked on Watch Tutorial Video from menu");
                        else
                            AnalyticsTracker.trackClick("Menu Screen", "Buyer clicked on Watch Tutorial Video from menu");

                        startActivity(new Intent(MainActivity.this, TutorialVideoActivity.class));
                        drawerLayout.closeDrawers();
                        return true;
                    default:
                        menuIndex = 0;
                        break;
                }

                if (menuItem.isChecked()) {
                    menuItem.setChecked(false);
                } else {
                    menuItem.setChecked(true);
                }
                menuItem.setChecked(true);

                showSelectedFragment();

                return true;
            }
        });
        // The toggle ties the toolbar icon to the drawer state; opening the drawer logs a menu
        // view.
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.openDrawer, R.string.closeDrawer) {
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                    /* Track page view- Menu bar clicked */
                AnalyticsTracker.trackView("Menu Screen", "Viewed menu bar");
            }
        };

        // syncState is called after the listener is attached, so the icon matches the drawer's
        // current open or closed state.
        drawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();

        // Replaces the toggle's own click handling: it flips the drawer and logs a click named for
        // the current screen. Index 3, and users that are neither FARMER nor BUYER, log nothing.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawerLayout.isDrawerVisible(GravityCompat.START)) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                } else {
                    drawerLayout.openDrawer(GravityCompat.START);
                }

                switch (userType) {
                    case FARMER:
                        switch (menuIndex) {
                            case 0: /* Mandi Rates Screen - Farmer */
                                AnalyticsTracker.trackClick("Mandi Rates Screen", "Clicked on Menu icon");
                                break;
                            case 1: /* My Products Screen - Farmer */
                                AnalyticsTracker.trackClick("My Posts Screen", "Farmer clicked on Menu icon");
                                break;
                            case 2: /* Buyer Ads Screen - Farmer */
                                AnalyticsTracker.trackClick("Ads List of Buyers Screen", "Farmer clicked on Menu button");
                                break;
                        }
                        break;
                    case BUYER:
                        switch (menuIndex) {
                            case 0: /* Mandi Rates Screen - Buyer */
                                AnalyticsTracker.trackClick("Mandi Rates Screen", "Clicked on Menu icon");
                                break;
                            case 1: /* My Products Screen - Buyer */
                                AnalyticsTracker.trackClick("My Ads List Screen", "Buyer clicked on menu button on My Ads List");
                                break;
                            case 2: /* Farmer Ads Screen - Buyer */
                                AnalyticsTracker.trackClick("Posts List of Farmers Screen", "Buyer clicked on Menu button");
                                break;
                        }
                        break;
                }
            }
        });
    }

    /**
     * Back is handled in three steps: an open drawer is closed first, then any screen other than
     * rates returns to rates, and only on rates does the activity finish.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerVisible(GravityCompat.START)) {
            drawerLayout.closeDrawers();
            return;
        }

        if (exitToHomeEnabled && menuIndex != 0) {
            menuIndex = 0;
            fragmentTag = "mandi_rates";
            showSelectedFragment();
            return;
        }

        super.onBackPressed();
        finish();
    }

    /**
     * RESULT_OK for request code 2000 switches to My Products (index 1); other results leave the
     * screen as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2000 && resultCode == Activity.RESULT_OK) {
            menuIndex = 1;
            fragmentTag = "get_post_data";
            showSelectedFragment();
        }
    }

    /**
     * Only stores the date, so the rates fragment already shown is not rebuilt; the next
     * createFragment passes the new date.
     */
    @Override
    public void onCommodityUpdated(Date date) {
        commodityUpdatedDate = date;
    }

    /**
     * Returns to rates the same way back does from another screen.
     */
    @Override
    public void goBack() {
        menuIndex = 0;
        fragmentTag = "mandi_rates";
        showSelectedFragment();
    }

    /**
     * Sends a PUT with status "requested_for_review" and returns true at once, before the request
     * finishes and whatever its result; the reply or error is only logged. The headers use
     * appContext, which is null until onCreate has run.
     */
    public static boolean requestFarmerReview() {
        HashMap<String, String> map = new HashMap<>();
        map.put("status", "requested_for_review");
        ApiClient.getInstance().useApiService().put("mandi/farmer/request-for-review", MandiApplication.getInstance().getHeaders(getAppContext()), map, new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                DebugLog.logDebug("farmer-block-user-api-success", response.toString());
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                DebugLog.logDebug("farmer-block-user-api-failure", t.getMessage());
            }
        });
        return true;
    }

    /**
     * Works like requestFarmerReview, but sends status "-1" to the buyer path; it also returns
     * true before any reply and only logs the outcome.
     */
    public static boolean requestBuyerReview() {
        HashMap<String, String> map = new HashMap<>();
        map.put("status", "-1");
        ApiClient.getInstance().useApiService().put("mandi/buyer/request-for-review", MandiApplication.getInstance().getHeaders(getAppContext()), map, new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                DebugLog.logDebug("buyer-block-user-api-success", response.toString());
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                DebugLog.logDebug("buyer-block-user-api-failure", t.getMessage());
            }
        });
        return true;
    }
}
