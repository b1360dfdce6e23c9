/*
 * Gives typed access to the thirteen views of a filter layout: a close button, title and point
 * texts, a language text, male, female and anyone buttons with their icons, male and female point
 * texts, and a start-chat button. The views arrive through the protected constructor. It
 * initialises ViewDataBinding with the binding component, root and local field count before any
 * field is assigned, so all the final fields are set once construction ends.
 */
package com.solravan.common.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An abstract class representing the view binding of a layout
 */
 public abstract class FilterBinding extends ViewDataBinding {

    /**
     * The anyone choice has a button and an icon, but unlike the male and female choices it has no
     * point text.
     */
    @NonNull public final LinearLayout anyoneButton;
    @NonNull public final ImageView closeButton;
    @NonNull public final LinearLayout femaleButton;
    @NonNull public final TextView femalePoint;
    @NonNull public final ImageView allIcon;
    @NonNull public final ImageView femaleIcon;
    @NonNull public final ImageView maleIcon;
    @NonNull public final TextView languageText;
    @NonNull public final LinearLayout maleButton;
    @NonNull public final TextView malePoint;
    @NonNull public final TextView pointText;
    @NonNull public final TextView startChatButton;
    @NonNull public final TextView titleText;

    protected FilterBinding(
        DataBindingComponent bindingComponent,
        View root,
        int localFieldCount,
        LinearLayout anyoneButton,
        ImageView closeButton,
        LinearLayout femaleButton,
        TextView femalePoint,
        ImageView allIcon,
        ImageView femaleIcon,
        ImageView maleIcon,
        TextView languageText,
        LinearLayout maleButton,
        TextView malePoint,
        TextView pointText,
        TextView startChatButton,
        TextView titleText
    ) {
        super(bindingComponent, root, localFieldCount);
        this.anyoneButton = anyoneButton;
        this.closeButton = closeButton;
        this.femaleButton = femaleButton;
        this.femalePoint = femalePoint;
        this.allIcon = allIcon;
        this.femaleIcon = femaleIcon;
        this.maleIcon = maleIcon;
        this.languageText = languageText;
        this.maleButton = maleButton;
        this.malePoint = malePoint;
        this.pointText = pointText;
        this.startChatButton = startChatButton;
        this.titleText = titleText;
    }

}
