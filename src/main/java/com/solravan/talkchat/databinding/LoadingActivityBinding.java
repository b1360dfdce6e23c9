package com.solravan.talkchat.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;

/**
 * An abstract class representing the view binding of layout/loading_activity.xml. The matching
 * screen: the banner ad container. Its fragment container (content) is found by id.
 */
public abstract class LoadingActivityBinding extends ViewDataBinding {

    @NonNull public final LinearLayout banner;

    protected LoadingActivityBinding(
        DataBindingComponent bindingComponent,
        View root,
        int localFieldCount,
        LinearLayout banner
    ) {
        super(bindingComponent, root, localFieldCount);
        this.banner = banner;
    }

}
