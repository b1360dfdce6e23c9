/*
 * The seven views of the home screen, kept as public final fields set once by the constructor from
 * HomeTabsBindingImpl's slots: the title, the point counter and its wrapper, the tab strip, the
 * notice banner and its wrapper, and the pager.
 */
package com.solravan.common.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of the home screen: title, point counter, tabs over the pager and the notice banner.
 */
public abstract class HomeTabsBinding extends ViewDataBinding {

    @NonNull public final TextView notice;
    @NonNull public final LinearLayout noticeWrapper;
    @NonNull public final TextView point;
    @NonNull public final LinearLayout pointWrapper;
    @NonNull public final TabLayout tabs;
    @NonNull public final TextView title;
    @NonNull public final ViewPager viewPager;

    /**
     * Parameters follow alphabetical field order. notice, point and title are all TextViews and
     * the two wrappers are both LinearLayouts, so a swap among those would pass every cast.
     */
    protected HomeTabsBinding(
        DataBindingComponent bindingComponent,
        View root,
        int localFieldCount,
        TextView notice,
        LinearLayout noticeWrapper,
        TextView point,
        LinearLayout pointWrapper,
        TabLayout tabs,
        TextView title,
        ViewPager viewPager
    ) {
        super(bindingComponent, root, localFieldCount);
        this.notice = notice;
        this.noticeWrapper = noticeWrapper;
        this.point = point;
        this.pointWrapper = pointWrapper;
        this.tabs = tabs;
        this.title = title;
        this.viewPager = viewPager;
    }

}
