/*
 * Holds typed references to a circular profile image and an ImageView marking the selection, for
 * an avatar that can be picked. The constructor stores both once, and callers read the public
 * fields directly.
 */
package com.solravan.common.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;

public abstract class SelectableAvatarBaseBinding extends ViewDataBinding {
    @NonNull
    public final de.hdodenhof.circleimageview.CircleImageView profileImage;
    @NonNull
    public final android.widget.ImageView selectedIcon;

    protected SelectableAvatarBaseBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount
        , de.hdodenhof.circleimageview.CircleImageView profileImage
        , android.widget.ImageView selectedIcon
    ) {
        super(bindingComponent, root_, localFieldCount);
        this.profileImage = profileImage;
        this.selectedIcon = selectedIcon;
    }
}
