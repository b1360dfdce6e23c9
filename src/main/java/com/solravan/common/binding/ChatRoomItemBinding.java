/*
 * Exposes the eight views of one chat room list row as final fields for code that fills the row:
 * the type icon, container, divider, new-message badge, message text, name, round profile image
 * and update time. Subclasses supply the views through the protected constructor. The base
 * ViewDataBinding receives the binding component, root and local field count first, and the fields
 * are assigned only afterwards, so every field is set once the constructor returns.
 */
package com.solravan.common.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * An abstract class representing the view binding of a layout
 */
 public abstract class ChatRoomItemBinding extends ViewDataBinding {

    @NonNull public final ImageView chatRoomTypeIcon;
    @NonNull public final LinearLayout container;
    @NonNull public final View divider;
    @NonNull public final TextView newMessageBadge;
    @NonNull public final TextView message;
    @NonNull public final TextView name;
    /**
     * CircleImageView comes from the circleimageview library and draws its image cropped to a
     * circle.
     */
    @NonNull public final CircleImageView profileImage;
    @NonNull public final TextView updateTime;

    protected ChatRoomItemBinding(
        DataBindingComponent bindingComponent,
        View root,
        int localFieldCount,
        ImageView chatRoomTypeIcon,
        LinearLayout container,
        View divider,
        TextView newMessageBadge,
        TextView message,
        TextView name,
        CircleImageView profileImage,
        TextView updateTime
    ) {
        super(bindingComponent, root, localFieldCount);
        this.chatRoomTypeIcon = chatRoomTypeIcon;
        this.container = container;
        this.divider = divider;
        this.newMessageBadge = newMessageBadge;
        this.message = message;
        this.name = name;
        this.profileImage = profileImage;
        this.updateTime = updateTime;
    }

}
