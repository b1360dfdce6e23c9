/*
 * Turns an inflated text row into a LinearTextBinding by finding its root and text views once and
 * passing them to the base constructor. Calls share a dirty flag under this object's lock. It
 * starts at -1. invalidateAll sets it to 1 and requests a rebind. hasPendingBindings reports
 * whether it is nonzero. executeBindings zeroes it without touching a view, since no variable is
 * bound.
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
 * Binds base_string_item: the root row in slot 0 and its text in slot 1.
 */
public class LinearTextBindingImpl extends LinearTextBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.text , 1);
    }

    private long mDirtyFlags = -1L;

    public LinearTextBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 2 slots = root plus the id above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private LinearTextBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[0]
            , (TextView) bindings[1]
            );

        // The root row was matched by its layout tag during mapping, and that tag is cleared once
        // the view is held.
        this.container.setTag(null);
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
            // Zeroed first, so hasPendingBindings turns false as soon as this runs.
            mDirtyFlags = 0;
        }
    }


}
