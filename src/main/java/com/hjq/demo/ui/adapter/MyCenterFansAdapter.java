/*
 * Renders one fan per row: name, registration time, masked phone, avatar, a type marker, a
 * member-level badge and three figures. Every text view is set on each bind, using an empty
 * string, "暂无" or "0" when its field is empty, so a recycled row does not keep another fan's text.
 * Images are loaded with Glide into views taken from the holder.
 */
package com.hjq.demo.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import cn.hutool.core.convert.Convert;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.PhoneUtil;
import cn.hutool.core.util.StrUtil;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.demo.R;
import com.hjq.demo.http.api.MyCenterFansListApi;
import com.makeramen.roundedimageview.RoundedImageView;

public class MyCenterFansAdapter extends BaseQuickAdapter<MyCenterFansListApi.Bean.DataDTO, BaseViewHolder> {

    public MyCenterFansAdapter() {
        super(R.layout.item_my_center_fans);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyCenterFansListApi.Bean.DataDTO entity) {

        // A null entity or holder skips binding entirely, leaving the row with whatever an earlier
        // bind set.
        if (entity == null) {
            return;
        }
        if (helper == null) {
            return;
        }

        helper.setText(R.id.tv_item_my_center_fans_name, StrUtil.isNotEmpty(entity.getNickname()) ? entity.getNickname() : "");
        // The "注册时间" label is added only when a time exists; otherwise the text is blank.
        helper.setText(R.id.tv_item_my_center_fans_time,  StrUtil.isNotEmpty(entity.getCreate_time_show()) ? "注册时间" + entity.getCreate_time_show() : "");
        if (StrUtil.isNotEmpty(entity.getMobile())){
            // hutool's PhoneUtil.hideBetween masks the middle part of the number before display.
            helper.setText(R.id.tv_item_my_center_fans_phone,  PhoneUtil.hideBetween(entity.getMobile()));
        }else {
            helper.setText(R.id.tv_item_my_center_fans_phone,  "暂无");
        }

        // Fallback text for the total commission when that field is empty.
        String money = "";

        Context context = helper.itemView.getContext();

        RoundedImageView imageView = ((RoundedImageView) helper.getView(R.id.iv_item_my_center_fans_avalater));

        // With no head image URL, the bundled default avatar is loaded instead, so Glide still
        // replaces the image left from a recycled row.
        if (StrUtil.isNotEmpty(entity.getHeadimg())) {
            Glide.with(context)
                    .load(entity.getHeadimg())
                    .into(imageView);
        } else {
            Glide.with(context)
                    .load(R.mipmap.default_avatar)
                    .into(imageView);
        }
        // Only type 0 shows the marker; a missing or other type sets it gone, so it takes no
        // space.
        if (ObjectUtil.isNotEmpty(entity.getType()) && entity.getType() == 0) {
            helper.setVisible(R.id.iv_fans_type, true);
        } else {
            helper.setGone(R.id.iv_fans_type, true);
        }
        ImageView vip = ((ImageView) helper.getView(R.id.iv_my_fans_vip));

        // Levels 1 to 4 each pick their own badge, and any level above 4 reuses the level 1 badge.
        // A null or non-positive level clears the image.
        if (ObjectUtil.isNotEmpty(entity.getMember_level()) && entity.getMember_level() > 0) {

            switch (entity.getMember_level()) {
                case 1:
                    vip.setImageResource(R.mipmap.ic_my_fans_vp1);
                    break;
                case 2:
                    vip.setImageResource(R.mipmap.ic_my_fans_vp2);
                    break;
                case 3:
                    vip.setImageResource(R.mipmap.ic_my_center_level3);
                    break;
                case 4:
                    vip.setImageResource(R.mipmap.ic_my_fans_vp4);
                    break;
                default:
                    vip.setImageResource(R.mipmap.ic_my_fans_vp1);
                    break;
            }
        } else {
            // Clearing the drawable keeps a recycled row from showing the previous fan's badge.
            vip.setImageDrawable(null);
        }

        helper.setText(R.id.tv_item_my_center_fans_total_money,  StrUtil.isNotEmpty(entity.getCommission_total()) ? entity.getCommission_total() : money);

        // Invite counts are converted to strings, e.g. 3 becomes "3", and a missing count shows
        // "0".
        helper.setText(R.id.tv_item_my_center_fans_today_money,  ObjectUtil.isNotEmpty(entity.getToday_invite_count()) ? Convert.toStr(entity.getToday_invite_count()) : "0");
        helper.setText(R.id.tv_item_my_center_fans_month_money,ObjectUtil.isNotEmpty(entity.getMonth_invite_count()) ?  Convert.toStr(entity.getMonth_invite_count()):"0" );
    }

}
