/*
 * Builds a LoadingBinding from an inflated loading layout by mapping three slots: slot 0 becomes a
 * RelativeLayout root, slot 1 the container and slot 2 the indicator. A single dirty bit starts at
 * all ones. invalidateAll narrows it to one bit and requests a rebind, hasPendingBindings reports
 * whether it is non-zero, and executeBindings clears it under the object's lock.
 */
package com.solravan.common.binding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solravan.common.R;
import com.wang.avi.AVLoadingIndicatorView;

public class LoadingBindingImpl extends LoadingBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The container is found by the text_wrapper id and the indicator by the animation id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.text_wrapper , 1);
        sViewsWithIds.put(R.id.animation , 2);
    }

    // views
    @NonNull
    private final RelativeLayout rootLayout;

    /**
     * Starts at -1 so every bit counts as dirty until invalidateAll runs in the constructor.
     */
    private long mDirtyFlags = -1L;

    public LoadingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private LoadingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (AVLoadingIndicatorView) bindings[2]
            , (LinearLayout) bindings[1]
            );

        this.rootLayout = (RelativeLayout) bindings[0];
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
