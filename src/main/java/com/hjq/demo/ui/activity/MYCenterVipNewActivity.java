/*
 * Shows the member tier screen. initView binds the views, hides the level texts, adds gradient
 * shaders and sets up the condition list with its click routing. initData starts one GET request,
 * and displayUserInfo fills the list and texts from the response. The tier number (current_level)
 * picks which blocks are visible: 1 and 2 show the reward cards, 3 and 4 show the description. It
 * also picks the drawables that the backgrounds cross-fade to. The show and hide helpers use the
 * view's current visibility as their state, so a view that is already in the target state is not
 * animated again.
 */
package com.hjq.demo.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.hjq.bar.TitleBar;
import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.http.api.MyCenterVipDetailApi;
import com.hjq.demo.http.model.HttpData;
import com.hjq.demo.ui.adapter.VipNewFuntionAdapter;
import com.hjq.demo.ui.fragment.ShortDramaFragment;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.youth.banner.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public final class MYCenterVipNewActivity extends AppActivity {
    private ImageView mIvVipTopBg;
    private LinearLayout mLlVipFuntions;
    private ImageView mIvRewardBg;
    private ImageView mIvRewardIcon1;
    private ImageView mIvReward2Bg;
    private ImageView mIvRewardIcon2;
    private LinearLayout mLlBottomView;
    private TitleBar mTitlebar;
    private View mViewTop;
    private RecyclerView mRlvMyCenterVipFuntion;
    /**
     * Package-private and null until initRecyclerView creates it; the click wiring dereferences
     * it, while displayUserInfo checks it for null first.
     */
    VipNewFuntionAdapter mVipNewFuntionAdapter;
    private TextView mBtnInvite;
    private TextView mTvRewardTitle1;
    private View mViewRewardLine1;
    private TextView mTvRewardPercent1;
    private TextView mTvRewardTitle2;
    private TextView mTvWaitUnlock;
    private TextView mTvRewardPercent2;
    private TextView mTvReward2Desc;
    private TextView mTvVipLevelName;
    private TextView mTvVipLevelPercent;
    private TextView mTvVipDesc;
    private LinearLayout mLlRewardContainer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_center_vip_new;
    }

    @Override
    protected void initView() {
        mIvVipTopBg = findViewById(R.id.iv_vip_top_bg);
        mLlVipFuntions = findViewById(R.id.ll_vip_funtions);
        mIvRewardBg = findViewById(R.id.iv_reward_bg);
        mIvRewardIcon1 = findViewById(R.id.iv_reward_icon1);
        mIvReward2Bg = findViewById(R.id.iv_reward2_bg);
        mIvRewardIcon2 = findViewById(R.id.iv_reward_icon2);
        mLlBottomView = findViewById(R.id.ll_bottom_view);
        mTitlebar = findViewById(R.id.titlebar);
        mViewTop = findViewById(R.id.view_top);
        mRlvMyCenterVipFuntion = findViewById(R.id.rlv_my_center_vip_funtion);
        mBtnInvite = findViewById(R.id.btn_invite);
        mTvRewardTitle1 = findViewById(R.id.tv_reward_title1);
        mViewRewardLine1 = findViewById(R.id.view_reward_line1);
        mTvRewardPercent1 = findViewById(R.id.tv_reward_percent1);
        mTvRewardTitle2 = findViewById(R.id.tv_reward_title2);
        mTvWaitUnlock = findViewById(R.id.tv_wait_unlock);
        mTvRewardPercent2 = findViewById(R.id.tv_reward_percent2);
        mTvReward2Desc = findViewById(R.id.tv_reward2_desc);
        mTvVipLevelName = findViewById(R.id.tv_vip_level_name);
        mTvVipLevelPercent = findViewById(R.id.tv_vip_level_percent);
        mTvVipDesc = findViewById(R.id.tv_vip_desc);
        mLlRewardContainer = findViewById(R.id.ll_reward_container);

// 初始状态设为透明
        if (mTvVipLevelName != null) mTvVipLevelName.setAlpha(0f);
        if (mTvVipLevelPercent != null) mTvVipLevelPercent.setAlpha(0f);

        // setViewForColor dereferences four of the views found above without null checks, so it
        // must run after the lookups.
        setViewForColor();
        // initRecylerViewListener calls a method on the adapter field, so initRecyclerView must
        // run first or it throws a NullPointerException.
        initRecyclerView();
        initRecylerViewListener();

    }

    /**
     * Installs the single sub-item callback on the adapter; the adapter decides when it fires, and
     * this method only decides where each tapped condition leads.
     */
    private void initRecylerViewListener() {
        mVipNewFuntionAdapter.setOnSubItemClickListener(new VipNewFuntionAdapter.OnSubItemClickListener() {
            @Override
            public void onItemClick(MyCenterVipDetailApi.Bean.ConditionsDTO.ConditionDTO data) {
                // A null item or an empty key does nothing. Any key containing "direct_fans" opens
                // the invite screen; every other key opens the home screen on its Data tab
                // (ShortDramaFragment). Both paths close this activity.
                if (ObjectUtil.isEmpty(data)) {
                    return;
                }
                if (StrUtil.isEmpty(data.getKey())) {
                    return;
                }
                // This is a substring match, not equality, so a key such as "direct_fans_total"
                // also goes to the invite screen.
                if (data.getKey().contains("direct_fans")) {
                    startActivity(MyCenterInviteFriendActivity.class);
                    // Finishing right after the start removes this screen from the back stack, so
                    // Back in the opened screen does not return here.
                    finish();

                } else {
                    HomeActivity.start(MYCenterVipNewActivity.this, ShortDramaFragment.class);
                    finish();
                }
            }
        });
    }

    private void initRecyclerView() {
        // A new adapter has no items until displayUserInfo passes it the conditions from the
        // response.
        mVipNewFuntionAdapter = new VipNewFuntionAdapter();
        mRlvMyCenterVipFuntion.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mRlvMyCenterVipFuntion.setAdapter(mVipNewFuntionAdapter);

    }

    @Override
    protected void initData() {
        // The tier data comes only from this request; until its callback runs, the screen keeps
        // its layout defaults and the level texts stay at alpha 0.
        updateVipDetailInfo();
    }

    /**
     * Paints four TextViews with LinearGradient shaders. The second reward percent gets its
     * gradient at once. The other three wait for their first layout so that a real width is known.
     */
    private void setViewForColor() {
// 使用 LinearGradient 实现渐变文字
        LinearGradient linearGradient = new LinearGradient(
                0, 0, mTvRewardPercent2.getPaint().measureText("54%"),
                mTvRewardPercent2.getTextSize(),
                new int[]{
                        Color.parseColor("#C0AB98"), // 起始色
                        Color.parseColor("#F8D1AE"),   // 终止色
                },
                null,
                Shader.TileMode.CLAMP
        );

        // The shader spans a diagonal from (0,0) to (width of the sample string, text size) in the
        // text's own drawing space. With CLAMP, any glyph past that box keeps the end color, so a
        // longer percent set later shows more of the end color. With null positions, the two
        // colors are spread evenly.
        mTvRewardPercent2.getPaint().setShader(linearGradient);

        // Letter spacing is in ems, so a negative value pulls the glyphs slightly closer together
        // whatever the text size.
        mTvRewardPercent2.setLetterSpacing(-0.029930929f);

// 等待TextView布局完成后再应用渐变
        mTvVipLevelName.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Runs after a layout pass, when width and text can be read; the gradient geometry
            // captured here stays fixed even if the text changes later.
            @Override
            public void onGlobalLayout() {
                mTvVipLevelPercent.getViewTreeObserver().removeOnGlobalLayoutListener(this);

// 获取实际宽度
                int startColor = Color.parseColor("#F9EEE6");
                int endColor = Color.parseColor("#FAD5B9");
                // The width comes from the text as it is at that layout; for empty text,
                // measureText returns 0.
                float width = mTvVipLevelName.getPaint().measureText(mTvVipLevelName.getText().toString());
                // Falls back to the view width when no text has been set yet. For example, with
                // empty text and a 200 px view, the gradient runs from 0 to 200 px.
                if (width <= 0) {
                    width = mTvVipLevelName.getWidth(); // 若未准备好，退而求其次
                }

                // Start and end y are both 0, so the color changes only from left to right. With a
                // measured width of 96 px, the start color is at x=0 and the end color at x=96,
                // held beyond that by CLAMP.
                LinearGradient gradient = new LinearGradient(
                        0, 0,
                        width, 0,
                        new int[]{startColor, endColor},
                        new float[]{0f, 1f},
                        Shader.TileMode.CLAMP
                );

                // A shader on the view's Paint applies to every glyph the view draws, including
                // text set later by displayUserInfo.
                mTvVipLevelName.getPaint().setShader(gradient);
                mTvVipLevelName.invalidate(); // 强制刷新，确保渐变生效
            }
        });

        mTvVipDesc.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Detaches itself on the first call, so the size is read only once, after the
                // first layout.
                mTvVipDesc.getViewTreeObserver().removeOnGlobalLayoutListener(this);

