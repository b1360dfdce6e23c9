/*
 * Holds typed references for a screen built around a drawer. These are a DrawerLayout, a
 * NavigationView, content, fragment and banner containers, a toolbar with a title label, and the
 * binding of the navigation header. The constructor stores each view and registers the header
 * binding as contained in this one, so rebind requests from the header go through this binding.
 */
package com.solravan.common.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;

public abstract class SelectBaseBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.FrameLayout contentContainer;
    @NonNull
    public final android.support.v4.widget.DrawerLayout drawerLayout;
    @NonNull
    public final android.widget.FrameLayout bannerContainer;
    @NonNull
    public final SelectNavBodyBaseBinding navHeaderBinding;
    @NonNull
    public final android.support.design.widget.NavigationView navigationView;
    @NonNull
    public final android.widget.FrameLayout fragmentContainer;
    @NonNull
    public final android.support.v7.widget.Toolbar toolbar;
    @NonNull
    public final android.widget.TextView titleText;

    /**
     * Besides the views, this constructor takes a header binding that is already built; it is
     * linked right after it is assigned.
     */
    protected SelectBaseBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount
        , android.widget.FrameLayout contentContainer
        , android.support.v4.widget.DrawerLayout drawerLayout
        , android.widget.FrameLayout bannerContainer
        , SelectNavBodyBaseBinding navHeaderBinding
        , android.support.design.widget.NavigationView navigationView
        , android.widget.FrameLayout fragmentContainer
        , android.support.v7.widget.Toolbar toolbar
        , android.widget.TextView titleText
    ) {
        super(bindingComponent, root_, localFieldCount);
        this.contentContainer = contentContainer;
        this.drawerLayout = drawerLayout;
        this.bannerContainer = bannerContainer;
        // Assigned before setContainedBinding, so that call receives the stored header binding
        // rather than an unset field.
        this.navHeaderBinding = navHeaderBinding;
        // the included header layout has its own binding, tied to this one
        setContainedBinding(this.navHeaderBinding);
        this.navigationView = navigationView;
        this.fragmentContainer = fragmentContainer;
        this.toolbar = toolbar;
        this.titleText = titleText;
    }
}
