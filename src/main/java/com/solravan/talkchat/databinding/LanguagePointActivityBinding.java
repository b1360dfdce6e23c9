/*
 * Exposes the language pass screen's close icon and its two offer rows as final view fields.
 * LanguagePointActivityBindingImpl takes them from mapBindings slots 1 to 9 and passes them in, so
 * this constructor's parameter order must match that slot order.
 */
package com.solravan.talkchat.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An abstract class representing the view binding of layout/language_point_activity.xml. The
 * language pass screen: two offers, each with its days, total cost and cost per day.
 */
public abstract class LanguagePointActivityBinding extends ViewDataBinding {

    /**
     * day1 and day2 are the row containers. The three TextViews after each one belong to that row,
     * in cost, text and total-cost order.
     */
    @NonNull public final ImageView close;
    @NonNull public final LinearLayout day1;
    @NonNull public final TextView day1Cost;
    @NonNull public final TextView day1Text;
    @NonNull public final TextView day1TotalCost;
    @NonNull public final LinearLayout day2;
    @NonNull public final TextView day2Cost;
    @NonNull public final TextView day2Text;
    @NonNull public final TextView day2TotalCost;

    /**
     * Parameters follow the id order of the subclass's sViewsWithIds. Swapping two of the TextView
     * parameters would still compile but would bind the wrong view.
     */
    protected LanguagePointActivityBinding(
        DataBindingComponent bindingComponent,
        View root,
        int localFieldCount,
        ImageView close,
        LinearLayout day1,
        TextView day1Cost,
        TextView day1Text,
        TextView day1TotalCost,
        LinearLayout day2,
        TextView day2Cost,
        TextView day2Text,
        TextView day2TotalCost
    ) {
        super(bindingComponent, root, localFieldCount);
        this.close = close;
        this.day1 = day1;
        this.day1Cost = day1Cost;
        this.day1Text = day1Text;
        this.day1TotalCost = day1TotalCost;
        this.day2 = day2;
        this.day2Cost = day2Cost;
        this.day2Text = day2Text;
        this.day2TotalCost = day2TotalCost;
    }

}
