package com.hjq.demo.manager;

import com.hjq.demo.bean.UmengMessageBean;
import com.umeng.message.entity.UMessage;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 *    desc   : 推送通知状态管理
 *
 *    Holds, for this process, the last push received, whether the app was opened by tapping a
 *    notification (and for which message), and the message ids whose notice was already clicked.
 *    Push callbacks arrive on SDK threads, so every field is safe to read from any thread.
 */
public final class PushNotificationManager {

    private static volatile PushNotificationManager sInstance;

    /** 是否从通知栏点击进入 */
    private volatile boolean mFromNotificationClick;
    /** 通知栏点击的消息 ID */
    private volatile String mNotificationClickMessageId = "";

    /** 最近一条推送 */
    private volatile UmengMessageBean mLastUmengMessageBean;
    /** 最近一条推送的消息 ID */
    private volatile String mLastPushMessageId = "";

    /** 已点击过的消息 ID */
    private final Set<String> mClickedMessageIds = ConcurrentHashMap.newKeySet();

    private PushNotificationManager() {}

    public static PushNotificationManager getInstance() {
        if (sInstance == null) {
            synchronized (PushNotificationManager.class) {
                if (sInstance == null) {
                    sInstance = new PushNotificationManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 记录从通知栏点击进入，以及点击的消息 ID
     */
    public void setNotificationClickState(String messageId) {
        mNotificationClickMessageId = messageId != null ? messageId : "";
        mFromNotificationClick = true;
    }

    public boolean isFromNotificationClick() {
        return mFromNotificationClick;
    }

    public String getNotificationClickMessageId() {
        return mNotificationClickMessageId;
    }

    public void clearNotificationClickState() {
        mFromNotificationClick = false;
        mNotificationClickMessageId = "";
    }

    /**
     * 根据推送创建消息对象，并记为最近一条推送
     */
    public UmengMessageBean createAndSetUmengMessageBean(UMessage message) {
        if (message == null) {
            return null;
        }
        UmengMessageBean bean = new UmengMessageBean();
        bean.setuMessage(message);
        bean.setClick(false);
        bean.setHandle(false);
        mLastUmengMessageBean = bean;
        return bean;
    }

    public UmengMessageBean getLastUmengMessageBean() {
        return mLastUmengMessageBean;
    }

    public void clearLastUmengMessageBean() {
        mLastUmengMessageBean = null;
    }

    /**
     * 标记消息已点击
     */
    public void markMessageClicked(UmengMessageBean bean) {
        if (bean != null) {
            bean.setClick(true);
        }
    }

    /**
     * 标记消息已处理
     */
    public void markMessageHandled(UmengMessageBean bean) {
        if (bean != null) {
            bean.setHandle(true);
        }
    }

    /**
     * 保存最近一条推送的消息 ID，传 "" 清除
     */
    public void setLastPushMessageId(String messageId) {
        mLastPushMessageId = messageId != null ? messageId : "";
    }

    public String getLastPushMessageId() {
        return mLastPushMessageId;
    }

    /**
     * 该消息的通知是否已点击过
     */
    public boolean isNotificationClicked(String messageId) {
        return messageId != null && mClickedMessageIds.contains(messageId);
    }

    /**
     * 标记该消息的通知已点击
     */
    public void markNotificationClicked(String messageId) {
        if (messageId != null && !messageId.isEmpty()) {
            mClickedMessageIds.add(messageId);
        }
    }
}
