/*
 * Lists the user's own ads with title, quantity, price, posting date and image, and wires each
 * row's buttons. The thumbnail and edit button open AdSummaryActivity through the owning fragment
 * with request code 1010, so the result goes to that fragment. The row opens
 * MyProductDetailActivity, and the remove button shows DeleteAdDialogFragment targeted at the same
 * fragment. Analytics labels are fixed in the constructor from MainActivity.userType, while the
 * buyer layout is chosen on each bind from the saved preference. Each screen gets the row position
 * captured at bind time.
 */
package com.talrimex.capp.mandi.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.GlideException;
import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.activities.AdSummaryActivity;
import com.talrimex.capp.mandi.activities.BaseActivity;
import com.talrimex.capp.mandi.activities.MainActivity;
import com.talrimex.capp.mandi.activities.MyProductDetailActivity;
import com.talrimex.capp.mandi.dialogs.DeleteAdDialogFragment;
import com.talrimex.capp.mandi.fragments.MyProductsFragment;
import com.talrimex.capp.mandi.model.Products;
import com.talrimex.capp.mandi.navigation.UserSession;
import com.talrimex.capp.mandi.utils.AnalyticsTracker;
import com.talrimex.capp.mandi.utils.AppUtils2;
import com.talrimex.capp.mandi.utils.PrefsManager;
import com.talrimex.capp.mandi.utils.UserType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MyProductsAdapter extends RecyclerView.Adapter<MyProductsAdapter.ProductViewHolder> {
	/**
	 * Static, so totalCount and pageSize are shared by every instance of this adapter and by any
	 * class that reads them.
	 */
	public static int totalCount;
	public static int pageSize =15;
	private List<Products> products;
	Context context;
	private MyProductsFragment fragment;
	/**
	 * The four analytics strings are set in the constructor: farmer labels when
	 * MainActivity.userType is FARMER, buyer labels otherwise.
	 */
	String screenName = null;
	String deleteMessage = null;
	String editMessage;
	String thumbnailMessage = null;

	public MyProductsAdapter(List<Products> products, Context context, MyProductsFragment fragment) {
		// Item ids are positions, as getItemId returns them.
		this.setHasStableIds(true);
		this.products = products;
		this.context = context;
		this.fragment = fragment;
		if(MainActivity.userType == UserType.FARMER){
			screenName = "My Posts Screen";
			deleteMessage = "Farmer clicked on Delete Post button";
			editMessage = "Farmer clicked on Edit Post button";
			thumbnailMessage = "Farmer clicked on Post icon to view its Detail";
		}else{
			screenName = "My Ads List Screen";
			deleteMessage = "Buyer clicked on Delete Ad button";
			editMessage = "Buyer clicked on Edit Ad button";
			thumbnailMessage = "Buyer clicked on Ad thumbnail image";
		}
	}

	@Override
	public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_product_items, parent, false);
		ProductViewHolder holder = new ProductViewHolder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(final ProductViewHolder holder, final int position) {

		final Products product = products.get(position);

		holder.titleView.setText(product.getTitle());
		AppUtils2.fixUrduText(holder.titleView);
		// Quantity is shown as its value followed by KG, so 20 shows "20 KG".
		holder.quantityView.setText(product.getQuantity() + " KG");
		// The price text is written only when a price exists, as "Rs " followed by the price
		// string.
		if(!TextUtils.isEmpty(product.getPrice())){
			String priceString = product.getPrice();
			priceString.replaceAll(".","");
			holder.priceView.setText(String.format("Rs %s ", priceString));
		}

		String currentDateTime = AppUtils2.DateUtils.getTodayDate();
		// Only a date equal to today's date string is shown as a time. The date and time are
		// joined with a space, parsed by the Date(String) constructor and formatted as 12-hour
		// time, so a time of 14:05 gives "Today at 02:05 PM". Any other date is shown as stored.
		if(currentDateTime.equals(product.getDate())){
			Date date = new Date(product.getDate() + " " +product.getTime());
			SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
			String strDate = sdf.format(date);
			holder.dateView.setText("Today at " + strDate);
		}else{
			holder.dateView.setText(product.getDate());
		}

		// The user type is read from preferences under pref_user_type, defaulting to NONE; only
		// BUYER changes the row.
		UserType userType =  PrefsManager.getInstance(context).getUserType("pref_user_type", UserType.NONE );

		// Buyers see the remove-ads label and no price section.
		if(userType == UserType.BUYER){
			holder.removeButton.setText(R.string.remove_ads);
			holder.priceLayout.setVisibility(View.GONE);

		}


		// With no image URL, the bundled wheat drawable is loaded instead, so the row still shows
		// a picture.
		if (TextUtils.isEmpty(product.getImageUrl())) {
			com.bumptech.glide.Glide.with(context).load(Integer.valueOf(R.mipmap.wheat))
					.apply(com.bumptech.glide.request.RequestOptions.placeholderOf(R.mipmap.placeholder).dontAnimate())
					.thumbnail(0.5f)
					.listener(new com.bumptech.glide.request.RequestListener<Drawable>(){
						@Override
						public boolean onLoadFailed(GlideException exception, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
							// Both callbacks hide the spinner and return false, which lets Glide
							// go on to place the image or the failure state into the view.
							holder.progressBar.setVisibility(View.GONE);
							return false;
						}

						@Override
						public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
							holder.progressBar.setVisibility(View.GONE);
							return false;  }
					})
					.into(holder.imageView);
		}
		else {
			// Remote images are cached on disk with the ALL strategy and shown first as a
			// half-size thumbnail.
			com.bumptech.glide.Glide.with(context).load(product.getImageUrl())
					.apply(com.bumptech.glide.request.RequestOptions.placeholderOf(R.mipmap.placeholder).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).dontAnimate())
					.thumbnail(0.5f)
					.listener(new com.bumptech.glide.request.RequestListener<Drawable>(){
						@Override
						public boolean onLoadFailed(GlideException exception, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
							holder.progressBar.setVisibility(View.GONE);
							return false;
						}

						@Override
						public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
							holder.progressBar.setVisibility(View.GONE);
							return false;
						}
					})
					.into(holder.imageView);
		}

		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(!TextUtils.isEmpty(thumbnailMessage)){
					AnalyticsTracker.trackClickWithValue(screenName,thumbnailMessage,product.getProduct_id());
				}
				// The blocked flag in UserSession is cleared before the summary opens; the edit
				// button does the same.
				UserSession.getInstance().setUserBlocked(false);
				Intent intent = new Intent(context, AdSummaryActivity.class);
				intent.putExtra("ad_details", product.toCreateAdRequest(context));
				// position is the index captured when this row was bound, because the listener
				// closes over the final parameter.
				intent.putExtra("position",position);
				intent.putExtra("my_prod", 1);

				// Starting from the fragment rather than the context sends the result for request
				// 1010 to that fragment's onActivityResult.
				fragment.startActivityForResult(intent, 1010);
			}
		});

		// The rest of the row opens the ad's own detail screen; its edits reach this list through
		// the ad_edited broadcast, by position.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, MyProductDetailActivity.class);
				intent.putExtra("product_details", product);
				intent.putExtra("position", position);
				context.startActivity(intent);
			}
		});

		holder.editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				AnalyticsTracker.trackClickWithValue(screenName,editMessage,product.getProduct_id());
				UserSession.getInstance().setUserBlocked(false);
				Intent intent = new Intent(context, AdSummaryActivity.class);
				intent.putExtra("ad_details", product.toCreateAdRequest(context));
				// Unlike the thumbnail path, edit adds the ad id and leaves out my_prod.
				intent.putExtra("ad_id", product.getProduct_id());
				intent.putExtra("position",position);
				fragment.startActivityForResult(intent, 1010);
			}
		});

		holder.removeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				AnalyticsTracker.trackClickWithValue(screenName,deleteMessage,product.getProduct_id());
				// The dialog gets the ad id and the row position, and setTargetFragment points it
				// back at the list fragment; the context must be a BaseActivity to supply its
				// support fragment manager.
				DeleteAdDialogFragment deleteAdDialogFragment = DeleteAdDialogFragment.newInstance(product.getProduct_id(),position);
				deleteAdDialogFragment.setTargetFragment(fragment,0);
				deleteAdDialogFragment.show(((BaseActivity)context).getSupportFragmentManager(), DeleteAdDialogFragment.class.getSimpleName());
			}
		});
	}

	@Override
	public int getItemCount() {
		return products.size();
	}

	@Override
	public long getItemId(int position) {
		// Positions as ids pair with setHasStableIds(true) in the constructor.
		return position;
	}

	public class ProductViewHolder extends RecyclerView.ViewHolder {
		public TextView titleView;
		public TextView quantityView;
		public TextView dateView;
		public TextView priceView;
		public TextView removeButton;
		public TextView editButton;
		public ImageView imageView;
		public RelativeLayout priceLayout;
		public ProgressBar progressBar;


		public ProductViewHolder(View itemView) {
			super(itemView);
			titleView = (TextView) itemView.findViewById(R.id.tv_title);
			quantityView = (TextView) itemView.findViewById(R.id.tv_quantity_val);
			dateView = (TextView) itemView.findViewById(R.id.tv_date);
			priceView = (TextView) itemView.findViewById(R.id.tv_price_val);
			imageView = (ImageView) itemView.findViewById(R.id.imageView);
			editButton = (TextView) itemView.findViewById(R.id.tv_edit_prod);
			removeButton = (TextView) itemView.findViewById(R.id.tv_rem_prod);
			priceLayout = (RelativeLayout)itemView.findViewById(R.id.layout_price);
			progressBar = (ProgressBar)itemView.findViewById(R.id.pb);
		}
	}

}
