/*
 * Shows a VIP member center screen: it binds the title bar, refresh layout, level image and three
 * section titles, paints each title's text with a vertical gradient once it is laid out, and
 * requests the user's info. A pull-to-refresh repeats that request, while pull-up only closes the
 * indicators. Requests go through EasyHttp with this activity passed to the callback. A non-empty
 * payload is handed to displayUserInfo, and a failure that carries a message is shown as a toast.
 */
package com.hjq.demo.ui.activity;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.hjq.bar.TitleBar;
import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.http.api.UserInfoApi;
import com.hjq.demo.http.model.HttpData;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.youth.banner.util.LogUtils;

public final class MyCenterVipChange2Activity extends AppActivity {

    private TitleBar mTitlebar;

    /**
     * Target of both pull-to-refresh and pull-up gestures; every use checks it for null, so a
     * layout without R.id.refreshLayout just disables refresh.
     */
    private SmartRefreshLayout mRefreshLayout;

    private ImageView mIvMyCenterVipLevel;

    private RecyclerView mRlvMyCenterVip;

    //part2

    private TextView mTvMyCenterVip2Part2Part1Title,
                 mTvMyCenterVip2Part2Part2Title,
                 mTvMyCenterVip2Part2Part3Title;

    @Override
    protected void initView() {
        mTitlebar = findViewById(R.id.titlebar);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mIvMyCenterVipLevel = findViewById(R.id.iv_my_center_vip_level);
        // The refresh listener never touches the title views, so wiring it before they are looked
        // up has no effect on them.
        initRefreshListener();
        mTvMyCenterVip2Part2Part1Title = findViewById(R.id.tv_my_center_vip2_part2_part1_title);
        mTvMyCenterVip2Part2Part2Title = findViewById(R.id.tv_my_center_vip2_part2_part2_title);
        mTvMyCenterVip2Part2Part3Title = findViewById(R.id.tv_my_center_vip2_part2_part3_title);
        // Must run after the three title lookups above because it reads those fields; a title
        // missing from the layout is skipped by its null check.
        initSetTitleColor();
    }

    /**
     * Each title gets the same shader: a vertical LinearGradient from y=0 to the view's height,
     * with the first color at 0 and the second reached at 68% of the height; CLAMP keeps the
     * second color below that point. For a title 100 px tall, the blend runs over the top 68 px
     * and the last 32 px are solid. The three blocks differ only in the view they touch.
     */
    private void initSetTitleColor() {
        if (mTvMyCenterVip2Part2Part1Title != null) {
            // Posted so it runs after layout; read straight from initView, getHeight() would still
            // be 0 and the gradient would collapse to a single line.
            mTvMyCenterVip2Part2Part1Title.post(new Runnable() {
                @Override
                public void run() {
                    int height = mTvMyCenterVip2Part2Part1Title.getHeight();
                    Shader shader = new LinearGradient(0, 0, 0, height,
                            new int[]{Color.parseColor("#4D8FC5"), Color.parseColor("#003BA8")},
                            new float[]{0, 0.68f}, Shader.TileMode.CLAMP);
                    // The shader goes on the TextView's own Paint, so it colors the text glyphs
                    // rather than the background and stays until replaced.
                    mTvMyCenterVip2Part2Part1Title.getPaint().setShader(shader);
                    mTvMyCenterVip2Part2Part1Title.invalidate(); // 强制刷新
                }
            });
        }

        if (mTvMyCenterVip2Part2Part2Title != null) {
            mTvMyCenterVip2Part2Part2Title.post(new Runnable() {
                @Override
                public void run() {
                    int height = mTvMyCenterVip2Part2Part2Title.getHeight();
                    Shader shader = new LinearGradient(0, 0, 0, height,
                            new int[]{Color.parseColor("#4D8FC5"), Color.parseColor("#003BA8")},
                            new float[]{0, 0.68f}, Shader.TileMode.CLAMP);
                    mTvMyCenterVip2Part2Part2Title.getPaint().setShader(shader);
                    mTvMyCenterVip2Part2Part2Title.invalidate(); // 强制刷新
                }
            });
        }

        if (mTvMyCenterVip2Part2Part3Title != null) {
            mTvMyCenterVip2Part2Part3Title.post(new Runnable() {
                @Override
                public void run() {
                    int height = mTvMyCenterVip2Part2Part3Title.getHeight();
                    Shader shader = new LinearGradient(0, 0, 0, height,
                            new int[]{Color.parseColor("#4D8FC5"), Color.parseColor("#003BA8")},
                            new float[]{0, 0.68f}, Shader.TileMode.CLAMP);
                    mTvMyCenterVip2Part2Part3Title.getPaint().setShader(shader);
                    mTvMyCenterVip2Part2Part3Title.invalidate(); // 强制刷新
                }
            });
        }

    }

    @Override
    protected void initData() {
        // The same request runs again on each pull-to-refresh.
        updateUserInfo();
    }

    /**
     * 初始化刷新监听
     */
    private void initRefreshListener() {
        if (mRefreshLayout == null) {
            return;
        }

        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            /**
             * 上拉加载更多
             */
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Nothing is paged in here, so pull-up only closes the indicator.
                stopRefreshAndLoadMore();
            }

            /**
             * 下拉刷新
             */
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                updateUserInfo();
                // Closes the indicator right after issuing the request rather than from its
                // callback, so the spinner can end before the data arrives.
                stopRefreshAndLoadMore();
            }
        });
    }

    /**
     * 刷新数据完成时调用
     */
    private void stopRefreshAndLoadMore() {
        if (mRefreshLayout == null) {
            return;
        }

        // Both finish calls run whichever gesture started, so one helper serves refresh and
        // load-more alike.
        mRefreshLayout.finishRefresh();

        mRefreshLayout.finishLoadMore();
    }

    /**
     * 更新用户信息
     */
    private void updateUserInfo() {
        LogUtils.e("获取用户信息成功");
        // 获取用户信息
        EasyHttp.get(this)
                .api(new UserInfoApi())
                .request(new HttpCallback<HttpData<UserInfoApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<UserInfoApi.Bean> data) {
                        // An empty response wrapper or an empty payload ends the callback without
                        // touching the screen.
                        if (ObjectUtil.isEmpty(data)) return;
                        if (ObjectUtil.isEmpty(data.getData())) return;
                        UserInfoApi.Bean bean = data.getData();
                        displayUserInfo(bean);
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Keeps the base callback's failure handling; the toast below adds the
                        // message only when the exception exists and has non-empty text.
                        super.onFail(e);
                        if (ObjectUtil.isNotEmpty(e) && StrUtil.isNotEmpty(e.getMessage())) {
                            toast(e.getMessage());
                        }
                    }
                });
    }

    /**
     * 展示用户信息
     */
    private void displayUserInfo(UserInfoApi.Bean bean) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_center_vip2_change;
    }
}
