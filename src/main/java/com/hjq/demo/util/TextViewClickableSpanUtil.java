/*
 * Colors a TextView's text and turns chosen substrings into clickable, colored spans without
 * underlines. The list overload builds one SpannableString with a color span over the full text.
 * For each part it then finds the first occurrence and adds a color span plus a ClickableSpan that
 * forwards to the part's listener. The single-part overload wraps its arguments in a one-element
 * list and delegates. Spans only receive taps because LinkMovementMethod is installed at the end.
 */
package com.hjq.demo.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * TextView ClickableSpan 工具类
 * 用法：
 * 1) 单个可点击片段：
 *    TextViewClickableSpanUtil.setClickableText(tv, fullText, Color.parseColor("#666666"),
 *        "登录即代表同意", Color.parseColor("#005FFF"), view -> {
 *            // privacy click
 *        });
 *
 * 2) 多个可点击片段（列表）：
 *    List<TextViewClickableSpanUtil.ClickablePart> parts = Arrays.asList(
 *        new TextViewClickableSpanUtil.ClickablePart("用户协议", Color.BLUE, view -> {...}),
 *        new TextViewClickableSpanUtil.ClickablePart("隐私政策", Color.BLUE, view -> {...})
 *    );
 *    TextViewClickableSpanUtil.setClickableText(tv, fullText, Color.parseColor("#666666"), parts);
 */
public final class TextViewClickableSpanUtil {
    private TextViewClickableSpanUtil() {}

    public interface OnPartClickListener {
        void onClick(@NonNull View widget);
    }

    /**
     * The fields are public and mutable, and the click span reads listener at tap time.
     * Reassigning it after setClickableText changes what a later tap calls.
     */
    public static class ClickablePart {
        public String text;
        @ColorInt public int color;
        public OnPartClickListener listener;

        public ClickablePart(String text, @ColorInt int color, @Nullable OnPartClickListener listener) {
            this.text = text;
            this.color = color;
            this.listener = listener;
        }
    }

    /**
     * 多个可点击片段
     * @param tv TextView
     * @param fullText 全量文本
     * @param parts 要设置为可点击的片段列表
     */
    public static void setClickableText(@NonNull TextView tv,
                                        @NonNull String fullText,
                                        @ColorInt int fullTextColor,
                                        @Nullable List<ClickablePart> parts) {
        // The annotations do not block null at runtime, so a null view or text is ignored silently
        // here.
        if (tv == null || fullText == null) return;
        // With nothing to link, the plain text and color are set and no movement method is
        // installed.
        if (parts == null || parts.isEmpty()) {
            tv.setText(fullText);
            tv.setTextColor(fullTextColor);
            return;
        }

        SpannableString spannable = new SpannableString(fullText);

        // 先给整体文本一个颜色
        spannable.setSpan(new ForegroundColorSpan(fullTextColor), 0, fullText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        for (ClickablePart part : parts) {
            // An empty string would match at index 0 as a zero-length span, so it is skipped.
            if (part.text == null || part.text.isEmpty()) continue;

            // Only the first occurrence is linked: in "A and A" only the first A is clickable.
            // Parts whose ranges overlap each add their own spans.
            int start = fullText.indexOf(part.text);
            if (start < 0) {
                // 找不到就跳过，避免崩溃
                Log.w("TextViewClickableSpanUtil", "Text \"" + part.text + "\" not found in fullText: " + fullText);
                continue;
            }
            int end = start + part.text.length();

            // 设置该段颜色（覆盖整体颜色）
            spannable.setSpan(new ForegroundColorSpan(part.color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 设置点击事件
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (part.listener != null) part.listener.onClick(widget);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false); // 不显示下划线
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        tv.setText(spannable);
        // Without LinkMovementMethod, the ClickableSpan gets no touch events.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setFocusable(true);
        tv.setClickable(true);
        tv.setLongClickable(false);
    }

    /**
     * 只设置单个片段的便捷方法
     * 示例：
     *   setClickableText(tv, "登录即代表同意用户协议及隐私政策", Color.GRAY,
     *                    "用户协议及隐私政策", Color.BLUE, view -> {...});
     */
    public static void setClickableText(@NonNull TextView tv,
                                        @NonNull String fullText,
                                        @ColorInt int fullTextColor,
                                        @NonNull String clickableText,
                                        @ColorInt int clickableColor,
                                        @Nullable OnPartClickListener listener) {
        List<ClickablePart> parts = new ArrayList<>(1);
        parts.add(new ClickablePart(clickableText, clickableColor, listener));
        setClickableText(tv, fullText, fullTextColor, parts);
    }
}
