package com.hjq.demo.util;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.hjq.demo.R;

/**
 * 背景切换工具（兼容 Drawable XML / setBackgroundResource / setBackgroundColor）
 * - switchBackground 使用 TransitionDrawable 做过渡
 * - switchBackgroundColor 使用 ValueAnimator + ArgbEvaluator 做瞬间（/平滑）颜色过渡
 */
public final class BackgroundSwitcher {

    private BackgroundSwitcher() {}

    /**
     * 状态枚举（存储 drawable 资源 id）
     * 你可以在这里添加更多样式，或者从外部传入映射表。
     */
    public enum BgStyle {
        STYLE1(R.drawable.bg_halfwhite_radiu4),
        STYLE2(R.drawable.bg_333333_half_top_radiu4),
        STYLE3(R.drawable.bg_0f2e33_radiu4),
        STYLE4(R.drawable.bg_0f2e33_half_top_radiu4);

        public final int resId;
        BgStyle(int resId) { this.resId = resId; }

        /**
         * 切换到下一个（循环）
         */
        public BgStyle next() {
            // Wraps after the last constant in declaration order. With four styles, STYLE4.next()
            // gives (3 + 1) % 4 = 0, which is STYLE1. Adding a constant extends the cycle
            // automatically.
            int idx = (this.ordinal() + 1) % values().length;
            return values()[idx];
        }
    }

    /**
     * 切换 view 背景为 style 对应的 drawable（通过 ContextCompat.getDrawable 获取）
     * 支持 setBackgroundResource、shape xml（shape in mipmap XML）、以及 color 资源（若你传 color id 可先转换）
     *
     * @param target view to update
     * @param style  目标样式
     * @param anim   是否使用过渡动画（true 时使用 TransitionDrawable）
     */
    public static void switchBackground(@NonNull View target, @NonNull BgStyle style, boolean anim) {
        try {
            // 使用 ContextCompat 兼容多版本 / tint 等
            Drawable targetDraw = ContextCompat.getDrawable(target.getContext(), style.resId);
            if (targetDraw == null) return;

            Drawable old = target.getBackground();
            // A cross-fade needs an existing background. With no old background, or with anim
            // false, the new drawable replaces the old one directly.
            if (anim && old != null) {
                // 使用 TransitionDrawable 做过渡（原生平滑）
                TransitionDrawable transition = new TransitionDrawable(new Drawable[]{old, targetDraw});
                // The transition is installed as the background before it starts so the view draws
                // every frame of it. Cross-fade makes the old layer fade out instead of staying
                // visible underneath the new one.
                target.setBackground(transition);
                transition.setCrossFadeEnabled(true);
                int duration = 300; // ms
                transition.startTransition(duration);
            } else {
                // 直接替换
                target.setBackground(targetDraw);
            }
        } catch (Exception e) {
            // 防止资源不存在等导致崩溃
            e.printStackTrace();
        }
    }

    /**
     * fromColor is only the animation start; the view's current background is never read. The
     * animator is not kept or cancelled, so overlapping calls each keep writing to the view until
     * their own 400 ms run ends.
     */
    public static void switchBackgroundColor(
            @NonNull View target,
            @ColorInt int fromColor,
            @ColorInt int toColor,
            boolean anim
    ) {
        try {
            if (!anim) {
                // 直接设置单色
                target.setBackgroundColor(toColor);
                return;
            }

            // 使用 ValueAnimator 对 int 类型颜色做插值
            ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, toColor);
            animator.setDuration(400); // 可按需调整时长
            // ArgbEvaluator interpolates alpha, red, green and blue separately, so translucent
            // endpoints fade in alpha as well.
            animator.addUpdateListener(anim1 -> target.setBackgroundColor((int) anim1.getAnimatedValue()));
            animator.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
