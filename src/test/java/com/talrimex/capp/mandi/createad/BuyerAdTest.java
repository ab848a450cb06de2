package com.talrimex.capp.mandi.createad;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.talrimex.capp.mandi.MandiApplication;
import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.activities.Splash;
import com.talrimex.capp.mandi.host.AppHost;
import com.talrimex.capp.mandi.utils.PrefsManager;
import com.talrimex.capp.mandi.utils.UserType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static com.talrimex.capp.mandi.createad.FarmerAdTest.returnResult;
import static com.talrimex.capp.mandi.createad.FarmerAdTest.row;
import static com.talrimex.capp.mandi.createad.FarmerAdTest.tap;
import static com.talrimex.capp.mandi.createad.FarmerAdTest.top;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BuyerAdTest {

    /**
     * A later launch of a buyer who signed up on this device before: the app's stored role,
     * sign-up state and account (its encoded_k, as the server sent it), then the program's start.
     */
    static Activity storedBuyer(String phone) throws Exception {
        Application app = AppHost.device(true);
        JsonObject profile = new JsonObject();
        profile.addProperty("first_name_en", "Asad");
        profile.addProperty("first_name_ur", "اسد");
        profile.addProperty("district_id", "2");
        profile.addProperty("town_id", "201");
        String user = AppHost.server().signInBuyer(phone, profile).toString();
        PrefsManager.getInstance(app).setUserType("pref_user_type", UserType.BUYER);
        MandiApplication.getInstance().setApplicationState(MandiApplication.ScreenState.BUYER_AUTH_COMPLETE);
        Bundle data = new Bundle();
        data.putString(app.getString(R.string.encoded_k), AppHost.server().encrypt(user));
        AccountManager.get(app).addAccountExplicitly(new Account(app.getString(R.string.authenticator_account_name),
                app.getString(R.string.authenticator_account_type)), "refreshToken", data);
        Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
        return AppHost.next(splash);
    }

    @Test
    public void buyerPostsAd() throws Exception {
        Activity main = storedBuyer("03001110018");
        AppHost.waitFor("rates", () -> main.findViewById(R.id.btn_postAds) != null);
        AppHost.screenshot(main, "buyerad-0-main");
        tap(main.findViewById(R.id.btn_postAds));
        Activity create = AppHost.next(main);
        AppHost.waitFor("categories", () -> ((RecyclerView) top(create).getView().findViewById(R.id.recyclerView)).getChildCount() > 2);
        RecyclerView rv = top(create).getView().findViewById(R.id.recyclerView);
        tap(rv.findViewHolderForAdapterPosition(2).itemView);
        AppHost.screenshot(create, "buyerad-1-category");
        tap(top(create).getView().findViewById(R.id.btn_ok));
        ((EditText) top(create).getView().findViewById(R.id.et_ad_quantity)).setText("Need rice");
        AppHost.screenshot(create, "buyerad-2-desc");
        tap(top(create).getView().findViewById(R.id.btn_ok));
        ((EditText) top(create).getView().findViewById(R.id.et_ad_amount)).setText("300");
        AppHost.screenshot(create, "buyerad-3-qty");
        tap(top(create).getView().findViewById(R.id.btn_ok));
        System.out.println("TOP " + top(create));
        AppHost.screenshot(create, "buyerad-4-district");
        RecyclerView districts = top(create).getView().findViewById(R.id.recycler_view);
        tap(row(districts, 2));
        Dialog towns = ShadowDialog.getLatestDialog();
        RecyclerView townList = towns.findViewById(R.id.recycler_view);
        row(townList, 1).performClick();
        row(townList, 2).performClick();
        AppHost.waitFor("x", () -> true);
        AppHost.screenshot(create, "buyerad-5-towns");
        towns.findViewById(R.id.confirm).performClick();
        tap(top(create).getView().findViewById(R.id.btn_ok));
        Activity summary = AppHost.next(create);
        for (int i = 0; i < 20; i++) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); }
        AppHost.screenshot(summary, "buyerad-6-summary");
        tap(summary.findViewById(R.id.btn_ok));
        AppHost.waitFor("posted", summary::isFinishing);
        returnResult(create, summary);
        returnResult(main, create);
        for (int i = 0; i < 20; i++) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); }
        AppHost.screenshot(main, "buyerad-7-products");
        System.out.println("ADS " + AppHost.server().ads().get(AppHost.server().ads().size() - 1));
    }
}
