/*
 * Adds fragments to an activity's container in one committed transaction, hiding the soft keyboard
 * first and doing nothing while a BaseActivity has its fragments locked.
 */
package com.talrimex.capp.mandi.navigation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.talrimex.capp.mandi.activities.BaseActivity;
import com.talrimex.capp.mandi.utils.AppUtils2;

public class FragmentHelper {

	public static void addFragment(FragmentActivity fragmentActivity,
			Fragment destination, int targetId, boolean animate) {
		if (isLocked(fragmentActivity))
			return;

		prepareActivity(fragmentActivity);

		FragmentTransaction trans = fragmentActivity.getSupportFragmentManager()
				.beginTransaction();
		// Tagging by simple class name lets callers find the fragment later with findFragmentByTag
		// using that name.
		trans.add(targetId, destination, destination.getClass().getSimpleName());

		// The flag sets no animation; true only pushes the add onto the back stack under an empty
		// name, so Back undoes it.
		if (animate) {
			trans.addToBackStack("");
		}
		trans.commit();
	}

	private static boolean isLocked(FragmentActivity fragmentActivity) {
		// Only a BaseActivity can be locked; any other FragmentActivity always passes.
		return fragmentActivity instanceof BaseActivity
				&& ((BaseActivity) fragmentActivity).fragmentsLocked;

	}

	private static void prepareActivity(FragmentActivity fragmentActivity) {

		AppUtils2.hideKeyboard(fragmentActivity);
	}
}
