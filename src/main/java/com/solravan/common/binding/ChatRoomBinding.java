/*
 * Gives typed access to the five views of a chat room screen: title and subtitle texts, the
 * message list, the message input field and the toolbar. A subclass passes the views in through
 * the protected constructor. That constructor hands the binding component, root view and local
 * field count to ViewDataBinding before it stores each view in a final field.
 */
package com.solravan.common.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * An abstract class representing the view binding of a layout
 */
 public abstract class ChatRoomBinding extends ViewDataBinding {

    @NonNull public final TextView title;
    @NonNull public final TextView subtitle;
    @NonNull public final RecyclerView messageList;
    @NonNull public final EditText messageInput;
    @NonNull public final Toolbar toolbar;

    protected ChatRoomBinding(
        DataBindingComponent bindingComponent,
        View root,
        int localFieldCount,
        TextView title,
        TextView subtitle,
        RecyclerView messageList,
        EditText messageInput,
        Toolbar toolbar
    ) {
        super(bindingComponent, root, localFieldCount);
        this.title = title;
        this.subtitle = subtitle;
        this.messageList = messageList;
        this.messageInput = messageInput;
        this.toolbar = toolbar;
    }

}
