/*
 * Binds each native-bill record into a second income row layout. It fills the same cover image and
 * six text fields that NativeBillIncomeAdapter fills; only the order of the calls differs, which
 * does not change the result.
 */
package com.hjq.demo.ui.adapter;

import android.content.Context;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.demo.R;
import com.hjq.demo.http.api.NativeBillApi;
import com.makeramen.roundedimageview.RoundedImageView;

public class NativeBillIncomeOrderAdapter extends BaseQuickAdapter<NativeBillApi.Bean.DataDTO, BaseViewHolder> {
    public NativeBillIncomeOrderAdapter() {
        super(R.layout.item_short_drama_income1);
    }

    @Override
    protected void convert(BaseViewHolder helper, NativeBillApi.Bean.DataDTO bean) {
        // A null record returns at once, before the image or any text is touched.
        if (ObjectUtil.isEmpty(bean)) {
            return;
        }
        Context context = helper.itemView.getContext();
        RoundedImageView imageView = helper.getView(R.id.iv_item_short_drama);
        // When the cover URL is empty, any earlier load on this view is cleared instead.
        if (StrUtil.isNotEmpty(bean.getCover())) {
            // The load is tied to the row's context, and loading into the same view replaces any
            // earlier Glide request for it.
            Glide.with(context).load(bean.getCover()).into(imageView);
        } else {
            Glide.with(context).clear(imageView);
            imageView.setImageResource(R.drawable.ic_placeholder_image);
        }

        // Missing values become empty strings rather than being skipped, because the holder may be
        // reused from another record.
        helper.setText(R.id.tv_item_short_drama_video_id, ObjectUtil.isNotEmpty(bean.getWx_finder_id())?bean.getWx_finder_id() : "");
        helper.setText(R.id.tv_item_short_drama_sync_time, ObjectUtil.isNotEmpty(bean.getSync_time())?bean.getSync_time():"");
        helper.setText(R.id.tv_item_short_drama_video_name_title, ObjectUtil.isNotEmpty(bean.getWx_finder_name())?bean.getWx_finder_name():"");
        helper.setText(R.id.tv_item_short_drama_income, ObjectUtil.isNotEmpty(bean.getIncome())?bean.getIncome():"");
        helper.setText(R.id.tv_item_short_drama_name, ObjectUtil.isNotEmpty(bean.getProgram_name())?bean.getProgram_name():"");
        helper.setText(R.id.tv_item_short_drama_title, ObjectUtil.isNotEmpty(bean.getDrama_name())?bean.getDrama_name():"");
    }
}
