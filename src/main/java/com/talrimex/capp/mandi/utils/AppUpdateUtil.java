/*
 * Drives the in-app update check for one activity and tells an UpdateListener when the caller may
 * continue. checkForUpdate first requires every entry of PERMISSIONS; if any is missing it asks
 * for them with request code 1001 and resumes from onPermissionsGranted with the saved status and
 * listener. handleStatus routes by AppState, and the NOTHING state starts an asynchronous server
 * check. That reply, together with UpdateManager's download status, sets status and
 * updateDownloaded, may restart the download service and may show an install dialog. The fields
 * status, updateListener, apkFile and the flags are shared by all these steps on one singleton.
 */
package com.talrimex.capp.mandi.utils;

import android.Manifest;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.talrimex.capp.mandi.MandiApplication;
import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.activities.BaseActivity;
import com.talrimex.capp.mandi.callback.ErrorAwareCallback;
import com.talrimex.capp.mandi.dialogs.InternetErrorDialog;
import com.talrimex.capp.mandi.dialogs.PermissionDialog;
import com.talrimex.capp.mandi.network.UpdateChecker;

import java.io.File;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class AppUpdateUtil implements LifecycleObserver, EasyPermissions.PermissionCallbacks {

    private static final String TAG = "AppUpdateUtil";
    /**
     * All three must be held; missing any one triggers a request for the whole set.
     */
    public static final String[] PERMISSIONS = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.GET_ACCOUNTS};
    private static  AppUpdateUtil instance;
    private BaseActivity activity;
    /**
     * Starts as NOTHING, so the first handleStatus runs the server check; the callbacks update it
     * as they learn more.
     */
    protected AppState status = AppState.NOTHING;
    private AppUpdateUtil.UpdateListener updateListener;
    /**
     * Set only by checkApkFile; while it is null, the UPDATE_AVAILABLE branch of handleStatus
     * shows nothing.
     */
    protected File apkFile = null;
    boolean checkInProgress = false;
    /**
     * checkStoredVersion notifies the listener after handleDownloadResult only when this is true.
     */
    boolean updateDownloaded = false;
    boolean installPending = true;


    private AppUpdateUtil(final BaseActivity activity, Lifecycle lifecycle) {
        this.activity = activity;
        lifecycle.addObserver(this);
    }

    /**
     * An existing instance is returned as is, still bound to the activity and lifecycle it was
     * created with; the arguments count only for the first creation after destroyInstance.
     */
    public static synchronized AppUpdateUtil getInstance(BaseActivity activity, Lifecycle lifecycle) {
        if (instance == null) {
            Log.d(TAG, "Creating new instance of AppUpdateUtil");
            instance = new AppUpdateUtil(activity, lifecycle);
        } else {
            Log.d(TAG, "Returning old instance of AppUpdateUtil");
        }
        return instance;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public static void destroyInstance() {
        instance = null;
    }


    public void checkForUpdate(AppState statusArg, AppUpdateUtil.UpdateListener listener) {
        // Status and listener are saved first so the permission callback can resume the same
        // request.
        status = statusArg;
        updateListener = listener;
        if (EasyPermissions.hasPermissions(activity, PERMISSIONS)) {
            handleStatus(statusArg, listener);
        } else {
            // The result arrives later in onPermissionsGranted or onPermissionsDenied; the
            // listener is not called here.
            EasyPermissions.requestPermissions(activity, activity.getString(R.string.storage_permission_request_rationale), 1001, PERMISSIONS);
        }
    }

    private void handleStatus(AppState statusArg, AppUpdateUtil.UpdateListener listener) {

        updateListener = listener;

        // Every state except UPDATE_AVAILABLE and NOTHING notifies the listener at once.
        switch (statusArg) {
            case SDK_CALL:

                // Both branches notify the listener, so the user token does not change the
                // outcome.
                if (!TextUtils.isEmpty(MandiApplication.getInstance().getUserToken())) {
                        listener.onUpdateReady();

                } else {
                    listener.onUpdateReady();
                }
                break;
            case AUTHORIZED:
                listener.onUpdateReady();
                break;
            case UPDATE_AVAILABLE:
                // Shows the install dialog for the file found by an earlier checkApkFile; the
                // listener is not notified.
                installApk(apkFile);
                break;
            case UNAUTHORIZED:
                listener.onUpdateReady();
                break;
            case NOTHING:
                // Asynchronous path; the listener is notified from the callback, not here.
                checkForUpdateAlternate2();
                break;
            case UPDATED:
            case VERIFICATION_FAILED:
                listener.onUpdateReady();
        }
    }



    /**
     * The checkInProgress flag drops overlapping checks. It is cleared only on the notify paths in
     * the callbacks and the -2 reply, so after a finishing activity it stays set and blocks later
     * checks.
     */
    private void checkForUpdateAlternate2() {
        Log.d(TAG, "in " + TAG + "#checkForUpdateAlternate(), isCheckUpdateRunning: " + this.checkInProgress);
        if(checkInProgress) {
            return;
        }

        checkInProgress = true;
        UpdateChecker.checkForUpdate(activity, new ErrorAwareCallback<Integer>() {

            // Starts at -2 and is replaced by UpdateManager's status only when the reply is
            // neither -1 nor -2.
            int downloadStatus = -2;

            @Override
            public void onSuccess(Integer code) {
                Log.d(AppUpdateUtil.TAG, "in " + AppUpdateUtil.TAG + ".checkForUpdateAlternate.ServiceListener#success()");
                Log.d(AppUpdateUtil.TAG, "downloadStatus: " + downloadStatus + ", responseCode: " + code);
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    // A reply of -1 is treated as nothing to install, so the state is marked
                    // updated and the caller continues.
                    if (code == -1) {
                        updateDownloaded = true;
                        status = AppState.UPDATED;
                        updateListener.onUpdateReady();
                        checkInProgress = false;
                        return;
                    }

                    // A reply of -2 defers to the version saved in preferences.
                    if (code == -2) {
                        checkStoredVersion();
                        checkInProgress = false;
                        return;
                    }

                    downloadStatus = UpdateManager.getInstance().getDownloadStatus(activity);

                    // A download status of -1 starts the download service and already marks the
                    // state UPDATED.
                    if (downloadStatus == -1) {
                        updateDownloaded = true;
                        status = AppState.UPDATED;
                        Log.e("Download service start", "true");
                        UpdateManager.getInstance().startDownloadService(activity);
                        Log.e("Download service end", "true");
                    }

                    // Only a 200 reply consults the download status. Example: reply 200 with
                    // status 8 and an existing .apk leaves status UPDATE_AVAILABLE and shows the
                    // install dialog without notifying; with status 4 the state becomes UPDATED
                    // and the listener is notified.
                    if (code != null && code.intValue() == 200) {
                        if (downloadStatus == -2) {
                            updateDownloaded = true;
                            status = AppState.UPDATED;
                            updateListener.onUpdateReady();
                        } else if (downloadStatus != -1) {
                            handleDownloadResult(downloadStatus);
                            if (status == AppState.UPDATED) {
                                updateListener.onUpdateReady();
                            }
                        } else {
                            // Reached for download status -1, where status was already set to
                            // UPDATED above.
                            if (status == AppState.UPDATED) {
                                updateListener.onUpdateReady();
                            }
                        }
                    } else {
                        // Any other reply code, or null, lets the caller continue without looking
                        // at downloads.
                        updateListener.onUpdateReady();
                    }

                    checkInProgress = false;
                } else {
                    Log.d(TAG, "activityContext.isFinishing(): " + activity.isFinishing() + ", activityContext.isDestroyed(): " + activity.isDestroyed());
                }

            }

            @Override
            public void onFailure(Integer code, Throwable... t) {
                Log.d(AppUpdateUtil.TAG, "in " + AppUpdateUtil.TAG + ".checkForUpdateAlternate.ServiceListener#fail()");
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    // A failed check does not hold the caller back.
                    updateListener.onUpdateReady();
                    checkInProgress = false;
                } else {
                    Log.d(TAG, "activityContext.isFinishing(): " + activity.isFinishing() + ", activityContext.isDestroyed(): " + activity.isDestroyed());
                }

            }
        });
    }

    /**
     * Compares the installed version with the one saved under apk_version to decide whether an
     * earlier update has been applied.
     */
    private void checkStoredVersion() {
        long storedVersion = PrefsManager.getInstance(this.activity).getLong("apk_version", -1L);
        // No saved version yet, so the current version code is recorded and the caller continues.
        if (storedVersion == -1L) {
            status = AppState.UPDATED;
            PrefsManager.getInstance(this.activity).setLong("apk_version", UpdateManager.getInstance().getVersionCode(this.activity));
            updateListener.onUpdateReady();
        } else if (UpdateManager.getInstance().isVersionAtLeast(this.activity, storedVersion)) {
            status = AppState.UPDATED;
            updateListener.onUpdateReady();
        } else {
            int downloadStatus = UpdateManager.getInstance().getDownloadStatus(this.activity);
            // The listener fires only if handleDownloadResult set updateDownloaded. Example:
            // status 2 sets it and notifies, while status 8 with an APK found shows the install
            // dialog instead.
            if (downloadStatus != -1) {
                handleDownloadResult(downloadStatus);
                if (updateDownloaded) {
                    updateListener.onUpdateReady();
                }

            } else {
                // A download status of -1 restarts the download and lets the caller continue.
                status = AppState.UPDATED;
                UpdateManager.getInstance().startDownloadService(this.activity);
                updateListener.onUpdateReady();
            }
        }
    }

    /**
     * Codes 1, 2, 4 and 16 continue as UPDATED, and 16 also restarts the download service. Code 8
     * sets UPDATE_AVAILABLE and then checks the APK file, which sets UPDATED when it fails.
     * Other codes change nothing.
     */
    private void handleDownloadResult(int statusCode) {
        switch (statusCode) {
            case 1:
                updateDownloaded = true;
                status = AppState.UPDATED;
                break;
            case 2:
                updateDownloaded = true;
                status = AppState.UPDATED;
                break;
            case 4:
                updateDownloaded = true;
                status = AppState.UPDATED;
                break;
            case 8:
                status = AppState.UPDATE_AVAILABLE;
                checkApkFile();
                break;
            case 16:
                updateDownloaded = true;
                UpdateManager.getInstance().startDownloadService(this.activity);
                status = AppState.UPDATED;
        }
    }

    private void checkApkFile() {
        // set when the downloaded apk cannot be found or prepared; the download is then restarted
        boolean failed = false;
        // The base name comes from preferences; both name.apk and name.tmp are looked up in the
        // app's external files directory.
        String fileName = PrefsManager.getInstance(this.activity).getString("apk_file_name", "");
        try {
            // getExternalFilesDir can return null when external storage is unavailable; the
            // resulting NullPointerException is caught below and counts as a failure.
            File downloadDir1 = this.activity.getExternalFilesDir("Capp App");

            // If the directory is missing, failed stays false and nothing else happens, so status
            // stays as the caller set it.
            if (downloadDir1.exists()) {
                String destFile = fileName + ".apk";
                apkFile = new File(downloadDir1, destFile);
                if (apkFile.exists()) {
                    updateDownloaded = false;
                    status = AppState.UPDATE_AVAILABLE;
                    installDownloadedApk();
                } else {
                    String tempFileName = fileName + ".tmp";
                    File tempFile = new File(downloadDir1, tempFileName);
                    // A leftover .tmp file is renamed to the .apk name before installing; if the
                    // rename fails, the download is restarted.
                    if (tempFile.exists()) {
                        updateDownloaded = false;
                        boolean renameSuccess = tempFile.renameTo(apkFile);
                        if (renameSuccess) {
                            status = AppState.UPDATE_AVAILABLE;
                            installDownloadedApk();
                        } else {
                            failed = true;
                        }
                    } else {
                        failed = true;
                    }
                }
            }
        } catch (NullPointerException ne) {
            ne.printStackTrace();
            failed = true;
        } catch (Exception e) {
            e.printStackTrace();
            failed = true;
        }

        // On failure the state is set to UPDATED and a new download starts, which lets the
        // callers' UPDATED checks notify the listener.
        if (failed) {
            updateDownloaded = true;
            status = AppState.UPDATED;
            UpdateManager.getInstance().startDownloadService(this.activity);
        }


    }

    private void installDownloadedApk() {
        installPending = true;
        installApk(apkFile);
    }

    private void installApk(final File apkFileArg) {
        // A null file shows nothing and calls no listener.
        if (apkFileArg != null) {
            InternetErrorDialog.Listener listener = new InternetErrorDialog.Listener() {
                @Override
                public void onRetry() {
                    // API 24 and above use UpdateManager.installApk, older releases use openApk;
                    // either way the activity then closes, and on API 21 and above its task is
                    // also removed.
                    if (Build.VERSION.SDK_INT >= 24) {
                        UpdateManager.getInstance().installApk(activity, apkFileArg);
                    } else {
                        UpdateManager.getInstance().openApk(activity, apkFileArg);
                    }


                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
                        activity.finishAndRemoveTask();
                    }
                    else{
                        activity.finish();
                    }

                }
            };
            // The install starts only from this dialog's retry action.
            InternetErrorDialog.showError(activity, null, null, listener);
        }
    }

    @Override
    public void onPermissionsGranted(int i, List<String> list) {
        // Re-enters checkForUpdate, which checks every permission again and asks again if only
        // some were granted.
        checkForUpdate(status, updateListener);
    }

    @Override
    public void onPermissionsDenied(int i, List<String> list) {
        // After a permanent denial the system prompt no longer appears, so the dialog sends the
        // user to the app's settings page (request code 1002); cancelling, or an ordinary denial,
        // closes the activity.
        if (EasyPermissions.somePermissionPermanentlyDenied(activity, list)) {
            PermissionDialog.Listener listener = new PermissionDialog.Listener() {
                @Override
                public void onConfirm() {
                    activity.startActivityForResult((new Intent("android.settings.APPLICATION_DETAILS_SETTINGS")).setData(Uri.fromParts("package", activity.getPackageName(), (String)null)), 1002);
                }

                @Override
                public void onCancel() {
                    activity.finish();
                }
            };
            String permissionText = activity.getString(R.string.storage_permission_request);
            PermissionDialog.showPermissionDialog(activity, permissionText, activity.getString(R.string.ok), listener);
        } else {
            activity.finish();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only logs; grant and denial outcomes arrive through the two callbacks above.
        Log.d(TAG, "in AppUpdateUtil#onRequestPermissionsResult()");
    }


    /**
     * Called whenever the update flow lets the caller proceed.
     */
    public interface UpdateListener {
        void onUpdateReady();
    }
}
