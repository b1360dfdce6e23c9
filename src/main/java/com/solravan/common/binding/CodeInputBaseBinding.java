/*
 * Holds typed references to the three views of a code entry layout: a guide label, a label showing
 * a code, and the text input where a code is typed. The subclass finds them, and the constructor
 * stores each in a public final field.
 */
package com.solravan.common.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;

public abstract class CodeInputBaseBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.EditText codeInput;
    @NonNull
    public final android.widget.TextView guideText;
    @NonNull
    public final android.widget.TextView randomCodeText;

    protected CodeInputBaseBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount
        , android.widget.EditText codeInput
        , android.widget.TextView guideText
        , android.widget.TextView randomCodeText
    ) {
        super(bindingComponent, root_, localFieldCount);
        this.codeInput = codeInput;
        this.guideText = guideText;
        this.randomCodeText = randomCodeText;
    }
}
