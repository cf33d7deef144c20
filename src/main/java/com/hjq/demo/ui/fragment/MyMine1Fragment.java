package com.hjq.demo.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.hutool.core.util.NumberUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hjq.base.BaseDialog;
import com.hjq.demo.R;
import com.hjq.demo.aop.SingleClick;
import com.hjq.demo.app.TitleBarFragment;
import com.hjq.demo.event.LoginExitEvent;
import com.hjq.demo.event.LoginSuccessEvent;
import com.hjq.demo.event.MessageNoticeSuccessEvent;
import com.hjq.demo.event.WithdrawalSuccessEvent;
import com.hjq.demo.http.api.BindWeChatApi;
import com.hjq.demo.http.api.LogoutApi;
import com.hjq.demo.http.api.MyCenterIncomeApi;
import com.hjq.demo.http.api.MyCenterMenuApi;
import com.hjq.demo.http.api.MyCenterMessageNoticeNumbsApi;
import com.hjq.demo.http.api.UserInfoApi;
import com.hjq.demo.http.model.HttpData;
import com.hjq.demo.other.AppConfig;
import com.hjq.demo.other.VerticalGridDecoration;
import com.hjq.demo.ui.activity.BrowserActivity;
import com.hjq.demo.ui.activity.DataCenterActivity;
import com.hjq.demo.ui.activity.EarningsRecordActivity;
import com.hjq.demo.ui.activity.HomeTestActivity;
import com.hjq.demo.ui.activity.LoginInviteCodeActivity;
import com.hjq.demo.ui.activity.LoginNewActivity;
import com.hjq.demo.ui.activity.MYCenterVipNewActivity;
import com.hjq.demo.ui.activity.MyCenterApplyBeTeacherActivity;
import com.hjq.demo.ui.activity.MyCenterChangeTeacherActivity;
import com.hjq.demo.ui.activity.MyCenterFansActivity;
import com.hjq.demo.ui.activity.MyCenterInviteFriendActivity;
import com.hjq.demo.ui.activity.MyCenterMessageNoticeActivity;
import com.hjq.demo.ui.activity.MyCenterServiceActivity;
import com.hjq.demo.ui.activity.MyCenterSetActivity;
import com.hjq.demo.ui.activity.MyCenterVideoAndTheaterActivity;
import com.hjq.demo.ui.activity.MyCenterVipChange1Activity;
import com.hjq.demo.ui.activity.MyCenterVipChange2Activity;
import com.hjq.demo.ui.activity.MyCenterVipChange3Activity;
import com.hjq.demo.ui.activity.MyCenterVipWebActivity;
import com.hjq.demo.ui.activity.MyCenterWithdrawActivity;
import com.hjq.demo.ui.activity.MyCenterWithdrawHistoryActivity;
import com.hjq.demo.ui.activity.PlatformRuleActivity;
import com.hjq.demo.ui.adapter.MyCenterMenuAdapter;
import com.hjq.demo.ui.dialog.MyCenterSetLogOutDialog;
import com.hjq.demo.ui.dialog.WithdrawNoticeWrapDialog;
import com.hjq.demo.util.ClipboardUtil;
import com.hjq.demo.util.QuickMMKV;
import com.hjq.demo.util.WxAuthHelper;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.youth.banner.util.LogUtils;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Profile tab hosted by HomeTestActivity. It shows user info, income figures and a server-driven
 * menu, and is kept current through EventBus events as well as pull-to-refresh.
 */
public final class MyMine1Fragment extends TitleBarFragment<HomeTestActivity> {

    private ImageView mIvMyCenterNotice;
    private RoundedImageView mIvMyCenterAvatar;
    private LinearLayout mLlMyCenterUserInfo;
    private ImageView mIvMyCenterVipTag;
    private TextView mTvMyCenterNickname;
    private ImageView mIvMyCenterVip;
    private TextView mTvMyCenterInviteCode;
    private TextView mIvMyCenterCopyInviteCode;
    private LinearLayout mLlMyCenterVipPart;
    private TextView mTvMyCenterWalletBalanceAble;
    private TextView mTvMyCenterWithdraw;
    private TextView mTvMyCenterWalletIncomeYesterday;
    private TextView mTvMyCenterWalletIncomeLastMonth;
    private TextView mTvMyCenterWalletIncomeTotal;
    private TextView mTvMyCenterWalletIncomeMonth;
    private LinearLayout mLlMyCenterVideos;
    private LinearLayout mLlMyCenterFans;
    private LinearLayout mLlWithdrawHistory;
    private LinearLayout mLlMyCenterInvitedFriends1;
    private LinearLayout mLlMyCenterTeacherwechat2;
    private LinearLayout mLlMyCenterService3;
    private LinearLayout mLlMyCenterQuestion4;
    private LinearLayout mLlMyCenterJuchang5;
    private LinearLayout mLlMyCenterRule6;
    private LinearLayout mLlMyCenterSetting7;
    private LinearLayout mLlMyCenterLoginout8;
    private LinearLayout mLlInviteCode;
    private TextView mTvMyCenterGetInviteCode;
    private SmartRefreshLayout mRefreshLayout;
    private UserInfoApi.Bean userdata;
    private TextView mTvMyCenterVipLevel;
    private RecyclerView mRlvMyCenter;
    private ImageView mIvMyCenterSetting;

    MyCenterMenuAdapter mMenuAdapter;

    private LinearLayout mLlMenu;

    private TextView mTvMyCenterVipLevelUp;


    /**
     * The member center menu item that getMenuData removes from the grid. It is null when the last
     * menu load did not contain that item.
     */
    MyCenterMenuApi.Bean vipItemData;

    /**
     * ▼==================================================================================================================================
     * ▼                  3  网络部分数据
     * ▼==================================================================================================================================
     */
    private String mInviteCode = "";
    /**
     * 是否正在等待微信授权回调
     */
    private boolean mIsWxAuthPending = false;
    private LinearLayout mLlMyCenterBindWx;
    private View mVUnreadDot;

