/*
 * Feeds banner entries into a carousel. Each page is an ImageView inflated from home_banner_image,
 * clipped to rounded corners, with its image URL loaded through Glide.
 */
package com.hjq.demo.ui.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hjq.demo.R;
import com.hjq.demo.http.api.HomeApi;
import com.hjq.demo.widget.ImageHolder;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.util.BannerUtils;

import java.util.List;

public class ImageNetAdapter extends BannerAdapter<HomeApi.Bean.BannerBeanDao, ImageHolder>{


    public ImageNetAdapter(List<HomeApi.Bean.BannerBeanDao> mDatas) {
        //设置数据，也可以调用banner提供的方法,或者自己在adapter中实现
        super(mDatas);
    }

    @Override
    public ImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        // The root of home_banner_image must be an ImageView for this cast to succeed.
        ImageView imageView = (ImageView) BannerUtils.getView(parent, R.layout.home_banner_image);
        //通过裁剪实现圆角
        BannerUtils.setBannerRound(imageView, 20);
        return new ImageHolder(imageView);
    }

    @Override
    public void onBindView(ImageHolder holder, HomeApi.Bean.BannerBeanDao data, int position, int size) {
        // Entries with no image URL are not loaded, and the view is cleared.
        if (ObjectUtil.isNotEmpty(data) && StrUtil.isNotEmpty(data.image)) {
            // The request is tied to the item view, so it follows that view's lifecycle. With both
            // memory and disk caching turned off, each rebind loads the image from its URL again.
            Glide.with(holder.itemView)
                    .load(data.image)
                    .skipMemoryCache(true)                       // ❗跳过内存缓存
                    .diskCacheStrategy(DiskCacheStrategy.NONE) // ❗禁止磁盘缓存
                    .into(holder.imageView);
        } else {
            // Clearing cancels any pending load and removes the old image, so a recycled page does
            // not keep showing the previous banner.
            Glide.with(holder.itemView).clear(holder.imageView);
        }
    }
}
