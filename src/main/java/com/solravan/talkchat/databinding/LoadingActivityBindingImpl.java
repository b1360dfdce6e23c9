/*
 * Connects the matching screen's layout to its binding: the RelativeLayout root and the banner
 * container. Construction fills a two-slot array from the view tree and casts slot 1 to the
 * LinearLayout banner. It then marks the binding dirty and requests a rebind. With nothing bound
 * from data, a rebind just resets the flag.
 */
package com.solravan.talkchat.databinding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solravan.talkchat.R;

/**
 * Binds layout/loading_activity.xml to LoadingActivityBinding. The RelativeLayout root takes slot 0
 * by its "layout/loading_activity_0" tag; the view with an id takes slot 1.
 */
public class LoadingActivityBindingImpl extends LoadingActivityBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // R.id.banner maps to slot 1; only the ids listed here get a slot in the array.
        sViewsWithIds.put(R.id.banner , 1);
    }

    // views
    @NonNull
    private final RelativeLayout rootLayout;

    private long mDirtyFlags = -1L;

    public LoadingActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 2 slots = root plus the id above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private LoadingActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[1]
            );

        // Slot 0 holds the root, found by its layout tag and not by id.
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x1 is the lone flag bit, and setting it marks the whole binding stale.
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
            // Cleared, so hasPendingBindings now reports false.
            mDirtyFlags = 0;
        }
    }


}
