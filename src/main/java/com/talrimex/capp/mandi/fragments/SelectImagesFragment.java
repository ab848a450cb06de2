/*
 * Lets a user gather up to maxImages pictures for an ad from a camera screen or a gallery picker,
 * shows them in a horizontal list, and passes the list to the host activity when OK is pressed
 * while online. The host must implement OnImagesSelectedListener, and the arguments from
 * newInstance must carry a non-null list, because setupViews reads its size. The camera and
 * gallery paths first check runtime permissions, then either ask for them or open the app's
 * settings page. They start other activities whose results return through onActivityResult under
 * fixed request codes. Reaching the limit greys out and disables both icons, and removing an image
 * below the limit restores them.
 */
package com.talrimex.capp.mandi.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.activities.CameraActivity;
import com.talrimex.capp.mandi.activities.CreateAdActivity;
import com.talrimex.capp.mandi.activities.ImageSelectActivity;
import com.talrimex.capp.mandi.adapters.SelectedImagesAdapter;
import com.talrimex.capp.mandi.binding.ImagePickerBaseBinding;
import com.talrimex.capp.mandi.connectivity.NetworkChecker;
import com.talrimex.capp.mandi.model.CreateAdImage;
import com.talrimex.capp.mandi.model.Image;
import com.talrimex.capp.mandi.utils.AnalyticsTracker;
import com.talrimex.capp.mandi.utils.MessageUtils;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class SelectImagesFragment extends Fragment implements View.OnClickListener, SelectedImagesAdapter.ImageRemoveListener, EasyPermissions.PermissionCallbacks {

    /**
     * Used both for the camera permission request and for the return from the settings screen;
     * either way, the return checks both permissions again.
     */
    private static final int PERMISSION_CALLBACK_CAMERA = 3001;
    /**
     * Used only for the direct storage permission request from the gallery path.
     */
    private static final int PERMISSION_CALLBACK_GALLERY = 3002;
    private ImagePickerBaseBinding binding;
    /**
     * Time of the last accepted click, in elapsedRealtime milliseconds, used to drop repeat
     * clicks.
     */
    private long lastClickTime = 0;
    private ArrayList<CreateAdImage> selectedImages;
    private SelectedImagesAdapter adapter;
    private int maxImages;
    private OnImagesSelectedListener listener;
    /**
     * Set once the camera permission has been requested. After that, a missing rationale is read
     * as a permanent denial.
     */
    private boolean cameraPermissionAsked;


    public SelectImagesFragment() {
        // Required empty public constructor
    }

    /**
     * Puts the limit under max_images and the starting list under images. onCreate reads both
     * back.
     */
    public static SelectImagesFragment newInstance(int maxImages, ArrayList<CreateAdImage> images) {
        SelectImagesFragment fragment = new SelectImagesFragment();
        Bundle args = new Bundle();
        args.putInt("max_images", maxImages);
        args.putParcelableArrayList("images", images);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, maxImages stays 0 and selectedImages stays null.
        if (getArguments() != null) {
            maxImages = getArguments().getInt("max_images");
            selectedImages = getArguments().getParcelableArrayList("images");
        }
        AnalyticsTracker.trackView("Select Images for Post Screen", "Farmer viewed image upload screen");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = (ImagePickerBaseBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_select_image, container, false);
        setupViews();
        // Stores this screen's name and its back-event label in static fields of CreateAdActivity
        // each time the view is created.
        CreateAdActivity.currentScreenName = "Select Images for Post Screen";
        CreateAdActivity.currentBackEvent = "Back button clicked on Select Images for Post Screen";
        return binding.getRoot();

    }

    private void setupViews() {
        adapter = new SelectedImagesAdapter(getActivity(), maxImages, selectedImages, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        binding.imageList.setLayoutManager(linearLayoutManager);
        binding.imageList.setAdapter(adapter);
        binding.okButton.setOnClickListener(this);
        binding.cameraIcon.setOnClickListener(this);
        binding.galleryIcon.setOnClickListener(this);

        // Greys out both sources when the list passed in is already full. For example, with
        // maxImages 5 and 5 images, neither icon responds.
        if (selectedImages.size() == maxImages) {
            binding.galleryIcon.setEnabled(false);
            binding.cameraIcon.setEnabled(false);
            binding.cameraIcon.setImageResource(R.mipmap.ic_camera_gray);
            binding.galleryIcon.setImageResource(R.mipmap.ic_gallery_gray);
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast at attach time, so later code can rely on the host being the listener until
        // onDetach.
        if (context instanceof OnImagesSelectedListener) {
            listener = (OnImagesSelectedListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared here, which is why the OK branch checks listener for null.
        listener = null;
    }

    @Override
    public void onClick(View v) {
        /*
         * Ignore clicks that come within two seconds of the previous one.
         */
        if (SystemClock.elapsedRealtime() - lastClickTime < 2000) {
            return;
        }
        // Only accepted clicks update the timestamp, so a burst of taps is measured from the first
        // one that got through.
        lastClickTime = SystemClock.elapsedRealtime();

        switch (v.getId()) {
            case R.id.btn_ok:
                // Requires the fragment to be attached and the device to be online; otherwise only
                // a network toast is shown.
                if (getActivity() != null && NetworkChecker.isOnline(getActivity())) {
                    if (listener != null) {
                        // Takes the adapter's current list as the list to submit.
                        selectedImages = adapter.getImages();
                        // With an empty list, a message is shown and the listener is not called.
                        if (selectedImages.size() > 0) {
                            AnalyticsTracker.trackClick("Select Images for Post Screen", "Farmer Submitted Images for Post");
                            listener.onImagesSelected(selectedImages);
                        } else
                            MessageUtils.showMessage(getActivity(), getString(R.string.msg_select_atleast_one_image), Toast.LENGTH_SHORT);
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.network_not_available, Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.iv_camera:
                AnalyticsTracker.trackClick("Select Images for Post Screen", "Farmer clicked on Capture Photo from Camera");
                // The camera flow needs both camera and storage permissions before CameraActivity
                // starts.
                String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (EasyPermissions.hasPermissions(getActivity(), perms)) {
                    // Request code 1004 marks the camera result in onActivityResult.
                    startActivityForResult(new Intent(getActivity(), CameraActivity.class), 1004);
                } else {
                    // If no rationale should be shown once the camera permission was asked for,
                    // this code treats it as permanently denied and opens the app's system
                    // settings; before the first request no rationale shows either, so the system
                    // is asked then. The result comes back as PERMISSION_CALLBACK_CAMERA, where
                    // the permissions are checked again.
                    if (cameraPermissionAsked && !shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                        MessageUtils.showMessage(getActivity(), getString(R.string.permission_text), Toast.LENGTH_LONG);
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(new Intent(intent), PERMISSION_CALLBACK_CAMERA);
                    } else {
                        cameraPermissionAsked = true;
                        EasyPermissions.requestPermissions(this,"\u0627\u0653\u06af\u06d2 \u0628\u0691\u06be\u0646\u06d2 \u0633\u06d2 \u067e\u06c1\u0644\u06d2 \u06a9\u06cc\u0645\u0631\u06d2 \u06a9\u06cc \u0627\u062c\u0627\u0632\u062a \u062f\u0631\u06a9\u0627\u0631 \u06c1\u06d2", PERMISSION_CALLBACK_CAMERA, perms);
                    }
                }
                break;

            case R.id.iv_gallery:
                AnalyticsTracker.trackClick("Select Images for Post Screen", "Farmer clicked on Select Image from Gallery");
                // The gallery path checks only storage permission, and asks for it through the
                // framework under PERMISSION_CALLBACK_GALLERY.
                if (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    Intent intent1 = new Intent(getActivity(), ImageSelectActivity.class);
                    // The picker is limited to the free slots. For example, with maxImages 5 and 2
                    // images chosen, it allows 3 more.
                    intent1.putExtra("limit", maxImages - selectedImages.size());
                    startActivityForResult(intent1, 1003);
                } else
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_CALLBACK_GALLERY);
                break;
        }
    }

    @Override
    public void onImageRemoved() {
        AnalyticsTracker.trackClick("Select Images for Post Screen", "Farmer Removed a Selected Image");
        // Re-enables both sources and restores their normal icons once the count drops below the
        // limit.
        if (selectedImages.size() < maxImages) {
            binding.galleryIcon.setEnabled(true);
            binding.cameraIcon.setEnabled(true);

            binding.cameraIcon.clearColorFilter();
            binding.cameraIcon.setImageResource(R.mipmap.ic_camera);
            binding.galleryIcon.setImageResource(R.mipmap.ic_gallery);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Reached through EasyPermissions after a denied request. Only when some permission is
        // permanently denied does it show the message and open the app settings. It uses the
        // camera code, so the return is checked as a camera request.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            MessageUtils.showMessage(getActivity(), getString(R.string.permission_text), Toast.LENGTH_LONG);
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
            intent.setData(uri);
            startActivityForResult(new Intent(intent), PERMISSION_CALLBACK_CAMERA);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1003 is the gallery picker. Each returned path is wrapped in a new CreateAdImage
        // and added to the list.
        if (requestCode == 1003) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<Image> images = data.getParcelableArrayListExtra("images");
                for (int i = 0, l = images.size(); i < l; i++) {
                    selectedImages.add(new CreateAdImage("", images.get(i).path));
                    adapter.notifyDataSetChanged();
                }
            }
        } else if (requestCode == 1004) {
            if (resultCode == Activity.RESULT_OK) {
                // The camera activity returns one file path as a string extra named images.
                String filePath = data.getStringExtra("images");
                selectedImages.add(new CreateAdImage("", filePath));
                adapter.notifyDataSetChanged();
            }
        } else if (requestCode == PERMISSION_CALLBACK_CAMERA) {
            // After a request under this code, the camera starts only if both permissions are now
            // granted; otherwise nothing happens.
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED)
                startActivityForResult(new Intent(getActivity(), CameraActivity.class), 1004);
        }

        // Runs after every request code, so any path that fills the list to the limit greys out
        // both sources.
        if (selectedImages.size() == maxImages) {
            binding.galleryIcon.setEnabled(false);
            binding.cameraIcon.setEnabled(false);
            binding.cameraIcon.setImageResource(R.mipmap.ic_camera_gray);
            binding.galleryIcon.setImageResource(R.mipmap.ic_gallery_gray);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarded first so that EasyPermissions can call onPermissionsDenied before the switch
        // below runs.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        switch (requestCode) {
            case PERMISSION_CALLBACK_GALLERY:
                // Only the first result is checked. The gallery request asks for storage alone, so
                // this is that permission.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent1 = new Intent(getActivity(), ImageSelectActivity.class);
                    intent1.putExtra("limit", maxImages - selectedImages.size());
                    startActivityForResult(intent1, 1003);
                }
                break;
            case PERMISSION_CALLBACK_CAMERA:
                // Checks the first entry only, which for the camera request is CAMERA, the first
                // entry of perms.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                startActivityForResult(new Intent(getActivity(), CameraActivity.class), 1004);
                break;
        }
    }

    /**
     * Implemented by the host activity, which receives the final list when OK is pressed with at
     * least one image.
     */
    public interface OnImagesSelectedListener {
        void onImagesSelected(ArrayList<CreateAdImage> images);
    }
}