    /**
     * ▼==================================================================================================================================
     * ▼                  1  生命周期
     * ▼==================================================================================================================================
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Registration lasts from onCreate to onDestroy, which is longer than the view, so every
        // handler that touches views first checks isAdded() and getView(). The isRegistered guard
        // matters because EventBus throws when the same subscriber registers twice.
        super.onCreate(savedInstanceState);
        // 注册到事件总线 EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            Log.d("MyMineFragment", "onStart: EventBus 注册成功");
        }
    }

    @Override
    public void onDestroy() {
        // Matches the registration in onCreate, so the bus keeps no reference to this fragment
        // after it is destroyed.
        super.onDestroy();
        // 取消订阅
        if (EventBus.getDefault().isRegistered(this)) {
            Log.d("MyMineFragment", "onStart: EventBus 取消注册");
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 注意方法名 粘性事件 的粘性参数
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void OnEventBusMessage(LoginSuccessEvent  event) {
        // Sticky events are replayed inside register() in onCreate, before the view exists, so
        // such a replay stops at the getView() check and the first load comes from initData
        // instead. A missing isSuccess() value is ignored.
        Log.d("MyMineFragment", "onStart: EventBus收到粘性事件");
        if (isAdded() == false) {
            return;
        }
        if (getView() == null) {
            return;
        }
        if (ObjectUtil.isEmpty(event)) {
            return;
        }
        if (ObjectUtil.isEmpty(event.isSuccess()) == false) {
            if (event.isSuccess() == true) {
                this.updateUserInfo();
                this.requestInComeData();
            }
        }
    }


    /**
     *  注意方法名
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnLoginExitEventBusMessage(LoginExitEvent event) {
        Log.d("MyMineFragment", "onStart: EventBus收到粘性事件");
        if (isAdded() == false) {
            return;
        }
        if (getView() == null) {
            return;
        }
        if (ObjectUtil.isEmpty(event)) {
            return;
        }
        if (ObjectUtil.isEmpty(event.isSuccess()) == false) {
            if (event.isSuccess() == true) {
                // userdata is cleared first so jumpToTutorPage and requestMessageUnreadCount treat
                // the user as logged out until user info loads again.
                this.userdata = null;
                this.displayNetworkNoLogin();
                this.setViewDataNoLoad();
            }
        }
    }


    private void setViewDataNoLoad() {

        if (mTvMyCenterNickname != null) {
            mTvMyCenterNickname.setText("未登录");
        }
        if (mTvMyCenterInviteCode != null) {
            mTvMyCenterInviteCode.setText("邀请口令：");
        }
        if (mIvMyCenterCopyInviteCode != null) {
            Glide.with(getContext()).clear(mIvMyCenterAvatar);
        }
        if (mIvMyCenterCopyInviteCode != null) {
            mIvMyCenterCopyInviteCode.setVisibility(View.GONE);
        }
    }


    /**
     * 注意方法名
     */
    @Subscribe( threadMode = ThreadMode.MAIN)
    public void OnEventLogin(LoginSuccessEvent event) {
        // This non-sticky subscriber takes the same event type as the sticky one above. A
        // LoginSuccessEvent posted while the fragment is registered reaches both, so user info and
        // income are each requested twice.
        Log.d("MyMineFragment", "onStart: EventBus收到粘性事件");
        if (isAdded() == false) {
            return;
        }
        if (getView() == null) {
            return;
        }
        if (ObjectUtil.isEmpty(event)) {
            return;
        }
        if (ObjectUtil.isEmpty(event.isSuccess()) == false) {
            if (event.isSuccess() == true) {
                this.updateUserInfo();
                this.requestInComeData();
            }
        }
    }


