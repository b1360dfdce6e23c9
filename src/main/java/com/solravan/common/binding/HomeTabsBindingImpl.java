/*
 * Wires activity_main to HomeTabsBinding. The public constructor has mapBindings collect the
 * RelativeLayout root and seven id-mapped views into an eight-slot array. The private constructor
 * passes seven of them to the base class, keeps the root, tags it with this binding and marks all
 * dirty. mDirtyFlags is the only state shared by invalidateAll, hasPendingBindings and
 * executeBindings, and is read and written under this object's lock.
 */
package com.solravan.common.binding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solravan.common.R;

/**
 * Binds activity_main. A RelativeLayout root takes slot 0 and seven views with ids take slots 1
 * to 7.
 */
public class HomeTabsBindingImpl extends HomeTabsBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slots follow layout order, 1 to 7; adding an id here means raising the slot count of 8
        // passed to mapBindings.
        sViewsWithIds.put(R.id.title , 1);
        sViewsWithIds.put(R.id.point_wrapper , 2);
        sViewsWithIds.put(R.id.point , 3);
        sViewsWithIds.put(R.id.tabs , 4);
        sViewsWithIds.put(R.id.notice_wrapper , 5);
        sViewsWithIds.put(R.id.notice , 6);
        sViewsWithIds.put(R.id.view_pager , 7);
    }

    // views
    @NonNull
    private final RelativeLayout rootLayout;

    /**
     * Set to -1, all bits on, so the binding reports pending work from the start.
     */
    private long mDirtyFlags = -1L;

    public HomeTabsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 slots = root plus the seven ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private HomeTabsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Reordered into field order: notice 6, noticeWrapper 5, point 3, pointWrapper 2, tabs 4,
        // title 1, viewPager 7.
        super(bindingComponent, root, 0
            , (TextView) bindings[6]
            , (LinearLayout) bindings[5]
            , (TextView) bindings[3]
            , (LinearLayout) bindings[2]
            , (TabLayout) bindings[4]
            , (TextView) bindings[1]
            , (ViewPager) bindings[7]
            );

        this.rootLayout = (RelativeLayout) bindings[0];
        // Cleared before setRootTag so the root carries only this binding as its tag.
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
            // Read and clear under one lock so a concurrent invalidateAll is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }


}
