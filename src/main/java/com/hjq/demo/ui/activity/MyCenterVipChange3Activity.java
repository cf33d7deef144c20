/*
 * Shows a VIP member center screen variant: it binds a title bar, refresh layout, level image,
 * level text, three section titles and several containers and images, then paints the three titles
 * with a vertical gradient after layout. VIP detail data is requested through EasyHttp on start
 * and again on each pull-to-refresh, while pull-up only closes the indicators. The refresh layout
 * is the only view the gesture handling depends on.
 */
package com.hjq.demo.ui.activity;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.hjq.bar.TitleBar;
import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.http.api.GetVipInfoDetailApi;
import com.hjq.demo.http.api.UserInfoApi;
import com.hjq.demo.http.model.HttpData;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.youth.banner.util.LogUtils;

public final class MyCenterVipChange3Activity extends AppActivity {

    private TitleBar mTitlebar;

    /**
     * Every use checks this for null, so a layout without R.id.refreshLayout simply leaves
     * pull-to-refresh unwired.
     */
    private SmartRefreshLayout mRefreshLayout;

    private ImageView mIvMyCenterVipLevel;

    private RecyclerView mRlvMyCenterVip;

    //part2

    private TextView mTvMyCenterVip3Part2Part1Title,
                     mTvMyCenterVip3Part2Part2Title,
                     mTvMyCenterVip3Part2Part3Title;

    private TextView mTvMyCenterVipLevelInfo;

    private ConstraintLayout mClMyCenterVip1Part2;

    /**
     * Bound in initView; the declared types must match the widgets in the layout, or the
     * assignment from findViewById throws a ClassCastException when the screen starts.
     */
    private RelativeLayout mRlMyCenterVip1Part2Part1Title,
                           mLlMyCenterVip1Part2PartaddTitle,
                           mLlMyCenterVip1Part2Part2Title;

    private LinearLayout mLlMyCenterVip1Part2Part1,
                         mLlMyCenterVip1Part2Part1Add,
                         mLlMyCenterVip1Part2Part2;

    private ImageView mIvMyCenterVip1ChangeReward,
                      mIvMyCenterVip1ChangeFans;

    @Override
    protected void initView() {
        mTitlebar = findViewById(R.id.titlebar);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mIvMyCenterVipLevel = findViewById(R.id.iv_my_center_vip_level);

        // Only these three titles are passed to initSetTitleColor; the other views below are just
        // bound.
        mTvMyCenterVip3Part2Part1Title = findViewById(R.id.tv_my_center_vip3_part2_part1_title);
        mTvMyCenterVip3Part2Part2Title = findViewById(R.id.tv_my_center_vip3_part2_part2_title);
        mTvMyCenterVip3Part2Part3Title = findViewById(R.id.tv_my_center_vip3_part2_part3_title);

        mTvMyCenterVipLevelInfo = findViewById(R.id.tv_my_center_vip_level_info);

        mClMyCenterVip1Part2 = findViewById(R.id.cl_my_center_vip1_part2);

        mRlMyCenterVip1Part2Part1Title = findViewById(R.id.rl_my_center_vip1_part2_part1_title);
        mLlMyCenterVip1Part2Part1 = findViewById(R.id.ll_my_center_vip1_part2_part1);
        mIvMyCenterVip1ChangeReward = findViewById(R.id.iv_my_center_vip1_change_reward);
        mIvMyCenterVip1ChangeFans = findViewById(R.id.iv_my_center_vip1_change_fans);
        mLlMyCenterVip1Part2PartaddTitle = findViewById(R.id.ll_my_center_vip1_part2_partadd_title);
        mLlMyCenterVip1Part2Part1Add = findViewById(R.id.ll_my_center_vip1_part2_part1_add);
        mLlMyCenterVip1Part2Part2Title = findViewById(R.id.ll_my_center_vip1_part2_part2_title);
        mLlMyCenterVip1Part2Part2 = findViewById(R.id.ll_my_center_vip1_part2_part2);

        // Runs after all lookups because it reads the title fields; the refresh listener is wired
        // last and depends only on mRefreshLayout.
        initSetTitleColor();
        initRefreshListener();
    }

