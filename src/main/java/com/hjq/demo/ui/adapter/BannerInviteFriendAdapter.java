/*
 * Binds invite-friend banner pages. Each page shows a Glide-loaded background image. When the user
 * qualifies, it also shows a QR code generated from the page URL and the invite code stored in
 * QuickMMKV. Qualification comes from isBindInviteCode, which reads a stored bound flag or parses
 * the cached user profile JSON and checks its identity value. onBindView calls isBindInviteCode up
 * to three times, so one bind may read storage and parse the profile several times.
 */
package com.hjq.demo.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONUtil;

import com.bumptech.glide.Glide;
import com.hjq.demo.R;
import com.hjq.demo.http.api.GuideLinkApi;
import com.hjq.demo.http.api.LoginApi;
import com.hjq.demo.util.QRCodeUtil;
import com.hjq.demo.util.QuickMMKV;
import com.makeramen.roundedimageview.RoundedImageView;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.util.LogUtils;

import java.util.List;

public class BannerInviteFriendAdapter extends BannerAdapter<GuideLinkApi.Bean, BannerInviteFriendAdapter.BannerViewHolder> {

    public BannerInviteFriendAdapter(List<GuideLinkApi.Bean> list) {
        super(list);
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {

        Context context = parent.getContext();
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_banner_invite_friend, parent, false);

        return new BannerViewHolder(inflate);
    }

    @Override
    public void onBindView(BannerViewHolder holder, GuideLinkApi.Bean data, int position, int size) {

        // An empty bean returns before any view is touched, so the holder keeps whatever it showed
        // from its previous bind.
        if (ObjectUtil.isEmpty(data)) {
            return;
        }
        LogUtils.e("邀请好友onBindView+开始请求图片"+isBindInviteCode());

        Context context = holder.itemView.getContext();

        if (StrUtil.isNotEmpty(data.getImage())) {
            Glide.with(context).load(data.getImage()).into(holder.imageView);
        } else {
            // Clearing the Glide request first stops a pending load for an earlier page from later
            // replacing the placeholder on this recycled holder.
            Glide.with(context).clear(holder.imageView);
            holder.imageView.setImageResource(R.drawable.ic_placeholder_image);
        }

        if (StrUtil.isNotEmpty(data.getUrl()) && isBindInviteCode()) {
            // The QR bitmap is generated synchronously during the bind at 380 by 380 pixels; a
            // null result leaves the previous bitmap in place.
            Bitmap qrBitmap = QRCodeUtil.createQRCode(data.getUrl(),380,380);
            if (qrBitmap != null) {
                holder.imageQrCode.setImageBitmap(qrBitmap);
            }
        } else {
            // Clearing the bitmap removes a QR code left by an earlier bind when the URL is empty
            // or the user does not qualify.
            holder.imageQrCode.setImageBitmap(null);
        }

        if(isBindInviteCode()){
            // The stored code is shown only when the key exists and is non-empty; every other case
            // ends with blank text.
            if(QuickMMKV.has("user_invite_code") && StrUtil.isNotEmpty(QuickMMKV.get("user_invite_code"))){
                holder.textInviteCodeNum.setText(QuickMMKV.get("user_invite_code"));
            }else{
                holder.textInviteCodeNum.setText("");
            }
        }else{
            holder.textInviteCodeNum.setText("");
        }

    }

    // 判断用户身份
    public boolean isBindInviteCode() {
        // Any exception thrown while reading or parsing, such as malformed profile JSON, makes the
        // result false.
        try {

            // A stored true flag qualifies the user at once, without looking at the profile.
            if (QuickMMKV.has("is_invite_code_bound")) {
                //(已绑定直接显示)
                if (QuickMMKV.getBoolean("is_invite_code_bound")) {
                    return true;
                }
            }

            // 获取用户信息
            if (QuickMMKV.has("user_profile")) {
                String userProfileJson = QuickMMKV.get("user_profile");
                if (StrUtil.isEmpty(userProfileJson)) {
                    return false;
                }
                // The profile is read as MemberInfoDTO; a missing identity returns false before
                // the int unboxing below.
                LoginApi.Bean.MemberInfoDTO userProfile = JSONUtil.toBean(userProfileJson, LoginApi.Bean.MemberInfoDTO.class);
                if (ObjectUtil.isEmpty(userProfile) || ObjectUtil.isEmpty(userProfile.getIdentity())) {
                    return false;
                }
                //1用户 2VIP用户
                int identity = userProfile.getIdentity();

                // Identity 1 also needs the bound flag to be true, and identity 2 qualifies
                // outright. For example, identity 1 with a false flag returns false, and any other
                // identity falls through to false.
                if (identity == 1) {
                    //必须保证是用户并且标记为绑定(不为空并且为true)
                    if (QuickMMKV.has("is_invite_code_bound") && QuickMMKV.getBoolean("is_invite_code_bound")) {
                        return true;
                    }
                } else if (identity == 2) {
                    //VIP用户(直接显示)
                    return true;
                }

            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Looks up the three views once per inflated item, so onBindView only sets content.
     */
    class BannerViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView imageView;
        TextView textInviteCodeNum;
        RoundedImageView imageQrCode;
        public BannerViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.image);
            textInviteCodeNum = view.findViewById(R.id.tv_invite_code_num);
            imageQrCode = view.findViewById(R.id.iv_qr_code);
        }
    }
}
