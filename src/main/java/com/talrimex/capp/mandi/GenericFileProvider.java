/*
 * Empty FileProvider subclass; all behavior comes from the support library FileProvider.
 */
package com.talrimex.capp.mandi;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
