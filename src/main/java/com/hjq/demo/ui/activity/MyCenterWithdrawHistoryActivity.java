/*
 * Shows a wallet summary of six money amounts above a paged list of withdrawal or earnings
 * records, with filters for record type and date range and pop-up help texts. onCreate registers
 * with EventBus and calls initView, which binds the views and sets up the click, refresh and list
 * wiring. initData then starts three requests: getWithdrawInfo fills the amounts, getList loads
 * the records and getGuideInfo loads the help link. The list query is built from the shared fields
 * page, limit, startTime, endTime and formType. Pull-to-refresh, load-more, the type toggle, the
 * date dialog and a withdrawal-success event all change those fields and then call getList again.
 * The two fetched beans are kept in fields so the help and notice dialogs can read them later.
 */
package com.hjq.demo.ui.activity;

import android.icu.text.SimpleDateFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.bumptech.glide.Glide;
import com.hjq.bar.TitleBar;
import com.hjq.base.BaseDialog;
import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.event.WithdrawalSuccessEvent;
import com.hjq.demo.http.api.GuideLinkApi;
import com.hjq.demo.http.api.fetchWithdrawalDetailApi;
import com.hjq.demo.http.api.fetchWithdrawalRecordsApi;
import com.hjq.demo.http.model.HttpData;
import com.hjq.demo.ui.adapter.MyCenterWithdrawHistoryAdapter;
import com.hjq.demo.ui.dialog.DateRangePickerShortDialog;
import com.hjq.demo.ui.dialog.NoticeWithdrawDialog;
import com.hjq.demo.ui.dialog.WithdrawNoticeWrapDialog;
import com.hjq.demo.util.ClickGuard;
import com.hjq.demo.util.SafeNumberSplitUtil;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.Calendar;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * desc 提现记录Activity
 */
public final class MyCenterWithdrawHistoryActivity extends AppActivity {

    private TitleBar mTitlebar;
    private ConstraintLayout mClLayoutPart1;
    private ImageView mIvWithdrawHistoryBg;
    private TextView mTvMyCenterWithdrawTitle;
    private TextView mTvMyCenterWalletIncomeYesterday;
    private RecyclerView mRlvMyCenterWithdrawHistory;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * Created in initRecylerView. getList either replaces its rows (page 1) or appends to them
     * (later pages).
     */
    private MyCenterWithdrawHistoryAdapter mMyCenterWithdrawHistoryAdapter;
    /**
     * Each amount is shown in a pair of views: the first holds the sign and whole part, and the
     * Sub view holds either the decimal tail or the "万" unit. See getWithdrawInfo.
     */
    private TextView mTvMoney1,mTvMoney1Sub;
    private TextView mTvMoney2,mTvMoney2Sub;
    private TextView mTvMoney3,mTvMoney3Sub;
    private TextView mTvMoney4,mTvMoney4Sub;
    private TextView mTvMoney5,mTvMoney5Sub;
    private TextView mTvMoney6,mTvMoney6Sub;
    private TextView mTvMyCenterWithdrawTime;
    private ImageView mIvBtnMyCenterWithdraw;
    private LinearLayout mLlEmpty;
    private TextView mTvMyCenterWithdrawFilter;//切换 提现列表我们收益列表的textview
    private LinearLayout mLlMyCenterWithdrawHelp;//提现帮助的点击事件，是一个linearlayout
    private ImageView mIvMyCenterWithdrawHelp;//提现帮助的图片控件
    private int mPageNumber = 0;
    private  int mPageSize = 10;
    private ImageView mIvMoney5Btn;
    private LinearLayout mLlServiceDesc;
    private ImageView mIvServiceBtn;

