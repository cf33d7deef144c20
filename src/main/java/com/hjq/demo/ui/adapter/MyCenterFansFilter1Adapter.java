/*
 * Binds filter chips whose text is the bean's title and whose selected state mirrors the bean's
 * select flag, so the view's selected-state styling follows the bean.
 */
package com.hjq.demo.ui.adapter;

import cn.hutool.core.util.StrUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.demo.R;
import com.hjq.demo.bean.mycenter.MyCenterFansFilterBean;
import com.hjq.shape.view.ShapeTextView;

public class MyCenterFansFilter1Adapter extends BaseQuickAdapter<MyCenterFansFilterBean, BaseViewHolder> {



    public MyCenterFansFilter1Adapter() {
        super(R.layout.item_my_center_fans_title1);
    }

    @Override
    protected void convert(BaseViewHolder holder, MyCenterFansFilterBean item) {

        // A null item leaves the row as it was last bound.
        if (item == null) {
            return;
        }

        ShapeTextView textView = holder.getView(R.id.tv_item_my_center_fans_filter1);

        holder.setText(R.id.tv_item_my_center_fans_filter1, StrUtil.isNotEmpty(item.getTitle()) ? item.getTitle() : "");

        // Selection is set both ways on every bind, so a recycled chip never keeps another item's
        // selected state.
        if (item.isSelect()) {
            textView.setSelected(true);
        } else {
            textView.setSelected(false);
        }

    }
}
