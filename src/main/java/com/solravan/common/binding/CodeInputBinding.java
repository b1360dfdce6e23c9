/*
 * Builds the code input binding. mapBindings collects the root and three views into 4 slots, and
 * the private constructor casts them into the base fields and keeps the LinearLayout root
 * privately. It then links the root to this binding and calls invalidateAll, which sets dirtyFlags
 * under the lock and asks for a rebind.
 */
package com.solravan.common.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.solravan.common.R;

public class CodeInputBinding extends CodeInputBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts bindingIncludes = null;
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.guide, 1);
        viewIdMap.put(R.id.random_code, 2);
        viewIdMap.put(R.id.code_input, 3);
    }

    @NonNull
    private final android.widget.LinearLayout rootLayout;
    /**
     * Starts with all bits set and becomes 1 once the constructor calls invalidateAll.
     */
    private long dirtyFlags = -1L;

    public CodeInputBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, bindingIncludes, viewIdMap));
    }

    private CodeInputBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // codeInput is the first base parameter but reads the last slot, so argument order and
        // slot order differ.
        super(bindingComponent, root, 0, (android.widget.EditText) bindings[3]
                , (android.widget.TextView) bindings[1]
                , (android.widget.TextView) bindings[2]
        );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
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
        // Reads and resets the flags atomically with respect to invalidateAll and
        // hasPendingBindings.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

}
