/*
 * Shows card images in item_card, where each item is a drawable resource id set directly on the
 * RoundedImageView.
 */
package com.hjq.demo.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.demo.R;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class GalleryAdapter  extends BaseQuickAdapter<Integer, BaseViewHolder> {
    public GalleryAdapter(List<Integer> data) {
        super(R.layout.item_card, data);
    }

    // 绘制item
    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        // The Integer item is used as a resource id, so it must refer to a drawable.
        RoundedImageView view = helper.getView(R.id.ivCover);
        view.setImageResource(item);

    }

}
