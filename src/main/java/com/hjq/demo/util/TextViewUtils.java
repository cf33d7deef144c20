/*
 * Gives one substring of a TextView's text its own color and a click handler, with an optional
 * underline, over a base color for the whole text. A short overload fills in fixed grey and blue
 * colors with no underline. Unlike TextViewClickableSpanUtil, it links a single target and also
 * clears the press highlight.
 */
package com.hjq.demo.util;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

public class TextViewUtils {

    /**
     * 设置TextView中指定文本为可点击样式
     *
     * @param textView  目标TextView
     * @param fullText  完整文本内容
     * @param clickText 需要设置为可点击的文本
     * @param normalColor  普通文本颜色
     * @param clickColor   可点击文本颜色
     * @param listener  点击监听器
     * @param showUnderline 可点击文本是否显示下划线
     */
    public static void setClickableText(TextView textView,
                                        String fullText,
                                        String clickText,
                                        int normalColor,
                                        int clickColor,
                                        final View.OnClickListener listener,  boolean showUnderline) {


        // Empty text clears the view and returns before any span or movement method is set.
        if (fullText.isEmpty()) {
            textView.setText("");
            return;
        }

        SpannableString spannableString = new SpannableString(fullText);

        // 设置整体颜色
        spannableString.setSpan(new ForegroundColorSpan(normalColor),
                0, fullText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Only the first occurrence is linked; when clickText is absent, the base color span is
        // the only span.
        int start = fullText.indexOf(clickText);

        if (start >= 0) {
            int end = start + clickText.length();

            // 设置点击部分颜色
            spannableString.setSpan(new ForegroundColorSpan(clickColor),
                    start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 设置点击事件
            spannableString.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            if (listener != null) {
                                listener.onClick(widget);
                            }
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            super.updateDrawState(ds);
                            // The underline follows the flag captured when the span was built.
                            ds.setUnderlineText(showUnderline);
                        }
                    },
                    start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        textView.setText(spannableString);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // LinkMovementMethod paints a pressed link's background with the highlight color;
        // transparent hides it.
        textView.setHighlightColor(Color.TRANSPARENT); //点击后背景颜色
        // When nothing matched, the view's own text color is set to the same base color as the
        // span.
        if (start < 0) {
            // 如果未找到指定文本，则使用普通颜色
            textView.setTextColor(normalColor);
        }
    }


    /**
     * 简化版（默认普通文字灰色，点击文字蓝色）
     */
    public static void setClickableText(TextView textView,
                                        String fullText,
                                        String clickText,
                                        final View.OnClickListener listener) {
        setClickableText(textView, fullText, clickText,
                Color.parseColor("#999999"),
                Color.parseColor("#006FFF"), listener,false);
    }
}
