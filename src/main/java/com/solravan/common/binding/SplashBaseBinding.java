/*
 * Holds final references to the ten views of the splash screen, including its root FrameLayout.
 * SplashBinding resolves these views and sets them once through the protected constructor, after
 * the data binding base class is built.
 */
package com.solravan.common.binding;

import android.support.annotation.NonNull;
import android.view.View;

public abstract class SplashBaseBinding extends android.databinding.ViewDataBinding {

    // views
    @NonNull
    public final android.widget.TextView agreeCheck;
    @NonNull
    public final android.widget.FrameLayout background;
    @NonNull
    public final android.widget.FrameLayout backgroundImage;
    /**
     * SplashBinding fills this from slot 0, the layout's root, and clears its binding tag.
     */
    @NonNull
    public final android.widget.FrameLayout root;
    @NonNull
    public final android.widget.TextView gender;
    @NonNull
    public final android.widget.ImageView logo;
    @NonNull
    public final android.widget.EditText nickName;
    @NonNull
    public final android.widget.LinearLayout splashFirst;
    @NonNull
    public final android.widget.Button start;
    @NonNull
    public final android.widget.RelativeLayout welcomeWrapper;

    /**
     * Arguments follow the field declaration order, not the slot order: agreeCheck comes first but
     * sits in slot 8, and root comes fourth and sits in slot 0. Same-typed views swapped by
     * position still compile, so each position must be checked by hand.
     */
    protected SplashBaseBinding(android.databinding.DataBindingComponent bindingComponent, View view, int localFieldCount
            , android.widget.TextView agreeCheck
            , android.widget.FrameLayout background
            , android.widget.FrameLayout backgroundImage
            , android.widget.FrameLayout root
            , android.widget.TextView gender
            , android.widget.ImageView logo
            , android.widget.EditText nickName
            , android.widget.LinearLayout splashFirst
            , android.widget.Button start
            , android.widget.RelativeLayout welcomeWrapper
    ) {
        super(bindingComponent, view, localFieldCount);
        this.agreeCheck = agreeCheck;
        this.background = background;
        this.backgroundImage = backgroundImage;
        this.root = root;
        this.gender = gender;
        this.logo = logo;
        this.nickName = nickName;
        this.splashFirst = splashFirst;
        this.start = start;
        this.welcomeWrapper = welcomeWrapper;
    }

}
