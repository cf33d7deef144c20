/*
 * Exposes the refresh library's Material-style pull-down header in this package, passing both
 * constructors straight to the library class and adding nothing.
 */
package com.hjq.demo.other;

import android.content.Context;
import android.util.AttributeSet;

/**
 *    desc   : 下拉刷新头部（Material 风格的转圈），即 SmartRefreshLayout 的 MaterialHeader
 */
public class MaterialHeader extends com.scwang.smart.refresh.header.MaterialHeader {

    public MaterialHeader(Context context) {
        super(context);
    }

    public MaterialHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
