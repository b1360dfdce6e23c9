package com.solravan.talkchat.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;

/**
 * An abstract class representing the view binding of layout/loading_fragment.xml. The connecting
 * screen: a spinner with a fixed message and the cancel button.
 */
public abstract class LoadingFragmentBinding extends ViewDataBinding {

    @NonNull public final Button cancelButton;

    protected LoadingFragmentBinding(
        DataBindingComponent bindingComponent,
        View root,
        int localFieldCount,
        Button cancelButton
    ) {
        super(bindingComponent, root, localFieldCount);
        this.cancelButton = cancelButton;
    }

}
