/*
 * Loads an image URL into an ImageView with Glide, but only when the target view and its host are
 * still usable. The Activity overloads skip a null, finishing or destroyed Activity, and the
 * Fragment overload also skips a detached Fragment or one with no view. The same placeholder is
 * shown while loading and on error, and the shorter overloads pass android.R.color.darker_gray.
 * loadAnim adds a cross-fade, and exceptions from Glide are printed and swallowed.
 */
package com.hjq.demo.util;

import android.app.Activity;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

/**
 * 描述: 使用 Glide 加载图片，防止 Activity 或 Fragment 的生命周期导致的图片加载失败
 */
public class GlideSafe {
    
    /**
     * 使用 Glide 加载图片，防止 Activity 或 Fragment 的生命周期导致的图片加载失败
     */
    public static void load(Activity activity, String url, ImageView imageView, int placeholder) {
        // A null Activity or view cannot be loaded into, so the call does nothing.
        if(activity == null || imageView == null){
            return;
        }else if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        try {
            // Glide.with(activity) ties the request to the Activity's lifecycle, so the load stops
            // when the Activity is destroyed.
            Glide.with(activity)
                .load(url)
                .placeholder(placeholder)
                .error(placeholder)
                .into(imageView);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * 使用 Glide 加载图片，防止 Activity 或 Fragment 的生命周期导致的图片加载失败
     */
    public static void loadAnim(Activity activity, String url, ImageView imageView, int placeholder) {
        if(activity == null || imageView == null){
            return;
        }else if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        try {
            // Same as load, plus a cross-fade from the placeholder to the loaded image.
            Glide.with(activity)
                    .load(url)
                    .placeholder(placeholder)
                    .error(placeholder)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }
    
    /**
     * 使用 Glide 加载图片，防止 Activity 或 Fragment 的生命周期导致的图片加载失败
     */
    public static void load(Activity activity, String url, ImageView imageView) {
        // Without a placeholder argument, the darker_gray color resource is used for both loading
        // and error.
        load(activity, url, imageView, android.R.color.darker_gray);
    }
    
    /**
     * 使用 Glide 加载图片，防止 Activity 或 Fragment 的生命周期导致的图片加载失败
     */
    public static void loadAnim(Activity activity, String url, ImageView imageView) {
        loadAnim(activity, url, imageView, android.R.color.darker_gray);
    }
    
    /**
     * 使用 Glide 加载图片，防止 Activity 或 Fragment 的生命周期导致的图片加载失败
     */
    public static void load(Fragment fragment, String url, ImageView imageView, int placeholder) {
        if(fragment == null || imageView == null){
            return;
        }

        Activity activity = fragment.getActivity();
        // A null view means the Fragment's view is not created yet or already destroyed, so there
        // is no screen to show the image on.
        if(activity == null || fragment.isDetached() || fragment.getView() == null){
            return;
        }else if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        try {
            // Bound to the Fragment rather than its Activity, so the request follows the
            // Fragment's own lifecycle.
            Glide.with(fragment)
                    .load(url)
                    .placeholder(placeholder)
                    .error(placeholder)
                    .into(imageView);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

}
