/*
 * Looks up the record dialog's views once, at construction, and hands them to the abstract binding
 * as its public fields. The constructor maps the inflated tree into a slot array, casts each slot
 * to its view type, moves the tag from the root layout onto the root view, and marks the binding
 * dirty. The dirty flags are the only state that changes. They are guarded by this object's lock,
 * set by invalidateAll and cleared by executeBindings, and no expressions are applied.
 */
package com.solravan.talkchat.databinding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solravan.talkchat.R;

/**
 * Binds layout/record_dialog_fragment.xml to RecordDialogFragmentBinding. The LinearLayout root
 * takes slot 0 by its "layout/record_dialog_fragment_0" tag; the views with ids take slots 1 to 4.
 */
public class RecordDialogFragmentBindingImpl extends RecordDialogFragmentBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // These slot numbers fix the bindings array indexes that the private constructor casts, so
        // a change on either side must be matched on the other.
        sViewsWithIds.put(R.id.cancel_button , 1);
        sViewsWithIds.put(R.id.record_button , 2);
        sViewsWithIds.put(R.id.send_button , 3);
        sViewsWithIds.put(R.id.time , 4);
    }

    // views
    @NonNull
    private final LinearLayout rootLayout;

    /**
     * Starts with every bit set, so hasPendingBindings reports true even before the constructor's
     * invalidateAll narrows it to 0x1.
     */
    private long mDirtyFlags = -1L;

    public RecordDialogFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 slots = root plus the ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private RecordDialogFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (Button) bindings[1]
            , (ImageButton) bindings[2]
            , (Button) bindings[3]
            , (TextView) bindings[4]
            );

        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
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
