package com.solravan.talkchat.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * An abstract class representing the view binding of layout/upgrade_required_activity.xml. The
 * forced update screen: the message and the button that opens the store.
 */
public abstract class UpgradeRequiredBinding extends ViewDataBinding {

    @NonNull public final TextView message;
    @NonNull public final Button updateButton;

    /**
     * Built by UpgradeRequiredActivityBindingImpl, named after the layout.
     */
    protected UpgradeRequiredBinding(
        DataBindingComponent bindingComponent,
        View root,
        int localFieldCount,
        TextView message,
        Button updateButton
    ) {
        super(bindingComponent, root, localFieldCount);
        this.message = message;
        this.updateButton = updateButton;
    }

}
