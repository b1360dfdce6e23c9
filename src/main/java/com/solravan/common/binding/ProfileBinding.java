package com.solravan.common.binding;

import android.support.annotation.NonNull;
import android.view.View;

/**
 * Holds the chat drawer body's views as public final fields, each set once by the constructor:
 * the partner's profile and the friend, block, report and leave actions.
 */
public abstract class ProfileBinding extends android.databinding.ViewDataBinding {

    // views
    @NonNull
    public final android.widget.LinearLayout add;
    @NonNull
    public final android.widget.ImageView appIcon;
    @NonNull
    public final android.widget.LinearLayout block;
    @NonNull
    public final android.widget.LinearLayout delete;
    @NonNull
    public final android.widget.LinearLayout editName;
    @NonNull
    public final android.widget.TextView gender;
    @NonNull
    public final android.widget.LinearLayout leave;
    @NonNull
    public final android.widget.TextView name;
    @NonNull
    public final de.hdodenhof.circleimageview.CircleImageView profileImage;
    @NonNull
    public final android.widget.LinearLayout report;
    @NonNull
    public final android.widget.LinearLayout test1;
    @NonNull
    public final android.widget.LinearLayout test2;
    @NonNull
    public final android.widget.TextView type;
    @NonNull
    public final android.widget.LinearLayout unblock;

    /**
     * Parameters follow field order. Nine are LinearLayouts and three are TextViews, so swapping
     * two of the same type compiles and casts without error.
     */
    protected ProfileBinding(android.databinding.DataBindingComponent bindingComponent, View view, int localFieldCount
            , android.widget.LinearLayout add
            , android.widget.ImageView appIcon
            , android.widget.LinearLayout block
            , android.widget.LinearLayout delete
            , android.widget.LinearLayout editName
            , android.widget.TextView gender
            , android.widget.LinearLayout leave
            , android.widget.TextView name
            , de.hdodenhof.circleimageview.CircleImageView profileImage
            , android.widget.LinearLayout report
            , android.widget.LinearLayout test1
            , android.widget.LinearLayout test2
            , android.widget.TextView type
            , android.widget.LinearLayout unblock
    ) {
        super(bindingComponent, view, localFieldCount);
        this.add = add;
        this.appIcon = appIcon;
        this.block = block;
        this.delete = delete;
        this.editName = editName;
        this.gender = gender;
        this.leave = leave;
        this.name = name;
        this.profileImage = profileImage;
        this.report = report;
        this.test1 = test1;
        this.test2 = test2;
        this.type = type;
        this.unblock = unblock;
    }

}
