package com.hjq.demo.other;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 *    desc   : 网格布局间距（单位 px）
 *
 *    Every column ends up the same width. With includeEdge the outer sides and the top of the
 *    first row get the spacing too; without it only the gaps between cells do.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    /** 列数 */
    private final int mSpanCount;
    /** 水平间距 */
    private final int mHorizontalSpacing;
    /** 垂直间距 */
    private final int mVerticalSpacing;
    /** 是否包含边缘 */
    private final boolean mIncludeEdge;

    public GridSpacingItemDecoration(int spanCount, int horizontalSpacing, int verticalSpacing, boolean includeEdge) {
        mSpanCount = Math.max(1, spanCount);
        mHorizontalSpacing = horizontalSpacing;
        mVerticalSpacing = verticalSpacing;
        mIncludeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int column = position % mSpanCount;

        if (mIncludeEdge) {
            outRect.left = mHorizontalSpacing - column * mHorizontalSpacing / mSpanCount;
            outRect.right = (column + 1) * mHorizontalSpacing / mSpanCount;
            if (position < mSpanCount) {
                outRect.top = mVerticalSpacing;
            }
            outRect.bottom = mVerticalSpacing;
        } else {
            outRect.left = column * mHorizontalSpacing / mSpanCount;
            outRect.right = mHorizontalSpacing - (column + 1) * mHorizontalSpacing / mSpanCount;
            // 第一行不需要顶部间距
            if (position >= mSpanCount) {
                outRect.top = mVerticalSpacing;
            }
        }
    }
}
