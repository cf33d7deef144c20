/*
 * Binds the newest member-card beans to rows of a caller-supplied layout, where binding only
 * toggles one root view by position.
 */
package com.hjq.demo.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.demo.R;
import com.hjq.demo.bean.mycenter.MemberCardBean;

import java.util.List;

public class MemberNewestCardAdapter extends BaseQuickAdapter<MemberCardBean, BaseViewHolder> {


    public MemberNewestCardAdapter(int layoutResId, List<MemberCardBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MemberCardBean item) {
        // Rows at positions 0 and 4 keep their space but hide the root; position 2, for example,
        // shows it. The bean itself goes unused.
        if (helper.getLayoutPosition() == 0 || helper.getLayoutPosition() == 4) {
            helper.setVisible(R.id.item_my_center_vip_root, false);
        } else {
            helper.setVisible(R.id.item_my_center_vip_root, true);
        }
    }
}
