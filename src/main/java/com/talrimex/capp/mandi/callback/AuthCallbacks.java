/*
 * Listener contract for an auth flow: district and town requests each carry their fragment
 * callback, plus error and completion signals.
 */
package com.talrimex.capp.mandi.callback;

import com.talrimex.capp.mandi.fragments.DistrictSelectionFragment;

public interface AuthCallbacks {

	void onDistrictsLoaded(DistrictSelectionFragment.DistrictCallback callback);

	void onTownsLoaded(String id, DistrictSelectionFragment.TownCallback townCallback);

	void onError(String message);

	void onComplete();

}
