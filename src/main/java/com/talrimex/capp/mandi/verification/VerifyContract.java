/*
 * Pairs the verification presenter's operations (SMS verification, district and town lookups,
 * buyer verification, account removal, logout) with the view callbacks it reports to. The
 * presenter in this package checks isViewActive() before each view call.
 */
package com.talrimex.capp.mandi.verification;

import android.app.Activity;

import com.talrimex.capp.mandi.activities.BaseActivity;
import com.talrimex.capp.mandi.fragments.DistrictSelectionFragment;

import java.util.Map;

public class VerifyContract {

	public interface Presenter {

		void sendVerificationSms(Activity activity, Map<String, String> params);

		void fetchDistricts(DistrictSelectionFragment.DistrictCallback callback);

		void fetchTowns(String id, DistrictSelectionFragment.TownCallback callback);

		void verifyBuyer(Activity activity, Map<String, String> params);

		void removeAccount(BaseActivity activity);

		void logout();
	}

	public interface View {

		void showError(String message);

		void onVerified();

		void onLoginSuccess();

		void onNetworkFailure();

		boolean isViewActive();

		void onAccountReady();
	}

}
