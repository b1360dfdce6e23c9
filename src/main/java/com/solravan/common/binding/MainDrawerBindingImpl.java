package com.solravan.common.binding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.util.SparseIntArray;
import android.view.View;

import com.solravan.common.R;

/**
 * Binds no_select_main_activity. A drawer sits at slot 0 and holds a navigation view at slot 1,
 * whose included nav body is bound at slot 2.
 */
public class MainDrawerBindingImpl extends MainDrawerBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes;

    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    static {
        // the nav body layout is bound at index 2 inside the navigation view (index 1)
        sIncludes = new IncludedLayouts(3);
        sIncludes.setIncludes(1,
                new String[] {"no_select_nav_body"},
                new int[] {2},
                new int[] {R.layout.no_select_nav_body});
    }

    // views
    @NonNull
    private final DrawerLayout drawerLayout;
    @NonNull
    private final NavigationView navigationView;
    @NonNull
    private final NavDrawerBodyBinding navBody;

    private long mDirtyFlags = -1L;

    public MainDrawerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 slots = the drawer, the navigation view and the included nav body; none has an id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private MainDrawerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1);

        this.drawerLayout = (DrawerLayout) bindings[0];
        this.navigationView = (NavigationView) bindings[1];
        this.navBody = (NavDrawerBodyBinding) bindings[2];
        // the included nav body has its own binding, tied to this one
        setContainedBinding(this.navBody);
        // Slots 0 and 1 are found by tag, which is cleared once they are held.
        this.drawerLayout.setTag(null);
        this.navigationView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2L;
        }
        // The included nav body is marked as well, so one call covers both.
        navBody.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The nested binding is asked outside this object's lock; pending work in either counts.
        if (navBody.hasPendingBindings()) {
            return true;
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
        executeBindingsOn(navBody);
    }


}
