/*
 * Maps a layout resource id and an inflated root view to the data-binding object for that layout.
 * A static SparseIntArray turns each known R.layout id into a case number from 1 to 43.
 * getDataBinder switches on that number, then checks the root view's tag string to choose the
 * binding class and builds it from the given component and view. Unknown layouts yield null. A
 * known layout whose root has no tag, or a tag that matches none of its accepted strings, raises
 * an exception. The array overload checks only the first view's tag.
 */
package com.talrimex.capp.mandi;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.talrimex.capp.mandi.binding.ImageSelectBindingImpl;
import com.talrimex.capp.mandi.binding.SelectLocationBinding;
import com.talrimex.capp.mandi.binding.FragmentSelectDistrictAdBinding;
import com.talrimex.capp.mandi.binding.VerificationCodeBinding;
import com.talrimex.capp.mandi.binding.PleaseWaitLayoutAltBindingImpl;
import com.talrimex.capp.mandi.binding.PleaseWaitLayoutBindingImpl;
import com.talrimex.capp.mandi.binding.DateFormImplBinding;
import com.talrimex.capp.mandi.binding.RecordListBindingImpl;
import com.talrimex.capp.mandi.binding.ProductDetailBindingImpl2;
import com.talrimex.capp.mandi.binding.MainScreenBindingImpl;
import com.talrimex.capp.mandi.binding.PostAdsListFullBinding;
import com.talrimex.capp.mandi.binding.MyErrorLayoutBinding;
import com.talrimex.capp.mandi.binding.RecyclerFilterBindingImpl;
import com.talrimex.capp.mandi.binding.FragmentSelectImageBinding;
import com.talrimex.capp.mandi.binding.FragmentMyProductsBinding;
import com.talrimex.capp.mandi.binding.SplashVideoBindingImpl;
import com.talrimex.capp.mandi.binding.FramedContentBindingImpl;
import com.talrimex.capp.mandi.binding.DistrictRateListBindingImpl;
import com.talrimex.capp.mandi.binding.ListWithStatusBinding;
import com.talrimex.capp.mandi.binding.TownPriceBindingImpl;
import com.talrimex.capp.mandi.binding.FarmerBuyerBindingImpl;
import com.talrimex.capp.mandi.binding.SpamListBindingImpl;
import com.talrimex.capp.mandi.binding.NoRecordFoundBinding;
import com.talrimex.capp.mandi.binding.WeightPriceBindingImpl;
import com.talrimex.capp.mandi.binding.FragmentMyPrefCropsBinding;
import com.talrimex.capp.mandi.binding.ActionBarBinding;
import com.talrimex.capp.mandi.binding.ImagePreviewBindingImpl;
import com.talrimex.capp.mandi.binding.ProgressScrollBinding;
import com.talrimex.capp.mandi.binding.TownPriceAltBindingImpl;
import com.talrimex.capp.mandi.binding.DialogListBindingImpl;
import com.talrimex.capp.mandi.binding.ChatBindingImpl;
import com.talrimex.capp.mandi.binding.MyProductActivityBindingImpl;
import com.talrimex.capp.mandi.binding.ProductDetailBindingImpl;
import com.talrimex.capp.mandi.binding.MessageErrorBindingImpl;
import com.talrimex.capp.mandi.binding.ToolbarContainerBindingImpl;
import com.talrimex.capp.mandi.binding.DialogBindingImpl;
import com.talrimex.capp.mandi.binding.AdFormImplBinding;
import com.talrimex.capp.mandi.binding.FragmentSelectCategoryBinding;
import com.talrimex.capp.mandi.binding.NoAdFoundBinding;
import com.talrimex.capp.mandi.binding.MyToolbarBinding;
import com.talrimex.capp.mandi.binding.DistrictRatesBindingImpl;
import com.talrimex.capp.mandi.binding.NameFormImplBinding;
import com.talrimex.capp.mandi.binding.DrawerNavBindingImpl;
import com.talrimex.capp.mandi.binding.MyWaitLayoutBinding;

