/*
 * Shows a store screen built from two server lists: UsableIndexApi items held in vipList and shown
 * by CoinsAdapter, and VipIndexApi items held in usableList and shown by MembershipAdapter.
 * initView looks up the views and reads the guest flag. initData then connects each adapter to its
 * list, attaches click listeners and starts both requests. Each success callback refills its own
 * list in place and notifies the matching adapter. When the UsableIndexApi list has an odd length,
 * its last entry is moved out of the list into a separate card with amount, bonus, price and badge
 * views. Failures are passed to HttpCallback's own onFail.
 */
package com.hjq.demo.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.hutool.core.convert.Convert;

import com.hjq.bar.TitleBar;
import com.hjq.base.BaseAdapter;
import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.http.api.PayPaypalApi;
import com.hjq.demo.http.api.RichTextApi;
import com.hjq.demo.http.api.UsableIndexApi;
import com.hjq.demo.http.api.VipIndexApi;
import com.hjq.demo.http.model.HttpData;
import com.hjq.demo.ui.adapter.CoinsAdapter;
import com.hjq.demo.ui.adapter.MembershipAdapter;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.shape.layout.ShapeRelativeLayout;
import com.hjq.shape.view.ShapeTextView;
import com.tencent.mmkv.MMKV;
import com.zzhoujay.richtext.RichText;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值
 */
public final class StoreActivity extends AppActivity {

    // 是否是游客
    private boolean isGuest;

    private TitleBar mTitlebar;
    private TextView mTvJifen;
    private RecyclerView mRvJifen;
    private ShapeRelativeLayout mRlJifen;
    private ImageView mIvJinbi;
    private TextView mTvJifenNum;
    private TextView mTvJifenText;
    private ShapeTextView mTvYouhui;
    private TextView mTvBottomNum;
    private ShapeTextView mTvPrice;
    private TextView mTvHuiyuan;
    private RecyclerView mRvHuiyuan;
    private TextView mTvTips;
    private TextView mTvHeadlineContent;

    /**
     * Filled by usableIndex from UsableIndexApi and handed to CoinsAdapter; this list object is
     * only ever cleared, refilled and trimmed, never reassigned.
     */
    private List<UsableIndexApi.Bean.ListDTO> vipList = new ArrayList<>();
    /**
     * Filled by getData from VipIndexApi and handed to MembershipAdapter; it is likewise refilled
     * in place rather than reassigned.
     */
    private List<VipIndexApi.Bean.ListDTO> usableList = new ArrayList<>();

