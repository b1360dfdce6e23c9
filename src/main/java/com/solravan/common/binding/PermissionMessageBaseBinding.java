/*
 * Holds a single typed reference, the TextView with a permission message, which the constructor
 * stores once and callers read directly.
 */
package com.solravan.common.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;

public abstract class PermissionMessageBaseBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView selectPermissionMsg;

    protected PermissionMessageBaseBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount
        , android.widget.TextView selectPermissionMsg
    ) {
        super(bindingComponent, root_, localFieldCount);
        this.selectPermissionMsg = selectPermissionMsg;
    }
}
