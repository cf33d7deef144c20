package com.hjq.demo.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import cn.hutool.core.util.StrUtil;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.demo.R;
import com.hjq.demo.http.api.MyCenterMenuApi;

public class MyCenterMenuAdapter extends BaseQuickAdapter<MyCenterMenuApi.Bean, BaseViewHolder> {


    public MyCenterMenuAdapter() {
        super(R.layout.item_my_center_menu);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyCenterMenuApi.Bean entity) {

        // 名称
        helper.setText(R.id.tv_item_menu, StrUtil.isNotEmpty(entity.getName()) ? entity.getName() : "");

        ImageView itemMenu = helper.getView(R.id.iv_item_menu);

        // 获取未读圆点控件
        View vUnreadDot = helper.getView(R.id.v_unread_dot);

        // 显示或隐藏未读圆点
        if ("message".equals(entity.getPerm_key()) && entity.getLocalUnreadCount() > 0) {
            vUnreadDot.setVisibility(View.VISIBLE);
        } else {
            vUnreadDot.setVisibility(View.GONE);
        }
        // 设置图标
        if (StrUtil.isNotEmpty(entity.getIcon())) {
            Glide.with(getContext())
                    .load(entity.getIcon())
                    .into(itemMenu);
        } else {
            if (StrUtil.isNotEmpty(entity.getPerm_key())) {
                // Known perm keys map to bundled icons. With no icon URL, an unknown or empty key
                // sets no image on this row.
                switch (entity.getPerm_key()) {

                    case "share_frend":
//                        分享好友
                        Glide.with(getContext())
                                .load(R.mipmap.ic_my_center_invite_friend)
                                .into(itemMenu);
                        break;
                    case "content_customer":
//                        内容客服
                        Glide.with(getContext())
                                .load(R.mipmap.ic_my_center_kefu)
                                .into(itemMenu);
                        break;
                    case "data_center":
//                        数据中心
                        Glide.with(getContext())
                                .load(R.mipmap.ic_my_center_paihang)
                                .into(itemMenu);
                        break;
                    case "platform_rules":
//                        平台规则
                        Glide.with(getContext())
                                .load(R.mipmap.ic_my_cneter_guize)
                                .into(itemMenu);
                        break;
                    case "common_problem":
//                        常见问题
                        Glide.with(getContext())
                                .load(R.mipmap.ic_my_center_question)
                                .into(itemMenu);
                        break;
                }
            }
        }
    }

}
