/*
 * Builds a ChatRoomItemBinding from an inflated row by looking up its views by id, then uses a
 * single dirty bit to track whether a rebind is pending. The public constructor maps the view tree
 * into a nine-slot array. The private one casts those slots into the base fields and keeps slot 0
 * as the root layout. invalidateAll sets the bit and requests a rebind, hasPendingBindings reports
 * it, and executeBindings clears it.
 */
package com.solravan.common.binding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solravan.common.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ChatRoomItemBindingImpl extends ChatRoomItemBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes = null;

    /**
     * Ties each view id to its slot in the bindings array; ids use slots 1 to 8, and slot 0 is
     * read as the root layout below.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.container , 1);
        sViewsWithIds.put(R.id.profile_image , 2);
        sViewsWithIds.put(R.id.chat_room_type , 3);
        sViewsWithIds.put(R.id.name , 4);
        sViewsWithIds.put(R.id.update_time , 5);
        sViewsWithIds.put(R.id.message , 6);
        sViewsWithIds.put(R.id.has_new_message , 7);
        sViewsWithIds.put(R.id.divider , 8);
    }

    // views
    @NonNull
    private final LinearLayout rootLayout;

    private long mDirtyFlags = -1L;

    public ChatRoomItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 9 covers slots 0 to 8, so it must exceed the largest slot number put in
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ChatRoomItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order follows the base constructor, not slot order: slot 3 is the type icon and
        // slot 1 the container.
        super(bindingComponent, root, 0
            , (ImageView) bindings[3]
            , (LinearLayout) bindings[1]
            , (View) bindings[8]
            , (TextView) bindings[7]
            , (TextView) bindings[6]
            , (TextView) bindings[4]
            , (CircleImageView) bindings[2]
            , (TextView) bindings[5]
            );

        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }


}
