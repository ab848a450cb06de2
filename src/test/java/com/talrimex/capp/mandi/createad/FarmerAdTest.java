package com.talrimex.capp.mandi.createad;

import android.app.Activity;
import android.content.Intent;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import org.robolectric.shadows.ShadowDialog;
import com.google.android.gms.maps.model.LatLng;
import android.graphics.Color;
import android.widget.GridView;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FarmerAdTest {

    static Activity signInFarmer(String phone) throws Exception {
        AppHost.device(true);
        Activity splash = Robolectric.buildActivity(com.talrimex.capp.mandi.activities.Splash.class).setup().get();
        Activity userType = AppHost.next(splash);
        userType.findViewById(R.id.btn_farmer).performClick();
        AppHost.answerFarmerSignIn(userType, phone);
        Activity video = AppHost.next(userType);
        View videoView = video.findViewById(R.id.splashvideo);
        for (int i = 0; i < 3; i++) {
            videoView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        }
        return AppHost.next(video);
    }

    static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue("tap " + v, v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row the user sees at this adapter position, once the list has laid it out. */
    static View row(RecyclerView list, int position) throws Exception {
        AppHost.waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static Fragment top(Activity a) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static void returnResult(Activity caller, Activity child) {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(child.isFinishing());
        ShadowActivity done = shadowOf(child);
        shadowOf(caller).receiveResult(child.getIntent(), done.getResultCode(), done.getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void farmerPostsAd() throws Exception {
        Activity main = signInFarmer("03001110017");
        AppHost.waitFor("rates", () -> main.findViewById(R.id.btn_postAds) != null);
        tap(main.findViewById(R.id.btn_postAds));
        Activity create = AppHost.next(main);
        AppHost.waitFor("categories", () -> ((RecyclerView) top(create).getView().findViewById(R.id.recyclerView)).getChildCount() > 2);
        RecyclerView rv = top(create).getView().findViewById(R.id.recyclerView);
        tap(rv.findViewHolderForAdapterPosition(1).itemView);
        AppHost.screenshot(create, "createad-1-category");
        tap(top(create).getView().findViewById(R.id.btn_ok));
        DeviceGallery gallery = DeviceGallery.install();
        gallery.take("IMG_1.jpg", Color.RED);
        gallery.take("IMG_2.jpg", Color.GREEN);
        tap(top(create).getView().findViewById(R.id.iv_gallery));
        Activity picker = AppHost.next(create);
        AppHost.waitFor("gallery", () -> ((GridView) picker.findViewById(R.id.grid_view_image_select)).getChildCount() == 2);
        GridView grid = picker.findViewById(R.id.grid_view_image_select);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        AppHost.screenshot(picker, "createad-3-gallery");
        tap(picker.findViewById(R.id.btn_ok));
        returnResult(create, picker);
        tap(top(create).getView().findViewById(R.id.iv_camera));
        Activity camera = AppHost.next(create);
        AppHost.screenshot(camera, "createad-4-camera");
        tap(camera.findViewById(R.id.iv_capture_image));
        AppHost.waitFor("photo", camera::isFinishing);
        returnResult(create, camera);
        AppHost.screenshot(create, "createad-5-images");
        tap(top(create).getView().findViewById(R.id.btn_ok));
        ((EditText) top(create).getView().findViewById(R.id.et_ad_quantity)).setText("Fresh wheat, dry and clean");
        AppHost.screenshot(create, "createad-6-desc");
        tap(top(create).getView().findViewById(R.id.btn_ok));
        ((EditText) top(create).getView().findViewById(R.id.et_ad_amount)).setText("120");
        AppHost.screenshot(create, "createad-7-qty");
        tap(top(create).getView().findViewById(R.id.btn_ok));
        ((EditText) top(create).getView().findViewById(R.id.et_ad_description)).setText("4100");
        AppHost.screenshot(create, "createad-8-price");
        tap(top(create).getView().findViewById(R.id.btn_ok));
        AppHost.screenshot(create, "createad-9-date");
        tap(top(create).getView().findViewById(R.id.ll_date));
        DatePickerDialog picker2 = (DatePickerDialog) ShadowDialog.getLatestDialog();
        AppHost.screenshot(create, "createad-10-picker");
        picker2.updateDate(2024, 10, 3);
        picker2.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.screenshot(create, "createad-11-date");
        tap(top(create).getView().findViewById(R.id.btn_ok));
        System.out.println("TOP " + top(create));
        AppHost.screenshot(create, "createad-12-map");
        Fragment mapScreen = top(create);
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) mapScreen.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        AppHost.waitFor("marker", () -> map[0] != null && !map[0].getMarkers().isEmpty());
        System.out.println("MARKER " + map[0].getMarkers().get(0).getPosition());
        map[0].performMarkerDrag(map[0].getMarkers().get(0), new LatLng(31.6, 74.4));
        tap(mapScreen.getView().findViewById(R.id.btn_ok));
        Activity summary = AppHost.next(create);
        for (int i = 0; i < 20; i++) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); }
        AppHost.screenshot(summary, "createad-13-summary");
        tap(summary.findViewById(R.id.btn_ok));
        AppHost.waitFor("posted", summary::isFinishing);
        returnResult(create, summary);
        assertTrue(create.isFinishing());
        returnResult(main, create);
        for (int i = 0; i < 20; i++) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); }
        AppHost.screenshot(main, "createad-14-products");
        System.out.println("ADS " + AppHost.server().ads());
    }
}
