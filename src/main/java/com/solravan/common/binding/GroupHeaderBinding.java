/*
 * Holds the five views of a group header layout as final fields: name, count, time and status
 * texts plus a container. Subclasses pass them into the protected constructor, which initialises
 * ViewDataBinding with the binding component, root and local field count before storing each view.
 * No field is reassigned after that.
 */
package com.solravan.common.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An abstract class representing the view binding of a layout
 */
 public abstract class GroupHeaderBinding extends ViewDataBinding {

    @NonNull public final TextView nameText;
    @NonNull public final LinearLayout container;
    @NonNull public final TextView countText;
    @NonNull public final TextView timeText;
    @NonNull public final TextView statusText;

    protected GroupHeaderBinding(
        DataBindingComponent bindingComponent,
        View root,
        int localFieldCount,
        TextView nameText,
        LinearLayout container,
        TextView countText,
        TextView timeText,
        TextView statusText
    ) {
        super(bindingComponent, root, localFieldCount);
        this.nameText = nameText;
        this.container = container;
        this.countText = countText;
        this.timeText = timeText;
        this.statusText = statusText;
    }

}
