/*
 * Binds the splash layout. mapBindings fills a 10-slot array, with the FrameLayout root at slot 0
 * and nine id-only views at slots 1 to 9. The private constructor casts them into the base fields,
 * clears the root's tag, records itself on the view and marks itself dirty. dirtyFlags only tracks
 * whether a pass is pending: invalidateAll sets it and requests a rebind, and executeBindings
 * clears it.
 */
package com.solravan.common.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.solravan.common.R;

public class SplashBinding extends SplashBaseBinding {

    /**
     * Null because nothing is included in this layout.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts INCLUDES =
            null;
    @Nullable
    private static final SparseIntArray VIEWS_WITH_IDS;
    static {
        VIEWS_WITH_IDS = new SparseIntArray();
        VIEWS_WITH_IDS.put(R.id.background_image, 1);
        VIEWS_WITH_IDS.put(R.id.background, 2);
        VIEWS_WITH_IDS.put(R.id.splash_first, 3);
        VIEWS_WITH_IDS.put(R.id.logo, 4);
        VIEWS_WITH_IDS.put(R.id.nick_name, 5);
        VIEWS_WITH_IDS.put(R.id.gender, 6);
        VIEWS_WITH_IDS.put(R.id.start, 7);
        VIEWS_WITH_IDS.put(R.id.agree_check, 8);
        VIEWS_WITH_IDS.put(R.id.welcome_wrapper, 9);
    }
    /**
     * Starts at -1L, all bits set, so work is pending before the constructor's invalidateAll sets
     * 0x1L.
     */
    private long dirtyFlags = -1L;

    public SplashBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
        // Ten slots: the root at 0 plus nine ids, so index 9, the highest cast below, fits.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 10, INCLUDES, VIEWS_WITH_IDS));
    }

    private SplashBinding(android.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The root at slot 0 goes to the base class's public root field. For example, background
        // takes slot 2 and backgroundImage slot 1, matching R.id.background and
        // R.id.background_image.
        super(bindingComponent, view, 0
                , (android.widget.TextView) bindings[8]
                , (android.widget.FrameLayout) bindings[2]
                , (android.widget.FrameLayout) bindings[1]
                , (android.widget.FrameLayout) bindings[0]
                , (android.widget.TextView) bindings[6]
                , (android.widget.ImageView) bindings[4]
                , (android.widget.EditText) bindings[5]
                , (android.widget.LinearLayout) bindings[3]
                , (android.widget.Button) bindings[7]
                , (android.widget.RelativeLayout) bindings[9]
        );
        // Clears the root's binding tag before setRootTag records this binding on the view passed
        // in.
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
