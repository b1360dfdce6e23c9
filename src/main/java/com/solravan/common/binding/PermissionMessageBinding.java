/*
 * Builds the permission message binding. mapBindings collects the root and the message view into 2
 * slots. The private constructor passes the view to the base class, keeps the LinearLayout root
 * privately, links the root to this binding and calls invalidateAll. That method,
 * hasPendingBindings and executeBindings coordinate through dirtyFlags under the instance lock.
 */
package com.solravan.common.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.solravan.common.R;

public class PermissionMessageBinding extends PermissionMessageBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts bindingIncludes = null;
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.select_permission_msg, 1);
    }

    @NonNull
    private final android.widget.LinearLayout rootLayout;
    /**
     * Starts with every bit set and is overwritten with 1 by invalidateAll in the constructor;
     * hasPendingBindings only checks zero versus nonzero.
     */
    private long dirtyFlags = -1L;

    public PermissionMessageBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, bindingIncludes, viewIdMap));
    }

    private PermissionMessageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (android.widget.TextView) bindings[1]
        );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clearing the ordinary tag and then calling setRootTag leaves the root linked only to
        // this binding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The lock keeps the read and the reset together, so no flag set in between is lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

}
