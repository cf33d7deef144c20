package com.hjq.demo.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONUtil;

import com.hjq.demo.app.AppApplication;
import com.hjq.demo.manager.ActivityManager;
import com.hjq.demo.manager.PushNotificationManager;
import com.hjq.demo.ui.activity.MyCenterMessageNoticeDetailActivity;
import com.umeng.message.entity.UMessage;

import java.util.Map;

/**
 * 推送消息处理
 *
 * The server puts the inbox message's id and type name into the push's extra fields, under the
 * same names the message list uses: message_id and type_name.
 */
public final class PushMessageHelper {

    private static final String TAG = "PushMessageHelper";

    private static final String KEY_MESSAGE_ID = "message_id";
    private static final String KEY_TYPE_NAME = "type_name";

    private PushMessageHelper() {}

    /**
     * 从推送中取出站内消息 ID，没有时返回 ""
     */
    public static String extractMessageId(UMessage message) {
        return getExtra(message, KEY_MESSAGE_ID);
    }

    /**
     * 从推送中取出消息类型名称，没有时返回 ""
     */
    public static String extractTypeName(UMessage message) {
        return getExtra(message, KEY_TYPE_NAME);
    }

    /**
     * 处理通知栏点击
     *
     * Records the click for this message. When the app already shows a screen past the splash,
     * the message detail opens at once; otherwise the app is just starting, and the home page
     * opens the detail when it sees the recorded click.
     */
    public static void handleNotificationClick(Context context, UMessage message) {
        String messageId = extractMessageId(message);
        Log.d(TAG, "通知点击，messageId: " + messageId);
        if (StrUtil.isEmpty(messageId)) {
            return;
        }
        PushNotificationManager.getInstance().markNotificationClicked(messageId);
        PushNotificationManager.getInstance().setNotificationClickState(messageId);

        Activity topActivity = ActivityManager.getInstance().getTopActivity();
        if (topActivity == null || topActivity.isFinishing() || AppApplication.isSplashActivity(topActivity)) {
            return;
        }
        MyCenterMessageNoticeDetailActivity.start(topActivity, messageId, extractTypeName(message));
    }

    /**
     * 清除通知栏点击状态
     */
    public static void clearNotificationClickState() {
        PushNotificationManager.getInstance().clearNotificationClickState();
    }

    /**
     * The extra fields may come as a map or as a JSON object in a string.
     */
    private static String getExtra(UMessage message, String key) {
        if (message == null) {
            return "";
        }
        Object extra = message.extra;
        Object value = null;
        if (extra instanceof Map) {
            value = ((Map<?, ?>) extra).get(key);
        } else if (extra != null && JSONUtil.isTypeJSONObject(extra.toString())) {
            value = JSONUtil.parseObj(extra.toString()).get(key);
        }
        return value != null ? value.toString().trim() : "";
    }
}