// 获取实际宽度和高度，用于对角线渐变
                int width = mTvVipDesc.getWidth();
                int height = mTvVipDesc.getHeight();

                int[] colors = {
                        Color.parseColor("#FFCEA4"),  // 0%位置的颜色
                        Color.parseColor("#FFD0A8"),  // 33%位置的颜色
                        Color.parseColor("#FAE8DD"),  // 44.7%位置的颜色
                        Color.parseColor("#FEDDCD"),  // 59.4%位置的颜色
                        Color.parseColor("#FFDAC7")   // 100%位置的颜色
                };

                // LinearGradient requires this array to have the same length as colors and its
                // values to increase. A color added or removed above needs a matching change here,
                // or construction fails.
                float[] positions = {
                        0.0f,  // 0%
                        0.33f, // 33%
                        0.447f, // 44.7%
                        0.594f, // 59.4%
                        1.0f   // 100%
                };

                LinearGradient gradient = new LinearGradient(
                        0, 0,
                        width, height,
                        colors,
                        positions,
                        Shader.TileMode.CLAMP
                );

                mTvVipDesc.getPaint().setShader(gradient);
                mTvVipDesc.invalidate(); // 强制刷新，确保渐变生效
            }
        });

        mTvVipLevelPercent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Uses the same two colors and the same width fallback as the level name, so the
                // name and the percent shade alike.
                mTvVipLevelPercent.getViewTreeObserver().removeOnGlobalLayoutListener(this);