    /**
     * 注意方法名
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEventWithdrawalSuccess(WithdrawalSuccessEvent event) {
        Log.d("MyMineFragment", "onStart: EventBus收到粘性事件");
        if (isAdded() == false) {
            return;
        }
        if (getView() == null) {
            return;
        }
        if (ObjectUtil.isEmpty(event)) {
            return;
        }
        if (ObjectUtil.isEmpty(event.isSuccess()) == false) {
            if (event.isSuccess() == true) {
                // Only income changes after a withdrawal, so user info and the menu are not
                // reloaded.
                this.requestInComeData();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageNoticeSuccessEvent event) {
        if (ObjectUtil.isEmpty(event)) {
            return;
        }
        if (event.isSuccess() == true) {
            // Only the unread badge is refreshed. requestMessageUnreadCount itself returns early
            // when there is no session or no user info.
            requestMessageUnreadCount();
        }
    }



    public static MyMine1Fragment newInstance() {
        return new MyMine1Fragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_mine;
    }

    @Override
    protected void initView() {
        mIvMyCenterNotice = (ImageView) findViewById(R.id.iv_my_center_notice);
        mIvMyCenterAvatar = (RoundedImageView) findViewById(R.id.iv_my_center_avatar);
        mLlMyCenterUserInfo = (LinearLayout) findViewById(R.id.ll_my_center_user_info);
        mIvMyCenterVipTag = (ImageView) findViewById(R.id.iv_my_center_vip_tag);
        mTvMyCenterNickname = (TextView) findViewById(R.id.tv_my_center_nickname);
        mIvMyCenterVip = (ImageView) findViewById(R.id.iv_my_center_vip);
        mTvMyCenterInviteCode = (TextView) findViewById(R.id.tv_my_center_invite_code);
        mIvMyCenterCopyInviteCode = (TextView) findViewById(R.id.iv_my_center_copy_invite_code);
        mLlMyCenterVipPart = (LinearLayout) findViewById(R.id.ll_my_center_vip_part);
        mTvMyCenterWalletBalanceAble = (TextView) findViewById(R.id.tv_my_center_wallet_balance_able);
        mTvMyCenterWithdraw = (TextView) findViewById(R.id.tv_my_center_withdraw);
        mTvMyCenterWalletIncomeYesterday = (TextView) findViewById(R.id.tv_my_center_wallet_income_yesterday);
        mTvMyCenterWalletIncomeLastMonth = (TextView) findViewById(R.id.tv_my_center_wallet_income_last_month);
        mTvMyCenterWalletIncomeTotal = (TextView) findViewById(R.id.tv_my_center_wallet_income_total);
        mTvMyCenterWalletIncomeMonth = (TextView) findViewById(R.id.tv_my_center_wallet_income_month);
        mLlMyCenterVideos = (LinearLayout) findViewById(R.id.ll_my_center_videos);
        mLlMyCenterFans = (LinearLayout) findViewById(R.id.ll_my_center_fans);
        mLlWithdrawHistory = (LinearLayout) findViewById(R.id.ll_withdraw_history);
        mLlMyCenterInvitedFriends1 = (LinearLayout) findViewById(R.id.ll_my_center_invited_friends1);
        mLlMyCenterTeacherwechat2 = (LinearLayout) findViewById(R.id.ll_my_center_teacherwechat2);
        mLlMyCenterService3 = (LinearLayout) findViewById(R.id.ll_my_center_service3);
        mLlMyCenterQuestion4 = (LinearLayout) findViewById(R.id.ll_my_center_question4);
        mLlMyCenterJuchang5 = (LinearLayout) findViewById(R.id.ll_my_center_juchang5);
        mLlMyCenterRule6 = (LinearLayout) findViewById(R.id.ll_my_center_rule6);
        mLlMyCenterSetting7 = (LinearLayout) findViewById(R.id.ll_my_center_setting7);
        mLlMyCenterLoginout8 = (LinearLayout) findViewById(R.id.ll_my_center_loginout8);
        mLlInviteCode = (LinearLayout) findViewById(R.id.ll_invite_code);
        mTvMyCenterGetInviteCode = (TextView) findViewById(R.id.tv_my_center_get_invite_code);
        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        mTvMyCenterVipLevel = (TextView) findViewById(R.id.tv_my_center_vip_level);
        mRlvMyCenter = (RecyclerView) findViewById(R.id.rlv_my_center);
        mIvMyCenterSetting = (ImageView) findViewById(R.id.iv_my_center_setting);
        mLlMenu = (LinearLayout) findViewById(R.id.ll_menu);
        mTvMyCenterVipLevelUp = (TextView) findViewById(R.id.tv_my_center_vip_level_up);
        mVUnreadDot = findViewById(R.id.v_unread_dot);
        mLlMyCenterBindWx = (LinearLayout) findViewById(R.id.ll_my_center_bind_wx);

        // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
        // 初始化监听
        this.initListener();
        // 初始化刷新控件
        this.initRefreshLayout();
        // 初始化列表控件
        this.initRecylerView();
        // 初始化列表监听
        this.initRecylerViewListener();
    }

    /**
     * 初始化列表监听
     */
    private void initRecylerViewListener() {
        // 设置列表点击监听器
        mMenuAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Items are dispatched on perm_key. A null bean or an empty perm_key does nothing,
                // and any unknown key falls through to jumpToNet, which opens link_url.
                MyCenterMenuApi.Bean bean = ((MyCenterMenuAdapter) adapter).getData().get(position);
                if (ObjectUtil.isEmpty(bean) == true) {
                    return;
                }
                if (StrUtil.isEmpty(bean.getPerm_key()) == true) {
                    return;
                }
                switch (bean.getPerm_key()) {
                    case "setting": // 设置
                        startActivity(MyCenterSetActivity.class);
                        break;
                    case "message": // 消息通知
                        startActivity(MyCenterMessageNoticeActivity.class);
                        break;
                    case "share_frend": // 邀请好友
                        startActivity(MyCenterInviteFriendActivity.class);
                        break;
                    case "tutor_wx": // 星导微信
                        jumpToTutorPage();
                        break;
                    case "platform_rules": // 平台规则
                        startActivity(PlatformRuleActivity.class);
                        break;
                    case "common_problem": // 常见问题
                        jumpToNetTitle(bean);
                        break;
                    case "commission": // 收益记录
                        startActivity(EarningsRecordActivity.class);
                        break;
                    case "content_customer": // 内容客服
                        startActivity(MyCenterServiceActivity.class);
                        break;
                    case "data_center": // 数据中心，跳转面板
                        jumpToDateCenter(bean);
                        break;
                    default:
                        jumpToNet(bean);
                        break;
                }
            }
        });
    }

    /**
     * Builds an absolute URL from link_url and opens DataCenterActivity with the item id. A
     * relative link with no configured host opens nothing. jumpToNet, jumpToNetTitle and
     * jumpToVipCenter(bean) follow the same URL rules and differ only in the screen they start.
     */
    private void jumpToDateCenter(MyCenterMenuApi.Bean bean) {
        if (bean == null || StrUtil.isEmpty(bean.getLink_url())) {
            return;
        }
        // 拼接 URL
        String url = bean.getLink_url().trim();
        String hostUrl = AppConfig.getHostUrl();
        if (!(url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://"))) {
            if (StrUtil.isEmpty(hostUrl)) {
                return;
            }
            // 处理 baseUrl 可能已包含 /api 的情况，标准化为 host 根
            String base = hostUrl;
            if (!StrUtil.isEmpty(base)) {
                base = base.replaceAll("/api/*$", "");
            }
            base = base.replaceAll("/+$", "");

            String path = url;
            if (path.startsWith("/")) { // path 可能以 / 开头
                path = path.substring(1);
            }
            url = base + "/" + path;
        }
        // 添加 platform=android 参数
        if (!url.contains("platform=android")) {
            if (url.contains("?")) {
                url = url + "&platform=android";
            } else {
                url = url + "?platform=android";
            }
        }
        LogUtils.d("跳转的 URL: " + url);
        DataCenterActivity.start(getContext(), url, String.valueOf(bean.getId()));
    }


    /**
     * 跳转到tutor页面
     */
    private void jumpToTutorPage() {
        // 先判断是否是团长
        if (QuickMMKV.has("is_captain") && QuickMMKV.getBoolean("is_captain")) {
            // The is_captain flag cached by displayUserInfo takes precedence over is_tutor, and
            // captains get the change-tutor screen.
            startActivity(MyCenterChangeTeacherActivity.class);
        } else {
            // 判断是否是是星导
            if (ObjectUtil.isEmpty(userdata) == true) {
                return;
            }
            if (ObjectUtil.isEmpty(userdata.getIs_tutor()) == true) {
                return;
            }
            // is_tutor 1 opens the change-tutor screen and any other value opens the apply screen.
            // Without loaded user info, a non-captain tap does nothing.
            if (userdata.getIs_tutor() == 1) {
                startActivity(MyCenterChangeTeacherActivity.class);
            } else {
                startActivity(MyCenterApplyBeTeacherActivity.class);
            }
        }
    }



    /**
     *  跳转到网络菜单页面
     */
    private void jumpToNet(MyCenterMenuApi.Bean bean) {
        // Same URL rules as jumpToDateCenter. The result goes to DataCenterActivity together with
        // the item id.
        if (bean == null || StrUtil.isEmpty(bean.getLink_url())) {
            return;
        }
        // 拼接 URL
        String targetUrl = bean.getLink_url().trim();
        String hostUrl = AppConfig.getHostUrl();
        if (!(targetUrl.toLowerCase().startsWith("http://") || targetUrl.toLowerCase().startsWith("https://"))) {
            if (StrUtil.isEmpty(hostUrl)) {
                return;
            }
            // 处理 baseUrl 可能已包含 /api 的情况，标准化为 host 根
            String base = hostUrl;
            if (!StrUtil.isEmpty(base)) {
                base = base.replaceAll("/api/*$", "");
            }
            base = base.replaceAll("/+$", "");

            String path = targetUrl;
            if (path.startsWith("/")) { // path 可能以 / 开头
                path = path.substring(1);
            }
            targetUrl = base + "/" + path;
        }
        // 添加 platform=android 参数
        if (!targetUrl.contains("platform=android")) {
            if (targetUrl.contains("?")) {
                targetUrl = targetUrl + "&platform=android";
            } else {
                targetUrl = targetUrl + "?platform=android";
            }
        }
        DataCenterActivity.start(getContext(), targetUrl, String.valueOf(bean.getId()));
    }


    /**
     * 跳转到网络标题页面
     * @param bean
     */
    private void jumpToNetTitle(MyCenterMenuApi.Bean bean) {
        // Same URL rules as jumpToDateCenter. BrowserActivity receives only the URL, without the
        // item id.
        if (bean == null || StrUtil.isEmpty(bean.getLink_url())) {
            return;
        }
        // 拼接 URL
        String url = bean.getLink_url().trim();
        String hostUrl = AppConfig.getHostUrl();

        if (!(url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://"))) {
            if (StrUtil.isEmpty(hostUrl)) {
                return;
            }
            // 处理 baseUrl 可能已包含 /api 的情况，标准化为 host 根
            String base = hostUrl;
            if (!StrUtil.isEmpty(base)) {
                base = base.replaceAll("/api/*$", "");
            }
            base = base.replaceAll("/+$", "");

            String path = url;
            if (path.startsWith("/")) { // path 可能以 / 开头
                path = path.substring(1);
            }
            url = base + "/" + path;
        }
        // 添加 platform=android 参数
        if (!url.contains("platform=android")) {
            if (url.contains("?")) {
                url = url + "&platform=android";
            } else {
                url = url + "?platform=android";
            }
        }
        BrowserActivity.start(getContext(), url);
    }

    private void initRecylerView() {
        // initRecylerViewListener must run after this method because it attaches to the adapter
        // created here.
        mMenuAdapter = new MyCenterMenuAdapter();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        mRlvMyCenter.setLayoutManager(gridLayoutManager);

        // Must match the 4 columns given to GridLayoutManager. The decoration receives the spacing
        // in px, so 20 dp becomes 60 px at density 3.0.
        int spanCount = 4;       // 列数
        int spaceDp = 20;      // 间距(dp)

        mRlvMyCenter.addItemDecoration(new VerticalGridDecoration(spanCount, dp2px(spaceDp)));
        mRlvMyCenter.setAdapter(mMenuAdapter);
    }

    /**
     * 初始化刷新控件
     */
    private void initRefreshLayout() {
        // Without a refresh layout in the view, pull-to-refresh is simply not wired.
        if (mRefreshLayout == null) {
            return;
        }
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // initData only starts asynchronous requests, so the refresh indicator closes at
                // once rather than when the data arrives.
                MyMine1Fragment.this.initData();
                mRefreshLayout.finishRefresh();
            }
        });
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        // Every view listed here is routed to onClick. A view left out of this array never reaches
        // its branch there.
        setOnClickListener(new View[]{mLlMyCenterBindWx, mLlMyCenterInvitedFriends1, mLlMyCenterTeacherwechat2,
                mLlMyCenterService3, mLlMyCenterQuestion4, mLlMyCenterJuchang5,
                mLlMyCenterRule6, mLlMyCenterSetting7, mLlMyCenterLoginout8,
                mIvMyCenterNotice,
                mTvMyCenterWithdraw, mIvMyCenterCopyInviteCode,
                mLlWithdrawHistory, mLlMyCenterVipPart, mLlMyCenterVideos,
                mLlMyCenterFans, mLlMyCenterUserInfo, mIvMyCenterAvatar, mTvMyCenterGetInviteCode, mIvMyCenterSetting,
                this.mTvMyCenterVipLevel, this.mTvMyCenterVipLevelUp});
    }

    /**
     * These are three independent requests with no order between them. The unread badge is
     * requested from the menu callback and needs userdata, so it is skipped when the menu answers
     * before user info.
     */
    @Override
    protected void initData() {
        // 同步用户信息
        this.updateUserInfo();
        // 同步用户收入信息
        this.requestInComeData();
        // 同步菜单信息
        this.getMenuData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 检查是否有微信授权回调待处理
        if (mIsWxAuthPending) {
            // The flag is cleared before the code is read, so a later resume does not process the
            // same authorization again. A null code is reported as failed or cancelled.
            mIsWxAuthPending = false;
            String code = WxAuthHelper.consumeAuthCode();
            if (code != null) {
                bindWechatToService(code);
            } else {
                toast("微信授权失败或取消");
            }
        }
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        // The settings icon, settings row, avatar and user-info row all open the same settings
        // screen.
        int viewId = view.getId();
        if (viewId == R.id.iv_my_center_setting
                || viewId == R.id.ll_my_center_setting7
                || viewId == R.id.iv_my_center_avatar
                || viewId == R.id.ll_my_center_user_info) {  // 1 跳转到用户信息页面
            // 跳转页面
            startActivity(MyCenterSetActivity.class);
        } else if (viewId == R.id.iv_my_center_copy_invite_code) {
            // 复制邀请码
            if (mInviteCode == null) {
                return;
            }
            ClipboardUtil.copyText(getContext(), mInviteCode, "复制邀请码成功", "复制邀请码失败");
        } else if (viewId == R.id.iv_my_center_notice) { // 1跳转到消息通知页面
            startActivity(MyCenterMessageNoticeActivity.class);
        } else if (viewId == R.id.ll_my_center_bind_wx) {
            // 绑定微信后可快捷登录
            showBindWeChatDialog();
        } else if (viewId == R.id.ll_my_center_videos) {
            // 跳转页面
            startActivity(MyCenterVideoAndTheaterActivity.class);
        } else if (viewId == R.id.ll_my_center_fans) {
            // 跳转页面
            startActivity(MyCenterFansActivity.class);
        } else if (viewId == R.id.tv_my_center_withdraw) {
            // 跳转页面
            startActivity(MyCenterWithdrawActivity.class);
        } else if (viewId == R.id.iv_my_center_vip_more) {  // 1跳转到vip会员中心
            jumpToVipCenter();
        } else if (viewId == R.id.ll_my_center_vip_part
                || viewId == R.id.tv_my_center_vip_level
                || viewId == R.id.tv_my_center_vip_level_up) {  // 1跳转到vip会员中心
            jumpToViewPage();
        } else if (viewId == R.id.ll_withdraw_history) {
            // 跳转页面
            startActivity(MyCenterWithdrawHistoryActivity.class);
        } else if (viewId == R.id.ll_my_center_invited_friends1) {
            // 跳转页面
            startActivity(MyCenterInviteFriendActivity.class);
        } else if (viewId == R.id.ll_my_center_teacherwechat2) {
            jumpToTutorPage();
        } else if (viewId == R.id.ll_my_center_service3) {
            // 跳转页面
            startActivity(MyCenterServiceActivity.class);
        } else if (viewId == R.id.ll_my_center_question4) {
            // 跳转页面
            BrowserActivity.start(getContext(), "https://faq.example/wiki/common-questions?from=from_copylink");
        } else if (viewId == R.id.ll_my_center_juchang5) {
            // 跳转页面
            startActivity(PlatformRuleActivity.class);
        } else if (viewId == R.id.ll_my_center_rule6) {
            // 跳转页面
            startActivity(MyCenterMessageNoticeActivity.class);
        } else if (viewId == R.id.ll_my_center_loginout8) {
            DataCenterActivity.start(getContext(), AppConfig.getHostUrl().replaceAll("/+$", "") + "/web/hybrid/info?platform=android");
        } else if (viewId == R.id.tv_my_center_get_invite_code) {
            startActivity(LoginInviteCodeActivity.class);
        }
    }


    /**
     * 跳转到vip页面
     */
    private void jumpToViewPage() {

        startActivity(MYCenterVipNewActivity.class);
    }


    /**
     * 跳转到vip页面
     */
    private void jumpToVipCenterForNet() {
        EasyHttp.get(this)
                .api(new MyCenterMenuApi())
                .request(new HttpCallback<HttpData<List<MyCenterMenuApi.Bean>>>(this) {

                    @Override
                    public void onSucceed(HttpData<List<MyCenterMenuApi.Bean>> result) {
                        if (ObjectUtil.isEmpty(result) == true) {
                            return;
                        }
                        if (ObjectUtil.isEmpty(result.getData()) == true) {
                            return;
                        }
                        if (result.getData().size() > 0) {
                            // 查找会员中心的id, 遍历
                            MyCenterMenuApi.Bean tempBean = null;
                            for (MyCenterMenuApi.Bean bean : result.getData()) {
                                if ("会员中心".equals(bean.getName())) {
                                    tempBean = bean;
                                    break;
                                }
                            }
                            if (tempBean != null) {
                                vipItemData = tempBean;
                                jumpToVipCenter(vipItemData);
                            } else {
                                // 没有获取到
                                vipItemData = null;
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        if (ObjectUtil.isNotEmpty(e) == true) {
                            String msg = e.getMessage();
                            if (StrUtil.isNotEmpty(msg) == true) {
                            }
                        }
                    }
                });
    }

    /**
     * Same URL rules as jumpToDateCenter. The result opens MyCenterVipWebActivity with the item
     * id.
     */
    private void jumpToVipCenter(MyCenterMenuApi.Bean bean) {
        if (bean == null || StrUtil.isEmpty(bean.getLink_url())) {
            return;
        }
        // 拼接 URL
        String url = bean.getLink_url().trim();
        String hostUrl = AppConfig.getHostUrl();
        if (!(url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://"))) {
            if (StrUtil.isEmpty(hostUrl)) {
                return;
            }
            // 处理 baseUrl 可能已包含 /api 的情况，标准化为 host 根
            String base = hostUrl;
            if (!StrUtil.isEmpty(base)) {
                base = base.replaceAll("/api/*$", "");
            }
            base = base.replaceAll("/+$", "");

            String path = url;
            if (path.startsWith("/")) { // path 可能以 / 开头
                path = path.substring(1);
            }
            url = base + "/" + path;
        }
        // 添加 platform=android 参数
        if (!url.contains("platform=android")) {
            if (url.contains("?")) {
                url = url + "&platform=android";
            } else {
                url = url + "?platform=android";
            }
        }
        MyCenterVipWebActivity.start(getContext(), url, String.valueOf(bean.getId()));
    }


    @Override
    public boolean isStatusBarEnabled() {
        // 使用沉浸式状态栏
        return !super.isStatusBarEnabled();
    }


    /**
     * 跳转到vip页面
     */
    private void jumpToVipCenter() {

        // 先判断是否登录
        if (this.hasValidSession() == false) {
            return;
        }

        if (ObjectUtil.isEmpty(userdata)) {
            // 直接从网络上面获取
            this.jumpVipForNet();
            return;
        }
        if (ObjectUtil.isEmpty(userdata.getLevel())) {
            // 从网络上面获取
            this.jumpVipForNet();
            return;
        }
        if (userdata.getLevel() == 0) {
            return;
        }
        switch (userdata.getLevel()) {
            case 1:
                startActivity(MyCenterVipChange1Activity.class);
                break;
            case 2:
                startActivity(MyCenterVipChange2Activity.class);
                break;
            case 3:
                startActivity(MyCenterVipChange3Activity.class);
                break;
        }
    }


    private void showLogOutDialog() {
        MyCenterSetLogOutDialog.Builder builder = new MyCenterSetLogOutDialog.Builder(getActivity());
        builder.setOnClickListener(new MyCenterSetLogOutDialog.OnClickListener() {

            @Override
            public void onClick() {
                // 登出
                requestLoginOut();
            }
        });
        builder.show();
    }


    private void requestLoginOut() {
        // Local data is cleared only after the server confirms logout, and QuickMMKV.clear also
        // drops the cached is_captain flag and invite code. On failure the session stays and the
        // server message is shown.
        EasyHttp.put(this)
                .api(new LogoutApi())
                .request(new HttpCallback<HttpData<Void>>(this) {

                    @Override
                    public void onSucceed(HttpData<Void> result) {
                        // 注销成功，清除数据
                        QuickMMKV.clear();
                        // 跳转到登录页面
                        startActivity(LoginNewActivity.class);
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        if (ObjectUtil.isNotEmpty(e) == true) {
                            String msg = e.getMessage();
                            if (StrUtil.isNotEmpty(msg) == true) {
                                toast(msg);
                            }
                        }
                    }
                });
    }


    private void jumpVipForNet() {
        // Uses a plain OnHttpListener rather than HttpCallback(this), and failures are dropped
        // silently. A null level or a level of 0 or less opens nothing.
        LogUtils.e("获取用户信息成功");
        EasyHttp.get(this)
                .api(new UserInfoApi())
                .request(new OnHttpListener<HttpData<UserInfoApi.Bean>>() {

                    @Override
                    public void onSucceed(HttpData<UserInfoApi.Bean> result) {
                        if (ObjectUtil.isEmpty(result)) {
                            return;
                        }
                        if (ObjectUtil.isEmpty(result.getData())) {
                            return;
                        }
                        if (ObjectUtil.isEmpty(result.getData().getLevel())) {
                            return;
                        }
                        if (result.getData().getLevel() <= 0) {
                            return;
                        }
                        // 处理等级跳转
                        switch (result.getData().getLevel()) {
                            case 1:
                                startActivity(MyCenterVipChange1Activity.class);
                                break;
                            case 2:
                                startActivity(MyCenterVipChange2Activity.class);
                                break;
                            case 3:
                                startActivity(MyCenterVipChange3Activity.class);
                                break;
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        if (ObjectUtil.isNotEmpty(e) == true) {
                            String msg = e.getMessage();
                            if (StrUtil.isNotEmpty(msg) == true) {
                            }
                        }
                    }
                });
    }

    private void updateUserInfo() {
        // On success the data goes to displayUserInfo. An empty response leaves the previous user
        // data and views unchanged, and failures are not shown.
        LogUtils.e("获取用户信息成功");
        EasyHttp.get(this)
                .api(new UserInfoApi())
                .request(new HttpCallback<HttpData<UserInfoApi.Bean>>(this) {

                    @Override
                    public void onSucceed(HttpData<UserInfoApi.Bean> result) {
                        // 成功，更新用户信息
                        if (ObjectUtil.isEmpty(result)) {
                            return;
                        }
                        if (ObjectUtil.isEmpty(result.getData())) {
                            return;
                        }
                        // 显示用户信息
                        MyMine1Fragment.this.displayUserInfo(result.getData());
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        if (ObjectUtil.isNotEmpty(e) == true) {
                            String msg = e.getMessage();
                            if (StrUtil.isNotEmpty(msg) == true) {
                            }
                        }
                    }
                });
    }

    private void displayUserInfo(UserInfoApi.Bean data) {
        // Kept for jumpToTutorPage, jumpToVipCenter and the unread request, which all read it
        // later.
        userdata = data;
        // 设置昵称
        mTvMyCenterNickname.setText(StrUtil.isNotEmpty(data.getNickname()) ? data.getNickname() : "");
        // 设置头像
        if (StrUtil.isNotEmpty(data.getHeadimg()) == true) {
            this.loadAvatar(data.getHeadimg());
        }
        // 设置微信绑定状态
        if (StrUtil.isNotEmpty(data.getWx_openid())) {
            if (mLlMyCenterBindWx != null) {
                mLlMyCenterBindWx.setVisibility(View.GONE);
            }
        } else {
            if (mLlMyCenterBindWx != null) {
                mLlMyCenterBindWx.setVisibility(View.VISIBLE);
            }
        }
        // Identity 2 marks a captain. Any other value, including a missing one, stores false, so
        // the cached flag always follows the latest user info.
        if (ObjectUtil.isNotEmpty(data.getIdentity()) == true) {
            if (data.getIdentity() == 2) {
                QuickMMKV.save("is_captain", true);
            } else {
                QuickMMKV.save("is_captain", false);
            }
        } else {
            QuickMMKV.save("is_captain", false);
        }

        // member_no is cached even when it is not shown. The code is displayed and made copyable
        // through mInviteCode only when isBindInviteCode() is true.
        if (StrUtil.isNotEmpty(data.getMember_no()) == true) {
            QuickMMKV.save("user_invite_code", data.getMember_no());
            if (this.isBindInviteCode() == true) {
                mLlInviteCode.setVisibility(View.VISIBLE);
                mTvMyCenterGetInviteCode.setVisibility(View.GONE);
                mInviteCode = data.getMember_no();
                mTvMyCenterInviteCode.setText("邀请码:" + data.getMember_no());
            } else {
                mLlInviteCode.setVisibility(View.GONE);
                mTvMyCenterGetInviteCode.setVisibility(View.VISIBLE);
            }
        } else {
            mLlInviteCode.setVisibility(View.GONE);
            mTvMyCenterGetInviteCode.setVisibility(View.VISIBLE);
            // 移除邀请码
            QuickMMKV.remove("user_invite_code");
        }

        // A null or 0 level leaves the tag and label as they were, and values above 4 are ignored
        // as well.
        if (ObjectUtil.isNotEmpty(data.getLevel()) == true && data.getLevel() > 0) {
            // 显示会员等级
            switch (data.getLevel()) {
                case 1:
                    mIvMyCenterVipTag.setImageResource(R.mipmap.ic_my_center_level1);
                    mTvMyCenterVipLevel.setText("会员中心 青铜");
                    break;
                case 2:
                    mIvMyCenterVipTag.setImageResource(R.mipmap.ic_my_center_level2);
                    mTvMyCenterVipLevel.setText("会员中心 白银");
                    break;
                case 3:
                    mIvMyCenterVipTag.setImageResource(R.mipmap.ic_my_center_level3);
                    mTvMyCenterVipLevel.setText("会员中心 黄金");
                    break;
                case 4:
                    mIvMyCenterVipTag.setImageResource(R.mipmap.ic_my_center_level4);
                    mTvMyCenterVipLevel.setText("会员中心 钻石");
                    break;
            }
        }
    }


    private void loadAvatar(String url) {
        // Glide.with throws IllegalArgumentException for a destroyed activity, so those cases
        // return early and the catch handles anything that gets past these checks.
        if (isAdded() == false) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        if (getActivity().isDestroyed() == true) {
            return;
        }
        if (StrUtil.isEmpty(url) == true) {
            return;
        }
        if (mIvMyCenterAvatar == null) {
            return;
        }
        try {
            Glide.with(this).load(url).into(mIvMyCenterAvatar);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * 从网络上获取用户收入消息
     */
    private void requestInComeData() {
        LogUtils.e("获取用户收入信息成功");
        EasyHttp.get(this)
                .api(new MyCenterIncomeApi())
                .request(new HttpCallback<HttpData<MyCenterIncomeApi.Bean>>(this) {

                    @Override
                    public void onSucceed(HttpData<MyCenterIncomeApi.Bean> result) {
                        if (ObjectUtil.isEmpty(result)) {
                            return;
                        }
                        if (ObjectUtil.isEmpty(result.getData())) {
                            return;
                        }
                        // 显示用户收入数据
                        MyMine1Fragment.this.displayNetworkIncome(result.getData());
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        if (ObjectUtil.isNotEmpty(e) == true) {
                            String msg = e.getMessage();
                            if (StrUtil.isNotEmpty(msg) == true) {
                            }
                        }
                    }
                });
    }


    /**
     * 获取列表数据
     */
    private void getMenuData() {
        EasyHttp.get(this)
                .api(new MyCenterMenuApi())
                .request(new HttpCallback<HttpData<List<MyCenterMenuApi.Bean>>>(this) {

                    @Override
                    public void onSucceed(HttpData<List<MyCenterMenuApi.Bean>> result) {
                        // 判断result是不是空
                        if (ObjectUtil.isEmpty(result)) {
                            if (mLlMenu != null) {
                                mLlMenu.setVisibility(View.GONE);
                            }
                            if (mTvMyCenterVipLevelUp != null) {
                                mTvMyCenterVipLevelUp.setVisibility(View.GONE);
                            }
                            return;
                        }
                        if (ObjectUtil.isEmpty(result.getData())) {
                            if (mLlMenu != null) {
                                mLlMenu.setVisibility(View.GONE);
                            }
                            if (mTvMyCenterVipLevelUp != null) {
                                mTvMyCenterVipLevelUp.setVisibility(View.GONE);
                            }
                            return;
                        }

                        if (result.getData().size() > 0 && mMenuAdapter != null) {
                            // 处理菜单, 找到会员中心的item 不在列表中显示
                            List<MyCenterMenuApi.Bean> beanList = result.getData();
                            MyCenterMenuApi.Bean itemBean = null;
                            // 1 遍历找到会员中心的item，移除它
                            for (Iterator<MyCenterMenuApi.Bean> it = beanList.iterator(); it.hasNext(); ) {
                                MyCenterMenuApi.Bean bean = it.next();
                                if ("会员中心".equals(bean.getName())) {
                                    itemBean = bean;// 记录要移除的目标对象
                                    it.remove(); // 安全移除当前元素
                                    break; // 找到后退出遍历（若确保只有一个目标）
                                }
                            }
                            if (itemBean != null) {
                                vipItemData = itemBean;
                            } else {
                                vipItemData = null;
                            }
                            // 2 计算是否显示升级按钮
                            if (itemBean != null && StrUtil.isNotEmpty(itemBean.getLink_url()) == true) {
                                if (mTvMyCenterVipLevelUp != null) {
                                    mTvMyCenterVipLevelUp.setVisibility(View.VISIBLE);
                                }
                            } else {
                                if (mTvMyCenterVipLevelUp != null) {
                                    mTvMyCenterVipLevelUp.setVisibility(View.GONE);
                                }
                            }
                            if (beanList.size() > 0) {
                                if (mLlMenu != null) {
                                    mLlMenu.setVisibility(View.VISIBLE);
                                }
                                mMenuAdapter.setList(beanList);
                            } else {
                                if (mLlMenu != null) {
                                    mLlMenu.setVisibility(View.GONE);
                                }
                            }
                        }
                        // Runs after setList because updateMenuUnreadCount looks for the message
                        // item in the adapter's current data. An empty response returns before
                        // this point, so no badge is requested then.
                        requestMessageUnreadCount();
                    }

                    @Override
                    public void onFail(Exception e) {
                        // On failure the menu is hidden. Items already in the adapter stay there
                        // but are not visible.
                        super.onFail(e);
                        if (ObjectUtil.isNotEmpty(e) == true) {
                            String msg = e.getMessage();
                            if (StrUtil.isNotEmpty(msg) == true) {
                            }
                        }
                        if (mLlMenu != null) {
                            mLlMenu.setVisibility(View.GONE);
                        }
                        if (mTvMyCenterVipLevelUp != null) {
                            mTvMyCenterVipLevelUp.setVisibility(View.GONE);
                        }
                    }
                });
    }


    /**
     * 显示网络用户收入信息
     * @param data
     */
    private void displayNetworkIncome(MyCenterIncomeApi.Bean data) {
        // 可提现金额
        if (StrUtil.isNotEmpty(data.getUsable_income_show())) {
            if (mTvMyCenterWalletBalanceAble != null) {
                setNumIncomeData(mTvMyCenterWalletBalanceAble, data.getUsable_income_show());
            }
        }
        // 累计收益
        if (StrUtil.isNotEmpty(data.getTotal_income_show())) {
            if (mTvMyCenterWalletIncomeTotal != null) {
                setNumIncomeData(mTvMyCenterWalletIncomeTotal, data.getTotal_income_show());
            }
        }
        // 昨日收益
        if (StrUtil.isNotEmpty(data.getYesterday_income_show())) {
            if (mTvMyCenterWalletIncomeYesterday != null) {
                setNumIncomeData(mTvMyCenterWalletIncomeYesterday, data.getYesterday_income_show());
            }
        }
        // 本月收益
        if (StrUtil.isNotEmpty(data.getThis_month_income_show())) {
            if (mTvMyCenterWalletIncomeMonth != null) {
                setNumIncomeData(mTvMyCenterWalletIncomeMonth, data.getThis_month_income_show());
            }
        }
        // 上月收益
        if (StrUtil.isNotEmpty(data.getLast_month_income_show())) {
            if (mTvMyCenterWalletIncomeLastMonth != null) {
                setNumIncomeData(mTvMyCenterWalletIncomeLastMonth, data.getLast_month_income_show());
            }
        }
    }

    /**
     * 显示网络未登录用户收入信息
     */
    private void displayNetworkNoLogin() {
        // 可提现金额
        setNumIncomeData(mTvMyCenterWalletBalanceAble, "0.0000");
        // 累计收益
        setNumIncomeData(mTvMyCenterWalletIncomeTotal, "0.0000");
        // 昨日收益
        setNumIncomeData(mTvMyCenterWalletIncomeYesterday, "0.0000");
        // 本月收益
        setNumIncomeData(mTvMyCenterWalletIncomeMonth, "0.0000");
        // 上月收益
        setNumIncomeData(mTvMyCenterWalletIncomeLastMonth, "0.0000");
    }

    /**
     * 设置收入数据
     * @param tv
     * @param number
     */
    private void setNumIncomeData(TextView tv, String number) {
        // 判断number是否是Number
        if (NumberUtil.isNumber(number) == false) {
            // Null, blank or non-numeric text returns here, so the amount already on screen is
            // kept. The "0.0000" placeholders pass this check.
            return;
        }
        if (tv == null) {
            return;
        }
        tv.setText(number);
    }

    /**
     * 将dp值转换为px值
     * @param dp
     * @return
     */
    private int dp2px(int dp) {
        // The result is truncated, not rounded. For example, 20 dp at density 2.625 is 52.5 px and
        // becomes 52.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                getResources().getDisplayMetrics()
        );
    }

    private void requestMessageUnreadCount() {
        // Needs both a session and loaded user info. Otherwise the dot and the menu badge keep
        // their current state.
        if (!hasValidSession() || this.userdata == null) {
            return;
        }
        EasyHttp.get(this)
                .api(new MyCenterMessageNoticeNumbsApi())
                .request(new HttpCallback<HttpData<MyCenterMessageNoticeNumbsApi.Bean>>(this) {

                    @Override
                    public void onSucceed(HttpData<MyCenterMessageNoticeNumbsApi.Bean> result) {
                        if (result == null || result.getData() == null) {
                            mVUnreadDot.setVisibility(View.GONE);
                            return;
                        }
                        // The dot shows only for a count above 0, and a missing count hides it.
                        if (ObjectUtil.isNotEmpty(result.getData().getUnread()) == true) {
                            if (result.getData().getUnread() > 0) {
                                mVUnreadDot.setVisibility(View.VISIBLE);
                            } else {
                                mVUnreadDot.setVisibility(View.GONE);
                            }
                        } else {
                            mVUnreadDot.setVisibility(View.GONE);
                        }
                        // 更新RecyclerView中菜单项的未读数
                        updateMenuUnreadCount(result.getData().getUnread());
                    }

                    @Override
                    public void onFail(Exception e) {
                    }
                });
    }


    /**
     * 更新RecyclerView中"消息通知"菜单的未读数角标
     * @param unreadCount 未读消息数
     */
    private void updateMenuUnreadCount(int unreadCount) {
        if (mMenuAdapter == null || mMenuAdapter.getData().isEmpty()) {
            return;
        }
        List<MyCenterMenuApi.Bean> data = mMenuAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            MyCenterMenuApi.Bean bean = data.get(i);
            if ("message".equals(bean.getPerm_key())) {
                // 找到消息通知菜单项，设置未读数并通知局部刷新
                if (bean.getLocalUnreadCount() != unreadCount) {
                    bean.setLocalUnreadCount(unreadCount);
                    mMenuAdapter.notifyItemChanged(i);
                }
                break;
            }
        }
    }

    /**
     * 显示绑定微信对话框
     */
    private void showBindWeChatDialog() {
        new WithdrawNoticeWrapDialog.Builder(getContext())
                .setTitle(" 绑定微信")
                .setAgreeContent("立即绑定")
                .setCancleContent("暂不")
                .setContent("绑定微信后，您可以使用微信快捷登录。")
                .setListener(new WithdrawNoticeWrapDialog.OnListener() {
                    @Override
                    public void onAgree(BaseDialog dialog) {
                        // 尝试绑定微信，先检查微信是否已安装
                        attemptBIndWechat();
                        // The dialog closes whether or not WeChat could be started. Launch
                        // problems are reported by toast.
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * 点击绑定微信时，判断微信是否已安装
     */
    private void attemptBIndWechat() {
        if (!WxAuthHelper.isWxAvailable(getContext())) {
            toast("未安装微信");
            return;
        }
        // Set before WeChat is launched so that the onResume following the return knows to read
        // the code. It is reset when the launch fails, so the next resume does not report a failed
        // or cancelled authorization.
        mIsWxAuthPending = true;
        if (!WxAuthHelper.sendWxAuth(getActivity(), "bind_wechat")) {
            mIsWxAuthPending = false;
            toast("拉起微信失败");
        }
    }

    /**
     * 使用微信授权码绑定微信到当前账号
     */
    private void bindWechatToService(String code) {
        EasyHttp.post(this)
                .api(new BindWeChatApi().setCode(code))
                .request(new HttpCallback<HttpData<BindWeChatApi.Bean>>(this) {

                    @Override
                    public void onSucceed(HttpData<BindWeChatApi.Bean> result) {
                        // Reloading user info brings back wx_openid, which makes displayUserInfo
                        // hide the bind row.
                        toast("绑定微信成功");
                        // 刷新用户信息，更新绑定状态
                        updateUserInfo();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        if (ObjectUtil.isNotEmpty(e) == true) {
                            String msg = e.getMessage();
                            if (StrUtil.isNotEmpty(msg) == true) {
                                toast("绑定失败: " + msg);
                            }
                        }
                    }
                });
    }

}
