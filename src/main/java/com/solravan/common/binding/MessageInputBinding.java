/*
 * Exposes a message input field and a hint text view as final fields. Both are set once through
 * the protected constructor, after ViewDataBinding has been initialised with the binding
 * component, root and local field count.
 */
package com.solravan.common.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * An abstract class representing the view binding of a layout
 */
 public abstract class MessageInputBinding extends ViewDataBinding {

    @NonNull public final EditText messageInput;
    @NonNull public final TextView hint;

    protected MessageInputBinding(
        DataBindingComponent bindingComponent,
        View root,
        int localFieldCount,
        EditText messageInput,
        TextView hint
    ) {
        super(bindingComponent, root, localFieldCount);
        this.messageInput = messageInput;
        this.hint = hint;
    }

}
