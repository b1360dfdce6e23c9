package com.solravan.talkchat.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An abstract class representing the view binding of layout/friend_list_fragment.xml. The friends
 * tab: the friend list, the empty-list wrapper and the button that opens the user search.
 */
public abstract class FriendListFragmentBinding extends ViewDataBinding {

    @NonNull public final TextView findNewFriend;
    @NonNull public final RecyclerView list;
    @NonNull public final LinearLayout noFriendWrapper;

    protected FriendListFragmentBinding(
        DataBindingComponent bindingComponent,
        View root,
        int localFieldCount,
        TextView findNewFriend,
        RecyclerView list,
        LinearLayout noFriendWrapper
    ) {
        super(bindingComponent, root, localFieldCount);
        this.findNewFriend = findNewFriend;
        this.list = list;
        this.noFriendWrapper = noFriendWrapper;
    }

}
