/*
 * Shows chat messages in a RecyclerView, choosing per message between a sender layout for the
 * logged-in user's own messages and a receiver layout for everyone else's. getItemViewType makes
 * that choice from UserSession, so a login response must be present before the list is drawn;
 * onCreateViewHolder inflates the matching layout and onBindViewHolder fills name, time, text and
 * avatar the same way for both.
 */
package com.talrimex.capp.mandi.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.model.CreateMessage;
import com.talrimex.capp.mandi.navigation.UserSession;
import com.talrimex.capp.mandi.transformations.ImageTransform;
import com.talrimex.capp.mandi.utils.AppUtils2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<CreateMessage> messages;
    Context context;

    public ChatAdapter(List<CreateMessage> messages, Context context) {
        // Ids are positions, so an id stays with a message only while messages are appended, not
        // inserted or removed before it.
        setHasStableIds(true);
        this.messages = messages;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 0) {
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.sender_chat_item, viewGroup, false);
            return new SenderViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.receiver_chat_item, viewGroup, false);
            return new ReceiverViewHolder(itemView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Own messages are those whose sender id equals the logged-in user's id; this lookup runs
        // each time RecyclerView asks for a row's type.
        if (messages.get(position).getSender_id().equals(UserSession.getInstance().getLoginResponse().getDetailModel().getId()))
            return 0;
        else
            return 1;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

        CreateMessage message = messages.get(position);
        if (viewHolder instanceof SenderViewHolder) {
            SenderViewHolder senderViewHolder = (SenderViewHolder) viewHolder;
            if (!TextUtils.isEmpty(message.getSender_name_translated())) {
                senderViewHolder.nameView.setText(message.getSender_name_translated());
                AppUtils2.fixUrduText(senderViewHolder.nameView);
            }
            // Parsing with yyyy-MM-dd reads only the date at the start of updated_at, so both it
            // and today's date, formatted and parsed back, become midnight values that compare
            // equal on the same calendar day.
            SimpleDateFormat obj = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            try {
                Date result = obj.parse(message.getUpdated_at());
                Date currentTime = obj.parse(obj.format(Calendar.getInstance().getTime()));
                if (currentTime.equals(result)) {
                    // The HH pattern reads hours 0–23,
                    // e.g. "2024-01-05 14:30:00" becomes 02:30 PM.
                    Date time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                            Locale.ENGLISH).parse(message.getUpdated_at());
                    String strToday = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH).format(time);
                    senderViewHolder.timeView.setText(strToday);
                } else {
                    // Older messages show only the date as abbreviated month, day and year.
                    String date = new SimpleDateFormat("MMM d, yyyy", Locale.ENGLISH).format(obj.parse(message.getUpdated_at()));
                    senderViewHolder.timeView.setText(date);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(message.getText())) {
                senderViewHolder.messageView.setText(message.getText());
                AppUtils2.fixUrduText(senderViewHolder.messageView);

            }
            // The placeholder is shown when the picture is empty.
            if (!TextUtils.isEmpty(message.getSender_picture())) {
                // dontAnimate skips Glide's fade so a rebound avatar does not flash, and
                // ImageTransform is applied to the loaded picture.
                Glide.with(context).load(message.getSender_picture()).apply(com.bumptech.glide.request.RequestOptions.placeholderOf(R.mipmap.placeholder).transform(new ImageTransform()).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate()).thumbnail(0.5f).into(senderViewHolder.image);
            } else {
                // Clearing cancels any load still pending for this recycled view, so a late result
                // for an earlier message cannot replace the placeholder.
                Glide.with(context).clear(senderViewHolder.image);
                senderViewHolder.image.setImageResource(R.mipmap.placeholder);
            }
        } else if (viewHolder instanceof ReceiverViewHolder) {
            // Mirrors the sender branch using the receiver layout's views.
            ReceiverViewHolder receiverViewHolder = (ReceiverViewHolder) viewHolder;

            if (!TextUtils.isEmpty(message.getSender_name_translated())) {
                receiverViewHolder.nameView.setText(message.getSender_name_translated());
                AppUtils2.fixUrduText(receiverViewHolder.nameView);
            }
            SimpleDateFormat obj = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            try {
                Date result = obj.parse(message.getUpdated_at());
                Date currentTime = obj.parse(obj.format(Calendar.getInstance().getTime()));
                if (currentTime.equals(result)) {
                    Date time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                            Locale.ENGLISH).parse(message.getUpdated_at());
                    String strToday = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH).format(time);
                    receiverViewHolder.timeView.setText(strToday);
                } else {
                    String date = new SimpleDateFormat("MMM d, yyyy", Locale.ENGLISH).format(obj.parse(message.getUpdated_at()));
                    receiverViewHolder.timeView.setText(date);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(message.getText())) {
                receiverViewHolder.messageView.setText(message.getText());
                AppUtils2.fixUrduText(receiverViewHolder.messageView);
            }
            if (!TextUtils.isEmpty(message.getSender_picture())) {
                Glide.with(context).load(message.getSender_picture()).apply(com.bumptech.glide.request.RequestOptions.placeholderOf(R.mipmap.placeholder).transform(new ImageTransform()).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate()).thumbnail(0.5f).into(receiverViewHolder.image);
            } else {
                Glide.with(context).clear(receiverViewHolder.image);
                receiverViewHolder.image.setImageResource(R.mipmap.placeholder);
            }

        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Views of the own-message layout, looked up once per inflated row.
     */
    public class SenderViewHolder extends RecyclerView.ViewHolder {
        TextView nameView, timeView, messageView;
        public ImageView image;

        SenderViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.tv_sender_name);
            timeView = (TextView) view.findViewById(R.id.tv_sender_time);
            messageView = (TextView) view.findViewById(R.id.tv_sender_msg);
            image = (ImageView) view.findViewById(R.id.sender_image);
        }
    }

    public class ReceiverViewHolder extends RecyclerView.ViewHolder {
        TextView nameView, timeView, messageView;
        public ImageView image;

        ReceiverViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.tv_receiver_name);
            timeView = (TextView) view.findViewById(R.id.tv_receiver_time);
            messageView = (TextView) view.findViewById(R.id.tv_receiver_msg);
            image = (ImageView) view.findViewById(R.id.receiver_image);
        }
    }
}
