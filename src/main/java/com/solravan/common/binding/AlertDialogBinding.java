package com.solravan.common.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;

/**
 * The alert dialog frame. BaseDialog reaches its views by id, so no view is held here.
 */
public abstract class AlertDialogBinding extends ViewDataBinding {

    protected AlertDialogBinding(
        DataBindingComponent bindingComponent,
        View root,
        int localFieldCount
    ) {
        super(bindingComponent, root, localFieldCount);
    }

}
