/*
 * Keeps the host activity as a BaseActivity, cast in both onAttach overloads, so subclasses can
 * call its members through the activity field. Attaching to any other kind of host throws
 * ClassCastException.
 */
package com.talrimex.capp.mandi.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.talrimex.capp.mandi.activities.BaseActivity;

public class BaseFragment extends Fragment {

	protected BaseActivity activity;
	protected View rootView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (BaseActivity) activity;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		activity = (BaseActivity) context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
