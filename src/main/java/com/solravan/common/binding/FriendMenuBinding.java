/*
 * The four TextViews of the friend menu sheet, held as public final fields set once here;
 * FriendMenuBindingImpl supplies them from its mapped slots.
 */
package com.solravan.common.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

/**
 * The friend menu sheet: the friend's name and the rename, block and delete actions.
 */
public abstract class FriendMenuBinding extends ViewDataBinding {

    @NonNull public final TextView block;
    @NonNull public final TextView delete;
    @NonNull public final TextView friendName;
    @NonNull public final TextView modifyName;

    /**
     * All four share one type, so a swapped argument fails no cast and can only be caught by
     * matching each view to its name.
     */
    protected FriendMenuBinding(
        DataBindingComponent bindingComponent,
        View root,
        int localFieldCount,
        TextView block,
        TextView delete,
        TextView friendName,
        TextView modifyName
    ) {
        super(bindingComponent, root, localFieldCount);
        this.block = block;
        this.delete = delete;
        this.friendName = friendName;
        this.modifyName = modifyName;
    }

}
