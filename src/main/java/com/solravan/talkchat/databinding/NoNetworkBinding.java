package com.solravan.talkchat.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;

/**
 * An abstract class representing the view binding of layout/no_network_activity.xml. The no-network
 * screen: a fixed message and the retry button.
 */
public abstract class NoNetworkBinding extends ViewDataBinding {

    @NonNull public final Button retryButton;

    /**
     * Built by NoNetworkActivityBindingImpl, named after the layout.
     */
    protected NoNetworkBinding(
        DataBindingComponent bindingComponent,
        View root,
        int localFieldCount,
        Button retryButton
    ) {
        super(bindingComponent, root, localFieldCount);
        this.retryButton = retryButton;
    }

}
