/*
 * Draws a horizontal divider line under each item of a RecyclerView and reserves the matching
 * space below it. getItemOffsets adds a bottom offset equal to the divider height in pixels, and
 * onDraw paints the drawable into exactly that strip at the bottom of each visible child's
 * decorated bounds, so both rely on the same value from getDividerHeight. Sizes are given in dp,
 * clamped to zero or more, and converted with the screen density on every call. Both methods skip
 * the last adapter item unless showLastDivider is set.
 */
package com.hjq.demo.util;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Dimension;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class VerticalDividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * One drawable serves every divider; its bounds are set anew before each draw.
     */
    private Drawable dividerDrawable;
    private final int dividerHeightDp;
    private final int leftMarginDp;
    private final int rightMarginDp;
    private final boolean showLastDivider;
    /**
     * Reused across onDraw calls so no Rect is allocated per child.
     */
    private final Rect bounds = new Rect();

    /**
     * @param color 分割线颜色
     * @param heightDp 分割线高度（dp）
     * @param leftMarginDp 左边距（dp），0表示贴边
     * @param rightMarginDp 右边距（dp），0表示贴边
     * @param showLastDivider 是否显示最后一个分割线
     */
    public VerticalDividerItemDecoration(@ColorInt int color, @Dimension(unit = Dimension.DP) int heightDp,
                                         @Dimension(unit = Dimension.DP) int leftMarginDp,
                                         @Dimension(unit = Dimension.DP) int rightMarginDp,
                                         boolean showLastDivider) {
        this.dividerDrawable = new ColorDrawable(color);
        this.dividerHeightDp = Math.max(0, heightDp);
        this.leftMarginDp = Math.max(0, leftMarginDp);
        this.rightMarginDp = Math.max(0, rightMarginDp);
        this.showLastDivider = showLastDivider;
    }

    /**
     * @param dividerDrawable 分割线drawable
     * @param heightDp 分割线高度（dp）
     * @param leftMarginDp 左边距（dp），0表示贴边
     * @param rightMarginDp 右边距（dp），0表示贴边
     * @param showLastDivider 是否显示最后一个分割线
     */
    public VerticalDividerItemDecoration(@NonNull Drawable dividerDrawable,
                                         @Dimension(unit = Dimension.DP) int heightDp,
                                         @Dimension(unit = Dimension.DP) int leftMarginDp,
                                         @Dimension(unit = Dimension.DP) int rightMarginDp,
                                         boolean showLastDivider) {
        this.dividerDrawable = dividerDrawable;
        this.dividerHeightDp = Math.max(0, heightDp);
        this.leftMarginDp = Math.max(0, leftMarginDp);
        this.rightMarginDp = Math.max(0, rightMarginDp);
        this.showLastDivider = showLastDivider;
    }

    /**
     * 简化构造函数（贴边，不显示最后一个分割线）
     */
    public VerticalDividerItemDecoration(@ColorInt int color, @Dimension(unit = Dimension.DP) int heightDp) {
        this(color, heightDp, 0, 0, false);
    }

    /**
     * 简化构造函数（不显示最后一个分割线）
     */
    public VerticalDividerItemDecoration(@ColorInt int color, @Dimension(unit = Dimension.DP) int heightDp,
                                         @Dimension(unit = Dimension.DP) int leftMarginDp,
                                         @Dimension(unit = Dimension.DP) int rightMarginDp) {
        this(color, heightDp, leftMarginDp, rightMarginDp, false);
    }

    /**
     * 简化构造函数（使用drawable，贴边，不显示最后一个分割线）
     */
    public VerticalDividerItemDecoration(@NonNull Drawable dividerDrawable,
                                         @Dimension(unit = Dimension.DP) int heightDp) {
        this(dividerDrawable, heightDp, 0, 0, false);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (dividerDrawable == null) return;

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager == null) return;

        // 仅支持垂直方向布局
        if (layoutManager instanceof LinearLayoutManager) {
            // Only a LinearLayoutManager, or a subclass such as GridLayoutManager, in horizontal
            // orientation stops drawing; any other layout manager type is drawn as if vertical.
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            if (linearLayoutManager.getOrientation() != LinearLayoutManager.VERTICAL) {
                return;
            }
        }

        final int childCount = parent.getChildCount();
        if (childCount == 0) return;

        // Adapter positions are compared with this count to find the last item; zero, or an
        // exception from the state, skips drawing.
        final int itemCount = getItemCount(state);
        if (itemCount == 0) return;

        // The canvas is saved before clipping and restored in finally, so the clip is undone on
        // every path, including the early return when the margins leave no width.
        c.save();
        try {
            // With clipToPadding the line spans the padded content width and drawing is clipped to
            // the padded area, so it never covers padding; otherwise it spans the full width.
            final int left;
            final int right;

            // 计算绘制区域
            if (parent.getClipToPadding()) {
                left = parent.getPaddingLeft();
                right = parent.getWidth() - parent.getPaddingRight();
                c.clipRect(left, parent.getPaddingTop(),
                        right, parent.getHeight() - parent.getPaddingBottom());
            } else {
                left = 0;
                right = parent.getWidth();
            }

            // 计算实际的分割线边界（应用左右边距）
            final int leftMargin = dpToPx(parent, leftMarginDp);
            final int rightMargin = dpToPx(parent, rightMarginDp);
            // Example: a 360 px wide list with 16 dp margins at density 3 gets 48 px on each side,
            // so the line runs from x 48 to 312.
            final int dividerLineLeft = left + leftMargin;
            final int dividerLineRight = right - rightMargin;

            // 如果左边距+右边距不小于总宽度，直接返回
            if (dividerLineLeft >= dividerLineRight) {
                return;
            }

            // Computed once per frame, so every divider drawn has the same height as the space
            // reserved in getItemOffsets.
            final int dividerHeight = getDividerHeight(parent);

            // 绘制所有分割线
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                if (child == null) continue;

                final int position = getChildAdapterPosition(parent, child);
                // Views being removed or not yet bound report NO_POSITION and get no divider.
                if (position == RecyclerView.NO_POSITION) continue;

                // 控制是否显示最后一个分割线
                final boolean shouldSkip = position == itemCount - 1 && !showLastDivider;
                if (shouldSkip) continue;

                // Decorated bounds include the bottom offset from getItemOffsets, so the strip
                // from bounds.bottom minus the height up to bounds.bottom is exactly the reserved
                // space.
                parent.getDecoratedBoundsWithMargins(child, bounds);

                // 计算分割线位置
                final int translationY = Math.round(child.getTranslationY());
                final int top = bounds.bottom + translationY - dividerHeight;
                final int bottom = bounds.bottom + translationY;

                // 只有当分割线高度大于0时才绘制
                if (top < bottom) {
                    dividerDrawable.setBounds(dividerLineLeft, top, dividerLineRight, bottom);
                    dividerDrawable.draw(c);
                }
            }
        } finally {
            c.restore();
        }
    }

    /**
     * The Rect is cleared first because RecyclerView reuses it, so every early return leaves the
     * item without divider space. Unlike onDraw, no orientation check is made here.
     */
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // 重置outRect，避免复用问题
        outRect.set(0, 0, 0, 0);

        if (dividerDrawable == null) {
            return;
        }

        final int itemCount = getItemCount(state);
        if (itemCount == 0) {
            return;
        }

        final int position = getChildAdapterPosition(parent, view);

        // 无法获取位置或位置无效
        if (position == RecyclerView.NO_POSITION) {
            return;
        }

        // 最后一个item是否需要分割线
        final boolean isLastItem = position == itemCount - 1;
        // Must skip the same item as onDraw, otherwise reserved space and drawn lines would not
        // line up.
        if (isLastItem && !showLastDivider) {
            return;
        }

        // 设置底部偏移量（分割线高度）
        outRect.set(0, 0, 0, getDividerHeight(parent));
    }

    /**
     * 获取分割线高度（像素）
     */
    private int getDividerHeight(@NonNull RecyclerView parent) {
        // Example: 1 dp at density 2.75 gives (int)(2.75 + 0.5) = 3 px. With height 0 the
        // drawable's intrinsic height is used, which a plain ColorDrawable reports as -1, so the
        // floor of 1 px applies.
        int height = dpToPx(parent, dividerHeightDp);
        if (height <= 0 && dividerDrawable != null) {
            height = dividerDrawable.getIntrinsicHeight();
        }
        return Math.max(1, height);
    }

    /**
     * 安全获取item数量
     */
    private int getItemCount(@NonNull RecyclerView.State state) {
        try {
            // Any exception from the state counts as an empty list, which disables both drawing
            // and offsets.
            return state.getItemCount();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 安全获取item位置
     */
    private int getChildAdapterPosition(@NonNull RecyclerView parent, @NonNull View view) {
        try {
            return parent.getChildAdapterPosition(view);
        } catch (Exception e) {
            return RecyclerView.NO_POSITION;
        }
    }

    /**
     * dp转px
     */
    private int dpToPx(@NonNull RecyclerView parent, int dp) {
        // Zero and negative values give 0 px. Adding 0.5 before truncation rounds halves up; if
        // the density lookup fails, the dp value is returned unchanged as pixels.
        if (dp <= 0) return 0;
        try {
            final float density = parent.getContext().getResources().getDisplayMetrics().density;
            return (int) (dp * density + 0.5f);
        } catch (Exception e) {
            return dp;
        }
    }
}
