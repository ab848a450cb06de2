/*
 * Coordinates the app's self-update from one lazily created instance. Registered StateListeners
 * are called in order by notifyStart and notifyStop. Download progress is read from the
 * DownloadManager id stored under "download_reference" in PrefsManager. Other methods start
 * DownloadService, compare the installed version with a target, launch an APK through the system
 * installer, and delete leftover APKs from the app's external files folder.
 */
package com.talrimex.capp.mandi.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.talrimex.capp.mandi.DownloadService;

import java.io.File;
import java.util.ArrayList;

public class UpdateManager {

    private static UpdateManager instance;
    /**
     * Kept in insertion order. Adding the same listener twice makes it fire twice, and
     * removeListener drops only the first copy.
     */
    private ArrayList<StateListener> listeners = new ArrayList<>();

    private UpdateManager() {

    }

    public static UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    public void addListener(StateListener listener) {
        listeners.add(listener);
    }

    public void removeListener(StateListener listener) {
        listeners.remove(listener);
    }

    public void notifyStart() {
        // The size is captured once before the loop, so listeners must not be added or removed
        // from inside a callback. A removal there can cause IndexOutOfBoundsException, and a
        // listener added there is not reached in this round.
        for (int i = 0, l = listeners.size(); i < l; i++) {
            StateListener l2 = listeners.get(i);
            l2.onStart();
        }
    }

    public void notifyStop() {
        for (int i = 0, l = listeners.size(); i < l; i++) {
            StateListener l2 = listeners.get(i);
            l2.onStop();
        }
    }

    public int getDownloadStatus(Context context) {
        PrefsManager prefsManager = PrefsManager.getInstance(context);
        // A value of -1 means no download has been recorded.
        long downloadReference = prefsManager.getLong("download_reference", -1);

        if (downloadReference != -1) {
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadReference);
            // If the system no longer knows this id, moveToFirst fails and the method falls
            // through to -1.
            Cursor c = downloadManager.query(query);
            if (c != null) {
                if (c.moveToFirst()) {
                    return getStatus(c);
                }
            }
        }
        return -1;
    }

    /**
     * Returns one of DownloadManager's STATUS_* values, for example STATUS_SUCCESSFUL.
     */
    private int getStatus(Cursor c) {
        int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
        int status = c.getInt(columnIndex);
        return status;
    }

    public void startDownloadService(Context context) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("new_version_available", "New Version");
        context.startService(intent);
    }

    public boolean isVersionAtLeast(Context context, long targetVersionCode) {
        long versionCode = getVersionCode(context);
        // An unreadable version is treated as already meeting any target.
        if (versionCode == -1) {
            return true;
        }
        return versionCode >= targetVersionCode;
    }

    public long getVersionCode(Context context) {
        long versionCode = -1;
        try {
            final String packageName = context.getPackageName(); // getPackageName() from Context or Activity object
            // The number is derived from versionName with the dots removed, so "1.2.3" becomes
            // 123. A versionName containing non-digits throws NumberFormatException, which this
            // catch does not handle.
            versionCode = Long.parseLong(context.getPackageManager().getPackageInfo(packageName, 0).versionName.replace(".", ""));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public void openApk(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file) , "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // NEW_TASK lets a non-Activity context start the installer. CLEAR_TASK only takes effect
        // together with NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    public void installApk(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
        // The authority must match a FileProvider declared in the manifest, and the file must lie
        // under one of its configured paths; otherwise getUriForFile throws
        // IllegalArgumentException.
        intent.setData(FileProvider.getUriForFile(context, "com.talrimex.capp.mandi.provider", file));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    public void deleteOldApks(Context context)
    {
        try
        {
            // getExternalFilesDir returns null when external storage is unavailable. The exists()
            // call then throws NullPointerException, which the catch below handles.
            File dir = context.getExternalFilesDir("Capp App");

            if (dir.exists())
            {
                // listFiles returns null on an I/O error, which also ends in the
                // NullPointerException catch.
                File[] files = dir.listFiles();
                Log.d("Files", "Size: " + files.length);
                for (int i = 0; i < files.length; i++)
                {
                    String fileName = files[i].getName();
                    Log.d("Files", "FileName:" + fileName);
                    Log.d("Files", "FileName:" + dir.getAbsolutePath() + "/" + fileName);
                    // Matches ".apk" anywhere in the name, so "a.apk.tmp" is deleted too. A
                    // matching directory is removed only if it is empty, because File.delete does
                    // not recurse.
                    if (fileName.contains(".apk"))
                    {
                        //Do Deletion here;

                        boolean isDeleted = new File(dir.getAbsolutePath() + "/" + files[i].getName()).delete();
                        Log.d("Delete result", "" + isDeleted);
                    }
                }
            }
        }
        catch (NullPointerException exception)
        {
            exception.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

}
