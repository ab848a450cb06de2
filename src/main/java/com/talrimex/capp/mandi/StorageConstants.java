/*
 * Holds the path of a MandiApp folder at the root of shared external storage.
 */
package com.talrimex.capp.mandi;

import android.os.Environment;

public class StorageConstants {

    public static final String appStorageDir = Environment.getExternalStorageDirectory() + "/MandiApp";
}
