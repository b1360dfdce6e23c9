/*
 * Holds fixed references to the sign-out screen's views so callers use fields instead of id
 * lookups. ActivitySignOutBindingImpl fills them from the mapBindings slots, in this constructor's
 * parameter order.
 */
package com.solravan.talkchat.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * An abstract class representing the view binding of layout/activity_sign_out.xml. The sign-out
 * screen: the reason picker, the free-text reason and the delete button.
 */
public abstract class ActivitySignOutBinding extends ViewDataBinding {

    /**
     * Final and set once in the constructor, so each field points at the same view for the
     * binding's whole life.
     */
    @NonNull public final Button deleteButton;
    @NonNull public final EditText editReason;
    @NonNull public final TextView selectReason;
    @NonNull public final Toolbar toolbar;

    /**
     * The subclass passes 0 for localFieldCount because the layout binds no variables.
     */
    protected ActivitySignOutBinding(
        DataBindingComponent bindingComponent,
        View root,
        int localFieldCount,
        Button deleteButton,
        EditText editReason,
        TextView selectReason,
        Toolbar toolbar
    ) {
        super(bindingComponent, root, localFieldCount);
        this.deleteButton = deleteButton;
        this.editReason = editReason;
        this.selectReason = selectReason;
        this.toolbar = toolbar;
    }

}
