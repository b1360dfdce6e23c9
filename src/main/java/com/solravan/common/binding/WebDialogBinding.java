/*
 * Exposes the four views of a web dialog layout as final fields: a close button, a
 * do-not-show-again button, an error text and a WebView. A subclass passes them into the protected
 * constructor, which initialises ViewDataBinding with the binding component, root and local field
 * count before storing each one.
 */
package com.solravan.common.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

/**
 * An abstract class representing the view binding of a layout
 */
 public abstract class WebDialogBinding extends ViewDataBinding {

    @NonNull public final Button closeButton;
    @NonNull public final Button doNotShowAgainButton;
    @NonNull public final TextView errorText;
    @NonNull public final WebView webView;

    protected WebDialogBinding(
        DataBindingComponent bindingComponent,
        View root,
        int localFieldCount,
        Button closeButton,
        Button doNotShowAgainButton,
        TextView errorText,
        WebView webView
    ) {
        super(bindingComponent, root, localFieldCount);
        this.closeButton = closeButton;
        this.doNotShowAgainButton = doNotShowAgainButton;
        this.errorText = errorText;
        this.webView = webView;
    }

}
