package com.hjq.demo.util;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView 水平分隔线装饰器
 * - 支持设置分隔线颜色/或自定义 Drawable
 * - 支持设置分隔线高度（dp）
 * - 支持左右内边距（dp）
 * - 仅绘制水平方向（orientation=HORIZONTAL）
 */
public class HorizontalDividerItemDecoration  extends RecyclerView.ItemDecoration {
    /**
     * 分隔线 Drawable：可来自颜色或自定义资源
     */
    private Drawable dividerDrawable;
    /**
     * 分隔线高度（dp）
     */
    private int dividerHeightDp = 0;
    /**
     * 左内边距（dp）
     */
    private int leftMarginDp = 0;
    /**
     * 右内边距（dp）
     */
    private int rightMarginDp = 0;
    /**
     * 复用 Rect，避免每次 draw 都 new，减少 GC 压力
     */
    private final Rect bounds = new Rect();

    // ====== 构造方法 ======

    /**
     * @param color          分隔线颜色
     * @param dividerHeightDp 分隔线高度（dp）
     * @param leftMarginDp   左内边距（dp）
     * @param rightMarginDp  右内边距（dp）
     */
    public HorizontalDividerItemDecoration(@ColorInt int color, int dividerHeightDp, int leftMarginDp, int rightMarginDp) {
        this.dividerDrawable = new ColorDrawable(color);
        this.dividerHeightDp = dividerHeightDp;
        this.leftMarginDp = leftMarginDp;
        this.rightMarginDp = rightMarginDp;
    }

    /**
     * @param dividerDrawable 分隔线 Drawable
     * @param dividerHeightDp 分隔线高度（dp）
     * @param leftMarginDp    左内边距（dp）
     * @param rightMarginDp   右内边距（dp）
     */
    public HorizontalDividerItemDecoration(Drawable dividerDrawable, int dividerHeightDp, int leftMarginDp, int rightMarginDp) {
        this.dividerDrawable = dividerDrawable;
        this.dividerHeightDp = dividerHeightDp;
        this.leftMarginDp = leftMarginDp;
        this.rightMarginDp = rightMarginDp;
    }

    /**
     * @param color          分隔线颜色
     * @param dividerHeightDp 分隔线高度（dp）
     */
    public HorizontalDividerItemDecoration(@ColorInt int color, int dividerHeightDp) {
        this(color, dividerHeightDp, 0, 0);
    }

    /**
     * @param dividerDrawable 分隔线 Drawable
     * @param dividerHeightDp 分隔线高度（dp）
     */
    public HorizontalDividerItemDecoration(Drawable dividerDrawable, int dividerHeightDp) {
        this(dividerDrawable, dividerHeightDp, 0, 0);
    }

    // ====== 装饰回调 ======

    /**
     * 绘制分隔线
     * @param c          绘制画布
     * @param parent     当前绘制的 RecyclerView
     * @param state      RecyclerView 当前状态
     */
    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Only a LinearLayoutManager, including subclasses such as GridLayoutManager, in vertical
        // orientation is skipped. Other layout managers still draw.
        if(null == parent.getLayoutManager() || null == dividerDrawable){
            return;
        } else if (parent.getLayoutManager() instanceof LinearLayoutManager && ((LinearLayoutManager) parent.getLayoutManager()).getOrientation() != LinearLayoutManager.HORIZONTAL) {
            // 仅绘制水平分隔线；当前 LayoutManager 非 HORIZONTAL 时不绘制
            return;
        }
        c.save();

        final int childCount = parent.getChildCount();
        final int dividerHeightPx = dpToPx(parent, dividerHeightDp);
        // A height of 0 or less falls back to the drawable's intrinsic height, with a minimum of
        // 1px. A ColorDrawable reports -1, so a color divider then draws 1px.
        final int maxHeight = dividerHeightPx > 0 ? dividerHeightPx : Math.max(1, dividerDrawable.getIntrinsicHeight());
        final int leftPadding = dpToPx(parent, leftMarginDp);
        final int rightPadding = dpToPx(parent, rightMarginDp);

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            // 计算item的带有margin/transform变换的边界
            parent.getDecoratedBoundsWithMargins(child, bounds);
            // Adds translationX so the divider follows items while they move or animate.
            final int right = bounds.right + Math.round(child.getTranslationX());
            final int left = bounds.left + Math.round(child.getTranslationX());
            // 计算分隔线的上下边界（垂直居中）
            final int top = bounds.centerY() - maxHeight / 2;
            // The divider is centered on the item, e.g. centerY 100 and height 3 give top 99 (100
            // - 3/2) and bottom 102.
            final int bottom = top + maxHeight;
            // 绘制分隔线，左右扣除内边距
            dividerDrawable.setBounds(left + leftPadding, top, right - rightPadding, bottom);
            dividerDrawable.draw(c);
        }
        c.restore();
    }

    /**
     * 获取分隔线的偏移量
     * @param outRect    当前 item 的偏移量
     * @param view       当前 item 的 View
     * @param parent     当前所在的 RecyclerView
     * @param state      RecyclerView 当前状态
     */
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (null == dividerDrawable) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        final int dividerHeightPx = dpToPx(parent, dividerHeightDp);
        final int intrinsic = Math.max(1, dividerDrawable.getIntrinsicHeight());
        // Same height rule as onDraw. This width is reserved on every item's right side, including
        // the last.
        final int actualHeight = dividerHeightPx > 0 ? dividerHeightPx : intrinsic;
        // 给每个 item 右侧预留空间，避免遮挡内容
        outRect.set(0, 0, actualHeight, 0);
    }

    /**
     * 工具：dp -> px
     */
    private int dpToPx(@NonNull RecyclerView parent, int dp) {
        // Zero or negative dp yields 0px, which callers read as "use the intrinsic height".
        if (dp <= 0) {
            return 0;
        }
        float density = parent.getContext().getResources().getDisplayMetrics().density;
        // Rounds to nearest, e.g. 1dp at density 2.75 gives 3.25, truncated to 3px.
        return (int) (dp * density + 0.5f);
    }
}
