package com.solravan.talkchat.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * An abstract class representing the view binding of layout/record_dialog_fragment.xml. The voice
 * recorder: the recorded time, the record button and the send and cancel buttons.
 */
public abstract class RecordDialogFragmentBinding extends ViewDataBinding {

    @NonNull public final Button cancelButton;
    @NonNull public final ImageButton recordButton;
    @NonNull public final Button sendButton;
    @NonNull public final TextView time;

    protected RecordDialogFragmentBinding(
        DataBindingComponent bindingComponent,
        View root,
        int localFieldCount,
        Button cancelButton,
        ImageButton recordButton,
        Button sendButton,
        TextView time
    ) {
        super(bindingComponent, root, localFieldCount);
        this.cancelButton = cancelButton;
        this.recordButton = recordButton;
        this.sendButton = sendButton;
        this.time = time;
    }

}
