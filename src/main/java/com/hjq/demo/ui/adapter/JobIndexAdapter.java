/*
 * Lists newbie tasks, each with its points, a unit label, its title and a claim button whose text
 * and background depend on the task's status. All labels come from the strings list passed in.
 * Taps on the button report the row position through OnSelectClickListener.
 */
package com.hjq.demo.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hjq.base.BaseAdapter;
import com.hjq.demo.R;
import com.hjq.demo.app.AppAdapter;
import com.hjq.demo.http.api.JobIndexApi;

import java.util.List;

/**
 *  任务中 新手任务
 */
public final class JobIndexAdapter extends AppAdapter<String> {


    /**
     * Label table indexed by status, with the points unit at index 5, so it needs at least six
     * entries.
     */
    private List<String> strings;
    /**
     * The tasks to show; the size of this list is the row count.
     */
    private List<JobIndexApi.Bean.TasksDTO.NewbieDTO> newbielist;

    OnSelectClickListener onSelectClick;



    public JobIndexAdapter(Context context, List<JobIndexApi.Bean.TasksDTO.NewbieDTO> list, List<String> sring) {
        super(context);
        newbielist=list;
        strings=sring;
    }


    public void setOnSelectClickListener(OnSelectClickListener onSelectClick){
        this.onSelectClick=onSelectClick;
    }

    @Override
    public int getItemCount() {
        return newbielist.size();
    }

    @Override
    public JobIndexAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new JobIndexAdapter.ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter<?>.ViewHolder {

        private ImageView mIvGold;
        private TextView mTvJifenNum;
        private TextView mTvJifen;
        private TextView mTvType;
        private TextView mTvReceive;
        private ViewHolder() {
            super(R.layout.newbie_task_item);
            mIvGold = findViewById(R.id.iv_gold);
            mTvJifenNum = findViewById(R.id.tv_jifen_num);
            mTvJifen = findViewById(R.id.tv_jifen);
            mTvType = findViewById(R.id.tv_type);
            mTvReceive = findViewById(R.id.tv_receive);
        }

        @Override
        public void onBindView(int position) {
            JobIndexApi.Bean.TasksDTO.NewbieDTO newbieDTO = newbielist.get(position);

            mTvJifenNum.setText(newbieDTO.getUsable()+"");
            mTvJifen.setText(strings.get(5));
            mTvType.setText(newbieDTO.getTitle());

            // The status doubles as an index into strings, e.g. status 1 shows strings.get(1).
            mTvReceive.setText(strings.get(newbieDTO.getStatus()));
            // Statuses 0 and 2 use the bg_f2ea47 background, and statuses 1, 3 and 4 use
            // bg_444444; any other value leaves the background unchanged.
            if (newbieDTO.getStatus() == 0) {
                mTvReceive.setBackgroundResource(R.drawable.bg_f2ea47_radiu5);
            } else if (newbieDTO.getStatus() == 1) {
                mTvReceive.setBackgroundResource(R.drawable.bg_444444_radiu5);
            }else if (newbieDTO.getStatus() == 2) {
                mTvReceive.setBackgroundResource(R.drawable.bg_f2ea47_radiu5);
            }else if (newbieDTO.getStatus() == 3) {
                mTvReceive.setBackgroundResource(R.drawable.bg_444444_radiu5);
            }else if (newbieDTO.getStatus() == 4) {
                mTvReceive.setBackgroundResource(R.drawable.bg_444444_radiu5);
            }


            // The tap is reported whatever the status; telling which tasks can be claimed is left
            // to the listener.
            mTvReceive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onSelectClick.onClick(position);

                }
            });

        }
    }

    public interface OnSelectClickListener {
        void onClick(int position);

    }
}
