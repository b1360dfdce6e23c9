/*
 * Builds the open chat screen binding from an inflated layout. The public constructor has
 * mapBindings fill a six-slot array from the id table below, and the private one casts each slot
 * to its view type and hands the views to the parent. A single dirty flag, guarded by the object's
 * lock, then tracks whether a rebind is pending: invalidateAll sets it and executeBindings clears
 * it.
 */
package com.solravan.common.binding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solravan.common.R;

/**
 * Binds activity_add_open_chat. A LinearLayout root takes slot 0 and five views with ids take
 * slots 1 to 5.
 */
public class OpenChatEditBindingImpl extends OpenChatEditBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar , 1);
        sViewsWithIds.put(R.id.title , 2);
        sViewsWithIds.put(R.id.limit , 3);
        sViewsWithIds.put(R.id.profile_list , 4);
        sViewsWithIds.put(R.id.make_open_chat , 5);
    }

    // views
    @NonNull
    private final LinearLayout rootLayout;

    /**
     * Starts as -1, with all bits set, so hasPendingBindings reports true even before the
     * constructor's invalidateAll runs.
     */
    private long mDirtyFlags = -1L;

    public OpenChatEditBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 slots = root plus the five ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private OpenChatEditBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's order, not slot order: slot 3 (limit) goes first and slot
        // 1 (toolbar) last. Zero local fields means no observable fields are watched.
        super(bindingComponent, root, 0
            , (TextView) bindings[3]
            , (TextView) bindings[5]
            , (RecyclerView) bindings[4]
            , (EditText) bindings[2]
            , (Toolbar) bindings[1]
            );

        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root's tag before setRootTag stores this binding against root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Runs last, once every field is set, to schedule the first pass.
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
            // Read and clear under one lock so a concurrent invalidateAll is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }


}
