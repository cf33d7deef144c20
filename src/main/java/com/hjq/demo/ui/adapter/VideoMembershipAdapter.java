/*
 * Lists VIP membership plans; each video_membership_item row shows the duration, title, a shared
 * unlock label, the description and a price with a currency prefix. Rows are read by position from
 * the usableList passed to the constructor. mPosition marks which row draws as selected; it starts
 * at 0, so the first plan appears selected until setP is called.
 */
package com.hjq.demo.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hjq.demo.R;
import com.hjq.demo.app.AppAdapter;
import com.hjq.demo.http.api.VipIndexApi;
import com.hjq.shape.layout.ShapeRelativeLayout;
import com.hjq.shape.view.ShapeTextView;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

/**
 *    desc   : vip
 */
public final class VideoMembershipAdapter extends AppAdapter<String> {

    private List<VipIndexApi.Bean.ListDTO>usableList=new ArrayList<>();

    private int mPosition;
    private String mTopupunlock;
    public VideoMembershipAdapter(@NonNull Context context, List<VipIndexApi.Bean.ListDTO> usableList, String mTopupunlock) {
        super(context);
        this.usableList=usableList;
        this.mTopupunlock=mTopupunlock;
    }





    @Override
    public int getItemCount() {
        return usableList.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    /**
     * Only stores the index: rows already on screen keep their old selection until they are bound
     * again, so the adapter must be refreshed for the change to show.
     */
    public void setP(int mPosition) {
        this.mPosition = mPosition;
    }

    private final class ViewHolder extends AppAdapter<String>.ViewHolder {
        private final ShapeTextView mTvDays = findViewById(R.id.tv_days);
        private final TextView mTvWeekiy = findViewById(R.id.tv_weekiy);
        private final ShapeRelativeLayout mRlRoot = findViewById(R.id.rl_root);
        private final ShapeTextView mTvUnlock = findViewById(R.id.tv_unlock);
        private final TextView mTvAccess = findViewById(R.id.tv_access);
        private final ShapeTextView mTvPrice = findViewById(R.id.tv_price);
        private ViewHolder() {
            super(R.layout.video_membership_item);

        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindView(int position) {
            VipIndexApi.Bean.ListDTO listDTO = usableList.get(position);
            // Exactly one row is selected, the one equal to mPosition; an index outside the list
            // selects none.
            if (mPosition==position){
                mRlRoot.setSelected(true);
            }else {
                mRlRoot.setSelected(false);
            }
            // The number and the type text are joined without a space, so 30 and "days" give
            // "30days".
            mTvDays.setText(listDTO.getNum() + listDTO.getType_text());
            mTvWeekiy.setText(listDTO.getTitle());
            mTvUnlock.setText(mTopupunlock);
            mTvAccess.setText(listDTO.getDesc());
            // The price is prefixed with the code stored under the MMKV key "langcurrency", or
            // with "CNY" when none is stored.
            mTvPrice.setText(MMKV.defaultMMKV().getString("langcurrency", "CNY") + listDTO.getPrice());


        }
    }

}
