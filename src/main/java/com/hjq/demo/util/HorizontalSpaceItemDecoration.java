/*
 * Sets left and right offsets for each item in a horizontal list. The outer edges of the first and
 * last items get the full spacePx, and each gap between neighbours adds up to spacePx. In RTL
 * layouts the two sides are swapped, and vertical offsets are always zero.
 */
package com.hjq.demo.util;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 描述: 水平间距装饰类
 * 支持RTL布局
 */
public class HorizontalSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacePx;

    /**
     * 构造函数
     * @param spacePx 水平间距（像素）
     */
    public HorizontalSpaceItemDecoration(int spacePx) {
        this.spacePx = spacePx;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // 使用 RecyclerView 原生方法获取适配器位置
        final int position = parent.getChildAdapterPosition(view);
        // NO_POSITION is returned for a view with no adapter position, such as one being removed,
        // so its offsets are left unchanged.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        
        // 获取适配器引用一次，避免重复调用
        final RecyclerView.Adapter<?> adapter = parent.getAdapter();
        if (adapter == null) {
            return;
        }
        
        final int itemCount = adapter.getItemCount();
        
        // 计算间距：首尾为完整间距，中间各占一半（奇数时右边多 1px）
        final int halfSpace = spacePx / 2;
        // With spacePx = 5, halfSpace is 2. Item 0 gets left 5, and each middle item gets left 2
        // and right 3, so every gap totals 5.
        final int leftSpace = (position == 0) ? spacePx : halfSpace;
        // The last item gets the full space on its outer side. A single item is both first and
        // last, so it gets 5 on each side.
        final int rightSpace = (position == itemCount - 1) ? spacePx : (spacePx - halfSpace);
        
        // 支持 RTL 布局
        if (parent.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            // In RTL the first item sits at the right edge, so its full outer space goes on the
            // right.
            outRect.left = rightSpace;
            outRect.right = leftSpace;
        } else {
            outRect.left = leftSpace;
            outRect.right = rightSpace;
        }
        
        // Only horizontal spacing is applied, so any vertical offset is reset to zero.
        outRect.top = 0;
        outRect.bottom = 0;
    }
}
