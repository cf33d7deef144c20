/*
 * Lists the user's withdrawal accounts and lets them pick one, make one the default, edit it, or
 * delete several at once. loadData fetches the account config and fills the adapter. The shared
 * field state switches between pick mode (1) and edit mode (2), and it decides both what the
 * bottom button does and whether each list row is flagged for editing. Adding, editing, deleting
 * and setting a default all end in a reload: each action either calls loadData directly or posts a
 * BindAlipayAccountSuccessEvent, which the EventBus subscriber turns into loadData.
 */
package com.hjq.demo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.hjq.bar.TitleBar;
import com.hjq.base.BaseDialog;
import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.event.BindAlipayAccountSuccessEvent;
import com.hjq.demo.http.api.FetchWithdrawAccountDelectApi;
import com.hjq.demo.http.api.FetchWithdrawalConfigNewApi;
import com.hjq.demo.http.api.WithdrawAccountSetDefaultApi;
import com.hjq.demo.http.model.HttpData;
import com.hjq.demo.ui.adapter.WithdrawalAccountListAdapter;
import com.hjq.demo.ui.dialog.WithdrawNoticeWrapDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.EasyLog;
import com.hjq.http.listener.HttpCallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
 * @Description:  提现账户列表
 */
public final class WithdrawalAccountListActivity extends AppActivity {

