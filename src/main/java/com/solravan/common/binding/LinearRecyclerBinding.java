/*
 * The RecyclerView of a bottom sheet list, held as one public final field that
 * LinearRecyclerBindingImpl sets through the constructor from slot 1 of its mapped views.
 */
package com.solravan.common.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The list of a bottom sheet.
 */
public abstract class LinearRecyclerBinding extends ViewDataBinding {

    @NonNull public final RecyclerView list;

    protected LinearRecyclerBinding(
        DataBindingComponent bindingComponent,
        View root,
        int localFieldCount,
        RecyclerView list
    ) {
        super(bindingComponent, root, localFieldCount);
        this.list = list;
    }

}
