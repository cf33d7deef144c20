/*
 * Drives the "my center" tab: once a session is present it fetches the user profile and the income
 * summary over HTTP and writes them into the views bound in initView. Fetches run from initData on
 * first display and again whenever a successful login or withdrawal event arrives on the EventBus,
 * so the screen refreshes without being recreated. The profile response is cached in userdata,
 * which the VIP entry later reads to choose which upgrade screen to open. Taps on the rows mostly
 * open other activities, and the logout row confirms through a dialog before calling the logout
 * endpoint.
 */
package com.hjq.demo.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.hutool.core.util.NumberUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.bumptech.glide.Glide;
import com.hjq.demo.R;
import com.hjq.demo.aop.SingleClick;
import com.hjq.demo.app.TitleBarFragment;
import com.hjq.demo.event.LoginSuccessEvent;
import com.hjq.demo.event.WithdrawalSuccessEvent;
import com.hjq.demo.http.api.LogoutApi;
import com.hjq.demo.http.api.MyCenterIncomeApi;
import com.hjq.demo.http.api.UserInfoApi;
import com.hjq.demo.http.model.HttpData;
import com.hjq.demo.ui.activity.BrowserActivity;
import com.hjq.demo.ui.activity.HomeTestActivity;
import com.hjq.demo.ui.activity.LoginNewActivity;
import com.hjq.demo.ui.activity.MyCenterFansActivity;
import com.hjq.demo.ui.activity.MyCenterInviteFriendActivity;
import com.hjq.demo.ui.activity.MyCenterNoticeActivity;
import com.hjq.demo.ui.activity.MyCenterServiceActivity;
import com.hjq.demo.ui.activity.MyCenterSetActivity;
import com.hjq.demo.ui.activity.MyCenterVideoAndTheaterActivity;
import com.hjq.demo.ui.activity.MyCenterVipChange1Activity;
import com.hjq.demo.ui.activity.MyCenterVipChange2Activity;
import com.hjq.demo.ui.activity.MyCenterVipChange3Activity;
import com.hjq.demo.ui.activity.MyCenterWithdrawActivity;
import com.hjq.demo.ui.activity.MyCenterWithdrawHistoryActivity;
import com.hjq.demo.ui.activity.PlatformRuleActivity;
import com.hjq.demo.ui.dialog.MyCenterSetLogOutDialog;
import com.hjq.demo.util.ClipboardUtil;
import com.hjq.demo.util.QuickMMKV;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.makeramen.roundedimageview.RoundedImageView;
import com.youth.banner.util.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Hosted by HomeTestActivity as one tab; layout binding, click wiring and the
 * initView-then-initData order come from TitleBarFragment, and this class only fills in those
 * hooks plus its event subscribers.
 */
public final class MyMineFragment extends TitleBarFragment<HomeTestActivity> {

