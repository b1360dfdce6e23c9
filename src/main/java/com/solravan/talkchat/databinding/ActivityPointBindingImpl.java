/*
 * A static table maps each view id to a slot number, and mapBindings walks the inflated layout to
 * fill a nine-slot array, with the root in slot 0. The private constructor casts each slot to its
 * view type and passes the views to the superclass fields. The layout has no variables, so the
 * dirty flags only track whether a rebind is pending and executeBindings sets nothing.
 */
package com.solravan.talkchat.databinding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solravan.talkchat.R;

/**
 * Binds layout/activity_point.xml to ActivityPointBinding. The LinearLayout root takes slot 0 by
 * its "layout/activity_point_0" tag; the views with ids take slots 1 to 8.
 */
public class ActivityPointBindingImpl extends ActivityPointBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // These slot numbers must agree with the casts in the private constructor; a view placed
        // in the wrong slot lands in the wrong field or fails its cast.
        sViewsWithIds.put(R.id.close , 1);
        sViewsWithIds.put(R.id.event , 2);
        sViewsWithIds.put(R.id.free_point_install_1 , 3);
        sViewsWithIds.put(R.id.free_point_install_2 , 4);
        sViewsWithIds.put(R.id.free_point_video_1 , 5);
        sViewsWithIds.put(R.id.list , 6);
        sViewsWithIds.put(R.id.point , 7);
        sViewsWithIds.put(R.id.purchase_wrapper , 8);
    }

    // views
    @NonNull
    private final LinearLayout rootLayout;

    /**
     * Starts with all bits set until the constructor's invalidateAll replaces it with the single
     * bit.
     */
    private long mDirtyFlags = -1L;

    public ActivityPointBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 slots = root plus the ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivityPointBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            , (TextView) bindings[5]
            , (RecyclerView) bindings[6]
            , (TextView) bindings[7]
            , (LinearLayout) bindings[8]
            );

        this.rootLayout = (LinearLayout) bindings[0];
        // Cleared before setRootTag so the root keeps the binding tag.
        this.rootLayout.setTag(null);
        // Stores this binding on the root view, which is how DataBindingUtil.getBinding finds it
        // later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // One bit is enough because there is nothing else to mark dirty.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag means a rebind is still pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The cleared flags select no bindings here, since no view depends on a variable.
        long dirtyFlags = 0;
        synchronized(this) {
            // Read and clear under one lock so a concurrent invalidateAll is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }


}
