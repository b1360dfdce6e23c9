/*
 * Builds a binding for a locale chat list screen on top of FriendListBinding. mapBindings finds
 * the root and five views in one pass. The private constructor passes the five views to the
 * superclass constructor, keeps the CoordinatorLayout root privately and links the root to this
 * binding. invalidateAll, hasPendingBindings and executeBindings share dirtyFlags under the
 * instance lock, and the constructor's call to invalidateAll leaves a rebind pending.
 */
package com.solravan.common.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.solravan.common.R;

public class LocaleChatListBinding extends FriendListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts bindingIncludes = null;
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.locale_wrapper, 1);
        viewIdMap.put(R.id.locale, 2);
        viewIdMap.put(R.id.swipe_layout, 3);
        viewIdMap.put(R.id.list, 4);
        viewIdMap.put(R.id.add_chat, 5);
    }

    @NonNull
    private final android.support.design.widget.CoordinatorLayout rootLayout;
    private long dirtyFlags = -1L;

    public LocaleChatListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, bindingIncludes, viewIdMap));
    }

    private LocaleChatListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The five views go to the FriendListBinding constructor in its parameter order: the add
        // button (slot 5), the list (4), the locale label (2), its wrapper (1) and the
        // swipe-refresh layout (3).
        super(bindingComponent, root, 0, (android.support.design.widget.FloatingActionButton) bindings[5]
                , (android.support.v7.widget.RecyclerView) bindings[4]
                , (android.widget.TextView) bindings[2]
                , (android.support.v7.widget.LinearLayoutCompat) bindings[1]
                , (android.support.v4.widget.SwipeRefreshLayout) bindings[3]
        );
        this.rootLayout = (android.support.design.widget.CoordinatorLayout) bindings[0];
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
        // Takes the current flags and resets them to 0 inside one synchronized block.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

}
