/*
 * Shows nation code entries by localized name, with a check mark on each entry whose select flag
 * is true. The count and binds read codelist rather than AppAdapter's String data. upData swaps in
 * a new list and redraws. getCodelist returns that same list, so callers can change select flags
 * and then refresh.
 */
package com.hjq.demo.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hjq.demo.R;
import com.hjq.demo.app.AppAdapter;
import com.hjq.demo.http.api.NationCodeApi;

import java.util.List;

public final class CodeAdapter extends AppAdapter<String> {

    private List<NationCodeApi.Bean> codelist;

    public CodeAdapter(Context context, List<NationCodeApi.Bean> list) {
        super(context);
        codelist = list;
    }

    @Override
    public int getItemCount() {
        return codelist.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    /**
     * Replaces the list reference; passing null makes the next getItemCount call throw.
     */
    public void upData(List<NationCodeApi.Bean> data) {
        codelist = data;
        notifyDataSetChanged();
    }

    public List<NationCodeApi.Bean> getCodelist() {
        return codelist;
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {
        private TextView mTvCode;
        private ImageView mIvSelect;

        private ViewHolder() {
            super(R.layout.code_item);

            mTvCode = (TextView) findViewById(R.id.tv_code);
            mIvSelect = (ImageView) findViewById(R.id.iv_select);

        }

        @Override
        public void onBindView(int position) {

            NationCodeApi.Bean bean = codelist.get(position);

            mTvCode.setText(bean.getName_lang());

            // Nothing here limits selection to one entry, so every bean flagged true shows its
            // mark.
            if (bean.isSelect()) {

                mIvSelect.setVisibility(View.VISIBLE);
            } else {
                // GONE rather than INVISIBLE, so unselected rows leave no empty space for the
                // icon.
                mIvSelect.setVisibility(View.GONE);
            }

        }
    }
}
