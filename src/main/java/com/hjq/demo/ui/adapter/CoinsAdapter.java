/*
 * Shows purchasable coin packages in a two-column grid. Each card shows a base amount, a bonus
 * amount prefixed with "+", a price prefixed by a currency code, and an optional flag badge. The
 * count and binds read vipList, the UsableIndexApi list given to the constructor. The currency
 * code is read from the default MMKV instance on every bind, falling back to "CNY".
 */
package com.hjq.demo.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.demo.R;
import com.hjq.demo.app.AppAdapter;
import com.hjq.demo.http.api.UsableIndexApi;
import com.hjq.demo.http.api.VipIndexApi;
import com.hjq.shape.view.ShapeTextView;
import com.tencent.mmkv.MMKV;

import java.util.List;

public final class CoinsAdapter extends AppAdapter<VipIndexApi.Bean.ListDTO> {

    List<UsableIndexApi.Bean.ListDTO> vipList;

    public CoinsAdapter(Context context, List<UsableIndexApi.Bean.ListDTO> list) {
        super(context);
        vipList = list;
    }

    @Override
    public int getItemCount() {
        return vipList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    @Override
    protected RecyclerView.LayoutManager generateDefaultLayoutManager(Context context) {
        // Supplies a two-column grid as this adapter's default layout manager.
        return new GridLayoutManager(context, 2);
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {
        private TextView mTvNum;
        private TextView mTvNumMore;
        private ShapeTextView mTvYouhui;
        private ShapeTextView mTvPrice;

        private ViewHolder() {
            super(R.layout.coins_item);

            mTvNum = findViewById(R.id.tv_num);
            mTvNumMore = findViewById(R.id.tv_num_more);
            mTvYouhui = findViewById(R.id.tv_youhui);
            mTvPrice = findViewById(R.id.tv_price);

        }

        @Override
        public void onBindView(int position) {
            UsableIndexApi.Bean.ListDTO bean = vipList.get(position);


            // Concatenating with an empty string turns the numeric amount into text for setText.
            mTvNum.setText("" + bean.getOriginal_usable());
            mTvNumMore.setText("+" + bean.getGive_usable());
            // No separator is added: a stored code "USD" and a price of 6 display as "USD6".
            mTvPrice.setText(MMKV.defaultMMKV().getString("langcurrency", "CNY") + bean.getPrice());

            String name = bean.getFlag();

            // A null or empty flag hides the badge and frees its space; any other value is shown
            // as the badge text.
            if (TextUtils.isEmpty(name)) {
                mTvYouhui.setVisibility(View.GONE);

            } else {

                mTvYouhui.setVisibility(View.VISIBLE);
                mTvYouhui.setText(name);
            }

        }
    }
}
