/*
 * Lists points-purchase packages from the vipScore list passed to the constructor. Each
 * points_item row shows the title, the number and unit joined as a duration, and the price as
 * plain text. The row count and each row's data both come from that list, so it must be non-null.
 */
package com.hjq.demo.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hjq.demo.R;
import com.hjq.demo.app.AppAdapter;
import com.hjq.demo.http.api.VipScoreIndexApi;
import com.hjq.shape.view.ShapeTextView;

import java.util.List;

public final class VipScoreAdapter extends AppAdapter<String> {

    private List<VipScoreIndexApi.Bean>vipScore;
    private List<String>strings;
   private String mTextintegral;

    public VipScoreAdapter(@NonNull Context context, List<VipScoreIndexApi.Bean> vipScore,String mTextintegral) {
        super(context);
        this.vipScore=vipScore;
        this.mTextintegral=mTextintegral;
    }

    @Override
    public int getItemCount() {
        return vipScore.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }


    private final class ViewHolder extends AppAdapter<String>.ViewHolder {
       private final TextView mTvSuperMember = findViewById(R.id.tv_super_member);
        private final  ShapeTextView mTvDays = findViewById(R.id.tv_days);
        private final  TextView mTvBonusNum = findViewById(R.id.tv_bonus_num);
        private final TextView mTvBonus = findViewById(R.id.tv_bonus);

        private ViewHolder() {
            super(R.layout.points_item);

        }


        @SuppressLint("SetTextI18n")
        @Override
        public void onBindView(int position) {
            VipScoreIndexApi.Bean bean = vipScore.get(position);

            // The number and type text are joined without a separator, and the price is turned
            // into text by string concatenation, so it shows in its default string form.
            mTvDays.setText(bean.getNum() + bean.getType_text());
            mTvSuperMember.setText(bean.getTitle());
            mTvBonusNum.setText("" + bean.getPrice());

        }
    }

}
