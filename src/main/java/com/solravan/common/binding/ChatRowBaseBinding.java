/*
 * Holds typed references to the views of one chat list row: a container, a colour strip, a
 * circular profile image, title, nickname, country and time labels, a send-message icon and a
 * divider. The constructor only stores what the subclass found, so each field is set once and read
 * directly by callers. colorView and dividerView are typed as plain View, so any view type with
 * those ids fits.
 */
package com.solravan.common.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;

public abstract class ChatRowBaseBinding extends ViewDataBinding {
    @NonNull
    public final android.view.View colorView;
    @NonNull
    public final android.widget.LinearLayout containerLayout;
    @NonNull
    public final android.widget.TextView countryText;
    @NonNull
    public final android.view.View dividerView;
    @NonNull
    public final android.widget.TextView nickNameText;
    @NonNull
    public final de.hdodenhof.circleimageview.CircleImageView profileImage;
    @NonNull
    public final android.widget.ImageView sendMessageIcon;
    @NonNull
    public final android.widget.TextView timeText;
    @NonNull
    public final android.widget.TextView titleText;

    /**
     * The argument order must match the field list exactly, because the subclass passes its array
     * slots by position. Swapping two TextView arguments would still compile but would wire the
     * wrong labels.
     */
    protected ChatRowBaseBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount
        , android.view.View colorView
        , android.widget.LinearLayout containerLayout
        , android.widget.TextView countryText
        , android.view.View dividerView
        , android.widget.TextView nickNameText
        , de.hdodenhof.circleimageview.CircleImageView profileImage
        , android.widget.ImageView sendMessageIcon
        , android.widget.TextView timeText
        , android.widget.TextView titleText
    ) {
        super(bindingComponent, root_, localFieldCount);
        this.colorView = colorView;
        this.containerLayout = containerLayout;
        this.countryText = countryText;
        this.dividerView = dividerView;
        this.nickNameText = nickNameText;
        this.profileImage = profileImage;
        this.sendMessageIcon = sendMessageIcon;
        this.timeText = timeText;
        this.titleText = titleText;
    }
}
