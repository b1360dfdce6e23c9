package com.solravan.talkchat.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An abstract class representing the view binding of layout/chat_room_fragment.xml. The chat rooms
 * tab: the list of rooms, the empty-list wrapper and the button that finds a new partner.
 */
public abstract class ChatRoomFragmentBinding extends ViewDataBinding {

    @NonNull public final TextView findNewBottom;
    @NonNull public final RecyclerView list;
    @NonNull public final LinearLayout noChatWrapper;

    protected ChatRoomFragmentBinding(
        DataBindingComponent bindingComponent,
        View root,
        int localFieldCount,
        TextView findNewBottom,
        RecyclerView list,
        LinearLayout noChatWrapper
    ) {
        super(bindingComponent, root, localFieldCount);
        this.findNewBottom = findNewBottom;
        this.list = list;
        this.noChatWrapper = noChatWrapper;
    }

}
