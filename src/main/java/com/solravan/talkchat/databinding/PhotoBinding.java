package com.solravan.talkchat.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

/**
 * An abstract class representing the view binding of layout/photo_activity.xml. The full-screen
 * photo: the image, which PhotoActivity makes zoomable, and the toolbar over it.
 */
public abstract class PhotoBinding extends ViewDataBinding {

    @NonNull public final ImageView photoImage;
    @NonNull public final Toolbar toolbar;

    /**
     * Built by PhotoActivityBindingImpl, named after the layout.
     */
    protected PhotoBinding(
        DataBindingComponent bindingComponent,
        View root,
        int localFieldCount,
        ImageView photoImage,
        Toolbar toolbar
    ) {
        super(bindingComponent, root, localFieldCount);
        this.photoImage = photoImage;
        this.toolbar = toolbar;
    }

}
