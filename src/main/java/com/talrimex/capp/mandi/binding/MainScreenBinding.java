/*
 * Abstract binding for a main screen with a CoordinatorLayout, app bar, toolbar, category
 * RecyclerView and footer button, plus three included layouts: one error layout and two wait
 * layouts. A subclass passes every view once through the protected constructor. Each included
 * binding is registered as a child as it is stored.
 */
package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class MainScreenBinding extends ViewDataBinding {
    public final AppBarLayout appBarLayout;

    public final Button btnForward;

    public final NestedScrollView contentMain;

    /**
     * Filled from the my_error_layout include at slot 4.
     */
    public final ErrorLayoutBaseBinding errorLayout;

    public final ImageView imgCancel;

    public final CoordinatorLayout layout1;

    public final RelativeLayout footerLayout;

    public final LinearLayout layoutSelection;

    public final RecyclerView categoryList;

    /**
     * Same binding type as waitLayout; MainScreenBindingImpl takes it from the my_wait_layout
     * include directly under the root, at slot 3.
     */
    public final WaitLayoutBaseBinding retryLayout;

    public final Toolbar toolbarAV;

    public final TextView tvSelectCat;

    public final TextView tvTitle;

    /**
     * Comes from the my_wait_layout include nested in the LinearLayout at slot 1; this binding
     * itself sits at slot 2.
     */
    public final WaitLayoutBaseBinding waitLayout;

    protected MainScreenBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
                                AppBarLayout appBarLayout, Button btnForward, NestedScrollView contentMain,
                                ErrorLayoutBaseBinding errorLayout, ImageView imgCancel, CoordinatorLayout layout1, RelativeLayout footerLayout,
                                LinearLayout layoutSelection, RecyclerView categoryList, WaitLayoutBaseBinding retryLayout, Toolbar toolbarAV,
                                TextView tvSelectCat, TextView tvTitle, WaitLayoutBaseBinding waitLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBarLayout = appBarLayout;
        this.btnForward = btnForward;
        this.contentMain = contentMain;
        this.errorLayout = errorLayout;
        // Each of the three nested bindings is registered right after its field is set, so all
        // three have this binding as container.
        setContainedBinding(errorLayout);
        this.imgCancel = imgCancel;
        this.layout1 = layout1;
        this.footerLayout = footerLayout;
        this.layoutSelection = layoutSelection;
        this.categoryList = categoryList;
        this.retryLayout = retryLayout;
        setContainedBinding(retryLayout);
        this.toolbarAV = toolbarAV;
        this.tvSelectCat = tvSelectCat;
        this.tvTitle = tvTitle;
        this.waitLayout = waitLayout;
        setContainedBinding(waitLayout);
    }

}
