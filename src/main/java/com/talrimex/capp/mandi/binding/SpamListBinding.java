/*
 * Abstract binding exposing eleven views: a title, a RecyclerView, yes and no texts, a button
 * group, two RelativeLayouts named wait and error, a progress bar, a wait text, an image and a
 * retry text. All are passed once to the protected constructor and kept in public final fields.
 */
package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class SpamListBinding extends ViewDataBinding {
    public final RelativeLayout error;

    public final ProgressBar fcPb;

    public final LinearLayout groupbutton;

    public final ImageView imgNoInternet;

    public final RecyclerView rvSpam;

    public final TextView tvNo;

    public final TextView tvRetry;

    public final TextView tvTitle;

    public final TextView tvWait;

    public final TextView tvYes;

    public final RelativeLayout wait;

    /**
     * Parameters follow alphabetical field order, not layout order; SpamListBindingImpl passes
     * slots 9, 7, 3, 10, 2, 5, 11, 1, 8, 4, 6.
     */
    protected SpamListBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
                              RelativeLayout error, ProgressBar fcPb, LinearLayout groupbutton, ImageView imgNoInternet,
                              RecyclerView rvSpam, TextView tvNo, TextView tvRetry, TextView tvTitle, TextView tvWait,
                              TextView tvYes, RelativeLayout wait) {
        super(_bindingComponent, _root, _localFieldCount);
        this.error = error;
        this.fcPb = fcPb;
        this.groupbutton = groupbutton;
        this.imgNoInternet = imgNoInternet;
        this.rvSpam = rvSpam;
        this.tvNo = tvNo;
        this.tvRetry = tvRetry;
        this.tvTitle = tvTitle;
        this.tvWait = tvWait;
        this.tvYes = tvYes;
        this.wait = wait;
    }

}
