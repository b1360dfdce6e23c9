/*
 * Holds the two text views of the attendance dialog in public final fields, set once by the
 * protected constructor from views a subclass resolves.
 */
package com.solravan.common.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

/**
 * Two texts: the attendance stamp and the line below it.
 */
public abstract class TwoTextBinding extends ViewDataBinding {

    @NonNull public final TextView stamp;
    @NonNull public final TextView text;

    /**
     * Both parameters are TextViews, so passing stamp and text swapped compiles and casts without
     * error.
     */
    protected TwoTextBinding(
        DataBindingComponent bindingComponent,
        View root,
        int localFieldCount,
        TextView stamp,
        TextView text
    ) {
        super(bindingComponent, root, localFieldCount);
        this.stamp = stamp;
        this.text = text;
    }

}
