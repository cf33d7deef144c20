/*
 * Adapter for the home bottom navigation bar. It lays out all items in one row as equal grid
 * columns and marks the chosen one as selected. A click on an unselected item asks the
 * OnNavigationListener first. mSelectedPosition changes only if the listener agrees or none is
 * set; a full rebind then updates every item's selected state.
 */
package com.hjq.demo.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseAdapter;
import com.hjq.demo.R;
import com.hjq.demo.app.AppAdapter;
import com.hjq.demo.bean.MenuItem;

/**
 *    desc   : 首页底部导航栏：每项图标在上、文字在下，选中项处于 selected 状态
 */
public final class NavigationHomeAdapter extends AppAdapter<MenuItem> {

    /** 当前选中的位置 */
    private int mSelectedPosition = 0;

    @Nullable
    private OnNavigationListener mListener;

    public NavigationHomeAdapter(Context context) {
        super(context);
        // Item clicks are routed through onItemClick, so the listener's veto applies to every tap.
        setOnItemClickListener((recyclerView, itemView, position) -> onItemClick(position));
    }

    public void setOnNavigationListener(@Nullable OnNavigationListener listener) {
        mListener = listener;
    }

    /**
     * Sets the selection without asking the listener and without a range check.
     * notifyDataSetChanged rebinds all items, so the old item loses its selected state.
     */
    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * 点击切换选项卡，监听返回 false 时保持原来的选中项
     */
    private void onItemClick(int position) {
        // Tapping the current tab does nothing, so the listener hears only real changes.
        if (position == mSelectedPosition) {
            return;
        }
        // With no listener set, every change is accepted.
        if (mListener == null || mListener.onNavigationItemSelected(position)) {
            setSelectedPosition(position);
        }
    }

    /**
     * 一项一列
     */
    @Override
    protected RecyclerView.LayoutManager generateDefaultLayoutManager(Context context) {
        // The span count equals the item count, so all items share one row. max(..., 1) keeps the
        // span at least 1 for an empty list, which GridLayoutManager requires.
        return new GridLayoutManager(context, Math.max(getCount(), 1));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter<?>.ViewHolder {

        private final ImageView mIconView;
        private final TextView mTitleView;

        private ViewHolder() {
            super(R.layout.home_navigation_item);
            mIconView = findViewById(R.id.iv_home_navigation_icon);
            mTitleView = findViewById(R.id.tv_home_navigation_title);
        }

        @Override
        public void onBindView(int position) {
            MenuItem item = getItem(position);
            mIconView.setImageDrawable(item.getDrawable());
            mTitleView.setText(item.getText());
            // 选中状态传给图标和文字的 selector
            itemView.setSelected(position == mSelectedPosition);
        }
    }

    /**
     * 导航栏点击监听
     */
    public interface OnNavigationListener {

        /**
         * 点击了某一项，返回 false 时不切换选中项
         */
        boolean onNavigationItemSelected(int position);
    }
}
