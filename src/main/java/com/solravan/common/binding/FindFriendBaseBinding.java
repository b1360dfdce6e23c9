/*
 * Holds final references to the six views of the find-friend screen, which FindFriendBinding
 * resolves and sets once through the protected constructor after the data binding base class is
 * built.
 */
package com.solravan.common.binding;

import android.support.annotation.NonNull;
import android.view.View;

public abstract class FindFriendBaseBinding extends android.databinding.ViewDataBinding {

    // views
    @NonNull
    public final android.widget.EditText findFriend;
    @NonNull
    public final android.widget.LinearLayout findNewFriend;
    @NonNull
    public final android.support.v7.widget.RecyclerView list;
    @NonNull
    public final android.widget.TextView noResult;
    @NonNull
    public final android.widget.ImageView search;
    @NonNull
    public final android.support.v7.widget.Toolbar toolbar;

    /**
     * Arguments follow the fields' alphabetical order, not the slot order. FindFriendBinding
     * passes 0 as localFieldCount, so no observed fields are tracked.
     */
    protected FindFriendBaseBinding(android.databinding.DataBindingComponent bindingComponent, View view, int localFieldCount
            , android.widget.EditText findFriend
            , android.widget.LinearLayout findNewFriend
            , android.support.v7.widget.RecyclerView list
            , android.widget.TextView noResult
            , android.widget.ImageView search
            , android.support.v7.widget.Toolbar toolbar
    ) {
        super(bindingComponent, view, localFieldCount);
        this.findFriend = findFriend;
        this.findNewFriend = findNewFriend;
        this.list = list;
        this.noResult = noResult;
        this.search = search;
        this.toolbar = toolbar;
    }

}
