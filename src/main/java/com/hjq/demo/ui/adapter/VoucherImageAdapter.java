/*
 * Grid adapter over a list of image URLs, where the entry "-1" draws the add-image cell instead of
 * loading a URL. It keeps the list it was given and reads it on every call, so the grid follows
 * changes the caller makes to that list.
 */
package com.hjq.demo.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.hjq.demo.R;

import java.util.List;

/**
 *    desc   : 提交凭证的图片格子：每个已上传图片的地址一格，"-1" 为添加图片的占位格
 */
public final class VoucherImageAdapter extends BaseAdapter {

    private final List<String> mUrlList;

    public VoucherImageAdapter(List<String> urlList) {
        mUrlList = urlList;
    }

    @Override
    public int getCount() {
        return mUrlList.size();
    }

    @Override
    public String getItem(int position) {
        return mUrlList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when present; the cast relies on voucher_image_item's root being an
        // ImageView.
        ImageView imageView = (ImageView) (convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.voucher_image_item, parent, false));
        String url = getItem(position);
        if ("-1".equals(url)) {
            // Clearing cancels any Glide load still pending for a recycled view, so a late image
            // cannot replace the add icon.
            Glide.with(imageView).clear(imageView);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            imageView.setImageResource(R.drawable.ic_placeholder_icon);
        } else {
            // The scale type is set in both branches because a recycled view keeps the one from
            // its last use.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(imageView).load(url).placeholder(R.drawable.ic_placeholder_image).into(imageView);
        }
        return imageView;
    }
}
