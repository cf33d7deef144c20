/*
 * Shows carousel cards whose items are image resource ids, loaded into iv_image through Glide.
 */
package com.hjq.demo.ui.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.demo.R;

public class InviteFriendAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    public InviteFriendAdapter() {
        super(R.layout.item_carousel_card);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, Integer res) {
        // 载入图片到 ImageView
        ImageView iv = holder.getView(R.id.iv_image);
        // The request is bound to the image view's context, and the Integer item is loaded as a
        // resource id.
        Glide.with(iv.getContext())
                .load(res)
                .into(iv);
    }
}
