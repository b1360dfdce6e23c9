/*
 * Builds the action menu binding from an inflated view. The public constructor walks the view tree
 * once to collect views by id, and the private one casts them, hands them to the base class, links
 * the root to this binding and marks everything dirty. invalidateAll, hasPendingBindings and
 * executeBindings share the dirtyFlags field under the instance lock, so scheduling a rebind and
 * running it do not race.
 */
package com.solravan.common.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.solravan.common.R;

public class ActionMenuBinding extends ActionMenuBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts bindingIncludes = null;
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.title, 1);
        viewIdMap.put(R.id.nick_name, 2);
        viewIdMap.put(R.id.send_message, 3);
        viewIdMap.put(R.id.report, 4);
        viewIdMap.put(R.id.delete, 5);
    }

    /**
     * All bits are set until the constructor's invalidateAll replaces them with 1, so the binding
     * counts as pending from the start.
     */
    private long dirtyFlags = -1L;

    public ActionMenuBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, bindingIncludes, viewIdMap));
    }

    private ActionMenuBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 is the root LinearLayout, which the base class exposes as rootLayout. The other
        // casts follow the slots in viewIdMap; for example slot 5 (R.id.delete) becomes
        // deleteText.
        super(bindingComponent, root, 0, (android.widget.LinearLayout) bindings[0]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[1]
        );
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
            // Any nonzero value means a rebind is waiting, and only executeBindings sets it back
            // to 0.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the flags in one locked step, so an invalidateAll that arrives
        // afterwards sets a fresh flag instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

}
