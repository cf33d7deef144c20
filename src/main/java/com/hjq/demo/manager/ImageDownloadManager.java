package com.hjq.demo.manager;

import android.content.Context;

/**
 *    desc   : 图片下载管理
 *
 *    The detail page only creates one; the cover is saved through
 *    {@link com.hjq.demo.downtest.ImageDownloader}.
 */
public final class ImageDownloadManager {

    public ImageDownloadManager(Context context) {}
}