    private CoinsAdapter coinsAdapter;
    private MembershipAdapter membershipAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.store_activity;
    }

    @Override
    protected void initView() {

        // Read from MMKV's default store with true as the fallback, so a device with no stored
        // flag counts as a guest. The flag is read once here, so a change made while this screen
        // is open is not picked up.
        isGuest = MMKV.defaultMMKV().getBoolean("guest", true);
        mTitlebar = findViewById(R.id.titlebar);
        mTvJifen = findViewById(R.id.tv_jifen);
        mRvJifen = findViewById(R.id.rv_jifen);
        mRlJifen = findViewById(R.id.rl_jifen);
        mIvJinbi = findViewById(R.id.iv_jinbi);
        mTvJifenNum = findViewById(R.id.tv_jifen_num);
        mTvJifenText = findViewById(R.id.tv_jifen_text);
        mTvYouhui = findViewById(R.id.tv_youhui);
        mTvBottomNum = findViewById(R.id.tv_bottom_num);
        mTvPrice = findViewById(R.id.tv_price);
        mTvHuiyuan = findViewById(R.id.tv_huiyuan);
        mRvHuiyuan = findViewById(R.id.rv_huiyuan);
        mTvTips = findViewById(R.id.tv_tips);
        mTvHeadlineContent = findViewById(R.id.tv_headline_content);
    }

    @Override
    protected void initData() {

        // Both adapters are created before the requests at the end of this method start, so the
        // success callbacks find them set when they call notifyDataSetChanged.
        coinsAdapter = new CoinsAdapter(this, vipList);
        coinsAdapter.setOnItemClickListener(
                new BaseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                        UsableIndexApi.Bean.ListDTO listDTO = vipList.get(position);
                    }
                });
        mRvJifen.setAdapter(coinsAdapter);

        membershipAdapter = new MembershipAdapter(this, usableList);

        membershipAdapter.setOnItemClickListener(
                new BaseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                        // Guests cannot act on membership items; the click returns before the item
                        // is looked up.
                        if (isGuest) {
                            return;
                        }

                        VipIndexApi.Bean.ListDTO vo = usableList.get(position);
                    }
                });
        mRvHuiyuan.setAdapter(membershipAdapter);

        // The two requests run independently and may finish in either order. Each callback touches
        // only its own list and adapter, and usableIndex also touches the separate card views.
        getData();
        usableIndex();
    }

    private void getData() {
        EasyHttp.get(this)
                .api(new VipIndexApi())
                .request(
                        new HttpCallback<HttpData<VipIndexApi.Bean>>(this) {
                            @Override
                            public void onSucceed(HttpData<VipIndexApi.Bean> data) {
                                // Clearing before adding replaces the previous contents, so a
                                // repeated call does not duplicate entries.
                                usableList.clear();
                                usableList.addAll(data.getData().getList());
                                membershipAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onFail(Exception e) {
                                super.onFail(e);
                            }
                        });
    }

    private void usableIndex() {
        EasyHttp.get(this)
                .api(new UsableIndexApi())
                .request(
                        new HttpCallback<HttpData<UsableIndexApi.Bean>>(this) {
                            @Override
                            public void onSucceed(HttpData<UsableIndexApi.Bean> data) {
                                // Cleared first for the same reason: a repeated load replaces the
                                // list instead of appending to it.
                                vipList.clear();
                                vipList.addAll(data.getData().getList());
                                // 能被 2 整除
                                if (vipList.size() % 2 == 0) {
                                    // An even count is handed to the adapter unchanged and the
                                    // separate card is left as it was.
                                    coinsAdapter.notifyDataSetChanged();
                                } else {
                                    // With an odd count, the last entry becomes the separate card.
                                    // For five items, the one at index 4 fills the amount, bonus
                                    // and price views and is then removed, leaving four for the
                                    // adapter.
                                    UsableIndexApi.Bean.ListDTO listDTO =
                                            vipList.get(vipList.size() - 1);
                                    // Concatenating with an empty string turns the value into text
                                    // whatever its type.
                                    mTvJifenNum.setText("" + listDTO.getOriginal_usable());
                                    mTvBottomNum.setText("" + listDTO.getGive_usable());
                                    // The price is prefixed with the currency code stored under
                                    // "langcurrency", falling back to "CNY"; for example a price
                                    // of 6 with no stored code shows as "CNY6".
                                    mTvPrice.setText(MMKV.defaultMMKV().getString("langcurrency", "CNY")+listDTO.getPrice());
                                    String flag = listDTO.getFlag();
                                    // TextUtils.isEmpty covers both null and "", so a missing flag
                                    // hides the badge and any other value is shown as its text.
                                    if (TextUtils.isEmpty(flag)) {
                                        mTvYouhui.setVisibility(View.GONE);
                                    } else {
                                        mTvYouhui.setVisibility(View.VISIBLE);
                                        mTvYouhui.setText(flag);
                                    }

                                    // Removing the entry after its fields are read keeps it out of
                                    // the adapter's list; doing it before the notify below means
                                    // the grid never draws it.
                                    vipList.remove(vipList.size() - 1);
                                    coinsAdapter.notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onFail(Exception e) {
                                super.onFail(e);
                            }
                        });
    }

    private void richtext(String id) {
        EasyHttp.get(this)
                .api(new RichTextApi().setId(Convert.toInt(id)))
                .request(
                        new HttpCallback<HttpData<RichTextApi.Bean>>(this) {
                            @Override
                            public void onSucceed(HttpData<RichTextApi.Bean> data) {
                                String content = data.getData().getContent();
                                String title = data.getData().getTitle();

                                RichText.initCacheDir(StoreActivity.this);
                                RichText.from(content)
                                        .bind(this)
                                        .showBorder(false)
                                        .size(Integer.MAX_VALUE, Integer.MIN_VALUE)
                                        .into(mTvHeadlineContent);
                            }

                            @Override
                            public void onFail(Exception e) {
                                super.onFail(e);
                            }
                        });
    }

    private void payPaypal(String order_sn, String payment) {
        String url = "";
        if ("antom".equals(payment)) {
            url = "overseasshort://home";
        }
        EasyHttp.post(this)
                .api(
                        new PayPaypalApi()
                                .setOrder_sn(order_sn)
                                .setPayment(payment)
                                .setCancel_url(url)
                                .setReturn_url(url))
                .request(
                        new HttpCallback<HttpData<PayPaypalApi.Bean>>(this) {
                            @Override
                            public void onSucceed(HttpData<PayPaypalApi.Bean> data) {
                                if ("antom".equals(payment)) {
                                    Intent intent =
                                            new Intent(
                                                    "android.intent.action.VIEW",
                                                    Uri.parse(data.getData().getPay_data().getUrl()));
                                    startActivity(intent);
                                    return;
                                }

                                // 进入WebView页面，打开支付页面
                                BrowserActivity.start(getActivity(), data.getData().getPay_data().getUrl());
                            }

                            @Override
                            public void onFail(Exception e) {
                                super.onFail(e);
                            }
                        });
    }
}
