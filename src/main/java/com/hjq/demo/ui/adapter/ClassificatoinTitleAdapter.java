/*
 * Lists category titles from the ChildrenDTO list passed in, highlighting the one at position p.
 * The count and the names come from mlist, not from AppAdapter's own data. setP moves the
 * highlight and redraws every row.
 */
package com.hjq.demo.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hjq.demo.R;
import com.hjq.demo.app.AppAdapter;
import com.hjq.demo.http.api.ClassificationApi;

import java.util.List;

public final class ClassificatoinTitleAdapter extends AppAdapter<ClassificationApi.Bean.ChildrenDTO> {

    private List<ClassificationApi.Bean.ChildrenDTO> mlist;

    public ClassificatoinTitleAdapter(Context context, List<ClassificationApi.Bean.ChildrenDTO> list) {
        super(context);
        mlist = list;
    }

    /**
     * Starts at 0, so the first row is highlighted before any setP call.
     */
    int p = 0;

    public void setP(int p) {
        this.p = p;
        // A full refresh is needed so the previously highlighted row also rebinds and loses its
        // selected background.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {

        private TextView mTvTitle;

        private ViewHolder() {
            super(R.layout.classification_item);
            mTvTitle = (TextView) findViewById(R.id.tv_title);
        }

        @Override
        public void onBindView(int position) {

            // Every bind sets one of the two backgrounds, so recycled rows never keep a stale
            // highlight.
            if (p == position) {

                mTvTitle.setBackgroundResource(R.drawable.bg_classificatoin_select_radiu5);
            } else {
                mTvTitle.setBackgroundResource(R.drawable.bg_classificatoin_radiu5);

            }

            mTvTitle.setText(mlist.get(position).getName());

        }
    }
}
