/*
 * Holds typed, final references to the chat screen's views, so callers read them as fields instead
 * of looking them up by id. A subclass resolves the views and hands them to the protected
 * constructor. That constructor builds the data binding base class first, passing on the binding
 * component, root view and local field count, and then stores each reference once. The drawer body
 * is held as a nested binding rather than a view. It is registered as contained, so its rebind
 * requests go through this binding.
 */
package com.solravan.common.binding;

import android.support.annotation.NonNull;
import android.view.View;

/**
 * Abstract, so the mapping from the inflated view tree to these fields lives in the subclass; this
 * type only fixes the names and types that code holding a ChatBaseBinding reads.
 */
public abstract class ChatBaseBinding extends android.databinding.ViewDataBinding {

    // views
    @NonNull
    public final android.widget.TextView addFriendNo;
    @NonNull
    public final android.widget.LinearLayout addFriendWrapper;
    @NonNull
    public final android.widget.TextView addFriendYes;
    @NonNull
    public final com.mocoplex.adlib.AdlibAdViewContainer banner;
    @NonNull
    public final android.widget.EditText chat;
    @NonNull
    public final android.widget.TextView debugText;
    @NonNull
    public final android.widget.FrameLayout dimmedView;
    @NonNull
    public final android.support.v4.widget.DrawerLayout drawerLayout;
    @NonNull
    public final android.widget.TextView findFriendConfirm;
    @NonNull
    public final android.widget.TextView findFriendNo;
    @NonNull
    public final android.widget.TextView findFriendNoti;
    @NonNull
    public final android.widget.LinearLayout findFriendWarnWrapper;
    @NonNull
    public final android.widget.LinearLayout footer;
    @NonNull
    public final android.support.v7.widget.RecyclerView list;
    @NonNull
    public final android.widget.ImageView menu;
    /**
     * A nested binding, not a view: its own fields reach the views inside the included drawer
     * layout, and ChatBinding invalidates and executes it together with this binding.
     */
    @NonNull
    public final ProfileBinding navBody;
    @NonNull
    public final android.support.design.widget.NavigationView navigationView;
    @NonNull
    public final android.widget.TextView noti;
    @NonNull
    public final android.widget.TextView openChatNoti;
    @NonNull
    public final android.widget.TextView reconnectNoti;
    @NonNull
    public final android.widget.TextView send;
    @NonNull
    public final com.getbase.floatingactionbutton.FloatingActionButton sendFromCamera;
    @NonNull
    public final com.getbase.floatingactionbutton.FloatingActionButton sendImage;
    @NonNull
    public final android.widget.LinearLayout sendLayout;
    @NonNull
    public final com.getbase.floatingactionbutton.FloatingActionButton sendMovie;
    @NonNull
    public final com.getbase.floatingactionbutton.FloatingActionButton sendVoice;
    @NonNull
    public final com.getbase.floatingactionbutton.FloatingActionsMenu showOption;
    @NonNull
    public final android.widget.TextView title;
    @NonNull
    public final android.support.v7.widget.Toolbar toolbar;

    /**
     * Parameters follow the fields' alphabetical order, not the layout's slot order. Two
     * same-typed views, such as the many TextViews, still compile if swapped, so each argument has
     * to be matched to its field by position.
     */
    protected ChatBaseBinding(android.databinding.DataBindingComponent bindingComponent, View view, int localFieldCount
            , android.widget.TextView addFriendNo
            , android.widget.LinearLayout addFriendWrapper
            , android.widget.TextView addFriendYes
            , com.mocoplex.adlib.AdlibAdViewContainer banner
            , android.widget.EditText chat
            , android.widget.TextView debugText
            , android.widget.FrameLayout dimmedView
            , android.support.v4.widget.DrawerLayout drawerLayout
            , android.widget.TextView findFriendConfirm
            , android.widget.TextView findFriendNo
            , android.widget.TextView findFriendNoti
            , android.widget.LinearLayout findFriendWarnWrapper
            , android.widget.LinearLayout footer
            , android.support.v7.widget.RecyclerView list
            , android.widget.ImageView menu
            , ProfileBinding navBody
            , android.support.design.widget.NavigationView navigationView
            , android.widget.TextView noti
            , android.widget.TextView openChatNoti
            , android.widget.TextView reconnectNoti
            , android.widget.TextView send
            , com.getbase.floatingactionbutton.FloatingActionButton sendFromCamera
            , com.getbase.floatingactionbutton.FloatingActionButton sendImage
            , android.widget.LinearLayout sendLayout
            , com.getbase.floatingactionbutton.FloatingActionButton sendMovie
            , com.getbase.floatingactionbutton.FloatingActionButton sendVoice
            , com.getbase.floatingactionbutton.FloatingActionsMenu showOption
            , android.widget.TextView title
            , android.support.v7.widget.Toolbar toolbar
    ) {
        // The base class must be constructed before any field is set; localFieldCount sizes its
        // table of observed fields, and ChatBinding passes 1.
        super(bindingComponent, view, localFieldCount);
        this.addFriendNo = addFriendNo;
        this.addFriendWrapper = addFriendWrapper;
        this.addFriendYes = addFriendYes;
        this.banner = banner;
        this.chat = chat;
        this.debugText = debugText;
        this.dimmedView = dimmedView;
        this.drawerLayout = drawerLayout;
        this.findFriendConfirm = findFriendConfirm;
        this.findFriendNo = findFriendNo;
        this.findFriendNoti = findFriendNoti;
        this.findFriendWarnWrapper = findFriendWarnWrapper;
        this.footer = footer;
        this.list = list;
        this.menu = menu;
        this.navBody = navBody;
        // Makes navBody forward its rebind requests to this binding instead of scheduling its own,
        // so it has to run after navBody is assigned.
        setContainedBinding(this.navBody);
        this.navigationView = navigationView;
        this.noti = noti;
        this.openChatNoti = openChatNoti;
        this.reconnectNoti = reconnectNoti;
        this.send = send;
        this.sendFromCamera = sendFromCamera;
        this.sendImage = sendImage;
        this.sendLayout = sendLayout;
        this.sendMovie = sendMovie;
        this.sendVoice = sendVoice;
        this.showOption = showOption;
        this.title = title;
        this.toolbar = toolbar;
    }

}
