/*
 * The female and male TextViews of the intro's gender sheet, kept as public final fields that
 * GenderSelectBindingImpl fills once through the constructor.
 */
package com.solravan.common.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

/**
 * The gender sheet of the intro: one choice per gender.
 */
public abstract class GenderSelectBinding extends ViewDataBinding {

    @NonNull public final TextView female;
    @NonNull public final TextView male;

    /**
     * Both arguments are TextViews, so female and male can be swapped without a cast error.
     */
    protected GenderSelectBinding(
        DataBindingComponent bindingComponent,
        View root,
        int localFieldCount,
        TextView female,
        TextView male
    ) {
        super(bindingComponent, root, localFieldCount);
        this.female = female;
        this.male = male;
    }

}
