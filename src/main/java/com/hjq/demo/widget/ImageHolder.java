/*
 * A RecyclerView holder whose whole item view is the image. The item view passed in must be an
 * ImageView.
 */
package com.hjq.demo.widget;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 *    desc   : 轮播图图片条目
 */
public class ImageHolder extends RecyclerView.ViewHolder {

    public ImageView imageView;

    public ImageHolder(@NonNull View view) {
        super(view);
        // The cast throws ClassCastException if the root view is not an ImageView.
        imageView = (ImageView) view;
    }
}
