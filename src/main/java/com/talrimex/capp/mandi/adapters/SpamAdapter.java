/*
 * Shows report reasons as a single-choice radio list and stores the chosen reason's id in
 * preferences under spam-id. The id is written while the selected row is bound. A tap rebinds the
 * old and new rows, which both moves the radio mark and saves the new id.
 */
package com.talrimex.capp.mandi.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.model.Spam;
import com.talrimex.capp.mandi.utils.AppUtils2;
import com.talrimex.capp.mandi.utils.PrefsManager;

import java.util.List;

public class SpamAdapter extends RecyclerView.Adapter<SpamAdapter.SpamViewHolder> {
    /**
     * Holds the last bound reason, not necessarily the selected one.
     */
    private Spam selectedSpam;
    private List<Spam> spams;

    Context context;
    /**
     * The constructor replaces this default with defSpam, the index shown as selected at first.
     */
    private int selectedPosition = 1;


    public SpamAdapter(List<Spam> spams, Context context, int defSpam) {
        this.setHasStableIds(true);
        this.spams = spams;
        this.context = context;
        this.selectedPosition = defSpam;
    }

    @Override
    public SpamViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.spam_items, parent, false);
        SpamViewHolder holder = new SpamViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final SpamViewHolder holder, final int position) {
        selectedSpam = spams.get(position);

        holder.textView.setText(selectedSpam.getText());
        AppUtils2.fixUrduText(holder.textView);

        // Binding the selected row is what saves its id, so the saved value changes only when that
        // row is drawn.
        if (selectedPosition == position) {
            holder.radioView.setImageResource(R.mipmap.active_radio);
            PrefsManager.getInstance(context).setString("spam-id", selectedSpam.getId());
        } else {
            holder.radioView.setImageResource(R.mipmap.non_active_radio);
        }
    }

    @Override
    public int getItemCount() {
        return spams.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class SpamViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        public ImageView radioView;

        SpamViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_title);
            radioView = itemView.findViewById(R.id.imageView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // -1 is RecyclerView.NO_POSITION, and the tap is ignored then; any other tap,
                    // even on the selected row, rebinds both positions.
                    if (getAdapterPosition() == -1) {
                        return;
                    } else {
                        notifyItemChanged(selectedPosition);
                        selectedPosition = getAdapterPosition();
                        notifyItemChanged(selectedPosition);
                    }
                }
            });
        }
    }
}
