/*
 * Binds the drawer body layout of the select screen. mapBindings fills an 11-slot array, with the
 * root LinearLayout at slot 0 and the ten id-only views at slots 1 to 10, and the private
 * constructor casts them into the base fields. The flag handling covers this binding alone:
 * invalidateAll sets dirtyFlags and requests a rebind, hasPendingBindings reads it, and
 * executeBindings clears it, each under a lock on this object.
 */
package com.solravan.common.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.solravan.common.R;

public class SelectNavBodyBinding extends SelectNavBodyBaseBinding {

    /**
     * Null because this layout includes nothing; views are placed only by root, tags and
     * VIEWS_WITH_IDS.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts INCLUDES =
            null;
    /**
     * Each id maps to a distinct slot below 11; a clash would put two views in one slot.
     */
    @Nullable
    private static final SparseIntArray VIEWS_WITH_IDS;
    static {
        VIEWS_WITH_IDS = new SparseIntArray();
        VIEWS_WITH_IDS.put(R.id.point, 1);
        VIEWS_WITH_IDS.put(R.id.get_point_container, 2);
        VIEWS_WITH_IDS.put(R.id.get_point, 3);
        VIEWS_WITH_IDS.put(R.id.nav_invite_friend, 4);
        VIEWS_WITH_IDS.put(R.id.nav_mail_developer, 5);
        VIEWS_WITH_IDS.put(R.id.nav_review, 6);
        VIEWS_WITH_IDS.put(R.id.nav_notice, 7);
        VIEWS_WITH_IDS.put(R.id.nav_version, 8);
        VIEWS_WITH_IDS.put(R.id.version, 9);
        VIEWS_WITH_IDS.put(R.id.update, 10);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    /**
     * Starts at -1L, all bits set, so work is pending before the constructor's invalidateAll sets
     * 0x1L.
     */
    private long dirtyFlags = -1L;

    public SelectNavBodyBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
        // Eleven slots: the root at 0 plus ten ids, so the highest index cast below, 10, fits.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 11, INCLUDES, VIEWS_WITH_IDS));
    }

    private SelectNavBodyBinding(android.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Casts follow the base constructor's alphabetical order; for example, navNotice takes
        // slot 7 and navReview slot 6, matching R.id.nav_notice and R.id.nav_review.
        super(bindingComponent, view, 0
                , (android.widget.TextView) bindings[3]
                , (android.widget.LinearLayout) bindings[2]
                , (android.widget.LinearLayout) bindings[4]
                , (android.widget.LinearLayout) bindings[5]
                , (android.widget.LinearLayout) bindings[7]
                , (android.widget.LinearLayout) bindings[6]
                , (android.widget.LinearLayout) bindings[8]
                , (android.widget.TextView) bindings[1]
                , (android.widget.TextView) bindings[10]
                , (android.widget.TextView) bindings[9]
        );
        // The root at slot 0 has no base field, so it is kept privately; its binding tag is
        // cleared before setRootTag records this binding on the view.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);

        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any non-zero value keeps hasPendingBindings() true until executeBindings() resets it.
            dirtyFlags = 0x1L;
        }

        requestRebind();
    }

    /**
     * Only this binding's own flags are checked, as it holds no nested binding.
     */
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
        long dirtyFlags = 0;
        synchronized (this) {
            // Reset under the lock invalidateAll() uses, so a mark made after this point survives to the next
            // pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
