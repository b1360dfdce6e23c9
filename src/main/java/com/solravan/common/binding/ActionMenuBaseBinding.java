/*
 * Holds typed references to the views of an action menu layout: a root linear layout, a title, a
 * nickname label and three option labels for sending a message, reporting and deleting. A subclass
 * finds the views and hands them to the constructor, which stores each in a public final field, so
 * callers use the views directly with no lookup by id.
 */
package com.solravan.common.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;

public abstract class ActionMenuBaseBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.LinearLayout rootLayout;
    @NonNull
    public final android.widget.TextView deleteText;
    @NonNull
    public final android.widget.TextView nickNameText;
    @NonNull
    public final android.widget.TextView reportText;
    @NonNull
    public final android.widget.TextView sendMessageText;
    @NonNull
    public final android.widget.TextView titleText;

    /**
     * Each view argument must already be found inside root_, and localFieldCount goes unchanged to
     * ViewDataBinding.
     */
    protected ActionMenuBaseBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount
        , android.widget.LinearLayout rootLayout
        , android.widget.TextView deleteText
        , android.widget.TextView nickNameText
        , android.widget.TextView reportText
        , android.widget.TextView sendMessageText
        , android.widget.TextView titleText
    ) {
        super(bindingComponent, root_, localFieldCount);
        this.rootLayout = rootLayout;
        this.deleteText = deleteText;
        this.nickNameText = nickNameText;
        this.reportText = reportText;
        this.sendMessageText = sendMessageText;
        this.titleText = titleText;
    }
}
