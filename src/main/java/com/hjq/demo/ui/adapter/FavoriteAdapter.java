/*
 * Displays favourite videos with a thumbnail, title, episode count and a shared label, plus a
 * selection icon shown only in edit mode. The adapter never changes selection itself. Taps on the
 * icon and on the label report the row position through OnSelectClickListener. showEdit rebinds
 * all rows to show or hide the icons.
 */
package com.hjq.demo.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.hjq.base.BaseAdapter;
import com.hjq.demo.R;
import com.hjq.demo.app.AppAdapter;
import com.hjq.demo.http.api.FavoriteListApi;
import com.hjq.demo.http.glide.GlideApp;
import com.hjq.shape.view.ShapeTextView;

import java.util.List;

/**
 *  收藏夹
 */
public final class FavoriteAdapter extends AppAdapter<FavoriteListApi.Bean> {

    private List<FavoriteListApi.Bean> mList;
    /**
     * The same text is shown on every row's see label.
     */
    private String mSee;
    private boolean isEdit;
    /**
     * Set through setOnSelectClickListener; both click handlers call it directly.
     */
    OnSelectClickListener onSelectClick;
    public FavoriteAdapter(Context context, List<FavoriteListApi.Bean> list, String see) {
        super(context);
        mList = list;
        mSee = see;
    }
    public  void  showEdit(boolean edit){
        isEdit=edit;
        notifyDataSetChanged();
    }

    public void setOnSelectClickListener(OnSelectClickListener onSelectClick){
        this.onSelectClick=onSelectClick;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public FavoriteAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FavoriteAdapter.ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter<?>.ViewHolder {

        private ImageView mIvSelect;
        private ImageView mIvThumbnail;
        private TextView mTvTitle;
        private TextView mTvNum;
        private ShapeTextView mTvSee;

        private ViewHolder() {
            super(R.layout.favorite_item);
            mIvSelect = findViewById(R.id.iv_select);
            mIvThumbnail = findViewById(R.id.iv_thumbnail);
            mTvTitle = findViewById(R.id.tv_title);
            mTvNum = findViewById(R.id.tv_num);
            mTvSee = findViewById(R.id.tv_see);
        }

        @Override
        public void onBindView(int position) {
            FavoriteListApi.Bean videoBean = mList.get(position);
            // The thumbnail is center-cropped, then given corners whose radius is the dp_5
            // dimension converted to pixels.
            GlideApp.with(getContext())
                    .load(videoBean.getVideo().getImage())
                    .transform(new MultiTransformation(new CenterCrop(), new RoundedCorners((int) getContext().getResources().getDimension(R.dimen.dp_5))))
                    .into(mIvThumbnail);
            // Shows "1/" followed by the episode count, e.g. 24 episodes gives "1/24".
            mTvNum.setText("1/"+videoBean.getVideo().getEpisodes());
            mTvTitle.setText(videoBean.getVideo().getTitle());
            mTvSee.setText(mSee);

            mIvSelect.setVisibility(isEdit? View.VISIBLE: View.GONE);

            // The icon reflects the bean's selected flag, so a change in selection only shows once
            // the row is rebound.
            mIvSelect.setBackgroundResource(videoBean.isSelected()? R.mipmap.xuanzhong: R.mipmap.weixuan);

            // Both handlers capture the position passed to this bind, which is an index into
            // mList.
            mIvSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onSelectClick.onClick(position);
                }
            });

            mTvSee.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onSelectClick.onplay(position);
                }
            });
        }
    }

    /**
     * onClick reports a tap on the selection icon, onplay a tap on the see label.
     */
    public interface OnSelectClickListener {

        void onClick(int position);
        void onplay(int position);
    }
}
