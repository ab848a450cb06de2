/*
 * Builds the product screen binding by walking the inflated view tree once. mapBindings fills a
 * 49-slot array: slot 0 is the root RelativeLayout, slots 1 to 6 hold the bindings of included
 * layouts, and slots 7 to 48 hold the views found by id. The private constructor casts each slot
 * into the matching base-class field. The layout has no variables and no observed fields, so the
 * binding's own state is only the mDirtyFlags word. Invalidation, pending checks and execution are
 * passed on to the six included bindings, in the same fixed order in every method.
 */
package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talrimex.capp.mandi.R;

public class MyProductActivityBindingImpl extends MyProductActivityBinding {
  /**
   * The three arrays match up by position: name i is placed at slot i+1 using layout resource i,
   * so "no_ad_found" lands in slot 4. my_wait_layout appears twice, at slots 2 and 5, which
   * produces the two wait bindings.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  static {
    // 49 is the total slot count and must equal the size passed to mapBindings in the constructor.
    sIncludes = new ViewDataBinding.IncludedLayouts(49);
    sIncludes.setIncludes(0, new String[] {"my_toolbar", "my_wait_layout", "my_error_layout", "no_ad_found", "my_wait_layout", "blocked_layout"},
                        new int[] {1, 2, 3, 4, 5, 6},
                        new int[] {R.layout.my_toolbar, R.layout.my_wait_layout,
                            R.layout.my_error_layout, R.layout.no_ad_found, R.layout.my_wait_layout,
                            R.layout.blocked_layout});
  }

  /**
   * Maps view ids to array slots. Changing a slot here requires changing the matching cast below;
   * for example R.id.SliderDots goes to slot 11 and is read back as (LinearLayout) bindings[11]
   * for sliderDots.
   */
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.content_main, 7);
    sViewsWithIds.put(R.id.viewPager, 8);
    sViewsWithIds.put(R.id.left_nav, 9);
    sViewsWithIds.put(R.id.right_nav, 10);
    sViewsWithIds.put(R.id.SliderDots, 11);
    sViewsWithIds.put(R.id.iv_edit_image, 12);
    sViewsWithIds.put(R.id.iv_edit_title, 13);
    sViewsWithIds.put(R.id.tv_prod_title, 14);
    sViewsWithIds.put(R.id.iv_edit_description, 15);
    sViewsWithIds.put(R.id.tv_prod_title_txt, 16);
    sViewsWithIds.put(R.id.iv_edit_quantity, 17);
    sViewsWithIds.put(R.id.tv_quantity, 18);
    sViewsWithIds.put(R.id.ll_price, 19);
    sViewsWithIds.put(R.id.iv_edit_price, 20);
    sViewsWithIds.put(R.id.tv_price, 21);
    sViewsWithIds.put(R.id.view_price, 22);
    sViewsWithIds.put(R.id.ll_harvesting_date, 23);
    sViewsWithIds.put(R.id.iv_edit_harvesting_date, 24);
    sViewsWithIds.put(R.id.tv_harvest_date, 25);
    sViewsWithIds.put(R.id.view_harvesting_date, 26);
    sViewsWithIds.put(R.id.label_location, 27);
    sViewsWithIds.put(R.id.iv_edit_location, 28);
    sViewsWithIds.put(R.id.tv_location, 29);
    sViewsWithIds.put(R.id.view_buyer, 30);
    sViewsWithIds.put(R.id.ll_buyer, 31);
    sViewsWithIds.put(R.id.tv_buyer_name, 32);
    sViewsWithIds.put(R.id.civ_buyer_image, 33);
    sViewsWithIds.put(R.id.layout_map, 34);
    sViewsWithIds.put(R.id.layout_view_count, 35);
    sViewsWithIds.put(R.id.iv_eye, 36);
    sViewsWithIds.put(R.id.view_count_text1, 37);
    sViewsWithIds.put(R.id.view_count, 38);
    sViewsWithIds.put(R.id.view_count_text2, 39);
    sViewsWithIds.put(R.id.bottom, 40);
    sViewsWithIds.put(R.id.layout_bottom_my_prod, 41);
    sViewsWithIds.put(R.id.layout_msg, 42);
    sViewsWithIds.put(R.id.notification, 43);
    sViewsWithIds.put(R.id.counter, 44);
    sViewsWithIds.put(R.id.msg, 45);
    sViewsWithIds.put(R.id.btn_oks, 46);
    sViewsWithIds.put(R.id.layout_bottom, 47);
    sViewsWithIds.put(R.id.btn_ok, 48);
  }
  // views
  private final RelativeLayout rootLayout;

  /**
   * Public entry point: walks root a single time and gives the filled array to the private
   * constructor.
   */
  public MyProductActivityBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 49, sIncludes, sViewsWithIds));
  }
  private MyProductActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots are taken in the order of the base constructor's parameters, not in index order. The
    // second argument, blockedLayout, comes from slot 6 and the last one, wait, from slot 5.
    super(bindingComponent, root, 6
        , (LinearLayout) bindings[11]
        , (MessageErrorBinding) bindings[6]
        , (LinearLayout) bindings[40]
        , (Button) bindings[48]
        , (TextView) bindings[46]
        , (ImageView) bindings[33]
        , (ScrollView) bindings[7]
        , (TextView) bindings[44]
        , (ImageView) bindings[15]
        , (ImageView) bindings[24]
        , (ImageView) bindings[12]
        , (ImageView) bindings[28]
        , (ImageView) bindings[20]
        , (ImageView) bindings[17]
        , (ImageView) bindings[13]
        , (ImageView) bindings[36]
        , (TextView) bindings[27]
        , (LinearLayout) bindings[47]
        , (LinearLayout) bindings[41]
        , (RelativeLayout) bindings[34]
        , (LinearLayout) bindings[42]
        , (LinearLayout) bindings[35]
        , (ImageView) bindings[9]
        , (LinearLayout) bindings[31]
        , (LinearLayout) bindings[23]
        , (LinearLayout) bindings[19]
        , (TextView) bindings[45]
        , (ToolbarBaseBinding) bindings[1]
        , (MessageBaseBinding) bindings[4]
        , (FrameLayout) bindings[43]
        , (ImageView) bindings[10]
        , (ErrorLayoutBaseBinding) bindings[3]
        , (WaitLayoutBaseBinding) bindings[2]
        , (TextView) bindings[32]
        , (TextView) bindings[25]
        , (TextView) bindings[29]
        , (TextView) bindings[21]
        , (TextView) bindings[14]
        , (TextView) bindings[16]
        , (TextView) bindings[18]
        , (View) bindings[30]
        , (TextView) bindings[38]
        , (TextView) bindings[37]
        , (TextView) bindings[39]
        , (View) bindings[26]
        , (ViewPager) bindings[8]
        , (View) bindings[22]
        , (WaitLayoutBaseBinding) bindings[5]
        );
    // The root is kept only here, because the base class has no field for it.
    this.rootLayout = (RelativeLayout) bindings[0];
    // Removes the tag the root view carried from the layout. setRootTag then ties the view to this
    // binding so it can be looked up from the view.
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Leaves this binding and all six children pending, so the first binding pass runs every
    // included layout.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Any nonzero value means there is pending work; the constant sets one bit, and
        // executeBindings resets the word to 0.
        mDirtyFlags = 0x40L;
    }
    // The children keep their own dirty state, so each is invalidated directly. The single
    // requestRebind below then schedules one pass of this parent, which runs them all.
    toolbar.invalidateAll();
    waitLayout.invalidateAll();
    errorLayout.invalidateAll();
    noAdFound.invalidateAll();
    wait.invalidateAll();
    blockedLayout.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Checks the binding's own flag under the lock first, then each child in turn. It returns
        // true at the first pending one, so the result is true if any of the seven is pending.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    if (toolbar.hasPendingBindings()) {
        return true;
    }
    if (waitLayout.hasPendingBindings()) {
        return true;
    }
    if (errorLayout.hasPendingBindings()) {
        return true;
    }
    if (noAdFound.hasPendingBindings()) {
        return true;
    }
    if (wait.hasPendingBindings()) {
        return true;
    }
    if (blockedLayout.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Copies and clears the flags in one locked step, so an invalidation that arrives while the
    // bindings run sets the flag again instead of being lost.
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    // Runs each child's pending work in the order of the include table; the two wait bindings are
    // run separately because each has its own flags.
    executeBindingsOn(toolbar);
    executeBindingsOn(waitLayout);
    executeBindingsOn(errorLayout);
    executeBindingsOn(noAdFound);
    executeBindingsOn(wait);
    executeBindingsOn(blockedLayout);
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // The layout declares no variables.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No field is observed.
    return false;
  }
}
