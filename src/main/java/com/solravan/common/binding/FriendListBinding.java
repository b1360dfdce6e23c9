package com.solravan.common.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;

/**
 * Public view references for the locale chat list: the locale bar, the refreshable list and the
 * add button, fixed once at construction.
 */
public abstract class FriendListBinding extends ViewDataBinding {
    @NonNull
    public final android.support.design.widget.FloatingActionButton addChat;
    @NonNull
    public final android.support.v7.widget.RecyclerView list;
    @NonNull
    public final android.widget.TextView locale;
    @NonNull
    public final android.support.v7.widget.LinearLayoutCompat localeWrapper;
    @NonNull
    public final android.support.v4.widget.SwipeRefreshLayout swipeLayout;

    /**
     * Views are taken by position in field order; every type appears once, so a misplaced slot
     * fails at its cast.
     */
    protected FriendListBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount
        , android.support.design.widget.FloatingActionButton addChat
        , android.support.v7.widget.RecyclerView list
        , android.widget.TextView locale
        , android.support.v7.widget.LinearLayoutCompat localeWrapper
        , android.support.v4.widget.SwipeRefreshLayout swipeLayout
    ) {
        super(bindingComponent, root_, localFieldCount);
        this.addChat = addChat;
        this.list = list;
        this.locale = locale;
        this.localeWrapper = localeWrapper;
        this.swipeLayout = swipeLayout;
    }
}
