/*
 * Connects the sign-out screen's root and its four views with ids to the binding, with one dirty
 * flag as its only state. The public constructor fills a five-slot array from the view tree. The
 * private one casts slots 1 to 4, in the superclass's parameter order, into the button, text
 * field, label and toolbar. No data is bound, so a rebind just clears the flag.
 */
package com.solravan.talkchat.databinding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solravan.talkchat.R;

/**
 * Binds layout/activity_sign_out.xml to ActivitySignOutBinding. The LinearLayout root takes slot 0
 * by its "layout/activity_sign_out_0" tag; the views with ids take slots 1 to 4.
 */
public class ActivitySignOutBindingImpl extends ActivitySignOutBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.delete_button , 1);
        sViewsWithIds.put(R.id.edit_reason , 2);
        sViewsWithIds.put(R.id.select_reason , 3);
        // R.id.toolbar maps to slot 4, which is cast to Toolbar; a view of another type under that
        // id would make the cast throw ClassCastException.
        sViewsWithIds.put(R.id.toolbar , 4);
    }

    // views
    @NonNull
    private final LinearLayout rootLayout;

    private long mDirtyFlags = -1L;

    public ActivitySignOutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 slots = root plus the ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ActivitySignOutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (Button) bindings[1]
            , (EditText) bindings[2]
            , (TextView) bindings[3]
            , (Toolbar) bindings[4]
            );

        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Sets the flag to 0x1 and then asks for a rebind, so a pending binding exists from
            // construction on.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag, including the starting -1, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }


}
