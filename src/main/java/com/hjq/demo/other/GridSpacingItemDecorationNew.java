/*
 * Grid spacing where one pixel value is used for both the horizontal and the vertical gaps between
 * cells.
 */
package com.hjq.demo.other;

/**
 *    desc   : 网格布局间距，水平和垂直相同（单位 px）
 */
public class GridSpacingItemDecorationNew extends GridSpacingItemDecoration {

    public GridSpacingItemDecorationNew(int spanCount, int spacing, boolean includeEdge) {
        super(spanCount, spacing, spacing, includeEdge);
    }
}