/**
 * Each layout that has a case in getDataBinder must also have an entry in layoutIds with the same
 * number, or its case is never reached.
 */
public class LayoutDataBinderMapper extends DataBinderMapper {

    /**
     * Keys are R.layout ids and values are case numbers 1 to 43. The initial capacity of 43 equals
     * the number of entries put below, so filling the table never makes it grow. Zero is never
     * used as a value because SparseIntArray.get returns 0 for a missing key, and getDataBinder
     * reads 0 as "not a layout this mapper knows".
     */
    private static final SparseIntArray layoutIds = new SparseIntArray(43);

    static {
        // The numbers are arbitrary but must be unique and match the case labels in getDataBinder.
        // Adding a layout means a new put here with the next free number (44) and a new case with
        // that same number.
        layoutIds.put(R.layout.fragment_ad_map, 1);
        layoutIds.put(R.layout.activity_image_select, 2);
        layoutIds.put(R.layout.fragment_select_district_ad, 3);
        layoutIds.put(R.layout.enter_sms_code, 4);
        layoutIds.put(R.layout.progressbar_with_text, 5);
        layoutIds.put(R.layout.fragment_harvesting_date, 6);
        layoutIds.put(R.layout.activity_messages, 7);
        layoutIds.put(R.layout.activity_my_product_details, 8);
        layoutIds.put(R.layout.activity_select_category, 9);
        layoutIds.put(R.layout.fragment_buyer_ads, 10);
        layoutIds.put(R.layout.my_error_layout, 11);
        layoutIds.put(R.layout.activity_filter, 12);
        layoutIds.put(R.layout.fragment_select_image, 13);
        layoutIds.put(R.layout.fragment_my_products, 14);
        layoutIds.put(R.layout.videoview, 15);
        layoutIds.put(R.layout.activity_buyer_signup, 16);
        layoutIds.put(R.layout.activity_district_commodity, 17);
        layoutIds.put(R.layout.fragment_mandi_rates, 18);
        layoutIds.put(R.layout.town_rates_header, 19);
        layoutIds.put(R.layout.activity_user_type, 20);
        layoutIds.put(R.layout.dialog_spam, 21);
        layoutIds.put(R.layout.no_record_found, 22);
        layoutIds.put(R.layout.row_rate_crop_by_district, 23);
        layoutIds.put(R.layout.fragment_my_pref_crops, 24);
        layoutIds.put(R.layout.actionbar, 25);
        layoutIds.put(R.layout.activity_camera, 26);
        layoutIds.put(R.layout.fragment_get_post_data, 27);
        layoutIds.put(R.layout.town_rates_item, 28);
        layoutIds.put(R.layout.dialog_show_towns, 29);
        layoutIds.put(R.layout.chat, 30);
        layoutIds.put(R.layout.activity_ad_summary, 31);
        layoutIds.put(R.layout.activity_buyer_ads_detail, 32);
        layoutIds.put(R.layout.blocked_layout, 33);
        layoutIds.put(R.layout.activity_create_ad, 34);
        layoutIds.put(R.layout.my_wait_layout, 35);
        layoutIds.put(R.layout.dialog_delete, 36);
        layoutIds.put(R.layout.fragment_create_ad_text, 37);
        layoutIds.put(R.layout.fragment_select_category, 38);
        layoutIds.put(R.layout.no_ad_found, 39);
        layoutIds.put(R.layout.my_toolbar, 40);
        layoutIds.put(R.layout.activity_cat_details, 41);
        layoutIds.put(R.layout.fragment_cnic, 42);
        layoutIds.put(R.layout.activity_main_draw, 43);
    }

