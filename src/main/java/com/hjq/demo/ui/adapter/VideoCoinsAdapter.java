/*
 * Lists coin top-up packages; each recharge_item row shows the base coins, the bonus coins, a
 * price with a currency prefix and an optional promotional badge. getItemCount and onBindView both
 * read the vipList handed to the constructor, by position, instead of the adapter's own data. That
 * list must therefore be non-null, and its size should not change without a refresh.
 */
package com.hjq.demo.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hjq.demo.R;
import com.hjq.demo.app.AppAdapter;
import com.hjq.demo.http.api.UsableIndexApi;
import com.hjq.demo.http.api.VipIndexApi;
import com.hjq.shape.view.ShapeTextView;
import com.tencent.mmkv.MMKV;

import java.util.List;

/**
 *    desc   : 充币中心
 */
public final class VideoCoinsAdapter extends AppAdapter<VipIndexApi.Bean.ListDTO> {

    List<UsableIndexApi.Bean.ListDTO> vipList;

    public VideoCoinsAdapter(@NonNull Context context,List<UsableIndexApi.Bean.ListDTO>vipList) {
        super(context);
        this.vipList=vipList;
    }

    @Override
    public int getItemCount() {
        return vipList.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }


    private final class ViewHolder extends AppAdapter<?>.ViewHolder {

        private final TextView mTvNum = findViewById(R.id.tv_num);
        private final TextView mTvNumMore = findViewById(R.id.tv_num_more);
        private final ShapeTextView mTvYouhui = findViewById(R.id.tv_youhui);
        private final  ShapeTextView mTvPrice = findViewById(R.id.tv_price);




        private ViewHolder() {
            super(R.layout.recharge_item);

        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindView(int position) {
            UsableIndexApi.Bean.ListDTO listDTO = vipList.get(position);
            mTvNum.setText(""+listDTO.getOriginal_usable());
            mTvNumMore.setText("+" + listDTO.getGive_usable());
            // The currency code is read from the MMKV key "langcurrency" on every bind, falling
            // back to "CNY". For example, a price of 9.99 with no stored code shows "CNY9.99".
            mTvPrice.setText(MMKV.defaultMMKV().getString("langcurrency", "CNY")+ listDTO.getPrice());

            String flag = listDTO.getFlag();
            // An empty or null flag hides the badge. Setting visibility both ways keeps recycled
            // rows from showing another package's badge.
            if (TextUtils.isEmpty(flag)) {
                mTvYouhui.setVisibility(View.GONE);
            }else {
                mTvYouhui.setVisibility(View.VISIBLE);
                mTvYouhui.setText(flag);
            }


        }
    }

}
