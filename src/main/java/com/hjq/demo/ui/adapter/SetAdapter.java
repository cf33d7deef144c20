/*
 * Lists settings rows, one set_item layout per bean in the SetBean list passed to the constructor;
 * the row count comes from that list.
 */
package com.hjq.demo.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hjq.base.BaseAdapter;
import com.hjq.demo.R;
import com.hjq.demo.app.AppAdapter;
import com.hjq.demo.bean.SetBean;

import java.util.List;

public final class SetAdapter extends AppAdapter<String> {

    private List<SetBean> setBeans;
    public SetAdapter(Context context,List<SetBean> setBeans){
        super(context);
        this.setBeans = setBeans;
    }

    @Override
    public int getItemCount() {
        return setBeans.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter<?>.ViewHolder {

        private TextView mTvLanguage;

        /**
         * Each holder looks up its language text view once, when it is created, rather than on
         * every bind.
         */
        private ViewHolder(){
            super(R.layout.set_item);
            mTvLanguage =findViewById(R.id.tv_language);
        }

        @Override
        public void onBindView(int position) {
        }
    }
}
