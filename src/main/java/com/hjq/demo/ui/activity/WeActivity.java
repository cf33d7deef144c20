/*
 * Loads an item's rich-text content from the server by id and renders it as formatted text into
 * the headline view. The rendering is bound to this activity, so onDestroy can release it with
 * RichText.clear before the activity goes away.
 */
package com.hjq.demo.ui.activity;

import android.widget.TextView;

import cn.hutool.core.convert.Convert;

import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.http.api.RichTextApi;
import com.hjq.demo.http.model.HttpData;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.zzhoujay.richtext.RichText;

public final class WeActivity extends AppActivity {

    private TextView mTvHeadlineContent;


    @Override
    protected void initView() {

        mTvHeadlineContent = findViewById(R.id.tv_headline_content);
    }

    @Override
    protected void initData() {

        getinit();
    }
    /**
     * Takes the id as a string and converts it with Convert.toInt before putting it in the
     * request, so the caller can pass the raw text value.
     */
    private void richtext(String id){
        EasyHttp.get(WeActivity.this)
                .api(new RichTextApi().setId(Convert.toInt(id)))
                .request(new HttpCallback<HttpData<RichTextApi.Bean>>(WeActivity.this) {
                    @Override
                    public void onSucceed(HttpData<RichTextApi.Bean> result) {
                        // Only the content field is rendered; it is passed to RichText as the
                        // markup to parse and show.
                        String content = result.getData().getContent();
                        result.getData().getTitle();
                        // The cache directory is set up before RichText.from builds the render, so
                        // images in the content have a place to be stored.
                        RichText.initCacheDir(WeActivity.this);
                        RichText.from(content)
                                .bind(WeActivity.this)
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
    private void getinit(){
    }

    @Override
    protected int getLayoutId() {
        return R.layout.we_activity;
    }

    @Override
    protected void onDestroy() {
        // Releases every render bound to this activity via bind(WeActivity.this), before the base
        // class finishes tearing down.
        RichText.clear(this);
        super.onDestroy();
    }

}
