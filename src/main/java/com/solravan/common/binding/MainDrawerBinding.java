package com.solravan.common.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;

/**
 * The main screen without partner selection: a drawer holding its nav body. No caller reaches its
 * views.
 */
public abstract class MainDrawerBinding extends ViewDataBinding {

    protected MainDrawerBinding(
        DataBindingComponent bindingComponent,
        View root,
        int localFieldCount
    ) {
        super(bindingComponent, root, localFieldCount);
    }

}
