/*
 * Renders the banner page currently on screen into a new bitmap of the same size over a white
 * background. It returns null when the banner, its pager, the page's view holder or a laid-out
 * size is unavailable.
 */
package com.hjq.demo.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.youth.banner.Banner;

public class BannerScreenshotUtil {
    public static Bitmap getCurrentItemBitmap(Banner banner) {
        if (banner == null) return null;
        // 获取当前显示的 item View
        ViewPager2 viewPager2 = banner.getViewPager2();
        if (viewPager2 == null) return null;
        RecyclerView recyclerView = (RecyclerView) viewPager2.getChildAt(0);
        if (recyclerView == null) return null;
        // The holder is null when the current position has no bound view, e.g. before the adapter
        // has laid out.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(banner.getCurrentItem());
        if (holder == null || holder.itemView == null) return null;
        View itemView = holder.itemView;
        // 生成截图
        if (itemView.getWidth() <= 0 || itemView.getHeight() <= 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(itemView.getWidth(), itemView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // 绘制背景白色
        canvas.drawColor(Color.WHITE);
        itemView.draw(canvas);
        return bitmap;
    }
}
