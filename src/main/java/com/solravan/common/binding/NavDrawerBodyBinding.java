package com.solravan.common.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;

/**
 * The drawer body of the main screen without partner selection. No caller reaches its views.
 */
public abstract class NavDrawerBodyBinding extends ViewDataBinding {

    protected NavDrawerBodyBinding(
        DataBindingComponent bindingComponent,
        View root,
        int localFieldCount
    ) {
        super(bindingComponent, root, localFieldCount);
    }

}
