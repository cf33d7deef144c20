/*
 * Binds filter chips from the fans-filter API, showing each entry's name and carrying its select
 * flag into the view's selected state.
 */
package com.hjq.demo.ui.adapter;

import cn.hutool.core.util.StrUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.demo.R;
import com.hjq.demo.http.api.MyFansFilterApi;
import com.hjq.shape.view.ShapeTextView;

public class MyCenterFansFilter2Adapter extends BaseQuickAdapter<MyFansFilterApi.Bean.DataDTO, BaseViewHolder> {



    public MyCenterFansFilter2Adapter() {
        super(R.layout.item_my_center_fans_title2);
    }

    @Override
    protected void convert(BaseViewHolder holder, MyFansFilterApi.Bean.DataDTO item) {

        // A null item leaves the row exactly as its previous bind left it.
        if (item == null) {
            return;
        }

        ShapeTextView textView = holder.getView(R.id.tv_item_my_center_fans_filter2);

        holder.setText(R.id.tv_item_my_center_fans_filter2, StrUtil.isNotEmpty(item.getName()) ? item.getName() : "");

        // Setting true or false each time keeps a reused chip from showing a stale selection.
        if (item.isSelect()) {
            textView.setSelected(true);
        } else {
            textView.setSelected(false);
        }

    }
}
