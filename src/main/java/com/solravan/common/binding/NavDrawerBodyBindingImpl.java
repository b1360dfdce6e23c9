/*
 * Wires no_select_nav_body to NavDrawerBodyBinding, the body that MainDrawerBindingImpl includes
 * in its navigation view and drives through its own invalidateAll, hasPendingBindings and
 * executeBindings. mapBindings fills one slot with the LinearLayout root, which the private
 * constructor holds, tags with this binding and marks dirty. mDirtyFlags is the only state, read
 * and written under this object's lock.
 */
package com.solravan.common.binding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Binds no_select_nav_body. Only the LinearLayout root is mapped, in slot 0.
 */
public class NavDrawerBodyBindingImpl extends NavDrawerBodyBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes = null;

    /**
     * null: no view below the root carries an id that needs a slot.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    // views
    @NonNull
    private final LinearLayout rootLayout;

    private long mDirtyFlags = -1L;

    public NavDrawerBodyBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 1 slot = root only.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private NavDrawerBodyBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);

        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // A call from MainDrawerBindingImpl's invalidateAll lands here too, marking this body
            // dirty along with the drawer.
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
            // Read and clear under one lock so a concurrent invalidateAll is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }


}
