/*
 * Drives the verification flow. It posts activation and verification requests to the identity
 * service, fetches district and town lists from the API service, and adds or removes the device
 * account. sendVerificationSms hands decryption and login to the shared TaskRunner, so that work
 * runs off the main thread and logout() can stop it through the runner's cancel flag. Every view
 * or fragment callback is guarded by view.isViewActive(), so results arriving after the view is
 * gone are dropped.
 */
package com.talrimex.capp.mandi.verification;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import okhttp3.ResponseBody;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrimex.capp.mandi.MandiApplication;
import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.activities.BaseActivity;
import com.talrimex.capp.mandi.callback.ResultCallback;
import com.talrimex.capp.mandi.fragments.DistrictSelectionFragment;
import com.talrimex.capp.mandi.model.District;
import com.talrimex.capp.mandi.model.Town;
import com.talrimex.capp.mandi.model.User;
import com.talrimex.capp.mandi.navigation.TaskRunner;
import com.talrimex.capp.mandi.navigation.UserSession;
import com.talrimex.capp.mandi.network.ApiClient;
import com.talrimex.capp.mandi.onesignal.UserTagSender;
import com.talrimex.capp.mandi.utils.DebugLog;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VerifyPresenterImpl implements VerifyContract.Presenter {

	VerifyContract.View view;

	static final String TAG = "b";
	/**
	 * Holds the last response's encrypted data string; the background work writes it and passes it
	 * to addAccount, and it is shared across calls.
	 */
	String encodedData = null;

	public VerifyPresenterImpl(VerifyContract.View view2) {
		view = view2;
	}

	/**
	 * Each call ends in one of three ways. A decoded payload with a non-empty detail.first_name_ur
	 * logs in and ends in onLoginSuccess. Otherwise the call ends in onAccountReady if the device
	 * account was added, or else in showError with an empty message. A body lacking success gets
	 * no view call.
	 */
	@Override
	public void sendVerificationSms(Activity activity, final Map<String, String> requestParams) {

		DebugLog.logDebug(TAG, "in " + TAG + "#callVerifyNumberSendSMS()");

		ApiClient.getInstance().useIdentityService()
			.post("activate-buyer", MandiApplication.getInstance()
				.getHeaders(activity), requestParams, new Callback<ResponseBody>() {

				// state shared between the background work and its completion listener
				boolean authenticated;
				// Both flags start false for each request because every call builds a new callback
				// object; nameFound also keeps onDone silent.
				boolean nameFound;

				@Override
				public void onResponse(Call<ResponseBody> call, Response<ResponseBody> result) {

					if (result.body() != null) {
						try {
							String jsonR = result.body().string();
							JSONObject main = new JSONObject(jsonR);
							if (main.has("success")) {

								// Starting this work cancels any earlier verification task still
								// running, and that task's onDone will not fire.
								TaskRunner.getInstance().execute(new TaskRunner.Work() {

									@Override
									public void run() {

										try {
											JSONObject mainObject = main;
											if (view.isViewActive()
												&& mainObject.has("data")) {
												encodedData = mainObject.getString("data");

												// These isCancelled() checks let logout() stop the
												// work between steps, before decryption, session
												// writes or login run; steps already done are not
												// undone.
												if (TaskRunner
													.getInstance().isCancelled()) {
													return;
												}

												// Decrypts with the application's device hash; a
												// null result skips to onDone, which then shows an
												// error because nothing was authenticated.
												String decodedData = MandiApplication
													.decrypt(encodedData, MandiApplication.getInstance().hash);

												if(TaskRunner.getInstance().isCancelled()) {
													return;
												}

												if (decodedData != null) {

													UserSession.getInstance().user = new User();
													UserSession.getInstance().user.setName(decodedData);

													DebugLog.logError(TAG, "Decoded Data Parsed");

													if(TaskRunner.getInstance().isCancelled()) {
														return;
													}

													// Persists and parses the payload without a
													// callback; the second login below repeats this with
													// a callback once a name is found.
													UserSession.getInstance()
														.login(decodedData, null);

													if(TaskRunner.getInstance().isCancelled()) {
														return;
													}

													JSONObject object = new JSONObject(UserSession.getInstance().user.getName());
													// getLoginResponse() returns the response login()
													// just parsed, so the account is added only when it
													// carries a non-null detail model.
													if(UserSession.getInstance().getLoginResponse().getDetailModel() != null) {
														MandiApplication.getInstance()
															.setUserToken(object
																.getString("access_token" +
																	""));

                                                        DebugLog.logDebug(TAG,
                                                            "ACCESS_TOKEN updated");
                                                        // addAccount returns false when AccountManager
                                                        // refuses, for example if the account already
                                                        // exists, and onDone then shows an error unless a
                                                        // name is found.
                                                        authenticated = addAccount(encodedData);
                                                    }
                                                    JSONObject jsonObject =
                                                        new JSONObject(decodedData);
                                                    // optJSONObject and optString avoid exceptions: a
                                                    // missing detail gives null and a missing
                                                    // first_name_ur gives an empty string, and both
                                                    // count as no name.
                                                    JSONObject detailObj = jsonObject.optJSONObject(
                                                        "detail");
                                                    String userName = detailObj != null
                                                        ? detailObj.optString("first_name_ur") : null;
                                                    // The token is set from access_token whether or not
                                                    // an account was added; a missing key throws
                                                    // JSONException and ends the work.
                                                    MandiApplication.getInstance()
                                                        .setUserToken(new JSONObject(decodedData)
                                                            .getString("access_token"));

                                                    if (userName != null && !TextUtils
                                                        .isEmpty(userName)){
													// Set before the login callback so onDone reports
													// neither an error nor onAccountReady.
													nameFound=true;

													if(TaskRunner.getInstance().isCancelled()) {
														return;
													}

													UserSession.getInstance()
														.login(decodedData, new ResultCallback<Void>() {
																@Override
																public void onResult(Void data) {

																	UserTagSender.sendCategoryTags(UserSession.getInstance().getLoginResponse());

																	// Login calls back synchronously on the background thread, so
																	// the view is reached on the main thread while it is active.
																	new Handler(Looper.getMainLooper()).post(new Runnable() {
																		@Override
																		public void run() {
																			if (view.isViewActive()) {
																				view.onLoginSuccess();
																			}
																		}
																	});
																}
															});
												}
											}
											}
										} catch (JSONException e2) {
											// A JSON error ends the work quietly; onDone still
											// runs and reports from the flags set so far.
											e2.printStackTrace();
										}
									}
								}, new TaskRunner.DoneListener() {

									@Override
									public void onDone() {

										// Runs on the main thread only when the task finished
										// without being cancelled.
										if (view.isViewActive() && !nameFound) {

											if (!authenticated) {
												view.showError("");
											}
											else {
												view.onAccountReady();
											}
										}
									}
								});
							}
						} catch (JSONException | IOException e1) {
							e1.printStackTrace();
						}
					}
					else {
						if (view.isViewActive() && !nameFound) {
							view.showError("");
						}
					}
				}

				@Override
				public void onFailure(Call<ResponseBody> call, Throwable t) {

					DebugLog.logError(TAG, t.toString());

					// Any transport failure shows an empty error to an active view; the throwable
					// is only logged.
					if (view.isViewActive()) {
						view.showError("");
					}
				}
			});

	}

	/**
	 * GETs the district list and parses its data array into District objects. Success depends only
	 * on data being present, so when data exists but the view is gone, neither loaded nor failed
	 * is called. A missing body, missing data, or an IO or JSON error calls onDistrictsFailed for
	 * an active view.
	 */
	@Override
	public void fetchDistricts(final DistrictSelectionFragment.DistrictCallback callback) {

		ApiClient.getInstance().useApiService()
			.get(MandiApplication.getInstance().getString(R.string.district_api),
				null, null, new Callback<ResponseBody>() {

					@Override
					public void onResponse(Call<ResponseBody> call, Response<ResponseBody> result) {

						boolean retValue = false;

						if (result.body() != null) {
							try {
								String jsonR = result.body().string();

								DebugLog.logDebug(TAG, jsonR);

								JSONObject main = new JSONObject(jsonR);
								if (main.has("data")) {

									if (view.isViewActive()) {

										// The TypeToken subclass keeps the generic List<District>
										// type at runtime so Gson builds District elements rather
										// than maps.
										Type type = new TypeToken<List<District>>() {}.getType();

										List<District> districtList =
											(List<District>) new Gson()
												.fromJson(
													main.getString("data"), type);

										callback.onDistrictsLoaded(districtList);
									}
									retValue = true;
								}

							} catch (JSONException | IOException e1) {
								e1.printStackTrace();
							}
						}

						if (!retValue && view.isViewActive()) {
							callback.onDistrictsFailed();
						}
					}

					@Override
					public void onFailure(Call<ResponseBody> call, Throwable t) {

						DebugLog.logError(TAG, t.toString());

						if (view.isViewActive()) {
							callback.onDistrictsFailed();
						}
					}
				});

	}

	/**
	 * Follows the same flow as fetchDistricts for towns; the id is appended directly to the
	 * town_api string, so "12" is added with no separator.
	 */
	@Override
	public void fetchTowns(String id, final DistrictSelectionFragment.TownCallback callback) {

		ApiClient.getInstance().useApiService()
			.get(MandiApplication.getInstance().getString(R.string.town_api) + id,
				null, null, new Callback<ResponseBody>() {

					@Override
					public void onResponse(Call<ResponseBody> call, Response<ResponseBody> result) {

						boolean retValue = false;

						if (result.body() != null) {
							try {
								String jsonR = result.body().string();

								DebugLog.logDebug(TAG, jsonR);

								JSONObject main = new JSONObject(jsonR);
								if (main.has("data")) {

									if (view.isViewActive()) {

										Type type = new TypeToken<List<Town>>() {}.getType();

										List<Town> districtList =
											(List<Town>) new Gson()
												.fromJson(
													main.getString("data"), type);

										callback.onTownsLoaded(districtList);
									}

									retValue = true;
								}
							} catch (JSONException | IOException e1) {
								e1.printStackTrace();
							}

						}

						if (!retValue && view.isViewActive()) {
							callback.onTownsFailed();
						}

					}

					@Override
					public void onFailure(Call<ResponseBody> call, Throwable t) {

						DebugLog.logError(TAG, t.toString());

						if (view.isViewActive()) {
							callback.onTownsFailed();
						}
					}
				});
	}

	/**
	 * Posts the params to the verify_buyer endpoint with the application headers; a body
	 * containing success calls onVerified.
	 */
	@Override
	public void verifyBuyer(Activity activity, Map<String, String> params) {

		ApiClient.getInstance().useIdentityService()
			.post(MandiApplication.getInstance().getString(R.string.verify_buyer),
				MandiApplication.getInstance().getHeaders(activity), params,
				new Callback<ResponseBody>() {

					@Override
					public void onResponse(
						Call<ResponseBody> call, Response<ResponseBody> result) {

						boolean retValue = false;

						if (result.body() != null) {
							try {
								String jsonR = result.body().string();

								JSONObject main = new JSONObject(jsonR);
								if (main.has("success")) {

									if (view.isViewActive()) {

										view.onVerified();
									}

									retValue = true;
								}
							} catch (JSONException | IOException e1) {
								e1.printStackTrace();
							}

						}

						// Errors are shown to an active view only for non-200 responses without success;
						// the message comes from the error body's "message" field, or is empty.
						if (result.code() != 200) {
							if (!retValue) {
								String error = "";

								if (view.isViewActive()) {
									try {
										// For non-2xx responses Retrofit puts the payload in
										// errorBody(); an unreadable or non-JSON body leaves the
										// message empty, and that empty message is still shown.
										String errorString = result.errorBody().string();
										JSONObject errorJSON = new JSONObject(errorString);
										if (errorJSON.has("message")) {
											error = errorJSON.getString("message");
										}
									} catch (IOException e) {
										e.printStackTrace();
									} catch (JSONException e) {
										e.printStackTrace();
									}
									view.showError(error);
								}
							}
						}
					}

					@Override
					public void onFailure(Call<ResponseBody> call, Throwable t) {

						DebugLog.logError(TAG, t.toString());
						// Only NetworkUnavailableException reaches the view; other transport
						// failures are only logged.
						if (view.isViewActive()
							&& t instanceof ApiClient.NetworkUnavailableException) {
							view.onNetworkFailure();
						}
					}
				});
	}

	/**
	 * Adds a single account whose name and type come from resources, storing the given payload in
	 * its user data under the encoded_k key. addAccountExplicitly returns false when that account
	 * already exists or cannot be added, so removeAccount must run before it can be added again.
	 */
	private boolean addAccount(String user) {

		Account account = new Account(
			MandiApplication.getInstance().getString(R.string.authenticator_account_name),
			MandiApplication.getInstance().getString(R.string.authenticator_account_type));

		Bundle bundle = new Bundle();
		bundle.putString(MandiApplication.getInstance().getString(R.string.encoded_k), user);

		boolean didAdd = AccountManager.get(MandiApplication.getInstance())
			.addAccountExplicitly(account, "refreshToken", bundle);

		if (didAdd) {
			DebugLog.logError(TAG, "Account added successfully");
			return true;
		}
		else {
			DebugLog.logError(TAG, "Account did NOT add");
			return false;
		}
	}

	/**
	 * Removes the account with the same name and type addAccount uses; the callback only logs, so
	 * callers get no result signal.
	 */
	@Override
	public void removeAccount(BaseActivity activity) {

		Account account = new Account(
			MandiApplication.getInstance().getString(R.string.authenticator_account_name),
			MandiApplication.getInstance().getString(R.string.authenticator_account_type));

		AccountManagerCallback<Bundle> callback = new AccountManagerCallback<Bundle>() {

			@Override
			public void run(AccountManagerFuture<Bundle> future) {

				DebugLog.logError(TAG, "Account removed");
			}
		};

		// API 22 added the overload taking an Activity and a Bundle callback. new Handler() binds
		// to the calling thread's looper, so this must run on a looper thread such as the main
		// thread.
		if (Build.VERSION.SDK_INT >= 22) {
			AccountManager.get(activity)
				.removeAccount(account, activity, callback, new Handler());
		}
		else {
			// the callback never reads the future, so it can serve the older overload
			AccountManager.get(activity)
				.removeAccount(account, (AccountManagerCallback<Boolean>) (AccountManagerCallback) callback,
					new Handler());
		}
	}

	@Override
	public void logout() {

		TaskRunner.getInstance().cancel();
	}
}
