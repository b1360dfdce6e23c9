package com.solravan.talkchat.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

/**
 * An abstract class representing the view binding of layout/activity_block_friend_list.xml. The
 * blocked friends screen: its toolbar, the list and the wrapper shown when the list is empty.
 */
public abstract class ActivityBlockFriendListBinding extends ViewDataBinding {

    @NonNull public final RecyclerView list;
    @NonNull public final LinearLayout noFriendWrapper;
    @NonNull public final Toolbar toolbar;

    protected ActivityBlockFriendListBinding(
        DataBindingComponent bindingComponent,
        View root,
        int localFieldCount,
        RecyclerView list,
        LinearLayout noFriendWrapper,
        Toolbar toolbar
    ) {
        super(bindingComponent, root, localFieldCount);
        this.list = list;
        this.noFriendWrapper = noFriendWrapper;
        this.toolbar = toolbar;
    }

}
