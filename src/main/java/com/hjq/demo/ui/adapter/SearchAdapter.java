/*
 * Shows search results as rows of thumbnail, title, tags, hot count and subtitle. The adapter
 * keeps its own result list from the constructor. The row count and every bound item come from
 * that list, not from the base adapter's data, so changes to the list appear only once the adapter
 * is notified of them.
 */
package com.hjq.demo.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.hjq.base.BaseAdapter;
import com.hjq.demo.R;
import com.hjq.demo.app.AppAdapter;
import com.hjq.demo.http.api.SearchApi;
import com.hjq.demo.http.glide.GlideApp;
import com.hjq.shape.layout.ShapeLinearLayout;

import java.util.List;

public final class SearchAdapter extends AppAdapter<SearchApi.Bean> {

    /**
     * Held by reference, so the caller and this adapter share the same list.
     */
    private List<SearchApi.Bean> dataLists;

    public SearchAdapter(Context context,List<SearchApi.Bean> dataLists){
        super(context);
        this.dataLists = dataLists;
    }

    @Override
    public int getItemCount() {
        return dataLists.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter<?>.ViewHolder {

        private ImageView mIvThumbnail;
        private TextView mTvTitle;
        private TextView mTvSubtitle;
        private ShapeLinearLayout mLlCenter;
        private TextView mTvNum;
        private TextView mTvTags;

        /**
         * Each view is looked up once when the holder is created, so binding only sets content.
         */
        private ViewHolder(){
            super(R.layout.search_item);
            mIvThumbnail = findViewById(R.id.iv_thumbnail);
            mTvTitle = findViewById(R.id.tv_title);
            mLlCenter = findViewById(R.id.ll_center);
            mTvNum = findViewById(R.id.tv_num);
            mTvTags = findViewById(R.id.tv_tags);
            mTvSubtitle = findViewById(R.id.tv_subtitle);
        }

        @Override
        public void onBindView(int position) {
            SearchApi.Bean item = dataLists.get(position);
            // CenterCrop runs before RoundedCorners, so the image is first cropped to fill the
            // view and the corners are rounded on the cropped result. The radius is the dp_5
            // dimension in pixels, truncated to an int.
            GlideApp.with(getContext())
                    .load(item.getImage())
                    .transform(new MultiTransformation(new CenterCrop(),new RoundedCorners((int)getContext().getResources().getDimension(R.dimen.dp_5))))
                    .into(mIvThumbnail);
            mTvTitle.setText(item.getTitle());
            mTvTags.setText(item.getTags());
            mTvNum.setText(item.getHots());
            mTvSubtitle.setText(item.getSubtitle());
        }
    }
}
