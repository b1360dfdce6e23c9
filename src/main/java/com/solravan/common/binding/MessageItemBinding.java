/*
 * Exposes the eight views of a message row as final fields: its root layout, an image, a text
 * view, a text wrapper, a thumbnail, a time text, a video wrapper and a voice wrapper. They are
 * set once through the protected constructor after ViewDataBinding is initialised with the binding
 * component, root and local field count. Unlike most other bindings in this package, the root
 * layout is itself one of the public fields.
 */
package com.solravan.common.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * An abstract class representing the view binding of a layout
 */
 public abstract class MessageItemBinding extends ViewDataBinding {

    /**
     * Public and final, so callers can reach the row's outer RelativeLayout directly.
     */
    @NonNull public final RelativeLayout rootLayout;
    @NonNull public final ImageView imageView;
    @NonNull public final TextView textView;
    @NonNull public final LinearLayout textWrapper;
    @NonNull public final ImageView thumbnail;
    @NonNull public final TextView timeText;
    @NonNull public final RelativeLayout videoWrapper;
    @NonNull public final LinearLayout voiceWrapper;

    protected MessageItemBinding(
        DataBindingComponent bindingComponent,
        View root,
        int localFieldCount,
        RelativeLayout rootLayout,
        ImageView imageView,
        TextView textView,
        LinearLayout textWrapper,
        ImageView thumbnail,
        TextView timeText,
        RelativeLayout videoWrapper,
        LinearLayout voiceWrapper
    ) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.imageView = imageView;
        this.textView = textView;
        this.textWrapper = textWrapper;
        this.thumbnail = thumbnail;
        this.timeText = timeText;
        this.videoWrapper = videoWrapper;
        this.voiceWrapper = voiceWrapper;
    }

}
