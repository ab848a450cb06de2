package com.talrimex.capp.mandi.farmer;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.binding.EditFormBinding;
import com.talrimex.capp.mandi.binding.PleaseWaitLayoutAltBindingImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The binding layer as the screens use it: every layout of the app inflates through
 * DataBindingUtil, and each binding layout gets a binding with each of its views and include
 * bindings wired from its own tree (the layout-ur variants under the ur locale the app sets at
 * start).
 */
@RunWith(RobolectricTestRunner.class)
public class BindingLayoutsTest {

    @Test
    public void everyLayoutInflatesAndBindingLayoutsGetTheirViewsAndIncludes() throws Exception {
        List<String> problems = new ArrayList<>();
        int bound = 0;
        // Every layout id, including the libraries'. The file checks below keep only the app's
        // own.
        for (Field layout : R.layout.class.getFields()) {
            // The paths are relative, so the test must run from the module directory. A layout in
            // either folder counts.
            if (!new File("src/main/res/layout/" + layout.getName() + ".xml").exists()
                    && !new File("src/main/res/layout-ur/" + layout.getName() + ".xml").exists()) {
                continue; // a library's layout
            }
            // a screen of its own each, as a map fragment's id may be added once per activity
            AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            // Inflated under the app theme, as on its screens.
            activity.setTheme(R.style.AppTheme);
            // Not attached: the FrameLayout only supplies the root's layout params. inflate gives
            // null for a layout without a binding.
            ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(activity), layout.getInt(null),
                    new FrameLayout(activity), false);
            if (binding != null) {
                bound++;
                check(layout.getName(), binding, binding.getRoot(), problems);
            }
        }
        // One message with all problems, so a failure lists every unset or misplaced field at
        // once.
        assertEquals("", String.join("\n", problems));
        // The number of binding layouts. Adding one, or turning a layout into one, changes it.
        assertEquals(43, bound);

        // the SMS code step's wait panel is the layout-ur one, under the locale the app set
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Inflated under the activity's locale. This layout's binding class is EditFormBinding.
        EditFormBinding sms = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.enter_sms_code, null, false);
        assertTrue(sms.inputLayout instanceof PleaseWaitLayoutAltBindingImpl);
    }

    /** Each view and include field is set, from the binding's own tree; includes likewise. */
    private static void check(String name, ViewDataBinding binding, View tree, List<String> problems) throws Exception {
        // Generated Impl classes extend the class that declares the fields, so the walk climbs up
        // to ViewDataBinding.
        for (Class<?> c = binding.getClass(); c != ViewDataBinding.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                // Only instance fields holding a view or an include's binding are checked.
                if (Modifier.isStatic(f.getModifiers()) || !(View.class.isAssignableFrom(f.getType())
                        || ViewDataBinding.class.isAssignableFrom(f.getType()))) {
                    continue;
                }
                f.setAccessible(true);
                Object value = f.get(binding);
                // An include is placed by its root view.
                View view = value instanceof ViewDataBinding ? ((ViewDataBinding) value).getRoot() : (View) value;
                if (view == null || !within(view, tree)) {
                    problems.add(name + ": " + c.getSimpleName() + "." + f.getName() + (view == null ? " is not set" : " is not in its tree"));
                } else if (value instanceof ViewDataBinding) {
                    // An include's own fields must lie within its root. The path names them as
                    // layout/field.
                    check(name + "/" + f.getName(), (ViewDataBinding) value, view, problems);
                }
            }
        }
    }

    private static boolean within(View view, View tree) {
        // Climbs parents until the tree's root is reached; the tree itself counts as within.
        for (ViewParent p = view.getParent(); view != tree; view = (View) p, p = p.getParent()) {
            // A null parent, or a root that is not a View, means the tree was never reached.
            if (!(p instanceof View)) {
                return false;
            }
        }
        return true;
    }
}
