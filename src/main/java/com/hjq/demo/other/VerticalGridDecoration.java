/*
 * Adds spacingV px above each grid item that is not in the first row, so rows are separated by
 * spacingV and the first row sits flush with the top.
 */
package com.hjq.demo.other;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 为垂直GridLayoutManager布局的Recyclerview提供垂直方向的间距（第一行除外）。
 */
public class VerticalGridDecoration extends RecyclerView.ItemDecoration {

    /** 列数 */
    private int spanCount;
    /** 垂直间距 */
    private int spacingV;

    public VerticalGridDecoration(int spanCount, int spacingV) {
        this.spanCount = spanCount;
        this.spacingV = spacingV;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }

        // 第一行不需要 top
        if (position >= spanCount) {
            outRect.top = spacingV;
        }
    }
}
