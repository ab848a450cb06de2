/*
 * Declares the product detail screen's binding. It holds references to the image slider with its
 * pager, arrows and dot strip, and to the title, description and quantity texts. It also holds the
 * tehsil, buyer, price, harvest date and location blocks, the map and button areas, and an
 * included toolbar binding. A subclass builds each value by casting a slot of a mapped binding
 * array. The protected constructor stores each value once, and all fields are final.
 */
package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class ProductDetailBinding2 extends ViewDataBinding {

    /**
     * Holds the view mapped from R.id.SliderDots; the field keeps that id's capitalised spelling.
     */
    public final LinearLayout SliderDots;
    public final NestedScrollView contentMain;
    public final TextView edit;
    public final LinearLayout groupbutton;
    /**
     * In the subclass mapping this is the view with id img_banner, at slot 5.
     */
    public final ImageView ivBanner;
    public final ImageView imgBuyer;
    public final CoordinatorLayout layout1;
    public final LinearLayout layoutBuyerInfo;
    public final LinearLayout layoutHarvestDate;
    public final LinearLayout layoutMap;
    /**
     * A separate block from layoutTehsil: the subclass maps layout_multi_tehsil to slot 15 and
     * layout_tehsil to slot 25.
     */
    public final LinearLayout layoutMultiTehsil;
    public final LinearLayout layoutPrice;
    public final LinearLayout layoutTehsil;
    public final ImageView leftNav;
    public final ImageView rightNav;
    public final FrameLayout slider;
    public final ToolbarBaseBinding toolbar;
    public final TextView tvBuyerName;
    public final TextView tvHarvestDate;
    /**
     * tvLocation and tvLocations are two different views, from ids tv_location (slot 26) and
     * tv_locations (slot 17).
     */
    public final TextView tvLocation;
    public final TextView tvLocations;
    public final TextView tvPrice;
    public final TextView tvProdDesc;
    public final TextView tvProdTitle;
    public final TextView tvQuantity;
    public final TextView tvTehsil;
    /**
     * Typed as plain View; the subclass fills it from the view with id view, at slot 14.
     */
    public final View view;
    public final ViewPager viewPager;

    /**
     * Parameters follow the field declaration order, and the subclass casts one bindings slot into
     * each position. Many neighbours share a type, such as the TextViews and LinearLayouts.
     * Swapping two of them would still compile and would put views into the wrong fields.
     */
    protected ProductDetailBinding2(DataBindingComponent bindingComponent, View root_, int localFieldCount,
                                    LinearLayout SliderDots, NestedScrollView contentMain, TextView edit,
                                    LinearLayout groupbutton, ImageView ivBanner, ImageView imgBuyer,
                                    CoordinatorLayout layout1, LinearLayout layoutBuyerInfo,
                                    LinearLayout layoutHarvestDate, LinearLayout layoutMap,
                                    LinearLayout layoutMultiTehsil, LinearLayout layoutPrice,
                                    LinearLayout layoutTehsil, ImageView leftNav, ImageView rightNav,
                                    FrameLayout slider, ToolbarBaseBinding toolbar, TextView tvBuyerName,
                                    TextView tvHarvestDate, TextView tvLocation, TextView tvLocations,
                                    TextView tvPrice, TextView tvProdDesc, TextView tvProdTitle,
                                    TextView tvQuantity, TextView tvTehsil, View view, ViewPager viewPager) {
        super(bindingComponent, root_, localFieldCount);

        this.SliderDots = SliderDots;
        this.contentMain = contentMain;
        this.edit = edit;
        this.groupbutton = groupbutton;
        this.ivBanner = ivBanner;
        this.imgBuyer = imgBuyer;
        this.layout1 = layout1;
        this.layoutBuyerInfo = layoutBuyerInfo;
        this.layoutHarvestDate = layoutHarvestDate;
        this.layoutMap = layoutMap;
        this.layoutMultiTehsil = layoutMultiTehsil;
        this.layoutPrice = layoutPrice;
        this.layoutTehsil = layoutTehsil;
        this.leftNav = leftNav;
        this.rightNav = rightNav;
        this.slider = slider;
        this.toolbar = toolbar;
        // Only the toolbar, being an included binding, goes to setContainedBinding; the other 27
        // fields are plain views.
        setContainedBinding(toolbar);
        this.tvBuyerName = tvBuyerName;
        this.tvHarvestDate = tvHarvestDate;
        this.tvLocation = tvLocation;
        this.tvLocations = tvLocations;
        this.tvPrice = tvPrice;
        this.tvProdDesc = tvProdDesc;
        this.tvProdTitle = tvProdTitle;
        this.tvQuantity = tvQuantity;
        this.tvTehsil = tvTehsil;
        this.view = view;
        this.viewPager = viewPager;
    }

}
