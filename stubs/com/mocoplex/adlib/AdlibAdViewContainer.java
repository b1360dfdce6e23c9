// Stand-in for com.mocoplex.adlib.AdlibAdViewContainer (adlib SDK, not served): the layout container of the
// banner; it stays empty.
package com.mocoplex.adlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Where the banner would be placed. No banner ever is.
 */
public class AdlibAdViewContainer extends RelativeLayout {

    public AdlibAdViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
