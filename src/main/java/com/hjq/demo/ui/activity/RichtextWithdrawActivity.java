/*
 * Shows rich text either passed directly in the intent or loaded by id from the server, with a
 * title taken from the intent or from the response. start builds an intent with title and content
 * extras. initData applies each extra it finds on its own terms, and an id extra triggers the same
 * fetch used by the plain rich text screen. When that response arrives, it replaces both the title
 * and the content.
 */
package com.hjq.demo.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import cn.hutool.core.convert.Convert;

import com.hjq.bar.TitleBar;
import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.http.api.RichTextApi;
import com.hjq.demo.http.model.HttpData;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.zzhoujay.richtext.RichText;

public final class RichtextWithdrawActivity extends AppActivity {

    private TitleBar mTitlebar;
    private TextView mTvHeadlineContent;

    /**
     * This launcher sets only title and content, so screens opened through it never fetch by id;
     * the id path needs a caller that adds an id extra itself.
     */
    public static void start(Context context, String title, String content) {
        Intent intent = new Intent(context, RichtextWithdrawActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.richtext_withdraw_activity;
    }

    @Override
    protected void initView() {
        mTitlebar = findViewById(R.id.titlebar);
        mTvHeadlineContent = findViewById(R.id.tv_headline_content);
    }

    @Override
    protected void initData() {
        // With no intent the screen keeps its layout defaults and no request is made.
        if (getIntent() == null) {
            return;
        }
        if (getIntent().hasExtra("title")) {
            // The intent title goes straight to the bound title bar view, while the id response
            // later sets the title through getTitleBar.
            mTitlebar.setTitle(getIntent().getStringExtra("title"));
        }
        if (getIntent().hasExtra("content")) {
            String content = getIntent().getStringExtra("content");
            // The cache directory is set up before each render, both here and again in the
            // response handler.
            RichText.initCacheDir(this);
            RichText.from(content).bind(this).showBorder(false)
                    .size(Integer.MAX_VALUE,Integer.MIN_VALUE)
                    .into(mTvHeadlineContent);
        }

        // When content and id are both present, the inline content shows first and is overwritten
        // once the fetched content renders.
        if (getIntent().hasExtra("id")) {
            String id = getIntent().getStringExtra("id");
            richtext(id);
        }
    }

    private void richtext(String id){
        EasyHttp.get(this)
                .api(new RichTextApi().setId(Convert.toInt(id)))
                .request(new HttpCallback<HttpData<RichTextApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<RichTextApi.Bean> data) {
                        // The response's content and title replace whatever the intent extras
                        // already showed.
                        String context = data.getData().getContent();
                        String title = data.getData().getTitle();
                        getTitleBar().setTitle(title);
                        RichText.initCacheDir(RichtextWithdrawActivity.this);
                        RichText.from(context).bind(this).showBorder(false)
                                .size(Integer.MAX_VALUE,Integer.MIN_VALUE)
                                .into(mTvHeadlineContent);
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }
}
