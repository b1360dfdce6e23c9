/*
 * Exposes a loading indicator view and its container layout as final fields. A subclass supplies
 * both through the protected constructor, which initialises ViewDataBinding with the binding
 * component, root and local field count first.
 */
package com.solravan.common.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;

import com.wang.avi.AVLoadingIndicatorView;

/**
 * An abstract class representing the view binding of a layout
 */
 public abstract class LoadingBinding extends ViewDataBinding {

    /**
     * AVLoadingIndicatorView is the animated indicator view from the avi library.
     */
    @NonNull public final AVLoadingIndicatorView loadingIndicator;
    @NonNull public final LinearLayout container;

    protected LoadingBinding(
        DataBindingComponent bindingComponent,
        View root,
        int localFieldCount,
        AVLoadingIndicatorView loadingIndicator,
        LinearLayout container
    ) {
        super(bindingComponent, root, localFieldCount);
        this.loadingIndicator = loadingIndicator;
        this.container = container;
    }

}
