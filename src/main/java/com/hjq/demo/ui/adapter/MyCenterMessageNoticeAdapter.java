/*
 * Shows notices in a list: title, summary, unread dot, formatted send time, type name and a type
 * icon. convert fills the text views from each notice and hands a non-empty icon path to setData,
 * which turns a relative path into a full URL against the app host and loads it through Glide with
 * a fixed User-Agent header. With no icon, any Glide load on the view is cleared before the
 * bundled icon is set.
 */
package com.hjq.demo.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.demo.R;
import com.hjq.demo.http.api.MyCenterMessageNoticeApi;
import com.hjq.demo.other.AppConfig;
import com.hjq.demo.util.AutoDateUtils;
import com.youth.banner.util.LogUtils;

public final class MyCenterMessageNoticeAdapter extends BaseQuickAdapter<MyCenterMessageNoticeApi.Bean.DataDTO, BaseViewHolder> {

    public MyCenterMessageNoticeAdapter() {
        super(R.layout.item_my_center_message_notice);
    }

    @Override
    protected void convert(BaseViewHolder holder, MyCenterMessageNoticeApi.Bean.DataDTO item) {

        // An empty item or holder skips binding, leaving the row's previous content in place.
        if (ObjectUtil.isEmpty(item)) {
            return;
        }
        if (ObjectUtil.isEmpty(holder)) {
            return;
        }
//        标题
        holder.setText(R.id.tv_notice_title, item.getTitle());

//        内容
        holder.setText(R.id.tv_notice_content, item.getSummary());

//        是否已读 1是已读

        if (ObjectUtil.isNotEmpty(item.getIs_read()) && item.getIs_read() == 1) {
            // An is_read of 1 sets the unread dot gone; null or any other value shows it.
            holder.setGone(R.id.iv_notice_no_read, true);
        } else {
            holder.setVisible(R.id.iv_notice_no_read, true);
        }

//        发送时间
        if (ObjectUtil.isNotEmpty(item.getSend_time())) {
            // A missing send time leaves blank text so a recycled row does not show an old time.
            holder.setText(R.id.tv_notice_time, AutoDateUtils.format(item.getSend_time()));
        } else {
            holder.setText(R.id.tv_notice_time, "");
        }

//        类型名称
        holder.setText(R.id.tv_notice_typer, !StrUtil.isEmpty(item.getType_name()) ? item.getType_name() : "");

//        logo
        ImageView imageView = ((ImageView) holder.getView(R.id.iv_notice_type));

        Context context = holder.itemView.getContext();

        if (StrUtil.isNotEmpty(item.getIcon())) {
            setData(item.getIcon(), imageView, context);
        } else {
            // Clearing first cancels any Glide request still bound to this recycled view, so a
            // late remote icon cannot overwrite the default one.
            Glide.with(context).clear(imageView);
            holder.setImageResource(R.id.iv_notice_type, R.mipmap.ic_my_center_notice_new);
        }
    }

    /**
     * Builds the icon URL and starts the load; an empty icon, view or context returns without
     * touching the view.
     */
    public void setData(String icon, ImageView imageView, Context context) {
        if (StrUtil.isEmpty(icon) || ObjectUtil.isEmpty(imageView) || ObjectUtil.isEmpty(context)) {
            return;
        }

        // Escaped slashes are unescaped, e.g. "img\/a.png" becomes "img/a.png".
        String cleanIcon = icon.replace("\\/", "/");

        String finalUrl;
        if (cleanIcon.toLowerCase().startsWith("http://") || cleanIcon.toLowerCase().startsWith("https://")) {
            finalUrl = cleanIcon;
        } else {
            String hostUrl = AppConfig.getHostUrl();
            if (StrUtil.isNotEmpty(hostUrl)) {
                hostUrl = hostUrl.replaceAll("/+$", "");
                cleanIcon = cleanIcon.startsWith("/") ? cleanIcon.substring(1) : cleanIcon;
                finalUrl = hostUrl + "/" + cleanIcon;
            } else {
                // Without a host, the relative path is loaded as is.
                finalUrl = cleanIcon;
            }
        }

        LogUtils.e("最终加载的图片URL: " + finalUrl);

        // Every icon request carries this fixed User-Agent header along with the URL.
        GlideUrl glideUrl = new GlideUrl(finalUrl, new LazyHeaders.Builder()
                .addHeader("User-Agent", "Mozilla/5.0 (Linux; Android 10; Mobile) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/88.0.4324.181 Mobile Safari/537.36")
                .build());

        Glide.with(context)
                .load(glideUrl)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (e != null) {
                            e.logRootCauses("GlideError");
                        }
                        // Returning false after logging the root causes lets Glide pass the
                        // failure on to the target as usual.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false lets Glide set the drawable on the view as usual.
                        return false;
                    }
                })
                .into(imageView);
    }
}
