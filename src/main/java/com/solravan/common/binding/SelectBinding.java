/*
 * Binds the select screen, whose navigation view at slot 1 includes the select_nav_body layout as
 * a nested binding at slot 2. mapBindings builds an 8-slot array: slot 0 is the drawer root, slots
 * 1 and 2 are as above, and slots 3 to 7 are the id-only views. The private constructor casts them
 * into the base fields and ends with a full invalidation. invalidateAll, hasPendingBindings and
 * executeBindings each handle this binding's dirtyFlags under a lock and then act on
 * navHeaderBinding.
 */
package com.solravan.common.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.solravan.common.R;

public class SelectBinding extends SelectBaseBinding {

    /**
     * Sized to the 8 slots passed to mapBindings, since include entries are indexed by the slot of
     * the view holding the include.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts INCLUDES =
            new android.databinding.ViewDataBinding.IncludedLayouts(8);
    @Nullable
    private static final SparseIntArray VIEWS_WITH_IDS;

    static {
        // the nav body layout is bound at index 2 inside the navigation view (index 1)
        INCLUDES.setIncludes(1,
                new String[]{"select_nav_body"},
                new int[]{2},
                new int[]{R.layout.select_nav_body});
        VIEWS_WITH_IDS = new SparseIntArray();
        VIEWS_WITH_IDS.put(R.id.toolbar, 3);
        VIEWS_WITH_IDS.put(R.id.you_typing, 4);
        VIEWS_WITH_IDS.put(R.id.find_new_top, 5);
        VIEWS_WITH_IDS.put(R.id.report, 6);
        VIEWS_WITH_IDS.put(R.id.content, 7);
    }

    /**
     * Starts at -1L, all bits set, so work is pending before the constructor's invalidateAll sets
     * 0x2L.
     */
    private long dirtyFlags = -1L;

    public SelectBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
        // Eight slots: root, navigation view, included body, and the five ids mapped to 3 through
        // 7.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 8, INCLUDES, VIEWS_WITH_IDS));
    }

    private SelectBinding(android.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The nested binding at slot 2 is cast to SelectNavBodyBaseBinding; 1 reserves one
        // observed-field slot in the base class.
        super(bindingComponent, view, 1
                , (android.widget.FrameLayout) bindings[7]
                , (android.support.v4.widget.DrawerLayout) bindings[0]
                , (android.widget.FrameLayout) bindings[5]
                , (com.solravan.common.binding.SelectNavBodyBaseBinding) bindings[2]
                , (android.support.design.widget.NavigationView) bindings[1]
                , (android.widget.FrameLayout) bindings[6]
                , (android.support.v7.widget.Toolbar) bindings[3]
                , (android.widget.TextView) bindings[4]
        );
        // Slots 0 and 1 are not reached through VIEWS_WITH_IDS, so their binding tags are cleared;
        // setRootTag then records this binding on the root view.
        this.drawerLayout.setTag(null);
        this.navigationView.setTag(null);

        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any non-zero value makes hasPendingBindings() report pending work until executeBindings() resets it.
            dirtyFlags = 0x2L;
        }
        // The nested binding is invalidated after this binding's lock is released, then one rebind
        // is requested for both.
        navHeaderBinding.invalidateAll();

        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Checked only once this binding's own flags are zero.
        if (navHeaderBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Read and reset under the same lock invalidateAll() writes under, so a mark made after the reset
            // is kept for the next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Runs the nested binding's pending work inside the same pass, after this binding's flags
        // are cleared.
        executeBindingsOn(navHeaderBinding);
    }
}
