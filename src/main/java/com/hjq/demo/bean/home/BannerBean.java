package com.hjq.demo.bean.home;

import android.graphics.Bitmap;

/**
 * 首页轮播图
 */
public class BannerBean {
    private Bitmap bitmap;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
