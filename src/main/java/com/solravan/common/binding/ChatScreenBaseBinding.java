/*
 * Holds typed references to the views of the chat screen. These are the message list, the text
 * input with its send label, an ad banner container, a footer, a dimming overlay, a bottom button,
 * a debug label, and a floating action menu with four buttons for sending camera, image, voice and
 * movie content. The subclass finds the views and passes them in. The constructor stores each as a
 * public final field, so callers reach every view directly and no field changes after
 * construction.
 */
package com.solravan.common.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;

public abstract class ChatScreenBaseBinding extends ViewDataBinding {
    @NonNull
    public final com.mocoplex.adlib.AdlibAdViewContainer adBanner;
    @NonNull
    public final android.widget.EditText chatInput;
    @NonNull
    public final android.widget.TextView debugText;
    @NonNull
    public final android.widget.FrameLayout dimmedView;
    @NonNull
    public final android.widget.Button findNewBottomButton;
    @NonNull
    public final android.widget.FrameLayout footerLayout;
    @NonNull
    public final android.support.v7.widget.RecyclerView chatList;
    @NonNull
    public final android.widget.TextView sendText;
    @NonNull
    public final com.getbase.floatingactionbutton.FloatingActionButton sendFromCameraButton;
    @NonNull
    public final com.getbase.floatingactionbutton.FloatingActionButton sendImageButton;
    @NonNull
    public final android.widget.LinearLayout sendLayout;
    @NonNull
    public final com.getbase.floatingactionbutton.FloatingActionButton sendMovieButton;
    @NonNull
    public final com.getbase.floatingactionbutton.FloatingActionButton sendVoiceButton;
    @NonNull
    public final com.getbase.floatingactionbutton.FloatingActionsMenu showOptionMenu;

    /**
     * The fourteen view arguments are taken by position after localFieldCount, so the subclass
     * must pass them in exactly this order. Several share a type (four FloatingActionButton, two
     * FrameLayout, two TextView), so a swap among them would still compile but attach the wrong
     * view.
     */
    protected ChatScreenBaseBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount
        , com.mocoplex.adlib.AdlibAdViewContainer adBanner
        , android.widget.EditText chatInput
        , android.widget.TextView debugText
        , android.widget.FrameLayout dimmedView
        , android.widget.Button findNewBottomButton
        , android.widget.FrameLayout footerLayout
        , android.support.v7.widget.RecyclerView chatList
        , android.widget.TextView sendText
        , com.getbase.floatingactionbutton.FloatingActionButton sendFromCameraButton
        , com.getbase.floatingactionbutton.FloatingActionButton sendImageButton
        , android.widget.LinearLayout sendLayout
        , com.getbase.floatingactionbutton.FloatingActionButton sendMovieButton
        , com.getbase.floatingactionbutton.FloatingActionButton sendVoiceButton
        , com.getbase.floatingactionbutton.FloatingActionsMenu showOptionMenu
    ) {
        // localFieldCount is handed to ViewDataBinding unchanged; the subclass passes 0.
        super(bindingComponent, root_, localFieldCount);
        this.adBanner = adBanner;
        this.chatInput = chatInput;
        this.debugText = debugText;
        this.dimmedView = dimmedView;
        this.findNewBottomButton = findNewBottomButton;
        this.footerLayout = footerLayout;
        this.chatList = chatList;
        this.sendText = sendText;
        this.sendFromCameraButton = sendFromCameraButton;
        this.sendImageButton = sendImageButton;
        this.sendLayout = sendLayout;
        this.sendMovieButton = sendMovieButton;
        this.sendVoiceButton = sendVoiceButton;
        this.showOptionMenu = showOptionMenu;
    }
}
