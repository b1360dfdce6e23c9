package com.solravan.common.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One text row of a bottom sheet list.
 */
public abstract class LinearTextBinding extends ViewDataBinding {

    @NonNull public final LinearLayout container;
    @NonNull public final TextView text;

    /**
     * In LinearTextBindingImpl, container is the layout root from slot 0 rather than an id-mapped
     * child.
     */
    protected LinearTextBinding(
        DataBindingComponent bindingComponent,
        View root,
        int localFieldCount,
        LinearLayout container,
        TextView text
    ) {
        super(bindingComponent, root, localFieldCount);
        this.container = container;
        this.text = text;
    }

}
