/*
 * Exposes the seven views of a user list row as final fields: container, divider, gender, locale
 * and name texts, a round profile image and a send-message image view. They are set once through
 * the protected constructor, after ViewDataBinding has been initialised with the binding
 * component, root and local field count. Each parameter is stored in the field of the same name.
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
 public abstract class UserItemBinding extends ViewDataBinding {

    @NonNull public final LinearLayout container;
    @NonNull public final View divider;
    @NonNull public final TextView genderText;
    /**
     * A CircleImageView, which shows its image cropped to a circle.
     */
    @NonNull public final CircleImageView profileImage;
    @NonNull public final TextView localeText;
    @NonNull public final TextView nameText;
    @NonNull public final ImageView sendMessageButton;

    protected UserItemBinding(
        DataBindingComponent bindingComponent,
        View root,
        int localFieldCount,
        LinearLayout container,
        View divider,
        TextView genderText,
        CircleImageView profileImage,
        TextView localeText,
        TextView nameText,
        ImageView sendMessageButton
    ) {
        super(bindingComponent, root, localFieldCount);
        this.container = container;
        this.divider = divider;
        this.genderText = genderText;
        this.profileImage = profileImage;
        this.localeText = localeText;
        this.nameText = nameText;
        this.sendMessageButton = sendMessageButton;
    }

}
