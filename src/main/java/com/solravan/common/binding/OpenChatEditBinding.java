/*
 * Holds typed references to the five views of the open chat creation screen, so callers need no
 * view lookups. A subclass resolves the views from the inflated layout and passes them up through
 * the protected constructor, which stores each one once in a public final field.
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
 * Views of the open chat creation screen: the title input with its length counter, the
 * avatar list and the create button.
 */
public abstract class OpenChatEditBinding extends ViewDataBinding {

    @NonNull public final TextView limit;
    @NonNull public final TextView makeOpenChat;
    @NonNull public final RecyclerView profileList;
    @NonNull public final EditText title;
    @NonNull public final Toolbar toolbar;

    /**
     * Arguments come in field order: limit, makeOpenChat, profileList, title, toolbar. The two
     * TextViews can be swapped without a compile error.
     */
    protected OpenChatEditBinding(
        DataBindingComponent bindingComponent,
        View root,
        int localFieldCount,
        TextView limit,
        TextView makeOpenChat,
        RecyclerView profileList,
        EditText title,
        Toolbar toolbar
    ) {
        super(bindingComponent, root, localFieldCount);
        this.limit = limit;
        this.makeOpenChat = makeOpenChat;
        this.profileList = profileList;
        this.title = title;
        this.toolbar = toolbar;
    }

}
