package com.mymaite.cpsplus.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.hjq.demo.util.WxAuthHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 *    desc   : 微信回调页面
 *
 *    WeChat opens this page with the result of a login request. A granted login leaves its code
 *    in {@link #sWxAuthCode}, which the login page takes through WxAuthHelper.consumeAuthCode()
 *    when it resumes; a cancelled or failed one leaves nothing. The page closes at once.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /** 微信授权登录返回的 code */
    public static volatile String sWxAuthCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        IWXAPI api = WxAuthHelper.getWxApi(this);
        boolean handled = false;
        try {
            handled = api != null && api.handleIntent(intent, this);
        } catch (Exception ignored) {
            // A malformed intent is dropped like any other unhandled one.
        }
        if (!handled) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            sWxAuthCode = ((SendAuth.Resp) resp).code;
        }
        finish();
    }
}
