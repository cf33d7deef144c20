/*
 * Binds each port of a drama type into an item_sketch_type2 chip that shows its name and image,
 * with the chip's selected state following the port's is_selected flag.
 */
package com.hjq.demo.ui.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.demo.R;
import com.hjq.demo.http.api.GetShortTypesApi;

public class SketchType2Adapter extends BaseQuickAdapter<GetShortTypesApi.Bean.DramaTypesDTO.PortsDTO, BaseViewHolder> {

    public SketchType2Adapter() {
        super(R.layout.item_sketch_type2);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, GetShortTypesApi.Bean.DramaTypesDTO.PortsDTO item) {
        if (ObjectUtil.isEmpty(item)) {
            return;
        }

        holder.setText(R.id.tv_sketch_type2_name, StrUtil.isNotEmpty(item.getName()) ? item.getName() : "");
        ImageView img = holder.getView(R.id.iv_sketch_type2);
        LinearLayout llSketchTag = holder.getView(R.id.ll_sketch_type2);

        // An empty image URL skips loading, and the view is cleared of any earlier or pending image.
        if (StrUtil.isNotEmpty(item.getImage())) {
            Glide.with(holder.itemView.getContext())
                    .load(item.getImage())
                    .into(img);
        } else {
            Glide.with(holder.itemView.getContext()).clear(img);
            img.setImageDrawable(null);
        }

        // Selection is shown through the container's selected state rather than by changing child
        // views, so any state-list drawable or colour in the layout reacts to it. Setting it on
        // every bind also resets recycled chips.
        llSketchTag.setSelected(item.isIs_selected());



    }
}
