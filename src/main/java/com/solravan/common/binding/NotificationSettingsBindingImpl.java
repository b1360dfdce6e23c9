/*
 * Wires notification_dialog to NotificationSettingsBinding. The public constructor has mapBindings
 * gather the LinearLayout root and four switches into a five-slot array. The private constructor
 * passes the switches on, holds the root, tags it with this binding and marks all dirty.
 * mDirtyFlags is the only shared state, read and written under this object's lock by
 * invalidateAll, hasPendingBindings and executeBindings.
 */
package com.solravan.common.binding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.solravan.common.R;

/**
 * Binds notification_dialog. A LinearLayout root takes slot 0 and the four switches take slots
 * 1 to 4.
 */
public class NotificationSettingsBindingImpl extends NotificationSettingsBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slots follow layout order, which matches the base class's field order, so the
        // constructor passes 1 to 4 straight through.
        sViewsWithIds.put(R.id.enable , 1);
        sViewsWithIds.put(R.id.popup , 2);
        sViewsWithIds.put(R.id.sound , 3);
        sViewsWithIds.put(R.id.vibrate , 4);
    }

    // views
    @NonNull
    private final LinearLayout rootLayout;

    private long mDirtyFlags = -1L;

    public NotificationSettingsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 slots = root plus the four ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private NotificationSettingsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observed fields: the layout has no variables, so no change listener is set up.
        super(bindingComponent, root, 0
            , (SwitchCompat) bindings[1]
            , (SwitchCompat) bindings[2]
            , (SwitchCompat) bindings[3]
            , (SwitchCompat) bindings[4]
            );

        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets the dirty flags and asks for a rebind right after the views are held and the root
        // is tagged.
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