// 获取实际宽度
                int startColor = Color.parseColor("#F9EEE6");
                int endColor = Color.parseColor("#FAD5B9");
                // Measures the percent text as it is at first layout; before the response arrives
                // this is usually the layout's own text, or empty.
                float width = mTvVipLevelPercent.getPaint().measureText(mTvVipLevelPercent.getText().toString());
                if (width <= 0) {
                    width = mTvVipLevelPercent.getWidth(); // 若未准备好，退而求其次
                }

                LinearGradient gradient = new LinearGradient(
                        0, 0,
                        width, 0,
                        new int[]{startColor, endColor},
                        new float[]{0f, 1f},
                        Shader.TileMode.CLAMP
                );

                mTvVipLevelPercent.getPaint().setShader(gradient);
                mTvVipLevelPercent.invalidate(); // 强制刷新，确保渐变生效
            }
        });
    }

    /**
     * Sends the tier detail request with this activity as its owner; HttpCallback delivers the
     * success or failure callback.
     */
    private void updateVipDetailInfo() {
        LogUtils.e("获取用户信息成功");
        EasyHttp.get(this).api(new MyCenterVipDetailApi()).request(new HttpCallback<HttpData<MyCenterVipDetailApi.Bean>>(this) {
            @Override
            public void onSucceed(HttpData<MyCenterVipDetailApi.Bean> data) {
                // An empty wrapper or empty payload returns before displayUserInfo, so the fade-in
                // never runs and the level texts stay transparent.
                if (ObjectUtil.isEmpty(data)) {
                    return;
                }
                if (ObjectUtil.isEmpty(data.getData())) {
                    return;
                }
                displayUserInfo(data.getData());
            }

            @Override
            public void onFail(Exception e) {
                // The base class's failure handling runs first; the toast is added only when the
                // exception has a non-empty message, so some failures show no toast here.
                super.onFail(e);
                if (ObjectUtil.isNotEmpty(e) && StrUtil.isNotEmpty(e.getMessage())) {
                    toast(e.getMessage());
                }
            }
        });
    }

    /**
    * 显示用户信息
    *
    * @param bean
    */
    private void displayUserInfo(MyCenterVipDetailApi.Bean bean) {
        // The conditions arrive as a map whose values become the list. The item order is the map's
        // own iteration order. A null or empty map still sends an empty list to the adapter.
        List<MyCenterVipDetailApi.Bean.ConditionsDTO> conditionsDTOList = new ArrayList<>();
        if (bean.getConditions() != null && !bean.getConditions().isEmpty()) {
            conditionsDTOList.addAll(bean.getConditions().values());
        }
        if (mVipNewFuntionAdapter != null) {
            mVipNewFuntionAdapter.setData(conditionsDTOList);
        }

// TextView显示文本
        if (mTvVipDesc != null) {
            // Joins message and sub_message with a newline. For example, "A" and "B" give "A\nB",
            // only "B" gives "B" with no leading newline, and only "A" gives "A\n".
            StringBuilder stringBuilder = new StringBuilder();
            if (StrUtil.isNotEmpty(bean.getMessage())) {
                stringBuilder.append(bean.getMessage());
                stringBuilder.append("\n");
            }

            if (StrUtil.isNotEmpty(bean.getSub_message())) {
                stringBuilder.append(bean.getSub_message());
            }
            mTvVipDesc.setText(stringBuilder.toString());
        }

        if (mTvVipLevelName != null) {
            // An empty level name gives an empty string, not the bare suffix.
            mTvVipLevelName.setText(StrUtil.isNotEmpty(bean.getCurrent_level_name()) ? bean.getCurrent_level_name() + "会员" : "");
        }
        if (mTvVipLevelPercent != null) {
            // For example, a member_rate of 12 shows as "12%"; a null rate blanks the view.
            mTvVipLevelPercent.setText(ObjectUtil.isNotEmpty(bean.getMember_rate()) ? bean.getMember_rate() + "%" : "");
        }
        if (mTvRewardPercent1 != null) {
            // Both percent views show next_level_rate, so the two reward cards always show the
            // same figure.
            mTvRewardPercent1.setText(ObjectUtil.isNotEmpty(bean.getNext_level_rate()) ? bean.getNext_level_rate() + "%" : "");
        }
        if (mTvRewardPercent2 != null) {
            mTvRewardPercent2.setText(ObjectUtil.isNotEmpty(bean.getNext_level_rate()) ? bean.getNext_level_rate() + "%" : "");
        }

        // The first card's own title, like the second card's below; without one, the fallback.
        if (ObjectUtil.isNotEmpty(bean.getDisplay()) && ObjectUtil.isNotEmpty(bean.getDisplay().getCards()) && bean.getDisplay().getCards().size() > 0 && StrUtil.isNotEmpty(bean.getDisplay().getCards().get(0).getTitle())) {
            setTextViewForContent(mTvRewardTitle1, bean.getDisplay().getCards().get(0).getTitle());
        } else {
            setTextViewForContent(mTvRewardTitle1, "更高推广奖励");
        }

// 根据等级切换显示内容
        if (mTvWaitUnlock != null) {
            switch (bean.getCurrent_level()) {
                case 1:
                    // Levels 1 and 2 show the reward container, the unlock hint and the functions
                    // block, and hide the description; they differ only in their fallback texts.
                    showViewsSmoothly(mLlRewardContainer, mTvWaitUnlock, mLlVipFuntions);
                    hideViewSmoothly(mTvVipDesc);

                    if (ObjectUtil.isNotEmpty(bean.getDisplay()) && StrUtil.isNotEmpty(bean.getDisplay().getUnlock_text())) {
                        setTextViewForContent(mTvWaitUnlock, bean.getDisplay().getUnlock_text());
                    } else {
                        setTextViewForContent(mTvWaitUnlock, "待解锁白银，享额外特权");
                    }

                    // The second card is used only when the list has at least two entries, entry 1
                    // is non-null and its title is non-empty; otherwise the level's fallback title
                    // is used.
                    if (ObjectUtil.isNotEmpty(bean.getDisplay()) && ObjectUtil.isNotEmpty(bean.getDisplay().getCards()) && bean.getDisplay().getCards().size() > 1 && ObjectUtil.isNotEmpty(bean.getDisplay().getCards().get(1)) && StrUtil.isNotEmpty(bean.getDisplay().getCards().get(1).getTitle())) {
                        setTextViewForContent(mTvRewardTitle2, bean.getDisplay().getCards().get(1).getTitle());
                    } else {
                        setTextViewForContent(mTvRewardTitle2, "更多推广奖励");
                    }
                    if (ObjectUtil.isNotEmpty(bean.getDisplay()) && ObjectUtil.isNotEmpty(bean.getDisplay().getCards()) && bean.getDisplay().getCards().size() > 1 && ObjectUtil.isNotEmpty(bean.getDisplay().getCards().get(1)) && StrUtil.isNotEmpty(bean.getDisplay().getCards().get(1).getSub_title())) {
                        setTextViewForContent(mTvReward2Desc, bean.getDisplay().getCards().get(1).getSub_title());
                    } else {
                        setTextViewForContent(mTvReward2Desc, "更高粉丝分佣");
                    }
                    break;
                case 2:
                    showViewsSmoothly(mLlRewardContainer, mTvWaitUnlock, mLlVipFuntions);
                    hideViewSmoothly(mTvVipDesc);
                    if (ObjectUtil.isNotEmpty(bean.getDisplay()) && StrUtil.isNotEmpty(bean.getDisplay().getUnlock_text())) {
                        setTextViewForContent(mTvWaitUnlock, bean.getDisplay().getUnlock_text());
                    } else {
                        setTextViewForContent(mTvWaitUnlock, "待解锁黄金，享额外特权");
                    }
                    if (ObjectUtil.isNotEmpty(bean.getDisplay()) && ObjectUtil.isNotEmpty(bean.getDisplay().getCards()) && bean.getDisplay().getCards().size() > 1 && ObjectUtil.isNotEmpty(bean.getDisplay().getCards().get(1)) && StrUtil.isNotEmpty(bean.getDisplay().getCards().get(1).getTitle())) {
                        setTextViewForContent(mTvRewardTitle2, bean.getDisplay().getCards().get(1).getTitle());
                    } else {
                        setTextViewForContent(mTvRewardTitle2, "导师特权");
                    }

                    if (ObjectUtil.isNotEmpty(bean.getDisplay()) && ObjectUtil.isNotEmpty(bean.getDisplay().getCards()) && bean.getDisplay().getCards().size() > 1 && ObjectUtil.isNotEmpty(bean.getDisplay().getCards().get(1)) && StrUtil.isNotEmpty(bean.getDisplay().getCards().get(1).getSub_title())) {
                        setTextViewForContent(mTvReward2Desc, bean.getDisplay().getCards().get(1).getSub_title());
                    } else {
                        setTextViewForContent(mTvReward2Desc, "指导管理粉丝");
                    }
                    break;
                case 3:
                    // Levels 3 and 4 do the reverse and show only the description text; the texts
                    // in the hidden cards are left as they were.
                    hideViewsSmoothly(mLlRewardContainer, mTvWaitUnlock, mLlVipFuntions);
                    showViewSmoothly(mTvVipDesc);
                    break;
                case 4:
                    hideViewsSmoothly(mLlRewardContainer, mTvWaitUnlock, mLlVipFuntions);
                    showViewSmoothly(mTvVipDesc);
                    break;
            }
        }

        // Backgrounds are updated whatever happened in the switch, including for unknown levels,
        // which get the default images.
        updateBackgroundsSmoothly(bean.getCurrent_level());
// 显示
        animateTextViewFadeIn(mTvVipLevelName, mTvVipLevelPercent);
    }

    /**
     * Animates each non-null view's alpha to 1 over 300 ms; a view already at alpha 1 shows no
     * visible change.
     */
    private void animateTextViewFadeIn(TextView... textViews) {
        for (TextView textView : textViews) {
            if (textView != null) {
                textView.animate()
                        .alpha(1f)
                        .setDuration(300)
                        .start();
            }
        }
    }

    /**
    * 平滑显示视图
    *
    * @param view 要显示的视图
    */
    private void showViewSmoothly(View view) {
        // Only a view that is not VISIBLE is animated in. It starts at alpha 0 and 95% scale, then
        // grows to full size, so showing an already visible view does nothing.
        if (view != null && view.getVisibility() != View.VISIBLE) {
            view.setAlpha(0f);
            view.setScaleX(0.95f);
            view.setScaleY(0.95f);
            view.setVisibility(View.VISIBLE);

            view.animate()
                    .alpha(1f)
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
// 动画结束后确保状态正确
                            if (view != null) {
                                // Sets the final values directly so the view ends fully opaque and
                                // at full size.
                                view.setAlpha(1f);
                                view.setScaleX(1f);
                                view.setScaleY(1f);
                            }
                        }
                    })
                    .start();
        }
    }

    /**
    * 平滑隐藏视图
    *
    * @param view 要隐藏的视图
    */
    private void hideViewSmoothly(View view) {
        if (view == null) {
            return;
        }

        // An INVISIBLE view is also made GONE here, with no animation, so it stops taking up
        // layout space.
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.GONE);
            return;
        }

        // The view stays VISIBLE while it fades and shrinks, and becomes GONE only in
        // onAnimationEnd, after 300 ms.
        view.animate()
                .alpha(0f)
                .scaleX(0.95f)
                .scaleY(0.95f)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (view != null) {
                            view.setVisibility(View.GONE);
// 重置状态以便下次显示
                            view.setAlpha(1f);
                            view.setScaleX(1f);
                            view.setScaleY(1f);
                        }
                    }
                })
                .start();
    }

    /**
    * 批量显示多个视图
    *
    * @param views 要显示的视图数组
    */
    private void showViewsSmoothly(View... views) {
        // Each view is handled on its own; null entries are skipped inside showViewSmoothly.
        for (View view : views) {
            showViewSmoothly(view);
        }
    }

    /**
    * 批量隐藏多个视图
    *
    * @param views 要隐藏的视图数组
    */
    private void hideViewsSmoothly(View... views) {
        // Each view is handled on its own, so views that are already hidden become GONE at once
        // while visible ones fade.
        for (View view : views) {
            hideViewSmoothly(view);
        }
    }

    /**
    * 根据VIP等级平滑更新所有图片背景
    *
    * @param vipLevel VIP等级
    */
    private void updateBackgroundsSmoothly(int vipLevel) {
// 避免在Activity已销毁时执行
        if (isFinishing() || isDestroyed()) {
            return;
        }

// 预先获取所有需要的资源ID
        final int topBgRes = getTopBackgroundRes(vipLevel);
        final int functionsBgRes = getFunctionsBackgroundRes(vipLevel);
        final int reward1BgRes = getReward1BackgroundRes(vipLevel);
        final int reward1IconRes = getReward1IconRes(vipLevel);
        final int reward2BgRes = getReward2BackgroundRes(vipLevel);
        final int reward2IconRes = getReward2IconRes(vipLevel);
        final int bottomViewBgRes = getBottomViewBackgroundRes(vipLevel);

// 投递到视图消息队列中执行背景更新
        mIvVipTopBg.post(() -> {
            try {
// 检查Activity状态
                if (isFinishing() || isDestroyed()) {
                    return;
                }

// 预先获取所有Drawable
                Drawable topBgDrawable = safeGetDrawable(topBgRes);
                Drawable functionsBgDrawable = safeGetDrawable(functionsBgRes);
                Drawable reward1BgDrawable = safeGetDrawable(reward1BgRes);
                Drawable reward1IconDrawable = safeGetDrawable(reward1IconRes);
                Drawable reward2BgDrawable = safeGetDrawable(reward2BgRes);
                Drawable reward2IconDrawable = safeGetDrawable(reward2IconRes);
                Drawable bottomViewDrawable = safeGetDrawable(bottomViewBgRes);

// 一次性更新所有背景，配合TransitionDrawable
                transitionBackground(mIvVipTopBg, topBgDrawable, 300);
                transitionBackground(mLlVipFuntions, functionsBgDrawable, 300);
                transitionBackground(mIvRewardBg, reward1BgDrawable, 300);
                transitionBackground(mIvRewardIcon1, reward1IconDrawable, 300);
                transitionBackground(mIvReward2Bg, reward2BgDrawable, 300);
                transitionBackground(mIvRewardIcon2, reward2IconDrawable, 300);
                transitionBackground(mLlBottomView, bottomViewDrawable, 300);

            } catch (Exception e) {
                LogUtils.e("更新背景失败: " + e.getMessage());
            }
        });
    }

    /**
    * 安全获取Drawable资源
    */
    private Drawable safeGetDrawable(int resourceId) {
        // 0 is the platform's null resource ID, so it gives null without a lookup.
        if (resourceId == 0) {
            return null;
        }

        try {
            // Loading with the activity theme resolves any theme attributes the drawable refers
            // to; a missing resource is caught and turned into null.
            return getResources().getDrawable(resourceId, getTheme());
        } catch (Exception e) {
            LogUtils.e("获取Drawable资源失败: " + e.getMessage());
            return null;
        }
    }

    /**
    * 使用TransitionDrawable实现背景渐变过渡
    *
    * @param view         目标视图
    * @param newDrawable  新的Drawable
    * @param duration     过渡时间
    */
    private void transitionBackground(View view, Drawable newDrawable, int duration) {
        // A missing view is ignored; a null drawable clears the existing background instead of
        // fading to nothing.
        if (view == null) {
            return;
        }

// 如果新背景为空，直接清空原背景
        if (newDrawable == null) {
            view.setBackground(null);
            return;
        }

// 获取当前背景，应做好空检查
        Drawable oldDrawable = null;
        try {
            oldDrawable = view.getBackground();
        } catch (Exception e) {
            LogUtils.e("获取当前背景失败: " + e.getMessage());
        }

// 如果当前没有背景，直接设置新背景
        if (oldDrawable == null) {
            // A view with no background has nothing to fade from, so its first update shows the
            // new image at once.
            view.setBackground(newDrawable);
            return;
        }

// 创建一个包裹了新旧两个Drawable的TransitionDrawable
        try {
// 通过获取Drawable的常量状态，可以克隆而不是共享相同的Drawable实例
            Drawable oldDrawableClone = oldDrawable.getConstantState() != null
                    ? oldDrawable.getConstantState().newDrawable().mutate()
                    : oldDrawable;
            // Each side is copied from its constant state and mutated, so the alpha changes made
            // during the transition do not touch instances shared through the resource cache. A
            // drawable without a constant state is used as it is.
            Drawable newDrawableClone = newDrawable.getConstantState() != null
                    ? newDrawable.getConstantState().newDrawable().mutate()
                    : newDrawable;

            // Order matters: layer 0 shows at the start and layer 1 fades in, so the old image
            // must come first.
            Drawable[] drawables = {oldDrawableClone, newDrawableClone};
            TransitionDrawable transitionDrawable = new TransitionDrawable(drawables);

// 设置新背景并开始过渡
            view.setBackground(transitionDrawable);
            // The transition starts after the TransitionDrawable is set as the background;
            // startTransition fades layer 1 from invisible to opaque over the given milliseconds.
            transitionDrawable.startTransition(duration);
        } catch (Exception e) {
            LogUtils.e("TransitionDrawable创建失败，使用直接设置: " + e.getMessage());
            // If building the transition fails, the new drawable is still applied, just without
            // the fade.
            view.setBackground(newDrawable);
        }
    }

    /**
    * 新文本非空时才更新TextView内容，否则保留原内容
    *
    * @param textView 要更新的TextView
    * @param newText 新的文本内容
    */
    public void setTextViewForContent(TextView textView, String newText) {
        // A null view is ignored, and null or empty text leaves the view's earlier text in place,
        // so callers pass their own fallback when they need a value.
        if (textView == null) {
            return;
        }

        if (StrUtil.isNotEmpty(newText)) {
            textView.setText(newText);
        }
    }

    /**
    * 根据VIP等级获取底部视图背景
    *
    * @param vipLevel VIP等级
    * @return 背景资源ID
    */
    private int getBottomViewBackgroundRes(int vipLevel) {
        // The default label shares the branch with 1, 3 and 4, so every level except 2, including
        // 0 or negative values, gets the first image.
        switch (vipLevel) {
            case 1:
            case 3:
            case 4:
            default:
                return R.mipmap.bg_my_center_view_new_bottom1;
            case 2:
                return R.mipmap.bg_my_center_view_new_bottom2;
        }
    }

    /**
    * 根据VIP等级获取功能区背景
    *
    * @param vipLevel VIP等级
    * @return 背景资源ID
    */
    private int getFunctionsBackgroundRes(int vipLevel) {
        // Only level 2 changes the functions block background; the other levels all use the first
        // image.
        switch (vipLevel) {
            case 1:
            case 3:
            case 4:
            default:
                return R.mipmap.bg_my_center_vip_new_funtion;
            case 2:
                return R.mipmap.bg_my_center_vip_new_funtion2;
        }
    }

    /**
    * 根据VIP等级获取推广奖励1背景
    *
    * @param vipLevel VIP等级
    * @return 背景资源ID
    */
    private int getReward1BackgroundRes(int vipLevel) {
        // Shares its images with the second reward card's background getter, so both cards always
        // show the same background.
        switch (vipLevel) {
            case 1:
            case 3:
            case 4:
            default:
                return R.mipmap.bg_my_center_vip_more;
            case 2:
                return R.mipmap.bg_my_center_vip_more2;
        }
    }

    /**
    * 根据VIP等级获取推广奖励1图标
    *
    * @param vipLevel VIP等级
    * @return 图标资源ID
    */
    private int getReward1IconRes(int vipLevel) {
        // Only level 2 gets the alternate first-card icon; the other levels fall back to the first
        // one.
        switch (vipLevel) {
            case 1:
            case 3:
            case 4:
            default:
                return R.mipmap.icon01;
            case 2:
                return R.mipmap.icon01_2;
        }
    }

    /**
    * 根据VIP等级获取推广奖励2背景
    *
    * @param vipLevel VIP等级
    * @return 背景资源ID
    */
    private int getReward2BackgroundRes(int vipLevel) {
        switch (vipLevel) {
            case 1:
            case 3:
            case 4:
            default:
                return R.mipmap.bg_my_center_vip_more;
            case 2:
                return R.mipmap.bg_my_center_vip_more2;
        }
    }

    /**
    * 根据VIP等级获取推广奖励2图标
    *
    * @param vipLevel VIP等级
    * @return 图标资源ID
    */
    private int getReward2IconRes(int vipLevel) {
        // Only level 2 gets the alternate second-card icon; the other levels fall back to the
        // first one.
        switch (vipLevel) {
            case 1:
            case 3:
            case 4:
            default:
                return R.mipmap.icon02;
            case 2:
                return R.mipmap.icon02_2;
        }
    }

    /**
    * 根据VIP等级获取顶部背景图片资源
    *
    * @param vipLevel VIP等级
    * @return 背景资源ID
    */
    private int getTopBackgroundRes(int vipLevel) {
        // The only getter with a separate image for each of levels 1 to 4; unknown levels reuse
        // level 1's image.
        switch (vipLevel) {
            case 1:
                return R.mipmap.bg_my_center_vip_new;
            case 2:
                return R.mipmap.bg_my_center_vip_new2;
            case 3:
                return R.mipmap.bg_my_center_vip_new3;
            case 4:
                return R.mipmap.bg_my_center_vip_new4;
            default:
                return R.mipmap.bg_my_center_vip_new;
        }
    }

}
