/*
 * Holds the view references for a friend-list item layout and keeps a one-bit dirty flag for
 * rebinding. The public constructor has mapBindings fill a 15-slot array from the root's view tree
 * using the id table. The private constructor hands slots 1 to 14 to ProfileBinding, keeps slot 0
 * as the root layout and finishes by calling invalidateAll. With no bound variables,
 * executeBindings only clears the flag.
 */
package com.solravan.common.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.solravan.common.R;

public class FriendItemBinding extends ProfileBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts includedLayouts = null;



    /**
     * Maps each view id to its slot in the bindings array. Slot 0 is kept for the root, so the
     * slots run 1 to 14 and mapBindings is asked for 15 entries.
     */
    @Nullable
    private static final android.util.SparseIntArray viewsWithIds = new android.util.SparseIntArray();
    static {
        viewsWithIds.put(R.id.app_icon, 1);
        viewsWithIds.put(R.id.profile_image, 2);
        viewsWithIds.put(R.id.name, 3);
        viewsWithIds.put(R.id.type, 4);
        viewsWithIds.put(R.id.gender, 5);
        viewsWithIds.put(R.id.test_1, 6);
        viewsWithIds.put(R.id.test_2, 7);
        viewsWithIds.put(R.id.edit_name, 8);
        viewsWithIds.put(R.id.unblock, 9);
        viewsWithIds.put(R.id.block, 10);
        viewsWithIds.put(R.id.report, 11);
        viewsWithIds.put(R.id.add, 12);
        viewsWithIds.put(R.id.delete, 13);
        viewsWithIds.put(R.id.leave, 14);
    }

    // non-zero while bindings are pending
    private long dirtyFlags = -1L;

    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;



    public FriendItemBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, includedLayouts, viewsWithIds));
    }
    private FriendItemBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the parameter order of ProfileBinding, not slot order: the first
        // argument is slot 12 (add) and the second is slot 1 (app_icon). A wrong index hands
        // another view to that parameter, and a wrong type fails the cast at runtime.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.TextView) bindings[3]
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[2]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[9]
            );
        // Slot 0 is the root LinearLayout. Its tag is cleared, and setRootTag then tags the root
        // view with this binding.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Called last, so every view field is assigned before a rebind is requested.
        invalidateAll();
    }

    /**
     * Sets the single flag bit under the lock and calls requestRebind outside it.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from invalidateAll until executeBindings resets the flag to 0.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }


    /**
     * Reads and clears the flags in one synchronized block. An invalidateAll that runs after the
     * clear sets the bit again, so that request stays pending.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
