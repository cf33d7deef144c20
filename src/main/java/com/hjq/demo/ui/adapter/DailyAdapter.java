/*
 * Lists daily tasks with a reward amount, a reward label, a title and an action button. The
 * button's text and background depend on the task status. strings is a caller-supplied label list:
 * indexes 0 to 4 hold button texts per status and index 5 holds the reward label, so it needs at
 * least six entries. Button clicks report the row position to OnSelectClickListener.
 */
package com.hjq.demo.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hjq.demo.R;
import com.hjq.demo.app.AppAdapter;
import com.hjq.demo.http.api.JobIndexApi;

import java.util.List;

public final class DailyAdapter extends AppAdapter<String> {

    private List<JobIndexApi.Bean.TasksDTO.DailyDTO> newbielist;

    /**
     * Stays null until setOnSelectClickListener is called; a button click before that throws a
     * NullPointerException.
     */
    OnSelectClickListener onSelectClick;

    private List<String> strings;

    public DailyAdapter(Context context, List<JobIndexApi.Bean.TasksDTO.DailyDTO> list, List<String> stringslist) {
        super(context);
        newbielist = list;
        strings = stringslist;
    }

    public void setOnSelectClickListener(OnSelectClickListener onSelectClickListener) {

        onSelectClick = onSelectClickListener;
    }

    @Override
    public int getItemCount() {
        return newbielist.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {
        private ImageView mIvGold;
        private TextView mTvJifenNum;
        private TextView mTvJifen;
        private TextView mTvType;
        private TextView mTvReceive;

        private ViewHolder() {
            super(R.layout.newbie_task_item);

            mIvGold = (ImageView) findViewById(R.id.iv_gold);
            mTvJifenNum = (TextView) findViewById(R.id.tv_jifen_num);
            mTvJifen = (TextView) findViewById(R.id.tv_jifen);
            mTvType = (TextView) findViewById(R.id.tv_type);
            mTvReceive = (TextView) findViewById(R.id.tv_receive);

        }

        @Override
        public void onBindView(int position) {
            JobIndexApi.Bean.TasksDTO.DailyDTO bean = newbielist.get(position);
            mTvJifenNum.setText("" + bean.getUsable());
            // Every row uses the same label at index 5, so a list with fewer than six entries
            // throws here.
            mTvJifen.setText(strings.get(5));
            mTvType.setText(bean.getTitle());


            // 按状态取对应的按钮文字
            mTvReceive.setText(strings.get(bean.getStatus()));


            // Statuses 0 and 2 get the bg_f2ea47 background and 1, 3 and 4 get bg_444444; any
            // other status keeps the background left by the previous bind.
            if (bean.getStatus() == 0) {
                mTvReceive.setBackgroundResource(R.drawable.bg_f2ea47_radiu5);

            } else if (bean.getStatus() == 1) {
                mTvReceive.setBackgroundResource(R.drawable.bg_444444_radiu5);

            } else if (bean.getStatus() == 2) {
                mTvReceive.setBackgroundResource(R.drawable.bg_f2ea47_radiu5);

            } else if (bean.getStatus() == 3) {
                mTvReceive.setBackgroundResource(R.drawable.bg_444444_radiu5);

            } else if (bean.getStatus() == 4) {
                mTvReceive.setBackgroundResource(R.drawable.bg_444444_radiu5);

            }
            mTvReceive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Reports the position captured when this row was bound.
                    onSelectClick.onClick(position);
                }
            });
        }
    }


    /**
     * Lets the hosting screen act on a task button using the bound row position.
     */
    public interface OnSelectClickListener {

        void onClick(int position);
    }

}
