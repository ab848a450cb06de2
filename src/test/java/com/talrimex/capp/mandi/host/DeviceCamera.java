package com.talrimex.capp.mandi.host;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's cameras (a back and a front one, as a phone has): Robolectric's camera, except that
 * a picture is a JPEG of what the lens sees, as a device's camera delivers it (Robolectric's own
 * hands the callback an empty array). robolectric.properties names this class; AppHost.device fits
 * the cameras.
 */
@Implements(Camera.class)
public class DeviceCamera extends ShadowCamera {

    @RealObject
    private Camera camera;

    /** Fits the cameras into the device: their infos and the camera feature. */
    static void fit() {
        // Cleared first because fit runs again for each new device; otherwise infos from an
        // earlier test would stay in place of ids 0 and 1.
        ShadowCamera.clearCameraInfo();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Back 90 and front 270, the mounting a portrait phone's sensors report. Code that rotates
        // the picture reads these values.
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
        // Without this feature the package manager reports no camera, whatever infos are added.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA, true);
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        // The raw callback is never called. Shutter comes before the JPEG, as on a device, and
        // either callback may be null.
        if (shutter != null) {
            shutter.onShutter();
        }
        if (jpeg != null) {
            // Each picture is a fresh encoding of the same scene, handed over with the real Camera
            // object.
            jpeg.onPictureTaken(scene(), camera);
        }
    }

    /** A 640x480 frame: a face-coloured disc on a blue wall. */
    private static byte[] scene() {
        // The disc is centred at (320, 240) with radius 150. It spans 90..390 vertically, inside
        // the 480 height, so the whole disc is in the frame.
        Bitmap frame = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        canvas.drawColor(Color.rgb(70, 110, 160));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(205, 160, 120));
        canvas.drawCircle(320, 240, 150, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 90; the bytes are what the jpeg callback receives.
        frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
