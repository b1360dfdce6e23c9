/*
 * Holds the point shop layout's eight views with ids as final, non-null fields, set once in the
 * constructor. The binding implementation finds the views and passes them in, so callers reach
 * each view by field instead of looking it up by id.
 */
package com.solravan.talkchat.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An abstract class representing the view binding of layout/activity_point.xml. The point shop: the
 * balance, the free point offers and the list of products to buy.
 */
public abstract class ActivityPointBinding extends ViewDataBinding {

    @NonNull public final ImageView close;
    @NonNull public final TextView event;
    @NonNull public final TextView freePointInstall1;
    @NonNull public final TextView freePointInstall2;
    @NonNull public final TextView freePointVideo1;
    @NonNull public final RecyclerView list;
    @NonNull public final TextView point;
    @NonNull public final LinearLayout purchaseWrapper;

    /**
     * The argument order must match the order in which the implementation casts its slots;
     * localFieldCount is handed on to ViewDataBinding unchanged.
     */
    protected ActivityPointBinding(
        DataBindingComponent bindingComponent,
        View root,
        int localFieldCount,
        ImageView close,
        TextView event,
        TextView freePointInstall1,
        TextView freePointInstall2,
        TextView freePointVideo1,
        RecyclerView list,
        TextView point,
        LinearLayout purchaseWrapper
    ) {
        super(bindingComponent, root, localFieldCount);
        this.close = close;
        this.event = event;
        this.freePointInstall1 = freePointInstall1;
        this.freePointInstall2 = freePointInstall2;
        this.freePointVideo1 = freePointVideo1;
        this.list = list;
        this.point = point;
        this.purchaseWrapper = purchaseWrapper;
    }

}
