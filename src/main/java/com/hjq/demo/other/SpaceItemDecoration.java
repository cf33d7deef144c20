/*
 * Computes RecyclerView item offsets from pixel values set through chained setters. The dp setters
 * convert through a density fixed at construction. The edge setters also switch on extra margins
 * that are added to the base spacing for adapter position 0 and for the last position. In
 * getItemOffsets, a non-null Spacing from the optional listener replaces all of this for that
 * item. Fields are read on every getItemOffsets call, and a later setter overwrites an earlier
 * one.
 */
package com.hjq.demo.other;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 *    desc   : RecyclerView 通用 ItemDecoration（适用于所有RecyclerView布局类型）
 *    
 *    支持功能：
 *    - 统一间距设置（上下左右）
 *    - 单独设置各边间距
 *    - 首项/末项独立边距
 *    - 单条/多条边距封装
 *    - 横竖边距封装
 *    - 适用于 LinearLayoutManager、GridLayoutManager、StaggeredGridLayoutManager
 *    - 支持动态间距回调
 *
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    // 基础配置
    private int mOrientation = LinearLayoutManager.VERTICAL;

    // 普通间距
    private int mSpacingLeft = 0;
    /**
     * Base offsets in px, applied to every item on the global path. Neighbouring items both
     * contribute, so the gap between two stacked items is one item's bottom plus the next item's
     * top, for example 8 + 8 = 16px.
     */
    private int mSpacingRight = 0;
    private int mSpacingTop = 0;
    private int mSpacingBottom = 0;

    // 第一个元素的额外边距
    private int mFirstSpacingLeft = 0;
    /**
     * Extra px added on top of the base spacing for position 0 only, and only while
     * mEdgeFirstEnabled is set.
     */
    private int mFirstSpacingRight = 0;
    private int mFirstSpacingTop = 0;
    private int mFirstSpacingBottom = 0;

    // 最后一个元素的额外边距
    private int mLastSpacingLeft = 0;
    /**
     * Extra px added for the last adapter position only, and only while mEdgeLastEnabled is set.
     */
    private int mLastSpacingRight = 0;
    private int mLastSpacingTop = 0;
    private int mLastSpacingBottom = 0;

    // 是否启用首项/末项边距
    private boolean mEdgeFirstEnabled = false;
    private boolean mEdgeLastEnabled = false;

    // 密度因子
    private final float mDensity;

    // 动态间距回调接口
    private OnItemSpacingListener mItemSpacingListener;

    /**
     * 动态间距回调接口
     */
    public interface OnItemSpacingListener {
        /**
         * Receives the adapter position. The returned values are used as raw px without dp
         * conversion, and null falls back to the global spacing.
         */
        Spacing getSpacing(int position);
    }

    /**
     * 间距数据类
     */
    public static class Spacing {
        /**
         * Raw pixel offsets, passed unchanged to outRect.
         */
        public final int left;
        public final int top;
        public final int right;
        public final int bottom;

        public Spacing(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        public static Spacing all(int spacing) {
            return new Spacing(spacing, spacing, spacing, spacing);
        }

        /**
         * For example, hv(4, 8) gives left 4, top 8, right 4, bottom 8.
         */
        public static Spacing hv(int horizontal, int vertical) {
            return new Spacing(horizontal, vertical, horizontal, vertical);
        }
    }

    /**
     * 构造函数：使用自定义密度
     */
    public SpaceItemDecoration(float density) {
        // A density of zero or below becomes 1, so dp values map one-to-one to px.
        this.mDensity = density > 0 ? density : 1f;
    }

    /**
     * 构造函数：使用 Activity Context
     */
    public SpaceItemDecoration(Context context) {
        // A null context also falls back to a density of 1.
        if (context == null) {
            this.mDensity = 1f;
        } else {
            this.mDensity = context.getResources().getDisplayMetrics().density;
        }
    }

    /**
     * dp 转换为 px
     */
    private int dp2px(float dp) {
        // Zero and negative dp give 0, so the dp setters can never produce negative offsets.
        if (dp <= 0) {
            return 0;
        }
        // Rounds to the nearest px. For example, 10dp at density 2.75 gives 27.5 + 0.5 = 28px.
        return (int) (dp * mDensity + 0.5f);
    }

    /**
     * 资源ID转换为 px
     */
    private int dimenToPx(Context context, int dimenRes) {
        // Any exception, such as a bad resource id or a null context, gives 0 spacing.
        try {
            return context.getResources().getDimensionPixelSize(dimenRes);
        } catch (Exception e) {
            return 0;
        }
    }

    // ==================== 基础设置 ====================

    /**
     * 设置布局方向
     */
    public SpaceItemDecoration setOrientation(int orientation) {
        // Values other than the two LinearLayoutManager constants are ignored, and the previous
        // orientation is kept.
        if (orientation == LinearLayoutManager.HORIZONTAL || orientation == LinearLayoutManager.VERTICAL) {
            this.mOrientation = orientation;
        }
        return this;
    }

    /**
     * 统一设置间距（dp）
     */
    public SpaceItemDecoration setSpacing(float spacingDp) {
        int s = dp2px(spacingDp);
        this.mSpacingLeft = s;
        this.mSpacingRight = s;
        this.mSpacingTop = s;
        this.mSpacingBottom = s;
        return this;
    }

    /**
     * 设置水平间距（左右，dp）
     */
    public SpaceItemDecoration setSpacingHorizontal(float spacingDp) {
        int s = dp2px(spacingDp);
        this.mSpacingLeft = s;
        this.mSpacingRight = s;
        return this;
    }

    /**
     * 设置垂直间距（上下，dp）
     */
    public SpaceItemDecoration setSpacingVertical(float spacingDp) {
        int s = dp2px(spacingDp);
        this.mSpacingTop = s;
        this.mSpacingBottom = s;
        return this;
    }

    /**
     * 分别设置各边间距（dp）
     */
    public SpaceItemDecoration setSpacing(float leftDp, float topDp, float rightDp, float bottomDp) {
        // Each side is converted separately, so a negative side becomes 0 while the others keep
        // their values.
        this.mSpacingLeft = dp2px(leftDp);
        this.mSpacingTop = dp2px(topDp);
        this.mSpacingRight = dp2px(rightDp);
        this.mSpacingBottom = dp2px(bottomDp);
        return this;
    }

    /**
     * 从资源统一设置间距
     */
    public SpaceItemDecoration setSpacingRes(Context context, int dimenRes) {
        // Resource pixels skip dp2px, so no density scaling or clamping is applied here.
        int s = dimenToPx(context, dimenRes);
        this.mSpacingLeft = s;
        this.mSpacingRight = s;
        this.mSpacingTop = s;
        this.mSpacingBottom = s;
        return this;
    }

    // ==================== 首项/末项边距 ====================

    /**
     * 设置首项全方向额外边距（dp）
     */
    public SpaceItemDecoration setEdgeFirst(float allDp) {
        mEdgeFirstEnabled = true;
        int px = dp2px(allDp);
        mFirstSpacingLeft = px;
        mFirstSpacingTop = px;
        mFirstSpacingRight = px;
        mFirstSpacingBottom = px;
        return this;
    }

    /**
     * 分别设置首项各边额外边距（dp）
     */
    public SpaceItemDecoration setEdgeFirst(float leftDp, float topDp, float rightDp, float bottomDp) {
        mEdgeFirstEnabled = true;
        mFirstSpacingLeft = dp2px(leftDp);
        mFirstSpacingTop = dp2px(topDp);
        mFirstSpacingRight = dp2px(rightDp);
        mFirstSpacingBottom = dp2px(bottomDp);
        return this;
    }

    /**
     * 设置首项上边距（dp）
     */
    public SpaceItemDecoration setEdgeFirstTop(float topDp) {
        // Only the top extra changes; the other first-item extras keep any earlier values.
        mEdgeFirstEnabled = true;
        mFirstSpacingTop = dp2px(topDp);
        return this;
    }

    /**
     * 设置首项左边距（dp）
     */
    public SpaceItemDecoration setEdgeFirstStart(float leftDp) {
        // Only the left extra changes.
        mEdgeFirstEnabled = true;
        mFirstSpacingLeft = dp2px(leftDp);
        return this;
    }

    /**
     * 设置末项全方向额外边距（dp）
     */
    public SpaceItemDecoration setEdgeLast(float allDp) {
        mEdgeLastEnabled = true;
        int px = dp2px(allDp);
        mLastSpacingLeft = px;
        mLastSpacingTop = px;
        mLastSpacingRight = px;
        mLastSpacingBottom = px;
        return this;
    }

    /**
     * 分别设置末项各边额外边距（dp）
     */
    public SpaceItemDecoration setEdgeLast(float leftDp, float topDp, float rightDp, float bottomDp) {
        mEdgeLastEnabled = true;
        mLastSpacingLeft = dp2px(leftDp);
        mLastSpacingTop = dp2px(topDp);
        mLastSpacingRight = dp2px(rightDp);
        mLastSpacingBottom = dp2px(bottomDp);
        return this;
    }

    /**
     * 设置末项下边距（dp）
     */
    public SpaceItemDecoration setEdgeLastBottom(float bottomDp) {
        // Only the bottom extra changes; the other last-item extras stay as they were.
        mEdgeLastEnabled = true;
        mLastSpacingBottom = dp2px(bottomDp);
        return this;
    }

    /**
     * 设置末项右边距（dp）
     */
    public SpaceItemDecoration setEdgeLastEnd(float rightDp) {
        mEdgeLastEnabled = true;
        mLastSpacingRight = dp2px(rightDp);
        return this;
    }

    // ==================== 动态间距 ====================

    /**
     * 设置动态间距回调
     */
    public SpaceItemDecoration setItemSpacingListener(OnItemSpacingListener listener) {
        // Passing null turns off the per-item override and restores the global path.
        this.mItemSpacingListener = listener;
        return this;
    }

    // ==================== 核心逻辑 ====================

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Without an adapter or layout manager there is no position or count to work with, so the
        // item gets no offset.
        if (parent == null || parent.getAdapter() == null || parent.getLayoutManager() == null) {
            outRect.set(0, 0, 0, 0);
            return;
        }

        // A view that has no adapter position, such as one being removed, also gets no offset.
        int pos = parent.getChildAdapterPosition(view);
        if (pos == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }

        // With a single item, position 0 is both first and last, so both sets of extras are added
        // to it.
        int itemCount = parent.getAdapter().getItemCount();
        boolean isFirst = (pos == 0);
        boolean isLast = (pos == itemCount - 1);

        // 1. 先取“回调给的完整边距”
        if (mItemSpacingListener != null) {
            // Exceptions from the listener are swallowed, and the item falls through to the global
            // spacing.
            try {
                Spacing s = mItemSpacingListener.getSpacing(pos);
                if (s != null) {
                    outRect.set(s.left, s.top, s.right, s.bottom);
                    return; // 直接返回，不往下走
                }
            } catch (Exception ignore) {
            }
        }

        // 2. 没有回调 -> 走全局逻辑
        int left = mSpacingLeft;
        int top = mSpacingTop;
        int right = mSpacingRight;
        int bottom = mSpacingBottom;

        // For example, a base top of 8 with a first-item top extra of 16 gives the first item a
        // top offset of 24.
        if (mEdgeFirstEnabled && isFirst) {
            left += mFirstSpacingLeft;
            top += mFirstSpacingTop;
            right += mFirstSpacingRight;
            bottom += mFirstSpacingBottom;
        }

        if (mEdgeLastEnabled && isLast) {
            left += mLastSpacingLeft;
            top += mLastSpacingTop;
            right += mLastSpacingRight;
            bottom += mLastSpacingBottom;
        }

        outRect.set(left, top, right, bottom);
    }
}
