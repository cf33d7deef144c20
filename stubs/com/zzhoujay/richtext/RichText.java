package com.zzhoujay.richtext;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

/**
 * Stand-in for the RichText library (com.zzhoujay.richtext), which no registry serves: shows HTML in a
 * TextView through {@link Html#fromHtml}, on the main thread. It loads no images, so it keeps no cache and no
 * per-tag state.
 */
public final class RichText {

    private RichText() {}

    /**
     * Nothing is cached, so there is no directory to set up.
     */
    public static void initCacheDir(Context context) {}

    /**
     * Would release the images bound to {@code tag}; there are none here.
     */
    public static void clear(Object tag) {}

    /**
     * @param html the text to show; null shows nothing
     */
    public static Builder from(String html) {
        return new Builder(html);
    }

    public static final class Builder {

        private final String mHtml;

        private Builder(String html) {
            mHtml = html != null ? html : "";
        }

        /**
         * The tag would let images be cleared with their owner; there are none here.
         */
        public Builder bind(Object tag) {
            return this;
        }

        /**
         * Image borders; there are no images here.
         */
        public Builder showBorder(boolean showBorder) {
            return this;
        }

        /**
         * Image size; there are no images here.
         */
        public Builder size(int width, int height) {
            return this;
        }

        public void into(TextView textView) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                textView.setText(parse(mHtml));
            } else {
                textView.post(() -> textView.setText(parse(mHtml)));
            }
        }

        @SuppressWarnings("deprecation")
        private static Spanned parse(String html) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
            }
            return Html.fromHtml(html);
        }
    }
}
