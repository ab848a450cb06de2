package android.databinding;

import android.view.View;

import com.talrimex.capp.mandi.LayoutDataBinderMapper;
import com.talrimex.capp.mandi.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The mapper DataBindingUtil creates with {@code new DataBinderMapper()}. It hands the building of
 * bindings on to the app's LayoutDataBinderMapper and knows the layout id of every root tag that
 * mapper accepts, the layout-ur ones included.
 */
public class DataBinderMapper {

    /**
     * Read by ViewDataBinding: from 14 on, a binding is stored on its root under the library's
     * R.id.dataBinding instead of in the plain tag. It is the app's minSdkVersion.
     */
    static final int TARGET_MIN_SDK = 19;

    /**
     * Keys are the tags data binding writes on a layout's root: folder, layout name and "_0" for
     * the root view. One id can sit under two keys; progressbar_with_text has both a layout and a
     * layout-ur entry.
     */
    private static final Map<String, Integer> LAYOUT_IDS = new HashMap<>();

    static {
        LAYOUT_IDS.put("layout/fragment_ad_map_0", R.layout.fragment_ad_map);
        LAYOUT_IDS.put("layout/activity_image_select_0", R.layout.activity_image_select);
        LAYOUT_IDS.put("layout/fragment_select_district_ad_0", R.layout.fragment_select_district_ad);
        LAYOUT_IDS.put("layout/enter_sms_code_0", R.layout.enter_sms_code);
        LAYOUT_IDS.put("layout/progressbar_with_text_0", R.layout.progressbar_with_text);
        LAYOUT_IDS.put("layout/fragment_harvesting_date_0", R.layout.fragment_harvesting_date);
        LAYOUT_IDS.put("layout/activity_messages_0", R.layout.activity_messages);
        LAYOUT_IDS.put("layout/activity_my_product_details_0", R.layout.activity_my_product_details);
        LAYOUT_IDS.put("layout/activity_select_category_0", R.layout.activity_select_category);
        LAYOUT_IDS.put("layout/fragment_buyer_ads_0", R.layout.fragment_buyer_ads);
        LAYOUT_IDS.put("layout/my_error_layout_0", R.layout.my_error_layout);
        LAYOUT_IDS.put("layout/activity_filter_0", R.layout.activity_filter);
        LAYOUT_IDS.put("layout/fragment_select_image_0", R.layout.fragment_select_image);
        LAYOUT_IDS.put("layout/fragment_my_products_0", R.layout.fragment_my_products);
        LAYOUT_IDS.put("layout/videoview_0", R.layout.videoview);
        LAYOUT_IDS.put("layout/activity_district_commodity_0", R.layout.activity_district_commodity);
        LAYOUT_IDS.put("layout/fragment_mandi_rates_0", R.layout.fragment_mandi_rates);
        LAYOUT_IDS.put("layout/town_rates_header_0", R.layout.town_rates_header);
        LAYOUT_IDS.put("layout/activity_user_type_0", R.layout.activity_user_type);
        LAYOUT_IDS.put("layout/dialog_spam_0", R.layout.dialog_spam);
        LAYOUT_IDS.put("layout/no_record_found_0", R.layout.no_record_found);
        LAYOUT_IDS.put("layout/row_rate_crop_by_district_0", R.layout.row_rate_crop_by_district);
        LAYOUT_IDS.put("layout/fragment_my_pref_crops_0", R.layout.fragment_my_pref_crops);
        LAYOUT_IDS.put("layout/activity_camera_0", R.layout.activity_camera);
        LAYOUT_IDS.put("layout/fragment_get_post_data_0", R.layout.fragment_get_post_data);
        LAYOUT_IDS.put("layout/town_rates_item_0", R.layout.town_rates_item);
        LAYOUT_IDS.put("layout/dialog_show_towns_0", R.layout.dialog_show_towns);
        LAYOUT_IDS.put("layout/chat_0", R.layout.chat);
        LAYOUT_IDS.put("layout/activity_ad_summary_0", R.layout.activity_ad_summary);
        LAYOUT_IDS.put("layout/activity_buyer_ads_detail_0", R.layout.activity_buyer_ads_detail);
        LAYOUT_IDS.put("layout/blocked_layout_0", R.layout.blocked_layout);
        LAYOUT_IDS.put("layout/activity_create_ad_0", R.layout.activity_create_ad);
        LAYOUT_IDS.put("layout/my_wait_layout_0", R.layout.my_wait_layout);
        LAYOUT_IDS.put("layout/dialog_delete_0", R.layout.dialog_delete);
        LAYOUT_IDS.put("layout/fragment_create_ad_text_0", R.layout.fragment_create_ad_text);
        LAYOUT_IDS.put("layout/fragment_select_category_0", R.layout.fragment_select_category);
        LAYOUT_IDS.put("layout/no_ad_found_0", R.layout.no_ad_found);
        LAYOUT_IDS.put("layout/my_toolbar_0", R.layout.my_toolbar);
        LAYOUT_IDS.put("layout/activity_cat_details_0", R.layout.activity_cat_details);
        LAYOUT_IDS.put("layout/activity_main_draw_0", R.layout.activity_main_draw);
        // The layout-ur variants; three of them exist only in that folder.
        LAYOUT_IDS.put("layout-ur/progressbar_with_text_0", R.layout.progressbar_with_text);
        LAYOUT_IDS.put("layout-ur/activity_buyer_signup_0", R.layout.activity_buyer_signup);
        LAYOUT_IDS.put("layout-ur/actionbar_0", R.layout.actionbar);
        LAYOUT_IDS.put("layout-ur/fragment_cnic_0", R.layout.fragment_cnic);
    }

    /**
     * Created on first use, since LayoutDataBinderMapper is itself a DataBinderMapper.
     */
    private DataBinderMapper appMapper;

    public DataBinderMapper() {
    }

    /**
     * Must stay lazy. LayoutDataBinderMapper is a DataBinderMapper, so building it in the
     * constructor or a field initializer would run again in its own super constructor and never
     * end.
     */
    private DataBinderMapper appMapper() {
        if (appMapper == null) {
            // Built on the first getDataBinder call and reused by every later call on this
            // instance.
            appMapper = new LayoutDataBinderMapper();
        }
        return appMapper;
    }

    /**
     * Single-root layouts: the one root view is passed as it is.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        return appMapper().getDataBinder(bindingComponent, view, layoutId);
    }

    /**
     * Layouts bound through several root views, such as a merge root, pass them all here together.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return appMapper().getDataBinder(bindingComponent, views, layoutId);
    }

    /**
     * Returns the layout id for a root tag such as "layout/chat_0", or 0 for a tag no binding
     * layout carries.
     */
    int getLayoutId(String tag) {
        // A null tag gets the same 0 as an unknown one, so callers only have to check for 0.
        if (tag == null) {
            return 0;
        }
        // The lookup gives null for a tag not in the map, and unboxing that null would throw. So
        // it is mapped to 0 first.
        Integer layoutId = LAYOUT_IDS.get(tag);
        return layoutId == null ? 0 : layoutId;
    }

    /**
     * No layout declares variables, so the only BR id is 0, "_all".
     */
    String convertBrIdToString(int id) {
        // Every id other than 0 has no name and gives null.
        return id == 0 ? "_all" : null;
    }
}
