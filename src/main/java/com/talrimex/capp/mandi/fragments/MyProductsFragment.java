package com.talrimex.capp.mandi.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import okhttp3.ResponseBody;

import com.talrimex.capp.mandi.MandiApplication;
import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.activities.CreateAdActivity;
import com.talrimex.capp.mandi.activities.MainActivity;
import com.talrimex.capp.mandi.adapters.MyProductsAdapter;
import com.talrimex.capp.mandi.binding.SwipeRefreshBaseBinding;
import com.talrimex.capp.mandi.connectivity.NetworkChecker;
import com.talrimex.capp.mandi.database.DatabaseTasks;
import com.talrimex.capp.mandi.dialogs.DeleteAdDialogFragment;
import com.talrimex.capp.mandi.model.AdsPostResponse;
import com.talrimex.capp.mandi.model.CreateAdRequest;
import com.talrimex.capp.mandi.model.CreateMessage;
import com.talrimex.capp.mandi.model.Products;
import com.talrimex.capp.mandi.model.Town;
import com.talrimex.capp.mandi.network.ApiClient;
import com.talrimex.capp.mandi.utils.AnalyticsTracker;
import com.talrimex.capp.mandi.utils.DebugLog;
import com.talrimex.capp.mandi.utils.MessageUtils;
import com.talrimex.capp.mandi.utils.PrefsManager;
import com.talrimex.capp.mandi.utils.UserType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyProductsFragment extends Fragment implements
		SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, DeleteAdDialogFragment.Listener {

    public static Boolean resumed;
	private static final String TAG = "q";
	private List<Products> products = new ArrayList<>();
	MyProductsAdapter adapter;
	RecyclerView.LayoutManager layoutManager;
	SwipeRefreshBaseBinding binding;
	int firstVisibleItem, visibleItemCount, totalItemCount;
	int page = 1, pagination = 1;
    public final int pageLimit = 15;
	private boolean loading = true;
	String url = "";
	private FragmentNavigationListener navigationListener;
	AdsPostResponse adsResponse;
	Products product;
	UserType userType;
    String screenName = null;
    String screenDescription = null;
    String createAnotherLabel;

	ArrayList<Town> towns = new ArrayList<>();

    CreateMessage createMessage;
	int unreadCount = 0;
    int messagePosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This receiver is registered in onCreate while the other three are registered in
		// onCreateView; all four are unregistered only in onDestroy.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                adCreatedReceiver,
				new IntentFilter("com.talrimex.capp.mandi.ad_edited"));

            // These labels come from MainActivity.userType, while list tagging and buttons use the
            // userType read from preferences in setupRecyclerView.
            if(MainActivity.userType == UserType.FARMER) {
                screenName = "My Posts Screen";
                screenDescription = "Farmer viewed list of his Posts";
                createAnotherLabel = "Farmer clicked on Create Another Post button";
            } else {
                screenName = "My Ads List Screen";
                screenDescription = "Buyer viewed all Ads he created";
                createAnotherLabel = "Buyer clicked on Create another Ad";
            }

            AnalyticsTracker.trackView(screenName, screenDescription);
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity())
                .unregisterReceiver(adCreatedReceiver);
        LocalBroadcastManager.getInstance(getActivity())
                .unregisterReceiver(newMessageReceiver);
        LocalBroadcastManager.getInstance(getActivity())
                .unregisterReceiver(counterUpdateReceiver);
        LocalBroadcastManager.getInstance(getActivity())
                .unregisterReceiver(listUpdateReceiver);

        // resumed is a shared static, so it reflects the last instance to change it.
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = true;
    }

    @Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		binding = DataBindingUtil
				.inflate(inflater, R.layout.fragment_my_products, container,
						false);

		View rootView = binding.getRoot();

		setupRecyclerView();
		setupScrollListener();

		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                newMessageReceiver,
				new IntentFilter("com.talrimex.capp.mandi.new_message"));

		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                counterUpdateReceiver,
				new IntentFilter("com.talrimex.capp.mandi.counter_update"));

		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                listUpdateReceiver,
				new IntentFilter("com.talrimex.capp.mandi.update_list"));

		binding.postAdsButton.setOnClickListener(this);
		binding.errorLayout.retryButton.setOnClickListener(this);
		binding.blockedLayout.goBackButton.setOnClickListener(this);
		binding.errorLayout.goBackButton.setOnClickListener(this);
		binding.blockedLayout.callHelpline.setOnClickListener(this);

		binding.waitLayout.getRoot().setVisibility(View.VISIBLE);
        loadProducts(page);
		return rootView;
	}

	public void setupRecyclerView() {
		adapter = new MyProductsAdapter(products, getActivity(),this);
		layoutManager = new LinearLayoutManager(getActivity());
        // Both progress bars are tinted with colours from the application: white for the
        // full-screen wait view and green for the bottom paging bar.
        binding.waitLayout.progressBar.
				getIndeterminateDrawable().
				setColorFilter(Color.parseColor(MandiApplication.getInstance().getWhiteColor()), PorterDuff.Mode.SRC_ATOP);
        binding.progressBar.
				getIndeterminateDrawable().
				setColorFilter(Color.parseColor(MandiApplication.getInstance().getGreenColor()), PorterDuff.Mode.SRC_ATOP);
		// Turn off blinking views on notifyDataSetChanged()
        binding.recyclerView.setHasFixedSize(true);
        ((DefaultItemAnimator) binding.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // setSupportsChangeAnimations(false) keeps rows from flashing when unread counters call
        // notifyItemChanged.
        RecyclerView.ItemAnimator animator = binding.recyclerView.getItemAnimator();
        if(animator instanceof SimpleItemAnimator)
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);

        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(adapter);
        binding.swipeRefreshLayout.setOnRefreshListener(this);

        // userType is read here, so any code that needs it must run after setupRecyclerView.
        userType = PrefsManager.getInstance(getActivity()).getUserType("pref_user_type", UserType.NONE);
        if (userType == UserType.BUYER) {
            binding.postAdsButton.setText(getString(R.string.want_to_buy_more));
        }
	}

	private void setupScrollListener() {
        binding.recyclerView
				.addOnScrollListener(new RecyclerView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(RecyclerView recyclerView,
							int newState) {
						super.onScrollStateChanged(recyclerView, newState);
						if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
							loading = true;
						}

					}

					@Override
					public void onScrolled(RecyclerView recyclerView, int dx,
							int dy) {
						super.onScrolled(recyclerView, dx, dy);
						visibleItemCount = layoutManager.getChildCount();
						totalItemCount = layoutManager.getItemCount();
						firstVisibleItem = ((LinearLayoutManager) recyclerView
								.getLayoutManager())
								.findFirstVisibleItemPosition();

						// loading is reset to true on each drag, so one drag triggers at most one
						// next-page request once the last item is fully in view. Example: 5
						// visible from position 10 of 15 gives 10 + 5 == 15, which loads the next
						// page.
						if (loading
								&& (visibleItemCount + firstVisibleItem) == totalItemCount) {

							loading = false;
							// An empty adapter never pages; the first page is loaded from
							// onCreateView instead.
							if (adapter.getItemCount() > 0) {
								loadNextPage();
							}
						}
					}
				});
	}

	/*
         * Loads the next page of products if the last page is not reached yet
         */
	public void loadNextPage() {
		// Paging stops when the server's current page equals its last page. Before the first
		// response, adsResponse is null and no request is made.
		if (adsResponse != null
				&& !adsResponse.getPagination().getCurrent()
						.equals(adsResponse.getPagination().getLast())) {
            binding.progressBar.setVisibility(View.VISIBLE);
			// page is only advanced here and reset to 1 on refresh or retry, so it tracks the
			// highest page requested.
			page++;
			loadProducts(page);
		} else {
            binding.progressBar.setVisibility(View.GONE);
		}
	}

	public void loadProducts(final int pageNumber) {

		// The query always asks for pagination=1 with 15 items per page, e.g. page 2 sends
		// "post/user/list?pagination=1&limit=15&page=2".
		url = "post/user/list" + "?pagination=" + pagination + "&limit=" + pageLimit + "&page=" + pageNumber;
		ApiClient
				.getInstance()
				.useApiService()
				.get(url,
						MandiApplication.getInstance().getHeaders(getContext()),
						null, new Callback<ResponseBody>() {
							@Override
							public void onResponse(Call<ResponseBody> call,
									Response<ResponseBody> response) {

								DebugLog.logDebug("response-code",
										String.valueOf(response.code()));
								// Only 200 parses the body; 403 shows the blocked view, 500 shows
								// a retry-later message with retry hidden, and any other code
								// falls back to the cached products.
								if (response.code() == 200) {

                                    binding.waitLayout.getRoot().setVisibility(View.GONE);
                                    binding.noRecordLayout.getRoot().setVisibility(View.GONE);
                                    binding.progressBar.setVisibility(View.GONE);
                                    binding.errorLayout.getRoot().setVisibility(View.GONE);

									try {
										String json = response.body()
												.string();

                                        adsResponse = new Gson()
												.fromJson(json,
														AdsPostResponse.class);
										if (adsResponse != null
                                                && adsResponse.getData().size() > 0) {
                                            if (pageNumber == 1) {
                                                products.clear();
                                                // The refresh spinner is stopped only on page 1 with
                                                // data; the empty, cached and failure paths stop it
                                                // on their own.
                                                if (binding.swipeRefreshLayout.isRefreshing()) {
                                                    binding.swipeRefreshLayout.setRefreshing(false);
                                                }
                                            }
											products.addAll(adsResponse.getData());

                                            // This loop walks the whole list, not just the new
                                            // page, so every page load re-tags all items and
                                            // appends every item's towns again; towns grows with
                                            // each load and is never cleared.
                                            for(int i=0;i<products.size();i++) {
                                                product = products.get(i);
                                                // The product type is "1" for farmers and "0"
                                                // otherwise, matching the ids loadCachedProducts
                                                // queries the local store with.
                                                if (userType == UserType.FARMER) {
                                                    product.setProductType("1");
                                                } else {
                                                    product.setProductType("0");
                                                }
                                                towns.addAll(product.getTowns());
                                            }

											adapter.notifyDataSetChanged();
                                            // Page 1 goes through ReplaceProductTypeTask and later
                                            // pages through StoreProductsTask, so the local cache
                                            // is rebuilt on a fresh load and extended on paging.
                                            if(pageNumber == 1) {
                                                new DatabaseTasks.ReplaceProductTypeTask()
                                                    .execute(adsResponse.getData());
                                            } else {
                                                new DatabaseTasks.StoreProductsTask().execute(adsResponse
                                                        .getData());
                                            }
										} else {
                                            // An empty page only shows the no-record view when
                                            // nothing is listed yet; an empty later page leaves
                                            // the current list in place.
                                            if (binding.recyclerView.getAdapter() == null || products.size() == 0) {
                                                binding.noRecordLayout.getRoot().setVisibility(View.VISIBLE);
                                                if (MainActivity.userType == UserType.FARMER) {
                                                    binding.noRecordLayout.tvNoRecord.setText(getString(R.string.no_my_post));
                                                }else{
                                                    binding.noRecordLayout.tvNoRecord.setText(getString(R.string.no_my_ads));
                                                }
                                            }
										}
									} catch (IOException e) {
										e.printStackTrace();
									} catch (JsonSyntaxException e) {
										e.printStackTrace();
									}

                                } else if (response.code() == 403) {
                                    binding.blockedLayout.getRoot().setVisibility(View.VISIBLE);
                                    binding.waitLayout.getRoot().setVisibility(View.GONE);
                                    binding.progressBar.setVisibility(View.GONE);
                                    binding.errorLayout.getRoot().setVisibility(View.GONE);
                                    binding.noRecordLayout.getRoot().setVisibility(View.GONE);
                                    if (userType == UserType.BUYER) {
                                        binding.blockedLayout.callHelpline.setVisibility(View.GONE);
                                    }
                                } else if (response.code() == 500) {
                                    binding.errorLayout.getRoot().setVisibility(View.VISIBLE);
                                    binding.errorLayout.retryButton.setVisibility(View.GONE);
                                    binding.errorLayout.goBackButton.setVisibility(View.VISIBLE);
                                    binding.errorLayout.messageText.setText(getString(R.string.tv_retry_later));

                                    binding.blockedLayout.getRoot().setVisibility(View.GONE);
                                    binding.waitLayout.getRoot().setVisibility(View.GONE);
                                    binding.progressBar.setVisibility(View.GONE);
                                    binding.noRecordLayout.getRoot().setVisibility(View.GONE);
                                } else {
                                    binding.waitLayout.getRoot().setVisibility(View.GONE);
                                    binding.progressBar.setVisibility(View.GONE);
                                    binding.errorLayout.getRoot().setVisibility(View.GONE);
                                    binding.noRecordLayout.getRoot().setVisibility(View.GONE);
                                    if (binding.swipeRefreshLayout.isRefreshing()) {
                                        binding.swipeRefreshLayout.setRefreshing(false);
                                    }
									loadCachedProducts();
								}
							}

							@Override
							public void onFailure(Call<ResponseBody> call,
									Throwable t) {

                                DebugLog.logError(TAG,
                                        "getMyProducts() > onFailure(), "
                                                + "error message: "
                                                + t.getLocalizedMessage());
                                binding.waitLayout.getRoot().setVisibility(View.GONE);
                                binding.progressBar.setVisibility(View.GONE);
                                binding.errorLayout.getRoot().setVisibility(View.GONE);
                                binding.noRecordLayout.getRoot().setVisibility(View.GONE);
                                if (binding.swipeRefreshLayout.isRefreshing())
                                    binding.swipeRefreshLayout.setRefreshing(false);
                                loadCachedProducts();
                                DebugLog.logDebug("failure", "Error "
										+ t.getMessage());
							}
						});
	}

    /**
     * Replaces the list with the cached products of the current user's type. When the cache is
     * empty, an error view says either retry or no internet, depending on connectivity at that
     * moment.
     */
    private void loadCachedProducts() {
        if (userType == UserType.FARMER) {
            new DatabaseTasks.QueryProductsByIdTask("1",
                    new DatabaseTasks.QueryProductsByIdTask.ProductsByIdCallback() {
                        @Override
                        public void onResult(List<Products> products) {
                            // The callback's parameter hides the field, so the field is reached
                            // through MyProductsFragment.this.
                            MyProductsFragment.this.products.clear();
                            MyProductsFragment.this.products.addAll(products);
                            for(int i=0;i<MyProductsFragment.this.products.size();i++) {
                                towns.addAll(MyProductsFragment.this.products.get(i).getTowns());
                            }
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onEmpty() {
                            if (getActivity() != null && NetworkChecker.isOnline(getActivity())) {
                                binding.errorLayout.messageText.setText(R.string.retry);
                                binding.errorLayout.getRoot().setVisibility(View.VISIBLE);
                            } else {
                                binding.errorLayout.messageText.setText(R.string.error_interner);
                                binding.errorLayout.getRoot().setVisibility(View.VISIBLE);
                            }
                        }
                    }).execute();
        } else {
            new DatabaseTasks.QueryProductsByIdTask("0",
                    new DatabaseTasks.QueryProductsByIdTask.ProductsByIdCallback() {
                        @Override
                        public void onResult(List<Products> products) {
                            MyProductsFragment.this.products.clear();
                            MyProductsFragment.this.products.addAll(products);
                            for(int i=0;i<MyProductsFragment.this.products.size();i++) {
                                towns.addAll(MyProductsFragment.this.products.get(i).getTowns());
                            }
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onEmpty() {
                            if (getActivity() != null && NetworkChecker.isOnline(getActivity())) {
                                binding.errorLayout.messageText.setText(R.string.retry);
                                binding.errorLayout.getRoot().setVisibility(View.VISIBLE);
                            } else {
                                binding.errorLayout.messageText.setText(R.string.error_interner);
                                binding.errorLayout.getRoot().setVisibility(View.VISIBLE);
                            }
                        }
                    }).execute();
        }
    }

    @Override
	public void onClick(View view) {
		// Each id is checked on its own, so a view only reaches the branch that matches its id.
		if (view.getId() == R.id.btn_postAds) {
            AnalyticsTracker.trackClick(screenName, createAnotherLabel);

            if (getActivity() != null) {
				startActivityForResult(new Intent(getActivity(),
						CreateAdActivity.class), 1011);
			}
		}
		if (view.getId() == R.id.tv_retry) {

            binding.errorLayout.getRoot().setVisibility(View.GONE);
            binding.waitLayout.getRoot().setVisibility(View.VISIBLE);
            binding.noRecordLayout.getRoot().setVisibility(View.GONE);

            // Retry always starts again from the first page.
            page = 1;
            if (getActivity() != null && NetworkChecker.isOnline(getActivity())) {
				loadProducts(page);
			} else {
                binding.errorLayout.messageText.setText(R.string.error_interner);
                binding.errorLayout.getRoot().setVisibility(View.VISIBLE);
			}
		}

		// go_back asks for a farmer or buyer review before leaving; tv_go_back only leaves.
		if (view.getId() == R.id.go_back) {
				if(userType == UserType.FARMER) {
					MainActivity.requestFarmerReview();
				} else {
					MainActivity.requestBuyerReview();
				}

				if (navigationListener != null)
					navigationListener.goBack();
		}

		if (view.getId() == R.id.tv_go_back) {
			if(navigationListener != null)
				navigationListener.goBack();
		}

		if (view.getId() == R.id.call_helpline) {
			callPhone("5555");
		}
	}

    private void callPhone(String phoneNumber) {
        // A blank number shows a toast instead of dialling.
        if (phoneNumber.trim().length() > 0) {

            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {

                // Once the permission is permanently denied, the app settings are opened with
                // request 3003, and onActivityResult dials if it has been granted by then.
                if (EasyPermissions.permissionPermanentlyDenied(this, Manifest.permission.CALL_PHONE)) {

                    MessageUtils.showMessage(getActivity(), getString(R.string.permission_text), 1);

                    if (getActivity() != null)
                        startActivityForResult(
                                new Intent(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                        .setData(Uri.fromParts("package",
                                                getActivity().getPackageName(),
                                                null)), 3003);


                } else {
                    // The request is made with code 1, which onRequestPermissionsResult handles.
                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE},
                            1);
                }
            } else {
                String dial = "tel:" + phoneNumber;
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(dial)));
            }
        } else {
            Toast.makeText(getActivity(), "Enter Phone Number", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    callPhone("5555");
                } else {
                    Toast.makeText(getActivity(), "Permission DENIED",
                            Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1010) {
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					// The edit result (1010) replaces the row at its old position offline; online
					// it reloads page 1 from the server.
					CreateAdRequest ad = data.getExtras().getParcelable("ad_details");
                    int position = data.getExtras().getInt("position");
					if (ad != null) {
                        binding.noRecordLayout.getRoot().setVisibility(View.GONE);
                        if (getActivity() != null
								&& NetworkChecker.isOnline(getActivity())) {
                            binding.waitLayout.getRoot().setVisibility(View.VISIBLE);
							loadProducts(1);
						} else {
                            Products product = ad.toProducts();
                            // Unlike adCreatedReceiver, this removal has no bounds check, so the
                            // position must still be valid in the current list.
                            products.remove(position);
							products.add(0, product);
							adapter.notifyDataSetChanged();
                            binding.recyclerView.smoothScrollToPosition(0);
						}
					}

				}
			}
		} else if (requestCode == 1011) {
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					CreateAdRequest ad = data.getExtras().getParcelable("ad_details");
					if (ad != null) {
                        binding.noRecordLayout.getRoot().setVisibility(View.GONE);
                        if (getActivity() != null
								&& NetworkChecker.isOnline(getActivity())) {
                            binding.waitLayout.getRoot().setVisibility(View.VISIBLE);
							loadProducts(1);
						} else {
                            Products product = ad.toProducts();
							products.add(0, product);
                            DebugLog.logError("newProduct",ad.toProducts().toString());
							adapter.notifyDataSetChanged();
                            binding.recyclerView.smoothScrollToPosition(0);

						}
					}
				}
			}
		}
        if (requestCode == 3003 && EasyPermissions.hasPermissions(getActivity(), Manifest.permission.CALL_PHONE)) {
            callPhone("5555");
        }
    }

	@Override
	public void onRefresh() {
		page = 1;
        // Pull-to-refresh resets to page 1; the list is cleared when that page's data arrives.
        binding.swipeRefreshLayout.setOnRefreshListener(this);
		loadProducts(page);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host activity must implement FragmentNavigationListener, otherwise attaching fails
		// at once.
		if (context instanceof FragmentNavigationListener) {
			navigationListener = (FragmentNavigationListener) context;
		} else {
			throw new RuntimeException(context.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		navigationListener = null;
	}

	public interface FragmentNavigationListener {
		void goBack();
	}

    private BroadcastReceiver adCreatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CreateAdRequest ad = intent.getExtras().getParcelable(
                    "ad_details");
            int position = intent.getExtras().getInt("position");
            if (ad != null) {
                Products product = ad.toProducts();
                // A stale position past the end is ignored, and the edited ad is still put at the
                // top.
                if (products.size() > position) {
                    products.remove(position);
                }
                products.add(0, product);
                adapter.notifyDataSetChanged();
                binding.recyclerView.smoothScrollToPosition(0);
            }
        }
    };

	private BroadcastReceiver newMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			createMessage = (CreateMessage) intent.getExtras().getParcelable(
					"message_detail");
			if (createMessage != null) {
                if (createMessage.getAd_id() != null) {
                    for(int i=0;i<products.size();i++) {
                        unreadCount = 0;
                        // Only the first product with the message's ad id gets its unread count
                        // raised by one.
                        if(products.get(i).getProduct_id().equals(createMessage.getAd_id())) {
                            unreadCount = products.get(i).getUnread_message_count();
                            messagePosition = i;

                            products.get(messagePosition).setUnread_message_count(++unreadCount);
                            adapter.notifyItemChanged(messagePosition);
                            break;
                        }
                    }
                }
            }
		}
	};

    private BroadcastReceiver listUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            binding.waitLayout.getRoot().setVisibility(View.VISIBLE);
            // This reloads the current page number rather than page 1, so on page 1 the list is
            // replaced and on a later page it is appended to.
            loadProducts(page);
        }
    };

	private BroadcastReceiver counterUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String counter = intent.getExtras().getString("counter");
			String prod_id = intent.getExtras().getString("prod-id");
			for (int i = 0; i < products.size(); i++) {
				unreadCount = 0;
				if (products.get(i).getProduct_id().equals(
						prod_id)) {
					messagePosition = i;
                    // The counter extra must be an integer string, or Integer.valueOf throws.
                    products.get(messagePosition).setUnread_message_count(Integer.valueOf(counter));
					adapter.notifyItemChanged(messagePosition);
					break;

				}
			}
		}
	};	
	
	/**
	 * position is the index of the row when delete was confirmed; it is removed only after a 200
	 * reply.
	 */
	private void deleteAd2(final String adId, final int position) {
        binding.waitLayout.getRoot().setVisibility(View.VISIBLE);
		ApiClient
				.getInstance()
				.useApiService()
				.delete("post/delete?id=" + adId,
						MandiApplication.getInstance().getHeaders(getActivity()),
						new Callback<ResponseBody>() {

							@Override
							public void onResponse(Call<ResponseBody> call,
									Response<ResponseBody> response) {
								try {
                                    binding.waitLayout.getRoot().setVisibility(View.GONE);
									if (response.code() == 200) {
										String body = response.body().string();
										DebugLog.logDebug(TAG,
												"deleteAd() > onResponse(), body: "
														+ body);
										JSONObject jsonObject = new JSONObject(
												body);
										// The response can arrive after the fragment has detached;
										// without an activity, no toast is shown.
										if (getActivity() == null)
											return;
										if (jsonObject.has("messages")) {
											Toast.makeText(
													getActivity(),
													jsonObject
															.getString("messages"),
													Toast.LENGTH_LONG).show();
										}
                                        products.remove(position);
										adapter.notifyDataSetChanged();
                                        if (products.size() == 0) {
                                            binding.noRecordLayout.getRoot().setVisibility(View.VISIBLE);
                                            if (MainActivity.userType == UserType.FARMER) {
                                                binding.noRecordLayout.tvNoRecord.setText(getString(R.string.no_my_post));
                                            } else {
                                                binding.noRecordLayout.tvNoRecord.setText(getString(R.string.no_my_ads));
                                            }
                                        }
									} else if (response.code() == 403) {
										String errorBody = response
												.errorBody().string();
										DebugLog.logDebug(
												TAG,
												"deleteAd() > onResponse(), error Code: "
														+ response.code()
														+ ", errorBody: "
														+ errorBody);
										JSONObject jsonObject = new JSONObject(
												errorBody);
										if (getActivity() == null)
											return;
										Toast.makeText(
												getActivity(),
												jsonObject.getString("messages"),
												Toast.LENGTH_LONG).show();
									} else if (response.code() == 406) {
										String errorBody = response
												.errorBody().string();
										DebugLog.logDebug(
												TAG,
												"deleteAd() > onResponse(), error Code: "
														+ response.code()
														+ ", errorBody: "
														+ errorBody);
										JSONObject jsonObject = new JSONObject(
												errorBody);
										if (getActivity() == null)
											return;
										Toast.makeText(
												getActivity(),
												jsonObject.getString("messages"),
												Toast.LENGTH_LONG).show();
									}
								} catch (IOException e) {
									e.printStackTrace();
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}

							@Override
							public void onFailure(Call<ResponseBody> call,
									Throwable t) {
								DebugLog.logError(TAG,
										"deleteAd() > onFailure(), "
												+ "error message: "
												+ t.getLocalizedMessage());
                                binding.waitLayout.getRoot().setVisibility(View.GONE);
                                binding.errorLayout.messageText.setText(getString(R.string.error_interner));
                                binding.errorLayout.getRoot().setVisibility(View.VISIBLE);
                                // After a failed delete, retry is pointed at this delete once,
                                // then handed back to the fragment's own click handling.
                                binding.errorLayout.retryButton
										.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												deleteAd2(adId, position);
                                                binding.errorLayout.retryButton.setOnClickListener(MyProductsFragment.this);
											}
										});
							}
						});
	}

    @Override
    public void onDeleteConfirmed(String adId, int position) {
        DebugLog.logDebug(TAG,
                "onPositive(), adId: " + adId);
        deleteAd2(adId, position);
    }

    @Override
    public void onDeleteCancelled() {
        DebugLog.logDebug(TAG,
                "onNegative()");
    }
}
