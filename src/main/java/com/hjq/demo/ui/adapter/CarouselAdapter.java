/*
 * Presents image resources as an endless carousel. It reports Integer.MAX_VALUE items whenever
 * data exists and maps every adapter position back into the real list with a modulo.
 */
package com.hjq.demo.ui.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.demo.R;

import java.util.List;

public class CarouselAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    public CarouselAdapter() {
        super(R.layout.item_carousel_card);
    }

    @Override
    protected void convert(BaseViewHolder holder, Integer item) {
        ImageView imageView = holder.getView(R.id.iv_image);
        Glide.with(imageView.getContext()).load(item).into(imageView);
    }

    @Override
    public Integer getItem(int position) {
        // Item lookup and view type both go through getRealPosition, so the base class never sees
        // an index past the real list.
        return super.getItem(getRealPosition(position));
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(getRealPosition(position));
    }

    @Override
    public int getItemCount() {
        List<Integer> list = getData();
        return (list != null && !list.isEmpty()) ? Integer.MAX_VALUE : 0;
    }

    public int getRealPosition(int position) {
        List<Integer> list = getData();
        int listSize = list == null ? 0 : list.size();
        if (listSize == 0) {
            return 0;
        }
        // With three images, adapter position 7 maps to 7 % 3 = 1, the second image.
        return position % listSize;
    }

    /**
     * Gives the true item count, since getItemCount reports Integer.MAX_VALUE.
     */
    public int getRealCount() {
        List<Integer> list = getData();
        return list == null ? 0 : list.size();
    }
}
