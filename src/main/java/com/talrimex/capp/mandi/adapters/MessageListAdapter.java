/*
 * Lists chat conversations, binding sender name, last update time, last message text, picture and
 * an unread badge from each CreateMessage. Tapping a row sets its read value to 0 on the list
 * object the adapter was given and rebinds it so the badge disappears. The tap then logs the click
 * and opens ChatActvity with the whole message.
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
import android.widget.TextView;

import com.bumptech.glide.RequestBuilder;
import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.activities.ChatActvity;
import com.talrimex.capp.mandi.transformations.ImageTransform;
import com.talrimex.capp.mandi.model.CreateMessage;
import com.talrimex.capp.mandi.utils.AnalyticsTracker;
import com.talrimex.capp.mandi.utils.AppUtils2;
import com.talrimex.capp.mandi.utils.DebugLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.MessageViewHolder> {

	private List<CreateMessage> messages;
	Context context;

	public MessageListAdapter(List<CreateMessage> messages, Context context) {
		// Ids are positions, so a row's id follows its index, not the conversation.
		this.setHasStableIds(true);
		this.messages = messages;
		this.context = context;
	}

	@Override
	public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.messages_list_items, parent, false);
		MessageViewHolder holder = new MessageViewHolder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(final MessageViewHolder holder, final int position) {

		CreateMessage message = messages.get(position);

		// An empty name skips the update, leaving whatever text the view already shows; time, text
		// and picture below follow the same rule.
		if(!TextUtils.isEmpty(message.getSender_name_translated())){
			holder.nameView.setText(message.getSender_name_translated());
			AppUtils2.fixUrduText(holder.nameView);
		}
		DebugLog.logDebug("data",String.valueOf((message.getIs_read())));
		DebugLog.logDebug("data",String.valueOf((message.getIs_read())));

		// getIs_read is treated as an unread count: 0 hides the badge, and any other value is
		// shown as its number, so 3 shows "3".
		if(message.getIs_read() == 0){
			holder.countView.setVisibility(View.GONE);
		}else{
			holder.countView.setVisibility(View.VISIBLE);
			holder.countView.setText(String.valueOf(message.getIs_read()));
		}

		// The stored timestamp is read as yyyy-MM-dd HH:mm:ss and shown as 12-hour English time,
		// so a time of 14:05:00 becomes 02:05 PM; a value that fails to parse leaves the time view
		// as it was.
		if(!TextUtils.isEmpty(message.getUpdated_at())){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				SimpleDateFormat sdf2 = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
				Date d = sdf.parse(message.getUpdated_at());
				String time = sdf2.format(d);
				holder.timeView.setText(time);
			} catch (Exception e) {

			}

		}

		if(!TextUtils.isEmpty(message.getText())){
			holder.messageView.setText(message.getText());
			AppUtils2.fixUrduText(holder.messageView);
		}

		// The picture loads only when a URL exists, with ImageTransform, full disk caching, no
		// fade-in and a half-size thumbnail shown first.
		if(!TextUtils.isEmpty(message.getSender_picture())){
			RequestBuilder<Drawable> request = com.bumptech.glide.Glide.with(context).load(message.getSender_picture());
			com.bumptech.glide.request.RequestOptions.placeholderOf(R.mipmap.placeholder);
			request
					.apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new ImageTransform()).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).dontAnimate())
					.thumbnail(0.5f)
					.into(holder.imageView);
		}


	}

	@Override
	public int getItemCount() {
		return messages.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class MessageViewHolder extends RecyclerView.ViewHolder {
		public TextView nameView;
		public TextView timeView;
		public TextView messageView;
		public TextView countView;
		public ImageView imageView;


		public MessageViewHolder(View itemView) {
			super(itemView);
			nameView = (TextView) itemView.findViewById(R.id.tv_name);
			timeView = (TextView) itemView.findViewById(R.id.tv_time);
			messageView = (TextView) itemView.findViewById(R.id.tv_msg);
			countView = (TextView) itemView.findViewById(R.id.txt_count);
			imageView = (ImageView) itemView.findViewById(R.id.imageView);


			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					int position = getAdapterPosition();
					// -1 is RecyclerView.NO_POSITION, when the row has no current place in the
					// data.
					if(position != -1){
						CreateMessage message = messages.get(position);
						// Setting the count to 0 before notifyItemChanged hides the badge at once;
						// the change is made only on the list object held here.
						message.setIs_read(0);
						notifyItemChanged(position);

						Intent intent = new Intent(context, ChatActvity.class);
						intent.putExtra("message_detail", message);
						intent.putExtra("msg_from_my_prod",1);
						intent.putExtra("source", "fromMessageList");
						// Analytics gets the ad id, or "1" when the message has none.
						AnalyticsTracker.trackClickWithValue("Conversation List","Clicked on a Conversation",message.getAd_id()!=null?message.getAd_id():"1");
						context.startActivity(intent);
					}
				}
			});
		}
	}

}