    /**
     * Resolution runs in two steps: layout id to case number through layoutIds, then tag string to
     * binding class inside that case. Example: for R.layout.fragment_ad_map, layoutIds gives 1,
     * and a root tagged "layout/fragment_ad_map_0" yields a new SelectLocationBinding; the same
     * root with any other tag throws IllegalArgumentException.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // A layout id that is absent from the table comes back as 0 rather than failing.
        int localizedLayoutId = layoutIds.get(layoutId);
        // Only positive numbers are real entries; 0 skips the switch and falls through to the null
        // return.
        if (localizedLayoutId > 0) {
            // The tag on the root view is the string each case compares against; it is how
            // variants of one layout from different resource folders are told apart.
            Object tag = view.getTag();
            // A known layout with an untagged root cannot be matched to a variant, so this is a
            // hard error instead of a null return.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Every case either returns a binding or throws. Control therefore leaves the switch
            // only for a number without a case, and the table as filled never produces one.
            switch (localizedLayoutId) {
                case 1: {
                    if ("layout/fragment_ad_map_0".equals(tag)) {
                        return new SelectLocationBinding(bindingComponent, view);
                    }
                    // This is reached when the layout id was known but the tag string differs; the
                    // message includes the received tag, which shows which string to add or
                    // correct.
                    throw new IllegalArgumentException("The tag for fragment_ad_map is invalid. Received: " + tag);
                }
                case 2: {
                    if ("layout/activity_image_select_0".equals(tag)) {
                        return new ImageSelectBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_image_select is invalid. Received: " + tag);
                }
                case 3: {
                    if ("layout/fragment_select_district_ad_0".equals(tag)) {
                        return new FragmentSelectDistrictAdBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_select_district_ad is invalid. Received: " + tag);
                }
                case 4: {
                    // Binding class names do not follow the layout names (enter_sms_code builds
                    // VerificationCodeBinding). This table, not the names, is the reference for
                    // which class belongs to which layout.
                    if ("layout/enter_sms_code_0".equals(tag)) {
                        return new VerificationCodeBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for enter_sms_code is invalid. Received: " + tag);
                }
                // progressbar_with_text is the only layout with two accepted tags. The layout-ur
                // variant builds PleaseWaitLayoutAltBindingImpl and the plain layout variant
                // builds PleaseWaitLayoutBindingImpl, so the class depends on which folder's file
                // was inflated.
                case 5: {
                    if ("layout-ur/progressbar_with_text_0".equals(tag)) {
                        return new PleaseWaitLayoutAltBindingImpl(bindingComponent, view);
                    }
                    // The two checks are exact and mutually exclusive string matches, so their
                    // order does not change the result.
                    if ("layout/progressbar_with_text_0".equals(tag)) {
                        return new PleaseWaitLayoutBindingImpl(bindingComponent, view);
                    }
                    // Any tag other than the two above, for example one from a third folder
                    // variant, ends here.
                    throw new IllegalArgumentException("The tag for progressbar_with_text is invalid. Received: " + tag);
                }
                case 6: {
                    if ("layout/fragment_harvesting_date_0".equals(tag)) {
                        return new DateFormImplBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_harvesting_date is invalid. Received: " + tag);
                }
                case 7: {
                    if ("layout/activity_messages_0".equals(tag)) {
                        return new RecordListBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_messages is invalid. Received: " + tag);
                }
                case 8: {
                    // This pairs with case 32. activity_my_product_details gets
                    // ProductDetailBindingImpl2 while activity_buyer_ads_detail gets
                    // ProductDetailBindingImpl; these are two separate classes that must not be
                    // swapped.
                    if ("layout/activity_my_product_details_0".equals(tag)) {
                        return new ProductDetailBindingImpl2(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_my_product_details is invalid. Received: " + tag);
                }
                case 9: {
                    // activity_select_category builds MainScreenBindingImpl, whereas
                    // fragment_select_category (case 38) builds FragmentSelectCategoryBinding. The
                    // activity and fragment layouts with similar names use unrelated classes.
                    if ("layout/activity_select_category_0".equals(tag)) {
                        return new MainScreenBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_select_category is invalid. Received: " + tag);
                }
                case 10: {
                    if ("layout/fragment_buyer_ads_0".equals(tag)) {
                        return new PostAdsListFullBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_buyer_ads is invalid. Received: " + tag);
                }
                case 11: {
                    if ("layout/my_error_layout_0".equals(tag)) {
                        return new MyErrorLayoutBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for my_error_layout is invalid. Received: " + tag);
                }
                case 12: {
                    if ("layout/activity_filter_0".equals(tag)) {
                        return new RecyclerFilterBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_filter is invalid. Received: " + tag);
                }
                case 13: {
                    if ("layout/fragment_select_image_0".equals(tag)) {
                        return new FragmentSelectImageBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_select_image is invalid. Received: " + tag);
                }
                case 14: {
                    if ("layout/fragment_my_products_0".equals(tag)) {
                        return new FragmentMyProductsBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_my_products is invalid. Received: " + tag);
                }
                case 15: {
                    if ("layout/videoview_0".equals(tag)) {
                        return new SplashVideoBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for videoview is invalid. Received: " + tag);
                }
                case 16: {
                    // Only the layout-ur tag is accepted for activity_buyer_signup, so a root
                    // tagged "layout/activity_buyer_signup_0" reaches the throw below. The same
                    // single-variant pattern holds for actionbar (case 25) and fragment_cnic (case
                    // 42).
                    if ("layout-ur/activity_buyer_signup_0".equals(tag)) {
                        return new FramedContentBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_buyer_signup is invalid. Received: " + tag);
                }
                case 17: {
                    if ("layout/activity_district_commodity_0".equals(tag)) {
                        return new DistrictRateListBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_district_commodity is invalid. Received: " + tag);
                }
                case 18: {
                    // fragment_mandi_rates builds ListWithStatusBinding, while
                    // fragment_get_post_data (case 27) builds ProgressScrollBinding; both are
                    // list-style screens but use different classes.
                    if ("layout/fragment_mandi_rates_0".equals(tag)) {
                        return new ListWithStatusBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_mandi_rates is invalid. Received: " + tag);
                }
                case 19: {
                    // town_rates_header builds TownPriceBindingImpl while town_rates_item (case
                    // 28) builds TownPriceAltBindingImpl, so the header and row layouts use
                    // different classes.
                    if ("layout/town_rates_header_0".equals(tag)) {
                        return new TownPriceBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for town_rates_header is invalid. Received: " + tag);
                }
                case 20: {
                    if ("layout/activity_user_type_0".equals(tag)) {
                        return new FarmerBuyerBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_user_type is invalid. Received: " + tag);
                }
                case 21: {
                    if ("layout/dialog_spam_0".equals(tag)) {
                        return new SpamListBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_spam is invalid. Received: " + tag);
                }
                case 22: {
                    if ("layout/no_record_found_0".equals(tag)) {
                        return new NoRecordFoundBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for no_record_found is invalid. Received: " + tag);
                }
                case 23: {
                    if ("layout/row_rate_crop_by_district_0".equals(tag)) {
                        return new WeightPriceBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for row_rate_crop_by_district is invalid. Received: " + tag);
                }
                case 24: {
                    if ("layout/fragment_my_pref_crops_0".equals(tag)) {
                        return new FragmentMyPrefCropsBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_my_pref_crops is invalid. Received: " + tag);
                }
                case 25: {
                    // As with case 16, only the layout-ur tag for actionbar is matched here.
                    if ("layout-ur/actionbar_0".equals(tag)) {
                        return new ActionBarBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for actionbar is invalid. Received: " + tag);
                }
                case 26: {
                    if ("layout/activity_camera_0".equals(tag)) {
                        return new ImagePreviewBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_camera is invalid. Received: " + tag);
                }
                case 27: {
                    if ("layout/fragment_get_post_data_0".equals(tag)) {
                        return new ProgressScrollBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_get_post_data is invalid. Received: " + tag);
                }
                case 28: {
                    if ("layout/town_rates_item_0".equals(tag)) {
                        return new TownPriceAltBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for town_rates_item is invalid. Received: " + tag);
                }
                case 29: {
                    if ("layout/dialog_show_towns_0".equals(tag)) {
                        return new DialogListBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_show_towns is invalid. Received: " + tag);
                }
                case 30: {
                    if ("layout/chat_0".equals(tag)) {
                        return new ChatBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for chat is invalid. Received: " + tag);
                }
                case 31: {
                    // activity_ad_summary builds MyProductActivityBindingImpl, while
                    // activity_my_product_details (case 8) uses ProductDetailBindingImpl2. The
                    // word "product" in a class name does not tell which layout that class serves.
                    if ("layout/activity_ad_summary_0".equals(tag)) {
                        return new MyProductActivityBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_ad_summary is invalid. Received: " + tag);
                }
                case 32: {
                    if ("layout/activity_buyer_ads_detail_0".equals(tag)) {
                        return new ProductDetailBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_buyer_ads_detail is invalid. Received: " + tag);
                }
                case 33: {
                    // blocked_layout builds MessageErrorBindingImpl. my_error_layout (case 11)
                    // uses MyErrorLayoutBinding instead, so the two error-style layouts have
                    // distinct classes.
                    if ("layout/blocked_layout_0".equals(tag)) {
                        return new MessageErrorBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for blocked_layout is invalid. Received: " + tag);
                }
                case 34: {
                    if ("layout/activity_create_ad_0".equals(tag)) {
                        return new ToolbarContainerBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_create_ad is invalid. Received: " + tag);
                }
                case 35: {
                    if ("layout/my_wait_layout_0".equals(tag)) {
                        return new MyWaitLayoutBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for my_wait_layout is invalid. Received: " + tag);
                }
                case 36: {
                    if ("layout/dialog_delete_0".equals(tag)) {
                        return new DialogBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_delete is invalid. Received: " + tag);
                }
                case 37: {
                    if ("layout/fragment_create_ad_text_0".equals(tag)) {
                        return new AdFormImplBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_create_ad_text is invalid. Received: " + tag);
                }
                case 38: {
                    if ("layout/fragment_select_category_0".equals(tag)) {
                        return new FragmentSelectCategoryBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_select_category is invalid. Received: " + tag);
                }
                case 39: {
                    if ("layout/no_ad_found_0".equals(tag)) {
                        return new NoAdFoundBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for no_ad_found is invalid. Received: " + tag);
                }
                case 40: {
                    if ("layout/my_toolbar_0".equals(tag)) {
                        return new MyToolbarBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for my_toolbar is invalid. Received: " + tag);
                }
                case 41: {
                    if ("layout/activity_cat_details_0".equals(tag)) {
                        return new DistrictRatesBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_cat_details is invalid. Received: " + tag);
                }
                case 42: {
                    // fragment_cnic likewise accepts only its layout-ur tag.
                    if ("layout-ur/fragment_cnic_0".equals(tag)) {
                        return new NameFormImplBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_cnic is invalid. Received: " + tag);
                }
                case 43: {
                    // Case 43 is the highest number in layoutIds, so a layout added to the table
                    // needs its case after this one.
                    if ("layout/activity_main_draw_0".equals(tag)) {
                        return new DrawerNavBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_main_draw is invalid. Received: " + tag);
                }
            }
        }
        // This is reached only when the layout id was not in layoutIds, so callers get null for
        // layouts this mapper does not know.
        return null;
    }

    /**
     * This overload is for bindings whose root is made of several views; it reads only views[0]
     * for the tag.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // A null or empty array gives null before any lookup, so views[0] below is never read out
        // of range.
        if (views == null || views.length == 0) {
            return null;
        }
        // This is the same table lookup as the single-view overload, and 0 again means the layout
        // is unknown.
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            Object tag = views[0].getTag();
            // A known layout whose first view lacks a tag throws, following the same rule as the
            // single-view overload.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }
}
