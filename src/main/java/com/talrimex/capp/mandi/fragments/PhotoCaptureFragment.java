/*
 * Shows a live camera preview, captures one photo and center-crops it to a square, then rotates it
 * and scales it to fit within 320 by 454. It writes the result as a JPEG under the app storage
 * folder and records the path in preferences. onResume opens a camera through startCamera and
 * onPause releases it, so the camera, cameraPreview and pictureCallback fields only hold a camera
 * between those calls. A capture click calls takePicture with the callback from
 * createPictureCallback, which starts CategorySelectActivity and saves the image on a background
 * task while the preview restarts. When opening the camera throws and the CAMERA permission is
 * missing, the EasyPermissions flow or the app settings screen leads back to startCamera.
 */
package com.talrimex.capp.mandi.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Camera.PictureCallback;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talrimex.capp.mandi.CameraPreview;
import com.talrimex.capp.mandi.MandiApplication;
import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.StorageConstants;
import com.talrimex.capp.mandi.activities.CategorySelectActivity;
import com.talrimex.capp.mandi.activities.VerificationFragmentActivityUpdate;
import com.talrimex.capp.mandi.dialogs.PermissionDialog;
import com.talrimex.capp.mandi.dialogs.WaitDialog;
import com.talrimex.capp.mandi.model.Crop;
import com.talrimex.capp.mandi.utils.AnalyticsTracker;
import com.talrimex.capp.mandi.utils.AppUtils;
import com.talrimex.capp.mandi.utils.AppUtils2;
import com.talrimex.capp.mandi.utils.PrefsManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class PhotoCaptureFragment extends BaseFragment implements EasyPermissions.RationaleCallbacks {

    /**
     * Open camera handle, or null while none is held; releaseCamera and the capture listener both
     * test it.
     */
    private Camera camera;
    private CameraPreview cameraPreview;
    TextView captureTitle;
    ImageView captureButton;
    TextView rotateButton;
    ProgressBar progressBar;
    TextView waitText;
    String defaultFlag = "1";
    /**
     * Index of the camera to open and to rotate for. findCameraId sets it, the rotate button
     * toggles it between 0 and 1, and saveCapturedPhoto picks its rotation from it.
     */
    int cameraId;
    WaitDialog loadingDialog;
    /**
     * The only request code onRequestPermissionsResult acts on.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 3001;
    String[] cameraPermissions = {Manifest.permission.CAMERA};
    private LinearLayout previewContainer;


    private List<Crop> crops = new ArrayList<>();

    /**
     * Builds a path of the form IMG_yyyyMMdd_HHmmss.jpg in the app storage folder, creating the
     * folder if needed. Returns null when the folder is missing and cannot be created; the file
     * itself is not created here.
     */
    public static File createImageFile() {
        File folder = new File(StorageConstants.appStorageDir);
        if (!folder.exists()) {
            if (!folder.mkdirs()) return null;
        }

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        return new File(folder.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setLocale(activity, MandiApplication.getInstance().loggingEnabled);
        AnalyticsTracker.trackView("Take Profile Photo Screen", "Buyer viewed Profile Picture Screen");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_capture_photo, container, false);
        MandiApplication.getInstance().setApplicationState(
                MandiApplication.ScreenState.PHOTO_SCREEN);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    /**
     * Does nothing while no camera is open. The button is disabled right after takePicture so
     * further taps start no new capture; startCamera enables it again.
     */
    View.OnClickListener captureClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (camera != null) {
                AnalyticsTracker.trackClick("Take Profile Photo Screen", "Buyer Captured his Photo");
                camera.takePicture(null, null, pictureCallback);
                captureButton.setEnabled(false);
            }
        }
    };

    /**
     * Reads views from rootView, so it must run after onCreateView has set it; onViewCreated calls
     * it.
     */
    private void initViews() {
        captureTitle = rootView.findViewById(R.id.tv_capture_title);
        captureButton = rootView.findViewById(R.id.tv_capture);
        rotateButton = rootView.findViewById(R.id.tv_rotate);
        previewContainer = (LinearLayout) rootView.findViewById(R.id.camera_preview);

        captureButton.setVisibility(View.VISIBLE);
        captureButton.setOnClickListener(captureClickListener);
        rotateButton.setOnClickListener(rotateClickListener);
        waitText = rootView.findViewById(R.id.tv_wait);
        progressBar = rootView.findViewById(R.id.pb);
        // setBackground exists from API 16 on; older versions get the same green rounded drawable
        // through setBackgroundDrawable.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            progressBar.setBackground(AppUtils.createRoundedDrawable(getContext().getResources().getColor(R.color.color_green), activity.getResources().getColor(R.color.color_green)));
        }else {
            progressBar.setBackgroundDrawable(AppUtils.createRoundedDrawable(getContext().getResources().getColor(R.color.color_green), activity.getResources().getColor(R.color.color_green)));
        }
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(MandiApplication.getInstance().getWhiteColor()), android.graphics.PorterDuff.Mode.SRC_ATOP);
        waitText.setTextColor(Color.WHITE);
        captureTitle.setVisibility(View.VISIBLE);
        AppUtils2.setFont((TextView) rootView.findViewById(R.id.tv_rotate));
    }

    /**
     * Returns the first front facing index, else the last back facing index seen, else -1. A found
     * index is also written to the cameraId field. Example: camera 0 back and camera 1 front gives
     * 1; a single back camera gives 0.
     */
    private int findCameraId() {
        int cameraId = -1;
        // Search for the front facing camera, falling back to a back facing one
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                this.cameraId = i;
                cameraId = i;
                break;
            }
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                this.cameraId = i;
                cameraId = i;
            }

        }
        return cameraId;
    }


    @Override
    public void onResume() {
        super.onResume();
        startCamera();
    }

    /**
     * Opens the camera chosen by findCameraId and puts a new CameraPreview in the container. It
     * then sets the preview orientation from the display rotation and builds the picture callback
     * before starting the preview.
     */
    private void startCamera() {
        try {
            // do we have a camera?
            if (!hasCameraFeature(activity)) {
                Toast.makeText(activity, "Sorry, your phone does not have a camera!", Toast.LENGTH_LONG).show();
            }

            // releaseCamera always leaves camera null, so the open branch below runs on every
            // call.
            releaseCamera();
            if (camera == null) {

                if (findCameraId() < 0) {
                    Toast.makeText(activity, "No front facing camera found.", Toast.LENGTH_LONG).show();
                    return;
                } else {
                    camera = Camera.open(findCameraId());
                    cameraPreview = new CameraPreview(activity, camera);
                    previewContainer.removeAllViews();
                    previewContainer.addView(cameraPreview);
                    Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                    // Display rotation 0 gets a 90 degree preview and rotation 270 gets 180;
                    // rotations 90 and 180 leave the camera's orientation as it is.
                    if (display.getRotation() == Surface.ROTATION_0) {
                        camera.setDisplayOrientation(90);
                    } else if (display.getRotation() == Surface.ROTATION_270) {
                        camera.setDisplayOrientation(180);
                    }
                    pictureCallback = createPictureCallback();
                    cameraPreview.startPreview(camera);
                }
            }
            captureButton.setEnabled(true);
        } catch (RuntimeException e) {
            if (EasyPermissions.hasPermissions(activity, cameraPermissions)) {
                Toast.makeText(activity, "Camera can not be opened", Toast.LENGTH_LONG).show();

            } else {
                requestCameraPermission();
            }
        } catch (Exception e2) {
            Toast.makeText(activity, "Camera can not be opened", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A grant reruns onResume, which opens the camera; a denial or empty result asks again.
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onResume();
            } else {
                requestCameraPermission();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        PermissionDialog.dismissCurrent();
        startCamera();
    }

    private void requestCameraPermission() {
        // After a permanent denial the system prompt no longer appears, so the user is offered the
        // app's settings page, and cancelling finishes the activity. Otherwise EasyPermissions
        // shows its rationale and then the system request under REQUEST_CAMERA_PERMISSION.
        if (EasyPermissions.somePermissionPermanentlyDenied(PhotoCaptureFragment.this, Arrays.asList(cameraPermissions))) {

            PermissionDialog.showPermissionDialog(activity, activity.getString(R.string.permission_text), getString(R.string.ok), new PermissionDialog.Listener() {
                @Override
                public void onConfirm() {
                    startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.fromParts("package", activity.getPackageName(), null)),
                            11);
                }

                @Override
                public void onCancel() {
                    activity.finish();
                }
            });
        } else {
            EasyPermissions.requestPermissions(new PermissionRequest.Builder(PhotoCaptureFragment.this, REQUEST_CAMERA_PERMISSION, cameraPermissions).setRationale("\u0627\u0653\u06af\u06d2 \u0628\u0691\u06be\u0646\u06d2 \u0633\u06d2 \u067e\u06c1\u0644\u06d2 \u06a9\u06cc\u0645\u0631\u06d2 \u06a9\u06cc \u0627\u062c\u0627\u0632\u062a \u062f\u0631\u06a9\u0627\u0631 \u06c1\u06d2").setPositiveButtonText(R.string.ok).setNegativeButtonText(R.string.cancel).build());
        }
    }

    /**
     * Finishes the host activity for any request code.
     */
    @Override
    public void c(int requestCode) {
        activity.finish();
    }

    @Override
    public void b(int requestCode) {

    }


    /**
     * Capture is disabled first so no tap reaches a camera that is being released; onResume
     * reopens it.
     */
    @Override
    public void onPause() {
        super.onPause();
        captureButton.setEnabled(false);
        releaseCamera();
    }

    private boolean hasCameraFeature(Context context) {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            return true;
        }
        return false;
    }


    /**
     * Each call returns a new callback; startCamera and the rotate listener store it in
     * pictureCallback after every camera open.
     */
    private PictureCallback createPictureCallback() {
        return new PictureCallback() {

            @Override
            public void onPictureTaken(final byte[] data, Camera camera) {
                // onPreExecute runs on the main thread and starts CategorySelectActivity before
                // the save begins, so the next screen opens while doInBackground writes the file.
                new AsyncTask() {
                    StringBuilder output = new StringBuilder("");

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        Intent splashIntent = new Intent(getActivity(), CategorySelectActivity.class);
                        splashIntent.putExtra("fromActivity", VerificationFragmentActivityUpdate.class.getSimpleName());
                        startActivity(splashIntent);
                    }

                    @Override
                    protected Object doInBackground(Object[] objects) {
                        return doSave((byte[][]) objects);
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        finishSave((String) o);
                    }

                    // Saves the bytes in the first array element; an IOException is printed and
                    // the method goes on. Always returns null.
                    protected String doSave(byte[]... jpeg) {
                        byte[] data = jpeg[0];
                        try {
                            saveCapturedPhoto(data);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // The path is stored even when saving threw or returned early; in those
                        // cases photoFile still holds the previous value, and nothing is stored
                        // while it is null.
                        if (photoFile != null) {
                            PrefsManager.getInstance(getActivity()).setString("profile_picture", photoFile.getAbsolutePath());
                        }

                        return null;

                    }

                    // Dismisses loadingDialog only when one is set.
                    protected void finishSave(String ret) {
                        super.onPostExecute(ret);
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                }.execute(new byte[][]{data});
                // Runs as soon as the task is queued, without waiting for the save; the camera
                // stops previewing after a picture, so the preview is started again here.
                cameraPreview.startPreview(PhotoCaptureFragment.this.camera);

            }
        };
    }


    /**
     * Returns false only when no file path could be made; past that point it either returns true
     * or throws. Steps: decode the JPEG, center-crop a square of the shorter side, rotate, scale
     * to fit 320 by 454, then write at quality 100. photoFile is updated only after the stream is
     * flushed and closed.
     */
    private boolean saveCapturedPhoto(byte[] data) throws IOException {
        boolean validPhoto = false;
        FileOutputStream fileOutputStream;
        File writableFile = createImageFile();

        if (writableFile == null) {
            return validPhoto;
        }
        Bitmap f = null;
        f = BitmapFactory.decodeByteArray(data, 0, data.length);


        // Example: a 1280 by 720 capture gives 720, so extractThumbnail keeps the centered 720 by
        // 720 region.
        int dimension = calculateSquareSize(f);


        Bitmap ThumbImage = ThumbnailUtils.extractThumbnail(f, dimension,

                dimension);


        writableFile.getAbsolutePath();
        fileOutputStream = new FileOutputStream(writableFile);

        Matrix matrix = new Matrix();
        // Camera 0 is turned 90 degrees. Any other index is flipped vertically by the (1, -1)
        // pre-scale and then turned 270 degrees, which mirrors it left to right in the output.
        if (cameraId == 0) {
            matrix.postRotate(90);
        } else {
            matrix.postRotate(270);
            matrix.preScale(1, -1);
        }

        // Scaling to the same size keeps the square as it is. The rotated copy is still dimension
        // by dimension, since both turns are multiples of 90 degrees.
        Bitmap bitmapCropped = Bitmap.createScaledBitmap(ThumbImage, dimension, dimension, true);
        ThumbImage = Bitmap.createBitmap(bitmapCropped, 0, 0, bitmapCropped.getWidth(), bitmapCropped.getHeight(), matrix, true);

        int width = ThumbImage.getWidth();
        int height = ThumbImage.getHeight();

        // For a square, 320 over the side is always the smaller factor. Example: a 720 side gives
        // scale about 0.444 and an output of about 320 by 320.
        float scaleWidth = 320.0F / width;
        float scaleHeight = 454.0F / height;
        float scale = Math.min(scaleWidth, scaleHeight);
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(ThumbImage, (int) (width * scale), (int) (height * scale), true);
        resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
        fileOutputStream.flush();
        fileOutputStream.close();
        photoFile = writableFile;

        return true;


    }

    /**
     * Side of the largest centered square that fits the bitmap, which is its shorter edge.
     */
    public int calculateSquareSize(Bitmap bitmap) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        return Math.min(bitmapWidth, bitmapHeight);
    }

    /**
     * Only acts while a camera is held. It hands the release to CameraPreview and clears both
     * references so the next open starts fresh.
     */
    private void releaseCamera() {
        if (camera != null) {
            cameraPreview.releaseCamera();
            camera = null;
            cameraPreview = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes any permission dialog still showing when the view goes away.
        PermissionDialog.dismissCurrent();
    }

    /**
     * Last file written by saveCapturedPhoto; null until the first save succeeds. doSave reads it
     * to store the path.
     */
    private File photoFile = null;

    private PictureCallback pictureCallback;


    /**
     * Toggles only between indexes 0 and 1, so any index other than 0 goes to 0, whatever
     * findCameraId chose. It then repeats startCamera's preview, orientation and callback setup.
     * If opening fails, the exception is dropped and the camera stays null with no preview.
     */
    View.OnClickListener rotateClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            releaseCamera();
            if (cameraId == 0) {
                cameraId = 1;
            } else {
                cameraId = 0;
            }
            try {
                camera = Camera.open(cameraId);
                cameraPreview = new CameraPreview(activity, camera);
                previewContainer.removeAllViews();
                previewContainer.addView(cameraPreview);
                Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                if (display.getRotation() == Surface.ROTATION_0) {
                    camera.setDisplayOrientation(90);
                } else if (display.getRotation() == Surface.ROTATION_270) {
                    camera.setDisplayOrientation(180);
                }
                pictureCallback = createPictureCallback();
                cameraPreview.startPreview(camera);

            } catch (Exception e) {

            }


        }
    };

}
