package com.solravan.talkchat.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

/**
 * An abstract class representing the view binding of layout/emulator_activity.xml. The screen shown
 * on an emulator. It has a fixed message and no view that code changes.
 */
public abstract class EmulatorActivityBinding extends ViewDataBinding {

    protected EmulatorActivityBinding(
        DataBindingComponent bindingComponent,
        View root,
        int localFieldCount
    ) {
        super(bindingComponent, root, localFieldCount);
    }

}
