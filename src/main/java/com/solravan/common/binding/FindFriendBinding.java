/*
 * Binds the find-friend layout. mapBindings fills a 7-slot array, with the root LinearLayout at
 * slot 0 and the six id-only views at slots 1 to 6, and the private constructor casts them into
 * the base fields. dirtyFlags only records that a pass is pending: invalidateAll sets it and
 * requests a rebind, and executeBindings clears it.
 */
package com.solravan.common.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.solravan.common.R;

public class FindFriendBinding extends FindFriendBaseBinding {

    /**
     * Null because nothing is included here; mapBindings then places views only by root, tags and
     * VIEWS_WITH_IDS.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts INCLUDES =
            null;
    @Nullable
    private static final SparseIntArray VIEWS_WITH_IDS;
    static {
        VIEWS_WITH_IDS = new SparseIntArray();
        VIEWS_WITH_IDS.put(R.id.toolbar, 1);
        VIEWS_WITH_IDS.put(R.id.find_new_friend, 2);
        VIEWS_WITH_IDS.put(R.id.search, 3);
        VIEWS_WITH_IDS.put(R.id.find_friend, 4);
        VIEWS_WITH_IDS.put(R.id.no_result, 5);
        VIEWS_WITH_IDS.put(R.id.list, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout root;
    /**
     * Starts at -1L, all bits set, so work is pending even before the constructor's invalidateAll
     * sets 0x1L.
     */
    private long dirtyFlags = -1L;

    public FindFriendBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
        // Seven slots: the root at 0 plus the six ids mapped to 1 through 6.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 7, INCLUDES, VIEWS_WITH_IDS));
    }

    private FindFriendBinding(android.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Passes 0 observed fields; for example, findFriend takes slot 4, the slot
        // R.id.find_friend maps to, and a type mismatch at any slot throws ClassCastException.
        super(bindingComponent, view, 0
                , (android.widget.EditText) bindings[4]
                , (android.widget.LinearLayout) bindings[2]
                , (android.support.v7.widget.RecyclerView) bindings[6]
                , (android.widget.TextView) bindings[5]
                , (android.widget.ImageView) bindings[3]
                , (android.support.v7.widget.Toolbar) bindings[1]
        );
        // Slot 0 is kept in a private field because the base class has none for the root; its
        // binding tag is cleared, and setRootTag then records this binding on the view passed in.
        this.root = (android.widget.LinearLayout) bindings[0];
        this.root.setTag(null);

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
            // Reset under invalidateAll()'s lock, so a mark made after this point survives to the next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