    /**
     * Each title gets a vertical LinearGradient from y=0 to its own height, with the second color
     * reached at 68% of the height and clamped beyond. A 40 px title blends over its top 27.2 px
     * and stays solid below that. A title missing from the layout is skipped by its null check,
     * and the three blocks differ only in the view they touch.
     */
    private void initSetTitleColor() {
        if (mTvMyCenterVip3Part2Part1Title != null) {
            // Posted so it runs after layout; read straight from initView, getHeight() would still
            // be 0 and the gradient would have no height.
            mTvMyCenterVip3Part2Part1Title.post(new Runnable() {
                @Override
                public void run() {
                    int height = mTvMyCenterVip3Part2Part1Title.getHeight();
                    Shader shader = new LinearGradient(0, 0, 0, height,
                            new int[]{Color.parseColor("#E69136"), Color.parseColor("#D02129")},
                            new float[]{0, 0.68f}, Shader.TileMode.CLAMP);
                    // Set on the TextView's own Paint, so the gradient colors the text glyphs
                    // rather than the background; invalidate then redraws with it.
                    mTvMyCenterVip3Part2Part1Title.getPaint().setShader(shader);
                    mTvMyCenterVip3Part2Part1Title.invalidate(); // 强制刷新
                }
            });
        }

        if (mTvMyCenterVip3Part2Part2Title != null) {
            mTvMyCenterVip3Part2Part2Title.post(new Runnable() {
                @Override
                public void run() {
                    int height = mTvMyCenterVip3Part2Part2Title.getHeight();
                    Shader shader = new LinearGradient(0, 0, 0, height,
                            new int[]{Color.parseColor("#E69136"), Color.parseColor("#D02129")},
                            new float[]{0, 0.68f}, Shader.TileMode.CLAMP);
                    mTvMyCenterVip3Part2Part2Title.getPaint().setShader(shader);
                    mTvMyCenterVip3Part2Part2Title.invalidate(); // 强制刷新
                }
            });
        }

        if (mTvMyCenterVip3Part2Part3Title != null) {
            mTvMyCenterVip3Part2Part3Title.post(new Runnable() {
                @Override
                public void run() {
                    int height = mTvMyCenterVip3Part2Part3Title.getHeight();
                    Shader shader = new LinearGradient(0, 0, 0, height,
                            new int[]{Color.parseColor("#E69136"), Color.parseColor("#D02129")},
                            new float[]{0, 0.68f}, Shader.TileMode.CLAMP);
                    mTvMyCenterVip3Part2Part3Title.getPaint().setShader(shader);
                    mTvMyCenterVip3Part2Part3Title.invalidate(); // 强制刷新
                }
            });
        }

    }

    @Override
    protected void initData() {
        // Startup here fetches only the VIP details; the same call is repeated by pull-to-refresh.
        getVipDetailInfo();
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
                getVipDetailInfo();
                // The indicator is closed right after the request is issued rather than from its
                // callback, so it can end before the response arrives.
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
                        if (ObjectUtil.isEmpty(data)) return;
                        if (ObjectUtil.isEmpty(data.getData())) return;
                        UserInfoApi.Bean bean = data.getData();
                        displayUserInfo(bean);
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        if (ObjectUtil.isNotEmpty(e) && StrUtil.isNotEmpty(e.getMessage())) {
                            toast(e.getMessage());
                        }
                    }
                });
    }

    /**
     * 获取vip详情信息
     */
    private void getVipDetailInfo() {
        // The response is delivered later through the callback, so in the refresh case
        // stopRefreshAndLoadMore has already run by the time it arrives.
        EasyHttp.get(this)
                .api(new GetVipInfoDetailApi())
                .request(new HttpCallback<HttpData<GetVipInfoDetailApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<GetVipInfoDetailApi.Bean> data) {
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Only the base handling runs on failure; no message is toasted from this
                        // request.
                        super.onFail(e);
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
        return R.layout.activity_my_center_vip3_change;
    }
}
