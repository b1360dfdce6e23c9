package com.solravan.talkchat.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * An abstract class representing the view binding of layout/activity_modify_name.xml. The rename
 * screen: the name field, its length counter and the done button.
 */
public abstract class ActivityModifyNameBinding extends ViewDataBinding {

    @NonNull public final Button doneButton;
    @NonNull public final TextView nameCount;
    @NonNull public final EditText nameEdit;

    protected ActivityModifyNameBinding(
        DataBindingComponent bindingComponent,
        View root,
        int localFieldCount,
        Button doneButton,
        TextView nameCount,
        EditText nameEdit
    ) {
        super(bindingComponent, root, localFieldCount);
        this.doneButton = doneButton;
        this.nameCount = nameCount;
        this.nameEdit = nameEdit;
    }

}
