/*
 * Displays a list of episode labels, highlighting the row at mPosition in white and the rest in
 * grey. setP moves the highlight and rebinds every row, so the previously highlighted row turns
 * grey again.
 */
package com.hjq.demo.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hjq.base.BaseAdapter;
import com.hjq.demo.R;
import com.hjq.demo.app.AppAdapter;

import java.util.List;

/**
 *  剧集
 */
public final class EpisodeAdapter extends AppAdapter<String> {

    /**
     * Labels come from this constructor list, which also sets the row count.
     */
    private List<String> data;
    /**
     * Index of the highlighted row; it starts at 0, so the first row is highlighted until setP is
     * called.
     */
    private int mPosition;



    public EpisodeAdapter(Context context, List<String> data) {
        super(context);
        this.data = data;

    }
    public void  setP(int position){
        mPosition=position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public EpisodeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EpisodeAdapter.ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter<?>.ViewHolder{


        private TextView mTvNum;

        private ViewHolder() {
            super(R.layout.episode_item);
            mTvNum=findViewById(R.id.tv_num);
        }

        @Override
        public void onBindView(int position) {
            if (position==mPosition) {
                mTvNum.setTextColor(Color.parseColor("#FFFFFF"));
            }else {
                mTvNum.setTextColor(Color.parseColor("#999999"));
            }
            mTvNum.setText(data.get(position));

        }
    }
}