    private SmartRefreshLayout mRefreshLayout;
    private TitleBar mTitlebar;
    private TextView mTvAdd;
    private RecyclerView mRlvMyCenterNotice;
    private WithdrawalAccountListAdapter mAdapter;
    private int mPageNumber = 0;//分页索引
    private int mPageSize = 10;//分页每页大小
    private boolean isLoadMore = true;
    private TextView mIvBtnSure;
    /**
     * 1 means pick mode, where tapping a row returns it and the bottom button adds an account; 2
     * means edit mode, where tapping a row toggles its delete mark and the bottom button confirms
     * deletion.
     */
    private int state = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same subscriber is registered twice, so registration is guarded;
        // onDestroy undoes it with the same check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            Log.d("MyMineFragment", "onStart:  EventBus 注册成功");
        }
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            Log.d("MyMineFragment", "onStart: EventBus 取消注册");
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Only a non-null event whose isSuccess is true triggers a refetch. Because this activity is
     * registered, the events it posts itself after setting a default or deleting also arrive here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//在主线程执行该方法
    public void onBindAlipayAccountSuccessEvent(BindAlipayAccountSuccessEvent event) {
        if (ObjectUtil.isEmpty(event)) {
            return;
        }
        if (event.isSuccess()) {
            loadData();
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_withdrawal_list;
    }

    @Override
    protected void initView() {
        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        mTitlebar = findViewById(R.id.titlebar);
        mTvAdd = findViewById(R.id.tv_add);
        mRlvMyCenterNotice = findViewById(R.id.rlv_my_center_notice);
        mIvBtnSure = findViewById(R.id.iv_btn_sure);


        // The separate add view is hidden; in pick mode the bottom button mIvBtnSure starts the
        // add flow instead.
        mTvAdd.setVisibility(View.GONE);

        initRefreshListener();
        initRecylerView();
        initListener();
    }

    /**
     * The title bar's right button toggles between the two modes. It relabels the bottom button
     * and pushes the new mode into every row through changeListState.
     */
    @Override
    public void onRightClick(TitleBar titleBar) {
        super.onRightClick(titleBar);
//        编辑状态刷新页面
        if (state == 1) {
            state = 2;
            if (mTitlebar != null) {
                mTitlebar.setRightTitle("取消");
            }
            if (mIvBtnSure != null) {
                mIvBtnSure.setVisibility(View.VISIBLE);
                mIvBtnSure.setText("确认删除");
            }
            changeListState();
        } else {
            state = 1;
            if (mTitlebar != null) {
                mTitlebar.setRightTitle("编辑");
            }
            if (mIvBtnSure != null) {
                // When leaving edit mode, the button may need hiding again, so visibility is
                // recomputed from the current row count against the account limit.
                updateBtnSureVisibility(mAdapter.getData().size());
                mIvBtnSure.setText("添加账户");
            }
            changeListState();
        }
    }

    /**
     * Returns without doing anything when the adapter is missing or has no rows; otherwise it
     * writes the current mode into each row and redraws.
     */
    private void changeListState() {
        if (this.mAdapter == null) {
            return;
        }
        if (ObjectUtil.isEmpty(mAdapter.getData())) {
            return;
        }
        if (mAdapter.getData().size() == 0) {
            return;
        }
        // is_edit becomes true only when state is 2. This has to be reapplied after every setList,
        // because freshly fetched rows do not carry the flag.
        for (FetchWithdrawalConfigNewApi.Bean.AccountDTO.AccountsDTO tem : mAdapter.getData()) {
            //设置对应的item数据为编辑状态
            tem.setIs_edit(state == 1 ? false : true);
        }
        //刷新界面
        mAdapter.notifyDataSetChanged();
    }

    private void initRecylerView() {
        mAdapter = new WithdrawalAccountListAdapter();
        mRlvMyCenterNotice.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        mRlvMyCenterNotice.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == null) {
            return;
        }
        // The one bottom button serves both modes, so its action is chosen by state at click time.
        if (view == mIvBtnSure) {
            if (state == 1) {
                jumpToAddAccount();
            } else {
                attemptDeleteAccount();
            }
        }

    }

    /**
     * Every empty case shows the same prompt to select an account. Only marked rows reach the
     * confirmation dialog.
     */
    private void attemptDeleteAccount() {
//        先检查是否选择了要删除的账户，如果没有任何选择，toast 提示请选择要删除的账户
        if (mAdapter == null) {
            toast("请选择要删除的账户");
            return;
        }
        if (ObjectUtil.isEmpty(mAdapter.getData())) {
            toast("请选择要删除的账户");
            return;
        }
        if (mAdapter.getData().size() == 0) {
            toast("请选择要删除的账户");
            return;
        }
        if (!isHasSelectNeedDelAccount()) {
            toast("请选择要删除的账户");
            return;
        }
        // Only rows marked through a tap in edit mode contribute ids; isHasSelectNeedDelAccount
        // has already shown that at least one exists.
        List<Integer> accouts = getNeedDelAccount();
        if (ObjectUtil.isEmpty(accouts)) {
            return;
        }
        if (accouts.size() == 0) {
            toast("请选择要删除的账户");
            return;
        }
//        继续执行删除

        attemptDeleteWithdrawAccount(accouts);

    }

    /**
     * Collects account_id from each row whose is_delete flag is set, in list order. For example,
     * rows with ids 4, 7 and 9 where only the last two are marked give [7, 9].
     */
    private List<Integer> getNeedDelAccount() {
        List<Integer> accouts = new ArrayList<>();
        List<FetchWithdrawalConfigNewApi.Bean.AccountDTO.AccountsDTO> data = mAdapter.getData();
        for (FetchWithdrawalConfigNewApi.Bean.AccountDTO.AccountsDTO accountsDTO : data) {
            if (accountsDTO.isIs_delete()) {
                accouts.add(accountsDTO.getAccount_id());
            }
        }
        return accouts;
    }

    /**
     * Stops at the first marked row; an empty list gives false.
     */
    private boolean isHasSelectNeedDelAccount() {
        List<FetchWithdrawalConfigNewApi.Bean.AccountDTO.AccountsDTO> data = mAdapter.getData();
        for (FetchWithdrawalConfigNewApi.Bean.AccountDTO.AccountsDTO accountsDTO : data) {
            if (accountsDTO.isIs_delete()) {
                return true;
            }
        }
        return false;
    }

    private void jumpToAddAccount() {
//        先点击跳转到添加支付宝
        startActivity(MyCenterWithdrawBindAlipayActivity.class);
    }

    private void initListener() {
        setOnClickListener(mTvAdd, mIvBtnSure);
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                if (ObjectUtil.isEmpty(view)) {
                    return;
                }
                FetchWithdrawalConfigNewApi.Bean.AccountDTO.AccountsDTO item = (FetchWithdrawalConfigNewApi.Bean.AccountDTO.AccountsDTO) adapter.getItem(position);
                // In edit mode any child tap, including on the default or edit controls, only
                // toggles the row's delete mark and never runs the switch below.
                if (ObjectUtil.isNotEmpty(item.isIs_edit()) && item.isIs_edit()) {
//                    是否是编辑状态
                    item.setIs_delete(!item.isIs_delete());
                    mAdapter.notifyDataSetChanged();
                    return;
                }
                switch (view.getId()) {
                    // The bank-card default control is refused when bank_available is 0. The
                    // server's notice_msg is shown if present, otherwise a fixed message; any
                    // other value goes on to set the default.
                    case R.id.iv_bank_default://设为默认
//                        如果银行账户，默认的选择是不支持的，要返回提示不支持银行卡
//                        否则选中
                        if (ObjectUtil.isNotEmpty(item.getBank_available()) && item.getBank_available() == 0) {
//                            不支持银行卡

                            if (StrUtil.isNotEmpty(item.getNotice_msg())) {
                                toast(item.getNotice_msg());
                            } else {
                                toast("当前提现暂不支持使用银行卡，无法进行操作,敬请谅解");
                            }
                        } else {
                            getWithdrawAccountSetDefault(item);
                        }
                        break;
                    case R.id.iv_default://设为默认
                        getWithdrawAccountSetDefault(item);
                        break;
                    // The Alipay and bank edit controls open different edit screens, each given
                    // the tapped row.
                    case R.id.ll_alipay_edit:
                        MyCenterWithdrawEditAlipayActivity.start(WithdrawalAccountListActivity.this, item);
                        break;
                    case R.id.ll_bank_edit:
                        MyCenterWithdrawEditBankActivity.start(WithdrawalAccountListActivity.this, item);
                        break;
                    default:
                        break;
                }
            }
        });
        // A row tap mirrors the child-tap rules: in edit mode it toggles the delete mark, and
        // otherwise it either refuses an unavailable bank card or returns the account.
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {

                try {
                    FetchWithdrawalConfigNewApi.Bean.AccountDTO.AccountsDTO account = mAdapter.getItem(position);
                    if (ObjectUtil.isEmpty(account)) {
                        return;
                    }
                    if (ObjectUtil.isNotEmpty(account.isIs_edit()) && account.isIs_edit()) {
//                    是否是编辑状态
                        account.setIs_delete(!account.isIs_delete());
                        mAdapter.notifyDataSetChanged();
                        return;
                    }
                    //如果是银行账户，返回提示不支持，让用户选择其他账户进行提现
                    if (ObjectUtil.isNotEmpty(account.getBank_available()) && account.getBank_available() == 0) {


                        // Here the server notice is preferred as well; the fallback text differs
                        // from the one used for the bank default control.
                        if (StrUtil.isNotEmpty(account.getNotice_msg())) {
                            toast(account.getNotice_msg());
                        } else {
                            toast("当前提现暂不支持使用银行卡，敬请谅解");
                        }

                    } else {
                        // 选择账户返回
                        Intent intent = new Intent();
                        // The chosen account goes back to the caller under the key
                        // selected_account with RESULT_OK, and the activity closes.
                        intent.putExtra("selected_account", account);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } catch (Exception e) {
                    // Any exception while returning the row is logged and the screen stays open.
                    Log.e("WithdrawalAccountList", "返回选中账号异常", e);
                }
            }
        });

    }

    @Override
    protected void initData() {

        loadData();

    }

    private void initRefreshListener() {
        if (mRefreshLayout == null) {
            return;
        }
        // The request carries no page parameters. Pull-to-refresh therefore refetches the whole
        // list, and load-more only stops the indicators without reloading.
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // 加载更多
                stopRefreshAndLoadMore();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                stopRefreshAndLoadMore();
                loadData();
            }
        });
    }

    /**
     * The indicators are finished at once, before any reload has answered, so the pull gesture
     * never waits on the network.
     */
    private void stopRefreshAndLoadMore() {
        if (mRefreshLayout == null) {
            return;
        }
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMore();
    }

    /**
     * Keeps the latest fetched config so getMaxAccountNums can read the account limit; it is
     * updated only when the response has data.
     */
    private FetchWithdrawalConfigNewApi.Bean setparams;

    private void loadData() {
        EasyHttp.get(this).api(new FetchWithdrawalConfigNewApi()

        ).request(new HttpCallback<HttpData<FetchWithdrawalConfigNewApi.Bean>>(this) {
            @Override
            public void onSucceed(HttpData<FetchWithdrawalConfigNewApi.Bean> result) {
                // With no data at all, the current list and setparams are left as they were, and
                // only the button visibility is recomputed with a count of 0.
                if (ObjectUtil.isEmpty(result)
                        || ObjectUtil.isEmpty(result.getData())) {
                    updateBtnSureVisibility(0);
                    return;

                }
                // Stored before the account checks, so a configured limit still applies when the
                // account list turns out to be empty.
                setparams = result.getData();
                // A missing account block, a missing list and a zero-size list all clear the
                // adapter and evaluate the button as if there were no accounts.
                if (ObjectUtil.isEmpty(result.getData().getAccount())) {
                    updateBtnSureVisibility(0);
                    if (mAdapter != null) {
                        mAdapter.setList(new ArrayList<>());
                    }
                    return;
                }
                if (ObjectUtil.isEmpty(result.getData().getAccount().getAccounts())) {
                    if (mAdapter != null) {
                        mAdapter.setList(new ArrayList<>());
                    }
                    updateBtnSureVisibility(0);
                    return;
                }
                int accountSize = result.getData().getAccount().getAccounts().size();
                if (accountSize == 0) {
                    if (mAdapter != null) {
                        mAdapter.setList(new ArrayList<>());
                    }
                    updateBtnSureVisibility(0);
                    return;
                }

                if (mAdapter != null) {
                    mAdapter.setList(result.getData().getAccount().getAccounts());
                    // New rows arrive without the edit flag, so the current mode is reapplied;
                    // otherwise a reload during edit mode would show rows that can't be marked.
                    changeListState();
                }
                // The count here is the server's list size. Comparing it with the limit decides
                // whether the add button stays visible in pick mode.
                updateBtnSureVisibility(accountSize);

            }

            @Override
            public void onFail(Exception e) {
                // The exception message is shown when it is non-empty, otherwise a fixed
                // load-failure message.
                super.onFail(e);
                String msg = "加载失败，请稍后重试";
                if (e != null && StrUtil.isNotEmpty(e.getMessage())) {
                    msg = e.getMessage();
                }
                toast(msg);
            }
        });
    }

    /**
     * Any value of 0 or less counts as unset. For example, config account_nums 0 and account
     * account_nums 5 give 5, and with both 0 or no fetched data the limit is 3.
     */
    private int getMaxAccountNums() {
//        优先取 config 里面的，如果没有，再取 account 里面的，都没有则默认 3
        if (setparams != null && setparams.getConfig() != null) {
            int config_count = setparams.getConfig().getAccount_nums();
            if (config_count > 0) {
                return config_count;
            }
        }

        if (setparams != null && setparams.getAccount() != null) {

            int account_count = setparams.getAccount().getAccount_nums();

            if (account_count > 0) {
                return account_count;
            }

        }

        return 3;
    }

    private void updateBtnSureVisibility(int size) {
//       根据size的大小去判断
        if (mIvBtnSure == null) {
            return;
        }
        // Edit mode always shows the button so deletion can be confirmed. In pick mode it shows
        // only below the limit: with a limit of 3, two accounts show it and three hide it.
        if (state == 2 || size < getMaxAccountNums()) {
            mIvBtnSure.setVisibility(View.VISIBLE);
        } else {
            mIvBtnSure.setVisibility(View.GONE);
        }
    }


    /**
     * @Description:   设置默认账户
     */
    private void getWithdrawAccountSetDefault(FetchWithdrawalConfigNewApi.Bean.AccountDTO.AccountsDTO bean) {
        // Does nothing for a null row or a row without an account id.
        if (ObjectUtil.isEmpty(bean)) {
            return;
        }
        if (ObjectUtil.isEmpty(bean.getAccount_id())) {
            return;
        }
        // The id goes to the api object as a string and is also sent in the JSON body.
        WithdrawAccountSetDefaultApi withdrawAccountSetDefaultApi = new WithdrawAccountSetDefaultApi(String.valueOf(bean.getAccount_id()));


        Map<String, Object> data = new HashMap<>();
        data.put("id", bean.getAccount_id());

        Map<String, Object> parameter = new HashMap<>();
        parameter.put("data", data);


        // The body is the parameter map serialized by Gson; for account id 12 it is
        // {"data":{"id":12}}.
        final RequestBody body = RequestBody.create(new Gson().toJson(parameter), MediaType.parse("application/json; charset=utf-8"));


        EasyHttp.put(WithdrawalAccountListActivity.this).api(withdrawAccountSetDefaultApi).body(body).request(new HttpCallback<HttpData<WithdrawAccountSetDefaultApi.Bean>>(WithdrawalAccountListActivity.this) {
            @Override
            public void onSucceed(HttpData<WithdrawAccountSetDefaultApi.Bean> response) {
                // On success the event tells other subscribers to refresh, and loadData redraws
                // this list with the new default.
                EventBus.getDefault().post(new BindAlipayAccountSuccessEvent(true));
                loadData();
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });


    }


    /**
     * The ids are sent only after the user agrees in the confirmation dialog; cancelling sends
     * nothing and leaves the marks in place.
     */
    private void attemptDeleteWithdrawAccount(List<Integer> accouts) {
        if (ObjectUtil.isEmpty(accouts)) {
            return;
        }
        if (accouts.size() == 0) {
            return;
        }
//        弹框询问是否删除？
        new WithdrawNoticeWrapDialog.Builder(getContext())
                .setTitle(" 删除提现账户")
                .setAgreeContent("确认删除")
                .setCancleContent("取消")
                .setContent(" 确定要删除该提现账户吗？删除后将无法使用此账户进行提现，如需使用需重新绑定。")
                .setListener(new WithdrawNoticeWrapDialog.OnListener() {

                    @Override
                    public void onAgree(BaseDialog dialog) {
                        Map<String, Object> parameter = new HashMap<>();
                        // The body has the form {"account_ids":[7,9]}, built from the marked ids
                        // in list order.
                        parameter.put("account_ids", accouts);
                        String json = new Gson().toJson(parameter);
                        EasyLog.print("请求的参数" + json);
                        final RequestBody body = RequestBody.create(json, MediaType.parse("application/json; charset=utf-8"));

//                        请求接口
                        EasyHttp.post(WithdrawalAccountListActivity.this).api(new FetchWithdrawAccountDelectApi()).body(body).request(new HttpCallback<HttpData<FetchWithdrawAccountDelectApi.Bean>>(WithdrawalAccountListActivity.this) {
                            @Override
                            public void onSucceed(HttpData<FetchWithdrawAccountDelectApi.Bean> response) {
                                // The reload replaces the deleted rows but keeps state, so
                                // changeListState puts the remaining rows back in edit mode.
                                EventBus.getDefault().post(new BindAlipayAccountSuccessEvent(true));
                                loadData();
                            }

                            @Override
                            public void onFail(Exception e) {
                                // Failure shows the exception message when it has one, otherwise a
                                // fixed delete-failure message; the list is not reloaded.
                                String msg = "删除失败，请稍后重试";
                                if (e != null && StrUtil.isNotEmpty(e.getMessage())) {
                                    msg = e.getMessage();
                                }
                                toast(msg);
                            }
                        });
                        // The dialog closes as soon as the request is sent, without waiting for
                        // its result.
                        dialog.dismiss();
                    }
                }).show();

    }


}
