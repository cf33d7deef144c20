/*
 * Shows one notice's title, summary and send time, fetched by the message id passed in the launch
 * intent, and tells the server that notice has been read. initView reads the id and the type name
 * from the intent and uses the name as the title bar text. initData clears the push notification
 * click state, then starts the detail GET and the read PUT without waiting for either. When the
 * read PUT succeeds, a MessageNoticeSuccessEvent(true) is posted on the default bus, and the
 * notice list screen handles it by reloading from page 1. Both requests are skipped when no id is
 * available.
 */
package com.hjq.demo.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.google.gson.Gson;
import com.hjq.bar.TitleBar;
import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.event.MessageNoticeSuccessEvent;
import com.hjq.demo.http.api.MyCenterMessageNoticeDetailApi;
import com.hjq.demo.http.api.MyCenterMessageNoticeReadApi;
import com.hjq.demo.http.model.HttpData;
import com.hjq.demo.util.AutoDateUtils;
import com.hjq.demo.util.PushMessageHelper;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

/**
 * 消息通知详情
 */
public final class MyCenterMessageNoticeDetailActivity extends AppActivity {


    private TitleBar mTitlebar;
    private SmartRefreshLayout mRefreshLayout;
    private String id;
    private TextView mTvNoticeTitle;
    private TextView mTvNoticeContent;
    private ImageView mIvNoticeType;
    private TextView mTvNoticeTyper;
    private TextView mTvNoticeTime;
    private String name;

    /**
     * id and name travel as the extras "id" and "name", which initView and the request methods
     * read back; the list screen passes the message id as a string plus the type name.
     */
    public static void start(Context context, String id, String name) {
        Intent intent = new Intent(context, MyCenterMessageNoticeDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_center_message_notice_detail;
    }

    @Override
    protected void initView() {
        // Missing extras leave the fields null; a null or empty name keeps the title bar's layout
        // title.
        if (getIntent() != null && getIntent().hasExtra("id")) {
            id = getIntent().getStringExtra("id");
        }
        if (getIntent() != null && getIntent().hasExtra("name")) {
            name = getIntent().getStringExtra("name");
        }
        mTvNoticeTitle = findViewById(R.id.tv_notice_title);
        mTitlebar = findViewById(R.id.titlebar);
        mTvNoticeContent = findViewById(R.id.tv_notice_content);
        mIvNoticeType = findViewById(R.id.iv_notice_type);
        mTvNoticeTyper = findViewById(R.id.tv_notice_typer);
        mTvNoticeTime = findViewById(R.id.tv_notice_time);

        if (StrUtil.isNotEmpty(name)) {
            if (mTitlebar != null) {
                mTitlebar.setTitle(name);
            }
        }

        initRefreshListener();
    }

    private void initListener() {

    }

    private void initRecylerView() {


    }

    @Override
    protected void initData() {
        PushMessageHelper.clearNotificationClickState();
        getNoticeDetail();
        setNoticeRead();
    }

    private void initRefreshListener() {
        if (mRefreshLayout == null) return;
        // When attached, pull-to-refresh closes the indicator at once and repeats both the detail
        // fetch and the read call; load-more has nothing to load and only closes the indicator.
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                stopRefreshAndLoadMore();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                stopRefreshAndLoadMore();
                getNoticeDetail();
                setNoticeRead();
            }
        });
    }

    private void stopRefreshAndLoadMore() {
        if (mRefreshLayout == null) return;
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMore();
    }


    private void getNoticeDetail() {
        // Falls back to the intent extra while the field is still empty, so the request can still
        // find the id even if initView has not stored it.
        if (StrUtil.isEmpty(id)) {
            if (getIntent() != null && getIntent().hasExtra("id")) {
                id = getIntent().getStringExtra("id");
            }
        }
        if (StrUtil.isEmpty(id)) return;
        EasyHttp.get(this)
                .api(new MyCenterMessageNoticeDetailApi(id))
                .request(new HttpCallback<HttpData<MyCenterMessageNoticeDetailApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<MyCenterMessageNoticeDetailApi.Bean> result) {
                        // An empty reply or empty data keeps whatever the views already show.
                        if (ObjectUtil.isEmpty(result)) return;
                        if (ObjectUtil.isEmpty(result.getData())) return;
                        if (result.getData() != null) {
                            setViewData(result.getData());
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);

                    }
                });
    }

    /**
     * Each view is set only if it was found; a null or empty title or summary is shown as empty
     * text.
     */
    private void setViewData(MyCenterMessageNoticeDetailApi.Bean data) {
        if (ObjectUtil.isEmpty(data)) return;
        if (mTvNoticeTitle != null) {
            mTvNoticeTitle.setText(StrUtil.isEmpty(data.getTitle()) ? "" : data.getTitle());
        }
        if (mTvNoticeContent != null) {
            mTvNoticeContent.setText(StrUtil.isEmpty(data.getSummary()) ? "" : data.getSummary());
        }
        if (mTvNoticeTime != null) {

            if (ObjectUtil.isNotEmpty(data.getSend_time())) {
                // The send time goes through Integer.valueOf and is formatted by AutoDateUtils; an
                // empty value clears the time text.
                mTvNoticeTime.setText(AutoDateUtils.format(Integer.valueOf(data.getSend_time())));
            } else {
                mTvNoticeTime.setText("");
            }
        }
    }


    private void setNoticeRead() {
        if (StrUtil.isEmpty(id)) {
            if (getIntent() != null && getIntent().hasExtra("id")) {
                id = getIntent().getStringExtra("id");
            }
        }
        if (StrUtil.isEmpty(id)) return;
        MyCenterMessageNoticeReadApi myCenterMessageNoticeApi = new MyCenterMessageNoticeReadApi(id);

        // json内容
        Map<String, Object> dataMap = new HashMap<>();
        // The body is {"data":{"message_id":id}} with the id as a string, sent along with the id
        // given to the API object.
        dataMap.put("message_id", id);
        Map<String, Object> param = new HashMap<>();
        param.put("data", dataMap);
        RequestBody body = RequestBody.create(new Gson().toJson(param), MediaType.parse("application/json; charset=utf-8"));

        EasyHttp.put(this)
                .api(myCenterMessageNoticeApi)
                .body(body)
                .request(new OnHttpListener<HttpData<MyCenterMessageNoticeReadApi.Bean>>() {

                    @Override
                    public void onSucceed(HttpData<MyCenterMessageNoticeReadApi.Bean> result) {
                        // Lets the notice list reload so the read state shows there; a failed read
                        // posts nothing and shows no message.
                        EventBus.getDefault().post(new MessageNoticeSuccessEvent(true));
                    }

                    @Override
                    public void onFail(Exception e) {

                    }

                });
    }


}
