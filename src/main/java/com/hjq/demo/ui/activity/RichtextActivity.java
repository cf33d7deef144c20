/*
 * Loads one rich text entry by the id given in the launching intent and shows it. initData reads
 * the id and richtext converts it to an int for the request. The response sets the title bar text
 * and renders the content as rich text into the headline view.
 */
package com.hjq.demo.ui.activity;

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

public final class RichtextActivity extends AppActivity {
    private TitleBar mTitlebar;
    private TextView mTvHeadlineContent;

    @Override
    protected int getLayoutId() {
        return R.layout.richtext_activity;
    }

    @Override
    protected void initView() {
        mTitlebar = findViewById(R.id.titlebar);
        mTvHeadlineContent = findViewById(R.id.tv_headline_content);
    }

    @Override
    protected void initData() {
        // The id arrives as a string extra and is converted to a number only when the request is
        // built.
        String id = getIntent().getStringExtra("id");
        richtext(id);
    }

    private void richtext(String id){
        EasyHttp.get(this)
                .api(new RichTextApi().setId(Convert.toInt(id)))
                .request(new HttpCallback<HttpData<RichTextApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<RichTextApi.Bean> data) {
                        // Title and content both come from the same response, so the title bar and
                        // body always change together.
                        String context = data.getData().getContent();
                        String title = data.getData().getTitle();
                        getTitleBar().setTitle(title);
                        // The rich text cache directory is set up before rendering, once per
                        // successful response.
                        RichText.initCacheDir(RichtextActivity.this);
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
