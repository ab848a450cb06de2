/*
 * Opens the camera in onResume and releases it in onPause, so the preview runs only while the
 * screen is in front. A capture tap takes a picture, and its callback writes the bytes to a new
 * file on a background task. The callback then returns the file's path and finishes. The close
 * button finishes with no result. The capture button is enabled only while a preview runs, and it
 * stays disabled from a tap until the picture is handled.
 */
package com.talrimex.capp.mandi.activities;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.talrimex.capp.mandi.CameraPreview;
import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.binding.ImagePreviewBinding;
import com.talrimex.capp.mandi.fragments.PhotoCaptureFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes one photo with the back camera for an ad. The JPEG is saved in the app's storage folder and
 * its absolute path returned as the String extra "images". The caller holds the camera and storage
 * permissions before starting it.
 */
public class CameraActivity extends BaseActivity implements View.OnClickListener {

    private ImagePreviewBinding binding;
    private Camera camera;
    private CameraPreview cameraPreview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_camera);
        binding.captureImage.setOnClickListener(this);
        binding.closeImage.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open throws a RuntimeException when the camera cannot be connected, and the
            // catch below turns that into a toast and finish.
            camera = Camera.open();
            // Portrait only: the photo is saved turned upright, as the preview shows it.
            Camera.Parameters parameters = camera.getParameters();
            parameters.setRotation(90);
            camera.setParameters(parameters);
            cameraPreview = new CameraPreview(this, camera);
            // Index 0 adds the preview as the layout's first child, so it is drawn before the
            // other children.
            binding.previewLayout.addView(cameraPreview, 0);
            cameraPreview.startPreview(camera);
            binding.captureImage.setEnabled(true);
        } catch (RuntimeException e) {
            Toast.makeText(this, "Camera can not be opened", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Disabled first, so no tap can call takePicture on a camera that is about to be released.
        binding.captureImage.setEnabled(false);
        if (cameraPreview != null) {
            cameraPreview.releaseCamera();
            binding.previewLayout.removeView(cameraPreview);
            // With camera null, onClick ignores capture taps until onResume opens the camera
            // again.
            cameraPreview = null;
            camera = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_capture_image && camera != null) {
            // Disabled so a second tap cannot start another takePicture while this picture is
            // still being handled.
            binding.captureImage.setEnabled(false);
            // Only the JPEG callback is given, with the shutter and raw callbacks null, so
            // onPictureTaken receives the compressed bytes.
            camera.takePicture(null, null, pictureCallback);
        } else if (v.getId() == R.id.iv_close) {
            finish();
        }
    }

    /**
     * Writes the JPEG off the main thread under the wait layout, then returns its path.
     */
    private final Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(final byte[] data, Camera camera) {
            // The blocking layout covers the screen while the file is written, because finish
            // comes only after the background task ends.
            binding.blockedLayoutBinding.getRoot().setVisibility(View.VISIBLE);
            new AsyncTask<Void, Void, File>() {
                @Override
                protected File doInBackground(Void... voids) {
                    File file = PhotoCaptureFragment.createImageFile();
                    // When no file can be created, the task ends with null and the activity
                    // finishes with no path.
                    if (file == null) {
                        return null;
                    }
                    try {
                        FileOutputStream outputStream = new FileOutputStream(file);
                        outputStream.write(data);
                        outputStream.close();
                        return file;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return null;
                    }
                }

                @Override
                protected void onPostExecute(File file) {
                    // Without a file, setResult is never called, so the caller gets the default
                    // canceled result and no data.
                    if (file != null) {
                        setResult(RESULT_OK, new Intent().putExtra("images", file.getAbsolutePath()));
                    }
                    finish();
                }
            }.execute();
        }
    };
}
