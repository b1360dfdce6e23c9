package com.solravan.common.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One language row: its name and the badge shown for languages that cost nothing.
 */
public abstract class FreeTrialBinding extends ViewDataBinding {

    @NonNull public final LinearLayout container;
    @NonNull public final TextView free;
    @NonNull public final TextView text;

    /**
     * In FreeTrialBindingImpl, container is the layout root from slot 0 rather than an id-mapped
     * child.
     */
    protected FreeTrialBinding(
        DataBindingComponent bindingComponent,
        View root,
        int localFieldCount,
        LinearLayout container,
        TextView free,
        TextView text
    ) {
        super(bindingComponent, root, localFieldCount);
        this.container = container;
        this.free = free;
        this.text = text;
    }

}
