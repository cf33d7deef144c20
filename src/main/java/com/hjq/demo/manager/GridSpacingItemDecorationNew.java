/*
 * Adds a constructor that takes grid spacing in dp and converts it to whole pixels for the current
 * screen density before passing it to the pixel-based GridSpacingItemDecoration.
 */
package com.hjq.demo.manager;

import android.content.Context;
import android.util.TypedValue;

import com.hjq.demo.other.GridSpacingItemDecoration;

/**
 *    desc   : 网格布局间距，间距以 dp 给出，按屏幕密度换算成 px
 */
public class GridSpacingItemDecorationNew extends GridSpacingItemDecoration {

    public GridSpacingItemDecorationNew(int spanCount, float horizontalSpacingDp, float verticalSpacingDp,
                                        boolean includeEdge, Context context) {
        // The conversion must happen inside the super call, since a constructor's first statement
        // has to be super.
        super(spanCount, dp2px(context, horizontalSpacingDp), dp2px(context, verticalSpacingDp), includeEdge);
    }

    private static int dp2px(Context context, float dp) {
        // Example: at density 2.75, 8 dp is 22.0 px and gives 22; 3 dp is 8.25 px and rounds to 8.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }
}
