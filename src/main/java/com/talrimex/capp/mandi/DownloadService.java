/*
 * A started service that downloads an app update through the system DownloadManager and, once it
 * completes, renames the file and hands it to the installer if its package name and signatures
 * match the installed app. Its inputs come from preferences: apk_name, apk_version and apk_url
 * start a download. The service writes apk_file_name and download_reference so that later steps
 * can find the file and the download. A start with an intent goes to startDownloadFromPrefs. A
 * sticky restart without one asks UpdateManager for the current status, then re-registers the
 * completion receiver, restarts the download, installs or stops.
 */
package com.talrimex.capp.mandi;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.talrimex.capp.mandi.utils.PrefsManager;
import com.talrimex.capp.mandi.utils.UpdateManager;

import java.io.File;
import java.util.Arrays;

public class DownloadService extends Service {

    /**
     * Set whenever the completion receiver is registered; onDestroy checks and clears it so
     * unregisterReceiver is only called for a registered receiver.
     */
    private boolean receiverRegistered;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            startDownloadFromPrefs();
        } else if (handleStatus(UpdateManager.getInstance().getDownloadStatus(this))) {
            // Restarted without an intent: listen for the running download again
            Log.e("DownloadService", "Again Registered");
            registerDownloadReceiver();
        }

        // START_STICKY lets the system recreate the service after it is killed; that restart
        // arrives with a null intent and takes the status branch above.
        return START_STICKY;
    }

    /**
     * Fetch variables from prefs and start downloads
     */
    private void startDownloadFromPrefs() {
        String apkName = PrefsManager.getInstance(this).getString("apk_name", "");
        // -1 stands for no stored version.
        long status = PrefsManager.getInstance(this).getLong("apk_version", -1);
        String apkUrl = PrefsManager.getInstance(this).getString("apk_url", "");

        // All three values are required; if any is missing the service stops.
        if (!apkName.equals("") && status != -1 && !apkUrl.equals("")) {
            //Enqueue new download
            apkName += "_" + status;
            // Kept in preferences so a restarted service or the receiver can find the file without
            // this method's locals.
            PrefsManager.getInstance(this).setString("apk_file_name",apkName);
            enqueueDownload(apkUrl, apkName+".tmp");
        } else {
            stopSelf();
        }
    }

    /**
     * Process current status and determine if the download receiver has to be registered again.
     *
     * @param status of download
     */
    private boolean handleStatus(int status) {
        // Only codes 1, 2 and 4 return true, and the caller answers that by registering the
        // receiver; each other branch has already restarted the download, installed it or stopped
        // the service.
        switch (status) {
            case 1:
            case 2:
            case 4: {
                //Keep listening for the download to finish
                return true;
            }

            case 16: {
                //Start the download over
                startDownloadFromPrefs();
                // False is returned here because enqueueDownload has already registered the
                // receiver.
                break;
            }

            // A finished download is installed from the stored file name.
            case 8: {
                String apkFileName = PrefsManager.getInstance(this).getString("apk_file_name", "");
                if (!apkFileName.equals("")) {
                    moveAndInstall(this, apkFileName);
                }
                // The service stops whether or not an install was started.
                stopSelf();
                break;
            }

            default: {
                stopSelf();
                break;
            }
        }

        return false;
    }

    /**
     * Begin new download request
     *
     * @param apkUrl new apk url
     */
    private void enqueueDownload(String apkUrl, String apkName) {
        DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

        // apkName is the file name with its .tmp ending, not the title shown for the download.
        Uri uri = Uri.parse(apkUrl);

        DownloadManager.Request request = new DownloadManager.Request(uri);

        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setAllowedOverRoaming(false);
        // set title
        request.setTitle("New Version Download");
        // set the local destination for download file to a path within the application's external files directory

        try {
            // Targets a "Capp App" folder in the app's external files directory, the same folder
            // moveAndInstall searches; if that folder cannot be found or created, the exception is
            // printed and the request goes ahead without this destination.
            request.setDestinationInExternalFilesDir(DownloadService.this,
                    "Capp App", apkName);
        } catch(IllegalStateException e){
            e.printStackTrace();
        }
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);

        long id = downloadManager.enqueue(request);
        // The id is stored so the receiver can ignore completion broadcasts whose id differs.
        PrefsManager.getInstance(this).setLong("download_reference", id);

        registerDownloadReceiver();
    }


    /**
     * Move to new destination
     *
     * @param context of app
     */
    private void moveAndInstall(Context context, String apkFileName) {
        try {
            // getExternalFilesDir returns null when shared storage is unavailable, and the
            // internal files directory is searched instead.
            File f = context.getExternalFilesDir("Capp App");
            if (f == null) {
                //Try with file dir instead
                f = context.getFilesDir();
            }
            if (f.exists()) {
                boolean res = false;
                String tmpFileName = apkFileName + ".tmp";
                File oldFile = new File(f, tmpFileName);
                File newFile = new File(f, apkFileName + ".apk");

                if (oldFile.exists()) {
                    // renameTo reports failure with false, and only a successful rename leads on
                    // to the checks and the install.
                    res = oldFile.renameTo(newFile);
                }

                //Only hand over packages signed like the installed app
                if (res && !matchesInstalledApp(context, newFile)) {
                    // A package that fails the check is deleted rather than left behind with an
                    // .apk ending.
                    newFile.delete();
                    res = false;
                }

                //Renaming finished we have to pass it to pkg installer now

                if (res) {
                    // Android N and later go through installApk, earlier versions through openApk.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        UpdateManager.getInstance().installApk(context, newFile);
                    } else {
                        UpdateManager.getInstance().openApk(context, newFile);
                    }
                    UpdateManager.getInstance().notifyStart();
                }
            }
        } catch (NullPointerException e){
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * True only when the archive can be parsed, declares this app's package name, carries at least
     * one signature, and its signature array equals the installed package's element by element in
     * the same order; an unreadable archive or a missing installed package gives false.
     */
    private boolean matchesInstalledApp(Context context, File apk) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return archive.signatures != null && archive.signatures.length > 0
                    && installed.signatures != null
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Register new download receiver
     */
    private void registerDownloadReceiver() {
        receiverRegistered = true;
        IntentFilter filter = new IntentFilter(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(downloadReceiver, filter);
    }

    /**
     * Installs only when a file name is stored and the broadcast's id equals the stored
     * download_reference, but stops the service on every broadcast it receives, matching or not.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("DownloadService", "Download Completes");
            long orgDownloadedIdent = PrefsManager.getInstance(context).getLong("download_reference", -1);
            String apkFileName = PrefsManager.getInstance(context).getString("apk_file_name", "");
            long receivedDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

            if (!apkFileName.equals("")) {
                if (orgDownloadedIdent != -1 && orgDownloadedIdent == receivedDownloadId) {
                    moveAndInstall(context, apkFileName);
                }
            }
            stopSelf();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.e("DownloadService", "Destroyed");

        if (receiverRegistered) {
            receiverRegistered = false;
            unregisterReceiver(downloadReceiver);
        }
    }
}
