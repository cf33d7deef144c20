/*
 * Copies plain text to the system clipboard and can toast a success or failure message. copyText
 * returns true only when the clipboard service was obtained and the clip set. A null context,
 * empty text, missing service or thrown exception gives false, with the error toast if one was
 * supplied.
 */
package com.hjq.demo.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ClipboardUtil {

    /**
     * 复制文本到剪贴板
     * @param context 上下文
     * @param text 要复制的文本
     * @param successMessage 复制成功的Toast消息，null表示不显示Toast
     * @param errorMessage 复制失败的Toast消息，null表示不显示Toast
     * @return true-复制成功, false-复制失败
     */
    public static boolean copyText(Context context, String text,
                                   String successMessage, String errorMessage) {
        if (context == null || TextUtils.isEmpty(text)) {
            if (errorMessage != null) {
                // With a null context showToast does nothing, so this failure shows only through
                // the return value.
                showToast(context, errorMessage);
            }
            return false;
        }

        try {
            ClipboardManager clipboard = (ClipboardManager)
                    context.getSystemService(Context.CLIPBOARD_SERVICE);

            if (clipboard != null) {
                // "CopiedText" is the clip's description label, not its content.
                ClipData clip = ClipData.newPlainText("CopiedText", text);
                clipboard.setPrimaryClip(clip);

                if (successMessage != null) {
                    showToast(context, successMessage);
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (errorMessage != null) {
            showToast(context, errorMessage);
        }
        return false;
    }

    /**
     * 复制文本到剪贴板（默认提示消息）
     */
    public static boolean copyText(Context context, String text) {
        // Passes fixed Chinese success and failure messages, so both outcomes toast.
        return copyText(context, text, "复制成功", "复制失败");
    }

    /**
     * 显示Toast
     */
    private static void showToast(Context context, String message) {
        if (context != null && !TextUtils.isEmpty(message)) {
            // Toasts appear only for an Activity that isn't finishing; an application or service
            // context copies silently with no toast.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (!activity.isFinishing()) {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
