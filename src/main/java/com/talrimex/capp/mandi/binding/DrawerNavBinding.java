/*
 * Holds typed references to a navigation drawer layout and the navigation view inside it, so
 * callers reach both through one binding object instead of looking them up by id.
 */
package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

public abstract class DrawerNavBinding extends ViewDataBinding {

    public final DrawerLayout drawerLayout;
    public final NavigationView navView;

    /**
     * Both views are stored as given and never reassigned; localFieldCount goes straight to
     * ViewDataBinding.
     */
    protected DrawerNavBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount,
                               android.support.v4.widget.DrawerLayout drawerLayout,
                               NavigationView navView) {
        super(bindingComponent, root_, localFieldCount);

        this.drawerLayout = drawerLayout;
        this.navView = navView;
    }
}