    /**
     * Paging guard. getList sets it to false once a page comes back empty. Every reset to page 1
     * sets it back to true, and onLoadMore refuses to ask for another page while it is false.
     */
    private boolean isLoadMore=true;
    @Override
    protected int getLayoutId() {
        // Layout inflated by the AppActivity base class; initView looks up all the views below by
        // ID in this layout.
        return R.layout.activity_my_center_withdraw_history_new;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base class call comes first, so the layout already exists when initView runs
        // findViewById.
        super.onCreate(savedInstanceState);

        //如果EventBus 未注册，则注册
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            Log.d("MyMineFragment", "onStart: EventBus 注册成功");
        }
        initView();

    }

    /**
     * Page number sent to the records API, starting at 1. onLoadMore increments it, and a failed
     * request steps it back.
     */
    private int page = 1;
    /**
     * Page size sent with every records request. Ending the paging does not depend on it: paging
     * stops only when a page comes back empty.
     */
    private int limit = 10;
    /**
     * Runs on the main thread, so the network calls it starts and the views they later update are
     * handled on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWithdrawSuccessEvent(WithdrawalSuccessEvent event) {
    // A null or empty event is ignored, and so is an event whose isSuccess is false.
    if (ObjectUtil.isEmpty(event)) {
        return;
    }
    if (event.isSuccess()) {
        // 提现成功
         page = 1;
         isLoadMore=true;
        // After a successful withdrawal, both the summary amounts and the first page of the list
        // are reloaded. The current type and date filters stay in effect.
        getWithdrawInfo();
        getList();
    }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only if still registered, so EventBus.unregister is not called on a
        // subscriber it does not know.
        if (EventBus.getDefault().isRegistered(this)) {
            Log.d("MyMineFragment", "onStart: EventBus 取消注册");
            EventBus.getDefault().unregister(this);
        }
    }



    @Override
    protected void initView() {

        // Every view is bound here before the listeners are attached. initListener and
        // initRefreshListener null-check the views they use, but getList and getWithdrawInfo use
        // several views without checks.
        this.mTitlebar=findViewById(R.id.titlebar);
        this.mClLayoutPart1=findViewById(R.id.cl_layout_part1);
        this.mIvWithdrawHistoryBg=findViewById(R.id.iv_withdraw_history_bg);
        this.mTvMyCenterWithdrawTitle=findViewById(R.id.tv_my_center_withdraw_title);
        this.mTvMyCenterWalletIncomeYesterday=findViewById(R.id.tv_my_center_wallet_income_yesterday);
        this.mRlvMyCenterWithdrawHistory=findViewById(R.id.rlv_my_center_withdraw_history);
        this.mRefreshLayout=findViewById(R.id.refreshLayout);
        this.mTvMoney1=findViewById(R.id.tv_money1);
        this.mTvMoney1Sub=findViewById(R.id.tv_money1_sub);
        this.mTvMoney2=findViewById(R.id.tv_money2);
        this.mTvMoney2Sub=findViewById(R.id.tv_money2_sub);
        this.mTvMoney3=findViewById(R.id.tv_money3);
        this.mTvMoney3Sub=findViewById(R.id.tv_money3_sub);
        this.mTvMoney4=findViewById(R.id.tv_money4);
        this.mTvMoney4Sub=findViewById(R.id.tv_money4_sub);
        this.mTvMoney5=findViewById(R.id.tv_money5);
        this.mTvMoney5Sub=findViewById(R.id.tv_money5_sub);
        this.mTvMoney6=findViewById(R.id.tv_money6);
        this.mTvMoney6Sub=findViewById(R.id.tv_money6_sub);
        this.mTvMyCenterWithdrawTime=findViewById(R.id.tv_my_center_withdraw_time);
        this.mIvBtnMyCenterWithdraw=findViewById(R.id.iv_btn_my_center_withdraw);
        this.mLlEmpty=findViewById(R.id.ll_empty);
        this.mTvMyCenterWithdrawFilter=findViewById(R.id.tv_my_center_withdraw_filter);//提现列表我们收益列表的textview
        this.mLlMyCenterWithdrawHelp=findViewById(R.id.ll_my_center_withdraw_help);//提现帮助的点击事件，是一个linearlayout
        this.mIvMyCenterWithdrawHelp=findViewById(R.id.iv_my_center_withdraw_help);//提现帮助的图片控件

        this.mIvMoney5Btn=findViewById(R.id.iv_money5_btn);
        this.mLlServiceDesc=findViewById(R.id.ll_service_desc);
        this.mIvServiceBtn=findViewById(R.id.iv_service_btn);

        // initRecylerView runs last. This works because the refresh callbacks only fire on user
        // action, after this method returns.
        initListener();
        initRefreshListener();
        initRecylerView();
    }
    private void initRecylerView() {
    // Vertical list with no reverse layout, so the first record appears at the top.
    this.mMyCenterWithdrawHistoryAdapter=new MyCenterWithdrawHistoryAdapter();
    this.mRlvMyCenterWithdrawHistory.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
    this.mRlvMyCenterWithdrawHistory.setAdapter(mMyCenterWithdrawHistoryAdapter);
    }

    private void initListener() {
        // Each view is registered only if it was found in the layout. A missing view is skipped
        // instead of throwing. All clicks then go through onClick.
        if (this.mTvMyCenterWithdrawTime!=null){
            setOnClickListener(this.mTvMyCenterWithdrawTime);
        }
        if (this.mIvBtnMyCenterWithdraw!=null){
            setOnClickListener(this.mIvBtnMyCenterWithdraw);
        }
        if (this.mTvMyCenterWithdrawFilter!=null){
            setOnClickListener(this.mTvMyCenterWithdrawFilter);
        }
        if (this.mLlMyCenterWithdrawHelp!=null){
            setOnClickListener(this.mLlMyCenterWithdrawHelp);
        }
        if (this.mIvMoney5Btn!=null){
            setOnClickListener(this.mIvMoney5Btn);
        }
        if (this.mLlServiceDesc!=null){
            setOnClickListener(this.mLlServiceDesc);
        }
    }
    @Override
    protected void initData() {
        // The three requests run independently with no ordering between them. The dialogs check
        // their beans for emptiness and do nothing until the matching response has arrived.
        getWithdrawInfo();
        getList();
        getGuideInfo("withdrawal_rules");
    }

    @Override
    public void onClick(View view) {

        // Clicks are told apart by comparing view references.
        if (view==this.mTvMyCenterWithdrawTime){
            //如果 ClickGuard 的 shouldProceed 方法返回 false 则不做任何操作
            if (ClickGuard.shouldProceed("withdrawHistory",1000L)==false){
                return;
            }else {
                // ClickGuard.shouldProceed is called with the key "withdrawHistory" and a 1000 ms
                // value. The date dialog opens only when it returns true, so rapid taps do not
                // stack several dialogs.
                this.showFilterTimeDialog2();
            }
            return;
        }
        // Opens the withdrawal screen. Nothing is refreshed on return; a successful withdrawal is
        // picked up through onWithdrawSuccessEvent.
        if (view==this.mIvBtnMyCenterWithdraw){
            this.startActivity(MyCenterWithdrawActivity.class);
            return;
        }
        if (view==this.mTvMyCenterWithdrawFilter){
            // Toggles formType. Empty becomes "cash_out", and anything else becomes empty, in
            // which case getList sends no from_type at all. The label is set to the matching list
            // name.
            if (StrUtil.isEmpty(formType)){
                formType="cash_out";
                this.mTvMyCenterWithdrawFilter.setText("提现列表");
            }else {
                formType="";
                this.mTvMyCenterWithdrawFilter.setText("收益列表");
            }
            // A new filter makes the old pages meaningless, so paging restarts at 1 and getList
            // replaces the adapter's rows instead of appending.
            page=1;
            isLoadMore=true;
            getList();
        }
        if (view==this.mLlMyCenterWithdrawHelp){
                // 链接 跳转
                if (ObjectUtil.isNotEmpty(guideLinkBean)&&StrUtil.isNotEmpty(guideLinkBean.getContent())&&StrUtil.isNotEmpty(guideLinkBean.getName())){
                    // The rich-text screen opens only when guideLinkBean exists and both its name
                    // and content are non-empty. Otherwise the tap does nothing.
                    RichtextWithdrawActivity.start(this,guideLinkBean.getName(),guideLinkBean.getContent());
                }
            return;
        }
        // The same notice dialog is built with a different tips field. The pending-funds note
        // opens from mIvMoney5Btn, and the service-fee note opens from mLlServiceDesc.
        if (view==this.mIvMoney5Btn){
            displayNoticeWrapDialog();
            return;
        }
        if (view==this.mLlServiceDesc){

            this.displayNoticeServiceDescDialog();
            return;
        }
    }

    private void displayNoticeServiceDescDialog() {
        // Three checks in order: the detail bean from getWithdrawInfo, then its tips object, then
        // the service_fee text. If any is missing, nothing is shown.
        if (ObjectUtil.isEmpty(withdrawalDetailBean)) {
            return;
        }
        if (ObjectUtil.isEmpty(withdrawalDetailBean.getTips())) {
            return;
        }
        if (StrUtil.isEmpty(withdrawalDetailBean.getTips().getService_fee())) {
            return;
        }
        // The cancel button is hidden, so the agree button is the only way to close the dialog,
        // and its listener just dismisses it. The cancel text is set even though the button is
        // hidden.
        WithdrawNoticeWrapDialog.Builder builder = new WithdrawNoticeWrapDialog.Builder(getContext())
                .setTitle("服务费说明")
                .setHideCancleBtn()
                .setAgreeContent("知道啦")
                .setCancleContent("暂不")
                .setContent(withdrawalDetailBean.getTips().getService_fee())
                .setListener(new WithdrawNoticeWrapDialog.OnListener() {
                    @Override
                    public void onAgree(BaseDialog dialog) {
                        dialog.dismiss();
                    }


                });
        builder.show();

    }

    /**
     * Same guard sequence as the service-fee dialog, but it reads the commission_pendingX tips
     * text.
     */
    private void displayNoticeWrapDialog() {
        if (ObjectUtil.isEmpty(withdrawalDetailBean)) {
            return;
        }
        if (ObjectUtil.isEmpty(withdrawalDetailBean.getTips())) {
            return;
        }
        if (StrUtil.isEmpty(withdrawalDetailBean.getTips().getCommission_pendingX())) {
            return;
        }
        WithdrawNoticeWrapDialog.Builder builder = new WithdrawNoticeWrapDialog.Builder(getContext())
                .setTitle(" 资金到账说明")
                .setHideCancleBtn()
                .setAgreeContent("知道啦")
                .setCancleContent("暂不")
                .setContent(withdrawalDetailBean.getTips().getCommission_pendingX())
                .setListener(new WithdrawNoticeWrapDialog.OnListener() {
                    @Override
                    public void onAgree(BaseDialog dialog) {
                        dialog.dismiss();
                    }


                });
        builder.show();
    }


    /**
     * 引导信息
     */
    GuideLinkApi.Bean guideLinkBean;
    /**
     * 显示通知弹窗
     */
    private void displayNoticeDialog() {
        // Returns without showing anything if the guide bean has not arrived or its content is
        // empty. The title comes from the bean's name, which is not checked.
        if (guideLinkBean==null){
            return;
        }
        if (StrUtil.isEmpty(guideLinkBean.getContent())){
            return;
        }
        NoticeWithdrawDialog.Builder  builder= new NoticeWithdrawDialog.Builder(this);
        builder.setTitle(guideLinkBean.getName());
        builder.setContent(guideLinkBean.getContent());
        builder.setListener(new NoticeWithdrawDialog.OnNoticeDialogListener() {
                    @Override
                    public void onConfirm() {
                        // Dismisses through the builder captured by the listener, so the confirm
                        // button closes the same dialog this method shows.
                        builder.dismiss();
                    }
                });
        builder.show();
    }


    /**
     * 初始化刷新监听
     */
    private void initRefreshListener() {
        if (this.mRefreshLayout==null){
            return;
        }
        // Both pull-down refresh and pull-up load-more go through this one listener.
        this.mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Once an empty page has been seen, further pull-ups only close the loading
                // indicator and show a toast, with no request sent.
                if (isLoadMore==false){
                    stopRefreshAndLoadMore();
                    toast("没有更多数据了");
                    return;
                }
                //加载更多
                page+=1;
                // If this request fails, onFail decrements page. For example, a failed page 3 goes
                // back to 2, and the next pull-up asks for 3 again.
                getList();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The refresh indicator is closed at once, before the request is sent. getList
                // closes it again when the response arrives.
                stopRefreshAndLoadMore();
                isLoadMore=true;
                page=1;
                getList();
            }
        });
    }

    /**
     * Closes both indicators at once, because callers do not track which of the two gestures
     * started the request. Returns quietly if the layout was not found.
     */
    private void stopRefreshAndLoadMore(){
        if (mRefreshLayout==null){
            return;
        }
        this.mRefreshLayout.finishRefresh();
        this.mRefreshLayout.finishLoadMore();

    }
    /**
     * Set from the last successful getWithdrawInfo response and read by both notice dialogs. It
     * stays null until the first response arrives.
     */
    fetchWithdrawalDetailApi.Bean withdrawalDetailBean;

    /**
     * 获取提现主页信息，填充各项金额
     */

    private void getWithdrawInfo(){
        // The amount pairs are filled in a fixed order: usable income, cash-out in progress,
        // cash-out received, total commission, pending commission, received commission.
        EasyHttp.get(this)
                .api(new fetchWithdrawalDetailApi())
                .request(new HttpCallback<HttpData<fetchWithdrawalDetailApi.Bean>> (this){
                    @Override
                    public void onSucceed(HttpData<fetchWithdrawalDetailApi.Bean> data){

                        if (ObjectUtil.isEmpty(data)) {
                            return;
                        }
                        if (ObjectUtil.isEmpty(data.getData())) {
                            return;
                        }
                        // The bean is stored before any amount is parsed. The dialogs can
                        // therefore use its tips even if a later parse stops this callback early.
                        withdrawalDetailBean =data.getData();
                        if (StrUtil.isNotEmpty(data.getData().getUsable_income_show())){
                            //可提现金额
                            //mTvMoney1
                            SafeNumberSplitUtil.SplitResult splitResult = SafeNumberSplitUtil.splitDecimalParts(data.getData().getUsable_income_show());
                            // A null split result returns from the whole callback, so any amounts
                            // after this one keep their previous text. The same pattern repeats
                            // for each amount below.
                            if (splitResult==null){
                                return;
                            }
                            // When the value is scaled to units of 万, the helper's display string
                            // fills the main view and the Sub view shows the unit "万".
                            if (splitResult.scaledByWan){
                                mTvMoney1.setText(splitResult.display);
                                mTvMoney1Sub.setText("万");
                            }else {

                                // Otherwise the amount is split around the decimal point. For
                                // example, sign "-", intPart "12" and fracPart "5" give "-12" in
                                // the main view and ".5" in the Sub view.
                                mTvMoney1.setText(splitResult.sign + splitResult.intPart);
                                // An empty fraction is replaced by four zeros, so intPart "8" with
                                // no fraction shows as "8" and ".0000".
                                mTvMoney1Sub.setText("." + (StrUtil.isNotEmpty(splitResult.fracPart) ? splitResult.fracPart : "0000"));

                            }

                        }
                        //提现中金额
                        //mTvMoney2
                        if (StrUtil.isNotEmpty(data.getData().getMoney_cash_outing_show())){
                            // Each amount after the first is read only if its _show field is
                            // non-empty. Otherwise its pair of views is left untouched.
                            SafeNumberSplitUtil.SplitResult splitResult = SafeNumberSplitUtil.splitDecimalParts(data.getData().getMoney_cash_outing_show());
                            if (splitResult==null){
                                return;
                            }
                            if (splitResult.scaledByWan){
                                mTvMoney2.setText(splitResult.display);
                                mTvMoney2Sub.setText("万");
                            }else {

                                mTvMoney2.setText(splitResult.sign + splitResult.intPart);
                                mTvMoney2Sub.setText("." + (StrUtil.isNotEmpty(splitResult.fracPart) ? splitResult.fracPart : "0000"));

                            }
                        }
                        //已提现金额
                        //mTvMoney3
                        if (StrUtil.isNotEmpty(data.getData().getMoney_get_show())){
                            SafeNumberSplitUtil.SplitResult splitResult = SafeNumberSplitUtil.splitDecimalParts(data.getData().getMoney_get_show());
                            if (splitResult==null){
                                return;
                            }
                            if (splitResult.scaledByWan){
                                mTvMoney3.setText(splitResult.display);
                                mTvMoney3Sub.setText("万");
                            }else {

                                mTvMoney3.setText(splitResult.sign + splitResult.intPart);
                                mTvMoney3Sub.setText("." + (StrUtil.isNotEmpty(splitResult.fracPart) ? splitResult.fracPart : "0000"));

                            }
                        }
                        //累计收益
                        //mTvMoney4
                        if (StrUtil.isNotEmpty(data.getData().getCommission_total_show())){
                            SafeNumberSplitUtil.SplitResult splitResult = SafeNumberSplitUtil.splitDecimalParts(data.getData().getCommission_total_show());
                            if (splitResult==null){
                                return;
                            }
                            if (splitResult.scaledByWan){
                                mTvMoney4.setText(splitResult.display);
                                mTvMoney4Sub.setText("万");
                            }else {

                                mTvMoney4.setText(splitResult.sign + splitResult.intPart);
                                mTvMoney4Sub.setText("." + (StrUtil.isNotEmpty(splitResult.fracPart) ? splitResult.fracPart : "0000"));

                            }
                        }
                        //待到账收益
                        //mTvMoney5 mTvMoney5Sub
                        if (StrUtil.isNotEmpty(data.getData().getCommission_pending_show())){
                            SafeNumberSplitUtil.SplitResult splitResult = SafeNumberSplitUtil.splitDecimalParts(data.getData().getCommission_pending_show());
                            if (splitResult==null){
                                return;
                            }
                            if (splitResult.scaledByWan){
                                mTvMoney5.setText(splitResult.display);
                                mTvMoney5Sub.setText("万");
                            }else {

                                mTvMoney5.setText(splitResult.sign + splitResult.intPart);
                                mTvMoney5Sub.setText("." + (StrUtil.isNotEmpty(splitResult.fracPart) ? splitResult.fracPart : "0000"));

                            }
                        }
                        //已到账收益
                        //mTvMoney6 mTvMoney6Sub
                        if (StrUtil.isNotEmpty(data.getData().getCommission_get_show())){
                            SafeNumberSplitUtil.SplitResult splitResult = SafeNumberSplitUtil.splitDecimalParts(data.getData().getCommission_get_show());
                            if (splitResult==null){
                                return;
                            }
                            if (splitResult.scaledByWan){
                                mTvMoney6.setText(splitResult.display);
                                mTvMoney6Sub.setText("万");
                            }else {

                                mTvMoney6.setText(splitResult.sign + splitResult.intPart);
                                mTvMoney6Sub.setText("." + (StrUtil.isNotEmpty(splitResult.fracPart) ? splitResult.fracPart : "0000"));

                            }
                        }

                    }
                    @Override
                    public void onFail(Exception e){
                        super.onFail(e);
                    }
                });
    }
    /**
     * Both dates are set or cleared together by the date dialog, and getList sends them only when
     * both are non-empty. Empty means all time.
     */
    private String startTime="";
    private String endTime="";
    /**
     * Starts as "cash_out", so the first load asks for withdrawal records. The filter toggle
     * switches it between this value and empty.
     */
    private String formType="cash_out";//cash_out 没有就空
    /**
     * 获取交易列表
     */
    private  void getList(){
        // A new API object is built for each call, carrying the current page, limit and filters.
        // Changes to the fields after this point affect only later requests.
        fetchWithdrawalRecordsApi fetchWithdrawalRecordsApi
                =new fetchWithdrawalRecordsApi();
        fetchWithdrawalRecordsApi.setPage(page);
        fetchWithdrawalRecordsApi.setLimit(limit);
        // The date range is sent only as a pair. If either date is empty, neither is sent.
        if (StrUtil.isNotEmpty(startTime)&&StrUtil.isNotEmpty(endTime)){
            fetchWithdrawalRecordsApi.setStartTime(startTime);
            fetchWithdrawalRecordsApi.setEndTime(endTime);
        }
        // An empty formType leaves from_type unset, so the server gets no type filter.
        if (StrUtil.isNotEmpty(formType)){
            fetchWithdrawalRecordsApi.setFrom_type(formType);
        }
        EasyHttp.get(this)
                .api(fetchWithdrawalRecordsApi)
                .request(new HttpCallback<HttpData<fetchWithdrawalRecordsApi.Bean>> (this){
                    @Override
                    public void onSucceed(HttpData<fetchWithdrawalRecordsApi.Bean> data){
                        // The indicators are closed first, so every exit path below, including the
                        // early returns, leaves the layout idle.
                        stopRefreshAndLoadMore();
                        // Four checks for no data: a null response, an empty body, an empty list
                        // and a size of zero. Each ends paging. Only on page 1 do they clear the
                        // adapter and show the empty view; on later pages the rows already loaded
                        // stay visible.
                        if (ObjectUtil.isEmpty(data)) {
                            isLoadMore=false;
                            if (page==1){
                                mLlEmpty.setVisibility(View.VISIBLE);
                                mRlvMyCenterWithdrawHistory.setVisibility(View.GONE);
                                mMyCenterWithdrawHistoryAdapter.setList(null);
                            }
                            return;
                        }
                        if (ObjectUtil.isEmpty(data.getData())) {
                            isLoadMore=false;
                            if (page==1){
                                mLlEmpty.setVisibility(View.VISIBLE);
                                mRlvMyCenterWithdrawHistory.setVisibility(View.GONE);
                                mMyCenterWithdrawHistoryAdapter.setList(null);
                            }
                            return;
                        }
                       if ( ObjectUtil.isEmpty( data.getData().getData())) {
                           isLoadMore=false;
                           if (page==1){
                               mLlEmpty.setVisibility(View.VISIBLE);
                               mRlvMyCenterWithdrawHistory.setVisibility(View.GONE);
                               mMyCenterWithdrawHistoryAdapter.setList(null);
                           }
                            return;
                        }
                        if (data.getData().getData().size()<=0){
                            isLoadMore=false;
                            if (page==1){
                                mLlEmpty.setVisibility(View.VISIBLE);
                                mRlvMyCenterWithdrawHistory.setVisibility(View.GONE);
                                mMyCenterWithdrawHistoryAdapter.setList(null);
                            }
                            return;
                        }
                        // A non-empty page brings the list back and hides the empty view, for
                        // example after a filter change that had previously shown nothing.
                        if (mLlEmpty.isShown()){
                            mLlEmpty.setVisibility(View.GONE);
                        }
                        if (mRlvMyCenterWithdrawHistory.isShown()==false){
                            mRlvMyCenterWithdrawHistory.setVisibility(View.VISIBLE);
                        }
                        if (mMyCenterWithdrawHistoryAdapter!=null){
                            // Page 1 replaces all rows, so a refresh or filter change does not
                            // keep stale records. Later pages are appended.
                            if (page==1){
                                mMyCenterWithdrawHistoryAdapter.setList(data.getData().getData());
                            }else {
                                mMyCenterWithdrawHistoryAdapter.addData(data.getData().getData());
                            }
                        }


                    }
                    @Override
                    public void onFail(Exception e){
                        super.onFail(e);
                        stopRefreshAndLoadMore();
                        // Rolling back the page keeps page pointing at the last page that loaded.
                        // Page 1 is never decremented, so page stays at least 1.
                        if (page>1){
                            page-=1;
                        }

                    }
                });
    }
    private void showFilterTimeDialog2() {
        // The dialog's callbacks update the shared date fields and then reload, so the date filter
        // is applied only through this listener.
        DateRangePickerShortDialog.Builder builder = new DateRangePickerShortDialog.Builder(getActivity());
        builder.setOnDateRangeSelectedListener(new DateRangePickerShortDialog.OnDateRangeSelectedListener() {
            @Override
            public void onDateRangeSelected(Calendar startCalendar, Calendar endCalendar) {
                // 格式化为字符串
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                // Both calendars are formatted with the pattern yyyy-MM-dd in the default locale,
                // and those strings are what getList sends.
                startTime = format.format(startCalendar.getTime());
                endTime = format.format(endCalendar.getTime());

                // The label shows start and end joined by "至", and is updated only when both
                // strings are non-empty.
                if (ObjectUtil.isNotEmpty(startTime) && ObjectUtil.isNotEmpty(endTime)) {
                    if (mTvMyCenterWithdrawTime != null) {
                        mTvMyCenterWithdrawTime.setText(startTime+"至"+endTime);
                    }
                }
                // A new range restarts paging, so page 1 replaces the list instead of appending.
                page = 1;
                isLoadMore=true;
                getList();
            }

            @Override
            public void onCancel() {
                // Cancelling clears the range instead of keeping the old one, resets the label to
                // "全部时间" and reloads the unfiltered first page.
                startTime = "";
                endTime="";
                if (mTvMyCenterWithdrawTime != null) {
                    mTvMyCenterWithdrawTime.setText("全部时间");
                }
                page = 1;
                isLoadMore=true;
                getList();
            }
        });

        builder.show();
    }

    /**
     * 获取 引导信息
     */
    private void getGuideInfo(String position) {
        // An empty position sends no request. initData passes "withdrawal_rules".
        if (StrUtil.isEmpty(position)) {
            return;
        }
        EasyHttp.get(this)
                .api(new GuideLinkApi().setPosition(position))
                .request(new OnHttpListener<HttpData<GuideLinkApi.Bean>>() {
                    @Override
                    public void onSucceed(HttpData<GuideLinkApi.Bean> data) {

                        if (ObjectUtil.isEmpty(data)) {
                            return;
                        }
                        if (ObjectUtil.isEmpty(data.getData())) {
                            return;
                        }
                        // The bean is stored before the image is loaded, so the help tap and
                        // displayNoticeDialog can use its text even if there is no image.
                        guideLinkBean=data.getData();
                        // 如果图片 不为空，则加载图片
                        if (StrUtil.isNotEmpty(data.getData().getImage())){
                            // One image URL is loaded into up to three icons: the help icon, the
                            // pending-amount button and the service-fee button. Each is skipped if
                            // its view was not found.
                            if ( mIvMyCenterWithdrawHelp!=null){
                                Glide.with(getContext())
                                        .load(data.getData().getImage())
                                        .into(mIvMyCenterWithdrawHelp);
                            }
                            if (mIvMoney5Btn!=null){
                                Glide.with(getContext())
                                        .load(data.getData().getImage())
                                        .into(mIvMoney5Btn);
                            }
                            if (mIvServiceBtn!=null){
                                Glide.with(getContext())
                                        .load(data.getData().getImage())
                                        .into(mIvServiceBtn);
                            }
                        }


                    }
                    // Failures are ignored here. guideLinkBean stays null, so the help tap does
                    // nothing and the icons keep their layout images.
                    @Override
                    public void onFail(Exception e){

                    }
                });
    }
}
