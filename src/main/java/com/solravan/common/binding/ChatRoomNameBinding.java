/*
 * Holds the container, the chat room name text and the leave and modify-name views of a chat room
 * name layout as final fields. A subclass passes them into the protected constructor, which first
 * initialises ViewDataBinding with the binding component, root and local field count and then
 * stores each view.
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
 public abstract class ChatRoomNameBinding extends ViewDataBinding {

    @NonNull public final LinearLayout container;
    @NonNull public final TextView chatRoomName;
    @NonNull public final TextView leaveButton;
    @NonNull public final TextView modifyName;

    protected ChatRoomNameBinding(
        DataBindingComponent bindingComponent,
        View root,
        int localFieldCount,
        LinearLayout container,
        TextView chatRoomName,
        TextView leaveButton,
        TextView modifyName
    ) {
        super(bindingComponent, root, localFieldCount);
        this.container = container;
        this.chatRoomName = chatRoomName;
        this.leaveButton = leaveButton;
        this.modifyName = modifyName;
    }

}