    /**
     * Wallet figures; each is written only when the matching income field from the server parses
     * as a number, so an absent or non-numeric field leaves the previous text in place.
     */
    private TextView mTvMyCenterNickname,mTvMyCenterInviteCode,mTvMyCenterWalletBalanceAble,
            mTvMyCenterWalletIncomeYesterday,
            mTvMyCenterWalletIncomeLastMonth,mTvMyCenterWalletIncomeTotal,mTvMyCenterWalletIncomeMonth;
    private LinearLayout mLlMyCenterUserInfo,mLlMyCenterInvitedFriends1,
            mLlMyCenterTeacherwechat2,mLlMyCenterService3,
            mLlMyCenterQuestion4,mLlMyCenterRule6,mLlMyCenterSetting7,mLlMyCenterLoginout8,
            mLlMyCenterJuchang5,mLlWithdrawHistory,mLlMyCenterVipPart,mLlMyCenterVideos,mLlMyCenterFans;
    private RoundedImageView mIvMyCenterAvatar;
    private ImageView mIvMyCenterVip,mIvMyCenterNotice;
    private TextView mIvMyCenterCopyInviteCode;
    private TextView mTvMyCenterWithdraw;
    /**
     * Last profile received from the server, or null until the first successful fetch;
     * jumpToVipCenter does nothing while it is null.
     */
    private UserInfoApi.Bean userdata;
    private ImageView mIvMyCenterVipTag;
    /**
     * Value copied by the copy-code button; it is replaced only when the server sends a non-empty
     * member number.
     */
    private String mInviteCode="";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            Log.d("MyMineFragment","onStart: EventBus 注册成功");
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            Log.d("MyMineFragment","onStart: EventBus 取消注册");
            EventBus.getDefault().unregister(this);
        }
    }
    /**
     * Sticky, so a login event posted before this fragment registered is still delivered. When
     * that delivery happens inside register() during onCreate, getView() is still null and the
     * guard drops it, leaving initData to do the first load.
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void OnEventBusMessage(LoginSuccessEvent loginSuccessEvent){
        Log.d("MyMineFragment","onStart: EventBus收到粘性事件");
        // Events can arrive before the view exists or after it is torn down; the fetches below
        // would write into views that are not there.
        if(!isAdded() || getView()==null) return;
        if(ObjectUtil.isEmpty(loginSuccessEvent)) return;
        if(ObjectUtil.isNotEmpty(loginSuccessEvent.isSuccess())&&loginSuccessEvent.isSuccess()){
            updateUserInfo();
            requestInComeData();
            return;
        }

    }
    /**
     * Same refresh as the sticky handler, run on the main thread so the HTTP callbacks start from
     * there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEventLogin(LoginSuccessEvent loginSuccessEvent){
        Log.d("MyMineFragment","onStart: EventBus收到粘性事件");
        if(!isAdded() || getView()==null) return;
        if(ObjectUtil.isEmpty(loginSuccessEvent)) return;
        if(ObjectUtil.isNotEmpty(loginSuccessEvent.isSuccess())&&loginSuccessEvent.isSuccess()){
            updateUserInfo();
            requestInComeData();
            return;
        }

    }

    /**
     * A completed withdrawal changes the balances but not the profile, so only the income request
     * is repeated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEventWithdrawalSuccess(WithdrawalSuccessEvent loginSuccessEvent){
        Log.d("MyMineFragment","onStart: EventBus收到粘性事件");
        if(!isAdded() || getView()==null) return;
        if(ObjectUtil.isEmpty(loginSuccessEvent)) return;
        if(ObjectUtil.isNotEmpty(loginSuccessEvent.isSuccess())&&loginSuccessEvent.isSuccess()){
            requestInComeData();
            return;
        }

    }
    public static MyMineFragment newInstance() {
        return new MyMineFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_mine;
    }

    /**
     * All ids must exist in fragment_my_mine; a missing one leaves its field null, and the later
     * setText calls on nickname or invite code would fail.
     */
    @Override
    protected void initView() {
        mIvMyCenterNotice = findViewById(R.id.iv_my_center_notice);
        mIvMyCenterAvatar = findViewById(R.id.iv_my_center_avatar);
        mLlMyCenterUserInfo = findViewById(R.id.ll_my_center_user_info);
        mTvMyCenterNickname = findViewById(R.id.tv_my_center_nickname);
        mIvMyCenterVip = findViewById(R.id.iv_my_center_vip);
        mTvMyCenterInviteCode = findViewById(R.id.tv_my_center_invite_code);
        mIvMyCenterCopyInviteCode = findViewById(R.id.iv_my_center_copy_invite_code);
        mTvMyCenterWalletBalanceAble = findViewById(R.id.tv_my_center_wallet_balance_able);
        mTvMyCenterWithdraw = findViewById(R.id.tv_my_center_withdraw);
        mTvMyCenterWalletIncomeYesterday = findViewById(R.id.tv_my_center_wallet_income_yesterday);
        mTvMyCenterWalletIncomeLastMonth = findViewById(R.id.tv_my_center_wallet_income_last_month);
        mTvMyCenterWalletIncomeTotal = findViewById(R.id.tv_my_center_wallet_income_total);
        mTvMyCenterWalletIncomeMonth = findViewById(R.id.tv_my_center_wallet_income_month);
        mLlMyCenterInvitedFriends1 = findViewById(R.id.ll_my_center_invited_friends1);
        mLlMyCenterTeacherwechat2 = findViewById(R.id.ll_my_center_teacherwechat2);
        mLlMyCenterService3 = findViewById(R.id.ll_my_center_service3);
        mLlMyCenterQuestion4 = findViewById(R.id.ll_my_center_question4);
        mLlMyCenterJuchang5 = findViewById(R.id.ll_my_center_juchang5);
        mLlMyCenterRule6 = findViewById(R.id.ll_my_center_rule6);
        mLlMyCenterSetting7 = findViewById(R.id.ll_my_center_setting7);
        mLlMyCenterLoginout8 = findViewById(R.id.ll_my_center_loginout8);
        mLlWithdrawHistory = findViewById(R.id.ll_withdraw_history);
        mLlMyCenterVipPart = findViewById(R.id.ll_my_center_vip_part);
        mLlMyCenterVideos = findViewById(R.id.ll_my_center_videos);
        mLlMyCenterFans = findViewById(R.id.ll_my_center_fans);
        mIvMyCenterVipTag=findViewById(R.id.iv_my_center_vip_tag);
        initListener();
    }

    /**
     * Every view passed here routes to onClick below, so a new clickable view needs both an entry
     * here and a case in the switch.
     */
    private void initListener() {
        setOnClickListener(mLlMyCenterInvitedFriends1,mLlMyCenterTeacherwechat2,mLlMyCenterService3,
                mLlMyCenterQuestion4,mLlMyCenterJuchang5,mLlMyCenterRule6,mLlMyCenterSetting7,mLlMyCenterLoginout8,
                mIvMyCenterNotice,mTvMyCenterWithdraw,mIvMyCenterCopyInviteCode,mLlWithdrawHistory,
                mLlMyCenterVipPart,mLlMyCenterVideos,mLlMyCenterFans,mLlMyCenterUserInfo,mIvMyCenterAvatar);
    }

    @Override
    protected void initData() {
        if(!hasValidSession()) return;
        updateUserInfo();
        requestInComeData();
    }

    /**
     * SingleClick debounces repeated taps so one quick double tap does not open two copies of an
     * activity.
     */
    @SingleClick
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The profile row, the avatar and the settings row share one destination.
            case R.id.ll_my_center_user_info:
            case R.id.iv_my_center_avatar:
            case R.id.ll_my_center_setting7:
                startActivity(MyCenterSetActivity.class);
                break;
            case R.id.iv_my_center_copy_invite_code:
                // Copies whatever code the last profile fetch stored; the two strings are the
                // success and failure messages ClipboardUtil shows.
                if(mInviteCode==null) return;
                ClipboardUtil.copyText(getContext(),mInviteCode,"复制邀请码成功","复制邀请码失败");
                break;
            case R.id.iv_my_center_notice:
                startActivity(MyCenterNoticeActivity.class);
                break;
            case R.id.ll_my_center_vip_part:
                jumpToVipCenter();
                break;
            case R.id.ll_my_center_fans:
                startActivity(MyCenterFansActivity.class);
                break;
            case R.id.ll_my_center_invited_friends1:
                startActivity(MyCenterInviteFriendActivity.class);
                break;
            case R.id.ll_my_center_juchang5:
                startActivity(MyCenterSetActivity.class);
                break;
            case R.id.ll_my_center_loginout8:
                showLogOutDialog();
                break;
            case R.id.ll_my_center_question4:
                BrowserActivity.start(getContext(),"https://help.example/wiki/faq?from=from_copylink");
                break;
            case R.id.ll_my_center_rule6:
                startActivity(PlatformRuleActivity.class);
                break;
            case R.id.ll_my_center_service3:
                startActivity(MyCenterServiceActivity.class);
                break;
            case R.id.tv_my_center_withdraw:
                startActivity(MyCenterWithdrawActivity.class);
                break;
            case R.id.ll_my_center_videos:
                startActivity(MyCenterVideoAndTheaterActivity.class);
                break;
            case R.id.ll_withdraw_history:
                startActivity(MyCenterWithdrawHistoryActivity.class);
                break;
            case R.id.ll_my_center_teacherwechat2:
                startActivity(PlatformRuleActivity.class);
                break;
        }

    }

    /**
     * Picks an upgrade screen from the cached level: level 2 opens MyCenterVipChange2Activity,
     * while 0, null, or any level other than 1 to 3 opens nothing. Requires a session and a
     * completed profile fetch.
     */
    private void jumpToVipCenter() {
        if(!hasValidSession()) return;
        if(ObjectUtil.isEmpty(userdata)) return;
        if(ObjectUtil.isEmpty(userdata.getLevel())) return;
        if(userdata.getLevel()==0) return;
        switch (userdata.getLevel()){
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

    /**
     * Returns the opposite of the parent's setting, so this tab takes the immersive layout
     * whenever the base class would not.
     */
    @Override
    public boolean isStatusBarEnabled() {
        // 使用沉浸式状态栏
        return !super.isStatusBarEnabled();
    }

    /**
     * The logout request is sent only from the dialog's confirm callback; dismissing the dialog
     * leaves the session untouched.
     */
    private  void showLogOutDialog(){
        MyCenterSetLogOutDialog.Builder builder = new MyCenterSetLogOutDialog.Builder(getActivity());
        builder.setOnClickListener(new MyCenterSetLogOutDialog.OnClickListener() {
            @Override
            public void onClick() {
                requestLoginOut();
            }
        });
        builder.show();
    }

    private void requestLoginOut() {
        // Sent as PUT; the HttpCallback is built with this fragment so its callbacks are tied to
        // the fragment's lifecycle.
        EasyHttp.put(this)
                .api(new LogoutApi())
                .request(new HttpCallback<HttpData<Void>>(this) {

                    @Override
                    public void onSucceed(HttpData<Void> data) {
                        // Local storage is cleared before the login screen opens, so that screen
                        // and later requests find no saved session.
                        QuickMMKV.clear();
                        startActivity(LoginNewActivity.class);
                    }

                    @Override
                    public void onFail(Exception e) {
                        // super.onFail keeps the base callback's own handling, and the toast adds
                        // the server or network message only when there is one.
                        super.onFail(e);
                        if(ObjectUtil.isNotEmpty(e)&& StrUtil.isNotEmpty(e.getMessage())){
                            toast(e.getMessage());
                        }
                    }
                });
    }

    /**
     * The result goes through displayUserInfo, which also stores userdata; an empty body or empty
     * data field is ignored, so the previous profile stays shown.
     */
    private void updateUserInfo() {
        LogUtils.e("获取用户信息成功");
        EasyHttp.get(this)
                .api(new UserInfoApi())
                .request(new HttpCallback<HttpData<UserInfoApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<UserInfoApi.Bean> data) {
                        if(ObjectUtil.isEmpty(data)) return;
                        if(ObjectUtil.isEmpty(data.getData())) return;
                        displayUserInfo(data.getData());
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        if(ObjectUtil.isNotEmpty(e)&& StrUtil.isNotEmpty(e.getMessage())){
                            toast(e.getMessage());
                        }
                    }
                });

    }

    /**
     * Each field is applied only when present: a missing head image keeps the current avatar, a
     * missing member number keeps the old invite code, and a missing or zero level keeps the
     * current tag.
     */
    private void displayUserInfo(UserInfoApi.Bean userdata) {
        this.userdata =userdata;
        // A missing nickname clears the text rather than leaving the previous user's name.
        mTvMyCenterNickname.setText(StrUtil.isNotEmpty(userdata.getNickname())?userdata.getNickname():"");

        //处理头像展示
        if(StrUtil.isNotEmpty(userdata.getHeadimg())){
            loadAvatar(userdata.getHeadimg());
        }

        if(StrUtil.isNotEmpty(userdata.getMember_no())){
            // Stored separately from the label so the copy button copies the bare code without the
            // prefix.
            mInviteCode=userdata.getMember_no();
            mTvMyCenterInviteCode.setText("邀请码:"+userdata.getMember_no());
        }
        // Levels 1 to 4 each have a badge image; a level of 5 or more matches no case and leaves
        // the badge as it was.
        if(ObjectUtil.isNotEmpty(userdata.getLevel())&&userdata.getLevel()>0){
            switch (userdata.getLevel()){
                case 1:
                    mIvMyCenterVipTag.setImageResource(R.mipmap.ic_my_center_level1);
                    break;
                case 2:
                    mIvMyCenterVipTag.setImageResource(R.mipmap.ic_my_center_level2);
                    break;
                case 3:
                    mIvMyCenterVipTag.setImageResource(R.mipmap.ic_my_center_level3);
                    break;
                case 4:
                    mIvMyCenterVipTag.setImageResource(R.mipmap.ic_my_center_level4);
                    break;

            }
        }

        


    }
    /**
     * Loads the avatar through Glide, falling back to the bundled default image when the address
     * is empty.
     */
    private void loadAvatar(String headimg) {
        // Glide.with on a fragment that is detached or whose activity is destroyed throws
        // IllegalArgumentException; the checks avoid most of those calls, and the try blocks below
        // catch the rest so a late network reply cannot crash the screen.
        if(!isAdded() || getActivity() == null || getActivity().isDestroyed()) return;
        if(mIvMyCenterAvatar == null) return;
        if (StrUtil.isEmpty(headimg)) {
            try {
                Glide.with(this).load(R.mipmap.default_avatar).into(mIvMyCenterAvatar);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            return;
        }
        try {
            Glide.with(this).load(headimg).into(mIvMyCenterAvatar);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the wallet area through displayNetworkIncome; as with the profile, an empty reply
     * keeps the figures already shown.
     */
    private void requestInComeData() {
        LogUtils.e("获取用户收入信息成功");
        EasyHttp.get(this)
                .api(new MyCenterIncomeApi())
                .request(new HttpCallback<HttpData<MyCenterIncomeApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<MyCenterIncomeApi.Bean> data) {
                        if(ObjectUtil.isEmpty(data)) return;
                        if(ObjectUtil.isEmpty(data.getData())) return;
                        displayNetworkIncome(data.getData());
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        if(ObjectUtil.isNotEmpty(e)&& StrUtil.isNotEmpty(e.getMessage())){
                            toast(e.getMessage());
                        }
                    }
                });

    }

    /**
     * Each of the five amounts is handled on its own, so a reply carrying only the total and
     * yesterday's income updates those two views and leaves the other three unchanged.
     */
    private void displayNetworkIncome(MyCenterIncomeApi.Bean body) {
        if(StrUtil.isNotEmpty(body.getUsable_income_show())){
            if(mTvMyCenterWalletBalanceAble!=null){
                setNumIncomeData(mTvMyCenterWalletBalanceAble,body.getUsable_income_show());
            }
        }
        if(StrUtil.isNotEmpty(body.getTotal_income_show())){
            if(mTvMyCenterWalletIncomeTotal!=null){
                setNumIncomeData(mTvMyCenterWalletIncomeTotal,body.getTotal_income_show());
            }
        }
        if(StrUtil.isNotEmpty(body.getYesterday_income_show())){
            if(mTvMyCenterWalletIncomeYesterday!=null){
                setNumIncomeData(mTvMyCenterWalletIncomeYesterday,body.getYesterday_income_show());
            }
        }
        if(StrUtil.isNotEmpty(body.getThis_month_income_show())){
            if(mTvMyCenterWalletIncomeMonth!=null){
                setNumIncomeData(mTvMyCenterWalletIncomeMonth,body.getThis_month_income_show());
            }
        }
        if(StrUtil.isNotEmpty(body.getLast_month_income_show())){
            if(mTvMyCenterWalletIncomeLastMonth!=null){
                setNumIncomeData(mTvMyCenterWalletIncomeLastMonth,body.getLast_month_income_show());
            }
        }

    }

    private void setNumIncomeData(TextView textView, String income) {
        // Hutool's NumberUtil.isNumber decides: "12.50" is shown as sent, while a value with a
        // currency sign or thousands separator fails the check and the view keeps its old text.
        if(!NumberUtil.isNumber(income)) return;
        if(textView==null) return;
        textView.setText(income);
    }
}
