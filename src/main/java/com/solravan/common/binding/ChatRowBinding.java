/*
 * Builds the chat row binding from an inflated row view. The public constructor collects views
 * into a 10-slot array with mapBindings. The private one casts each slot to its field in the base
 * class, keeps the root as a private field, links the root to this binding and requests a first
 * rebind. The three overrides share dirtyFlags under the instance lock.
 */
package com.solravan.common.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.solravan.common.R;

public class ChatRowBinding extends ChatRowBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts bindingIncludes = null;
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.container, 1);
        viewIdMap.put(R.id.color, 2);
        viewIdMap.put(R.id.profile_image, 3);
        viewIdMap.put(R.id.title, 4);
        viewIdMap.put(R.id.nick_name, 5);
        viewIdMap.put(R.id.country, 6);
        viewIdMap.put(R.id.time, 7);
        viewIdMap.put(R.id.send_message, 8);
        viewIdMap.put(R.id.divider, 9);
    }

    @NonNull
    private final android.widget.LinearLayout rootLayout;
    private long dirtyFlags = -1L;

    public ChatRowBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, bindingIncludes, viewIdMap));
    }

    private ChatRowBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base class's parameter order, not the slot order. For example
        // colorView comes first but reads slot 2 (R.id.color).
        super(bindingComponent, root, 0, (android.view.View) bindings[2]
                , (android.widget.LinearLayout) bindings[1]
                , (android.widget.TextView) bindings[6]
                , (android.view.View) bindings[9]
                , (android.widget.TextView) bindings[5]
                , (de.hdodenhof.circleimageview.CircleImageView) bindings[3]
                , (android.widget.ImageView) bindings[8]
                , (android.widget.TextView) bindings[7]
                , (android.widget.TextView) bindings[4]
        );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the root's ordinary view tag, then setRootTag ties the root view to this binding.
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
        // Takes and resets the flags under the lock, so hasPendingBindings reports false until the
        // next invalidateAll.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

}
