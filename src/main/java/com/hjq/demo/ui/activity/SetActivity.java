/*
 * A settings screen whose rows each open RichtextActivity with a fixed title and the matching
 * document id, and which shows the app version name. It reads the "guest" flag from MMKV and, for
 * non-guests only, shows two buttons: logout (mTvOut) and mTvZhuxiao. Each button sends a GET
 * request through EasyHttp. When either request succeeds, the code clears the stored token, sets
 * guest back to true, opens LoginNewActivity and calls finishAllActivities with
 * MyLoginActivity.class. On failure the code does nothing beyond the HttpCallback base handling.
 */
package com.hjq.demo.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hjq.bar.TitleBar;
import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.http.api.LoginOutApi;
import com.hjq.demo.http.api.UserDeleteApi;
import com.hjq.demo.http.model.HttpData;
import com.hjq.demo.manager.ActivityManager;
import com.hjq.demo.other.AppConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.shape.view.ShapeTextView;
import com.tencent.mmkv.MMKV;

public final class SetActivity extends AppActivity {

    /**
     * Logout button; it is hidden for guests in initView.
     */
    private ShapeTextView mTvOut;
    /**
     * Triggers userDelete; it is hidden for guests together with mTvOut.
     */
    private ShapeTextView mTvZhuxiao;
    private RelativeLayout mRlYonghu,mRlYinsi,mRlFalv,mRlGuanyu,mRlLianxi;
    private TextView mTvYonghu,mTvYinsi,mTvFalv,mTvGuanyu,mTvLianxi,mTvBanben,mTvBanbenhao;
    private TitleBar mTitlebar;

    /**
     * Read once in initView; a missing key counts as guest, so both buttons are hidden until a
     * session stores false.
     */
    private boolean isGuest;
    /**
     * These five strings are sent as the "id" extra by the matching row in onClick; a row whose
     * field is still null sends a null id.
     */
    private String guanyu;
    private String lianxi;
    private String yinsi;
    private String yonghu;
    private String falv;

    @Override
    protected int getLayoutId() {
        return R.layout.set_activity;
    }

    @Override
    protected void initView() {
        // Every view is looked up before the click listeners are registered, so onClick can match
        // a click to its view by reference.
        mTvOut = (ShapeTextView) findViewById(R.id.tv_out);
        mTvZhuxiao = (ShapeTextView) findViewById(R.id.tv_zhuxiao);
        mRlYonghu = (RelativeLayout) findViewById(R.id.rl_yonghu);
        mTvYonghu = (TextView) findViewById(R.id.tv_yonghu);
        mRlYinsi = (RelativeLayout) findViewById(R.id.rl_yinsi);
        mTvYinsi = (TextView) findViewById(R.id.tv_yinsi);
        mRlFalv = (RelativeLayout) findViewById(R.id.rl_falv);
        mTvFalv = (TextView) findViewById(R.id.tv_falv);
        mRlGuanyu = (RelativeLayout) findViewById(R.id.rl_guanyu);
        mTvGuanyu = (TextView) findViewById(R.id.tv_guanyu);
        mRlLianxi = (RelativeLayout) findViewById(R.id.rl_lianxi);
        mTvLianxi = (TextView) findViewById(R.id.tv_lianxi);
        mTvBanben = (TextView) findViewById(R.id.tv_banben);
        mTvBanbenhao = (TextView) findViewById(R.id.tv_banbenhao);
        setOnClickListener(mTvOut, mRlYonghu, mRlYinsi, mRlFalv, mRlGuanyu, mRlLianxi,mTvZhuxiao);
        // Reading from the default MMKV instance with a default of true means a fresh install
        // behaves as a guest.
        isGuest = MMKV.defaultMMKV().getBoolean("guest", true);
        if (isGuest){
            mTvOut.setVisibility(View.GONE);
            mTvZhuxiao.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        // The version name shown comes from AppConfig, not from a server response.
        mTvBanbenhao.setText(AppConfig.getVersionName());
        getinit();
    }



    @Override
    public void onClick(View v) {
        // Clicks are dispatched by comparing object identity, so each branch depends on the fields
        // set in initView.
        if (v==mTvOut){

            loginOut();

        }else if (v==mRlYonghu){
            // Each document row builds the same intent and varies only the "name" title and the
            // "id" field passed to RichtextActivity.
            Intent intent = new Intent(this, RichtextActivity.class);
            intent.putExtra("name", "用户协议");
            intent.putExtra("id",yonghu);
            startActivity(intent);
        }else if (v==mRlYinsi){
            Intent intent = new Intent(this, RichtextActivity.class);
            intent.putExtra("name", "隐私协议");
            intent.putExtra("id",yinsi);
            startActivity(intent);
        }else if (v==mRlFalv){
            Intent intent = new Intent(this, RichtextActivity.class);
            intent.putExtra("name", "法律声明");
            intent.putExtra("id",falv);
            startActivity(intent);
        }else if (v==mRlGuanyu){
            Intent intent = new Intent(this, RichtextActivity.class);
            intent.putExtra("name", "关于我们");
            intent.putExtra("id",guanyu);
            startActivity(intent);
        }else if (v==mRlLianxi){
            Intent intent = new Intent(this, RichtextActivity.class);
            intent.putExtra("name", "联系我们");
            intent.putExtra("id",lianxi);
            startActivity(intent);
        }else if (v==mTvZhuxiao){

            userDelete();

        }
    }

    /**
     * Success clears the local session. Failure changes nothing locally, so the user stays signed
     * in if the server call fails.
     */
    private void loginOut() {
        EasyHttp.get(this)
                .api(new LoginOutApi())
                .request(new HttpCallback<HttpData<LoginOutApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<LoginOutApi.Bean> result) {
                        // Writing an empty token and guest=true means the next SetActivity hides
                        // both account buttons.
                        MMKV.defaultMMKV().encode("dreamtoken", "");
                        MMKV.defaultMMKV().encode("guest", true);
                        // The login screen is started before finishAllActivities runs, so the app
                        // is never left with no activity open.
                        startActivity(LoginNewActivity.class);

                        ActivityManager.getInstance().finishAllActivities(MyLoginActivity.class);
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Only the HttpCallback base behaviour runs; no local state is reset.
                        super.onFail(e);

                    }
                });

    }

    private void getinit(){



    }

    /**
     * Follows the same success path as loginOut: token cleared, guest set, LoginNewActivity opened
     * and finishAllActivities called with MyLoginActivity.class.
     */
    private void userDelete() {
        EasyHttp.get(this)
                .api(new UserDeleteApi())
                .request(new HttpCallback<HttpData<UserDeleteApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<UserDeleteApi.Bean> result) {
                        MMKV.defaultMMKV().encode("dreamtoken", "");
                        MMKV.defaultMMKV().encode("guest", true);
                        startActivity(LoginNewActivity.class);

                        ActivityManager.getInstance().finishAllActivities(MyLoginActivity.class);
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);

                    }
                });

    }


}
