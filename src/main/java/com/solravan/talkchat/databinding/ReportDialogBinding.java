package com.solravan.talkchat.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

/**
 * An abstract class representing the view binding of layout/report_dialog.xml. The report dialog:
 * the group of reason buttons and the free-text reason. The buttons are read by id.
 */
public abstract class ReportDialogBinding extends ViewDataBinding {

    @NonNull public final EditText reasonDirectInput;
    @NonNull public final RadioGroup reasons;

    protected ReportDialogBinding(
        DataBindingComponent bindingComponent,
        View root,
        int localFieldCount,
        EditText reasonDirectInput,
        RadioGroup reasons
    ) {
        super(bindingComponent, root, localFieldCount);
        this.reasonDirectInput = reasonDirectInput;
        this.reasons = reasons;
    }

}
