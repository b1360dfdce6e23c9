/*
 * Holds typed references to the views of a report reason form. These are a radio group, six radio
 * buttons for advertising, privacy, insults, sexual content, illegal content and other reasons,
 * and a text input for typing a reason. The constructor stores each view the subclass found in a
 * public final field, and callers read them directly.
 */
package com.solravan.common.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;

public abstract class ReportReasonBaseBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.RadioButton reasonAdButton;
    @NonNull
    public final android.widget.EditText reasonDirectInput;
    @NonNull
    public final android.widget.RadioButton reasonEtcButton;
    @NonNull
    public final android.widget.RadioButton reasonIllegalButton;
    @NonNull
    public final android.widget.RadioButton reasonInsultsButton;
    @NonNull
    public final android.widget.RadioButton reasonPrivacyButton;
    @NonNull
    public final android.widget.RadioButton reasonSexualButton;
    @NonNull
    public final android.widget.RadioGroup reasonsGroup;

    /**
     * Five RadioButton parameters sit side by side, so the subclass must match their order
     * exactly; a swap compiles and attaches the wrong reason to a field.
     */
    protected ReportReasonBaseBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount
        , android.widget.RadioButton reasonAdButton
        , android.widget.EditText reasonDirectInput
        , android.widget.RadioButton reasonEtcButton
        , android.widget.RadioButton reasonIllegalButton
        , android.widget.RadioButton reasonInsultsButton
        , android.widget.RadioButton reasonPrivacyButton
        , android.widget.RadioButton reasonSexualButton
        , android.widget.RadioGroup reasonsGroup
    ) {
        super(bindingComponent, root_, localFieldCount);
        this.reasonAdButton = reasonAdButton;
        this.reasonDirectInput = reasonDirectInput;
        this.reasonEtcButton = reasonEtcButton;
        this.reasonIllegalButton = reasonIllegalButton;
        this.reasonInsultsButton = reasonInsultsButton;
        this.reasonPrivacyButton = reasonPrivacyButton;
        this.reasonSexualButton = reasonSexualButton;
        this.reasonsGroup = reasonsGroup;
    }
}
