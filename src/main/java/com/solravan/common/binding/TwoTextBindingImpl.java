/*
 * Builds the attendance dialog binding. mapBindings fills a three-slot array from the id table;
 * slots 1 and 2 become stamp and text in the parent, and slot 0 is kept as the root layout. One
 * dirty flag, read and written only under the object's lock, records whether a rebind is pending.
 */
package com.solravan.common.binding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solravan.common.R;

/**
 * Binds attendance_dialog: the root in slot 0, stamp in 1 and text in 2.
 */
public class TwoTextBindingImpl extends TwoTextBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.stamp , 1);
        sViewsWithIds.put(R.id.text , 2);
    }

    // views
    @NonNull
    private final LinearLayout rootLayout;

    /**
     * All bits are set at start, so hasPendingBindings is true from construction. invalidateAll
     * sets the flag to 0x1 and executeBindings sets it to 0.
     */
    private long mDirtyFlags = -1L;

    public TwoTextBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 slots = root plus the two ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private TwoTextBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields: nothing observable is watched, so within this class only
        // invalidateAll marks the binding dirty.
        super(bindingComponent, root, 0
            , (TextView) bindings[1]
            , (TextView) bindings[2]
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
            // Any nonzero flag counts as pending, such as 0x1 after invalidateAll.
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
            // Read and clear under one lock so a concurrent invalidateAll is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }


}
