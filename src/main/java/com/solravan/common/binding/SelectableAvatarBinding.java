/*
 * Builds the selectable avatar binding. mapBindings collects the root and two views into 3 slots.
 * The private constructor passes the image and the icon to the base class, keeps the LinearLayout
 * root privately, links the root to this binding and calls invalidateAll. invalidateAll,
 * hasPendingBindings and executeBindings share dirtyFlags under the instance lock.
 */
package com.solravan.common.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.solravan.common.R;

public class SelectableAvatarBinding extends SelectableAvatarBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts bindingIncludes = null;
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.profile_image, 1);
        viewIdMap.put(R.id.selected, 2);
    }

    @NonNull
    private final android.widget.LinearLayout rootLayout;
    /**
     * Set to all bits here, then to 1 by the constructor's invalidateAll, so a first rebind is
     * always pending after construction.
     */
    private long dirtyFlags = -1L;

    public SelectableAvatarBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, bindingIncludes, viewIdMap));
    }

    private SelectableAvatarBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base parameters happen to match the slot order: slot 1 becomes profileImage and slot
        // 2 becomes selectedIcon.
        super(bindingComponent, root, 0, (de.hdodenhof.circleimageview.CircleImageView) bindings[1]
                , (android.widget.ImageView) bindings[2]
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
        // Reading and resetting under the same lock keeps a concurrent invalidateAll from being
        // wiped out before hasPendingBindings can see it.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

}
