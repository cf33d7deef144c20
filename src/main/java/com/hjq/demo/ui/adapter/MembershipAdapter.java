/*
 * Shows one membership plan per row from a list of plan DTOs passed in at construction. The row
 * count comes straight from that list, and each ViewHolder inflates the plan layout once, caches
 * its five text views, then fills them from the DTO at its position. The price prefix is read from
 * MMKV on every bind.
 */
package com.hjq.demo.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hjq.base.BaseAdapter;
import com.hjq.demo.R;
import com.hjq.demo.app.AppAdapter;
import com.hjq.demo.http.api.VipIndexApi;
import com.hjq.shape.view.ShapeTextView;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

public final class MembershipAdapter extends AppAdapter<String> {



    /**
     * The constructor replaces this list, so the row count and every bind depend on the caller's
     * list; a null argument makes getItemCount throw.
     */
    private List<VipIndexApi.Bean.ListDTO> usableList = new ArrayList<>();

    public MembershipAdapter(Context context,  List<VipIndexApi.Bean.ListDTO> usableList) {
        super(context);
        this.usableList = usableList;
    }

    @Override
    public int getItemCount() {
        return usableList.size();
    }

    @Override
    public  MembershipAdapter.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        return new  MembershipAdapter.ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

        private ShapeTextView mTvDays;
        private TextView mTvWeekiy;
        private ShapeTextView mTvUnlock;
        private TextView mTvAccess;
        private ShapeTextView mTvPrice;


        private ViewHolder() {
            super(R.layout.membership_item);
            mTvDays = findViewById(R.id.tv_days);
            mTvWeekiy = findViewById(R.id.tv_weekiy);
            mTvUnlock = findViewById(R.id.tv_unlock);
            mTvAccess = findViewById(R.id.tv_access);
            mTvPrice = findViewById(R.id.tv_price);
        }


        @Override
        public void onBindView(int position) {
            VipIndexApi.Bean.ListDTO memberCardBean = usableList.get(position);
            // Number and unit text are joined with no space, so a number of 7 is followed directly
            // by its unit text.
            mTvDays.setText(memberCardBean.getNum()+memberCardBean.getType_text());
            mTvWeekiy.setText(memberCardBean.getTitle());
            mTvUnlock.setText(memberCardBean.getJiesuo());
            mTvAccess.setText(memberCardBean.getDesc());
            // The currency prefix comes from the "langcurrency" key of the default MMKV store and
            // falls back to "CNY", so a price of 9.9 shows as "CNY9.9" when the key is unset.
            mTvPrice.setText(MMKV.defaultMMKV().getString("langcurrency", "CNY") + memberCardBean.getPrice());

        }

    }
}
