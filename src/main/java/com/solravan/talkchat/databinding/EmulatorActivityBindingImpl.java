/*
 * Binds only the root of the emulator screen. No view has an id in the map, so the array has one
 * slot and the superclass gets no view fields. The dirty flag is the only state: invalidateAll
 * sets it, executeBindings clears it, and hasPendingBindings reports it.
 */
package com.solravan.talkchat.databinding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Binds layout/emulator_activity.xml to EmulatorActivityBinding. The LinearLayout root takes slot 0
 * by its "layout/emulator_activity_0" tag; no other view is bound.
 */
public class EmulatorActivityBindingImpl extends EmulatorActivityBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes = null;

    /**
     * Null since no view is looked up by id; mapBindings finds the root by its tag alone.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    // views
    @NonNull
    private final LinearLayout rootLayout;

    private long mDirtyFlags = -1L;

    public EmulatorActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 1 slot = root only.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    /**
     * Gets the one-slot array, whose slot 0 is the LinearLayout root.
     */
    private EmulatorActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);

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
        // There are no variables to bind, so this step only resets the flag to zero.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }


}
