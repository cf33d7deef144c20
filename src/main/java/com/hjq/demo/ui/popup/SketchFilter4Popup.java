/*
 * Shows a vertical list of sort choices in two groups: rows tagged "order" choose the field (time
 * or heat) and rows tagged "sort" choose the direction. Tapping a row passes its bean to the
 * listener but leaves the popup open, so a caller can take one choice from each group in a single
 * visit. The constructor finds the views, attaches an adapter if the RecyclerView exists,
 * registers the click and loads the default rows; setData can replace those rows afterwards.
 */
package com.hjq.demo.ui.popup;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hjq.base.BasePopupWindow;
import com.hjq.demo.R;
import com.hjq.demo.bean.sketch.SketchFilterBean;
import com.hjq.demo.ui.adapter.SketchFilterAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：短剧 排序弹窗
 */
public final class SketchFilter4Popup {

    public interface OnListItemClickListener {
        void onItemClick(SketchFilterBean sketchFilterBean);
    }

    public static final class Builder extends BasePopupWindow.Builder<Builder> {
        /**
         * Null when the layout has no RecyclerView; setData and the click setup then do nothing.
         */
        private SketchFilterAdapter mAdapter;
        private RecyclerView mRlvItemPopupSketchFilter4;
        private LinearLayout mLlItemPopupSketchFilter4;
        private OnListItemClickListener mOnListItemClickListener;

        public Builder(Context context) {
            super(context);

            setContentView(R.layout.popup_sketch_filter4);

            initView();
            initRecylerView();
            initRecylerViewListener();
            initMoniData();
        }


        private void initView() {
            mLlItemPopupSketchFilter4 = findViewById(R.id.ll_item_popup_sketch_filter4);
            mRlvItemPopupSketchFilter4 = findViewById(R.id.rlv_item_popup_sketch_filter4);
        }

        private void initMoniData() {
            List<SketchFilterBean> list = new ArrayList<>();
            // Third argument is the group tag, "order" for the field and "sort" for the direction.
            list.add(new SketchFilterBean("时间", "success_time", "order"));
            list.add(new SketchFilterBean("热门", "heat", "order"));
            list.add(new SketchFilterBean("正序", "asc", "sort"));
            list.add(new SketchFilterBean("倒序", "desc", "sort"));
            if (mAdapter != null) {
                mAdapter.setList(list);
            }
        }

        /**
         *  自订义顺序
         */
        public Builder setData(List<SketchFilterBean> alist){
            // Without an adapter there is nothing to update, so the call is a silent no-op.
            if (mAdapter == null) {
                return this;
            }
            if (alist == null) {
                // Null input clears the list, but setList is called only if rows are currently
                // present.
                if (mAdapter.getData() != null && mAdapter.getData().size() > 0) {
                    mAdapter.setList(new ArrayList<>());
                }
                return this;
            }
            // An empty list is handled like null: existing rows are cleared and nothing else
            // changes.
            if (alist.size() <= 0) {
                if (mAdapter.getData() != null && mAdapter.getData().size() > 0) {
                    mAdapter.setList(new ArrayList<>());
                }
                return this;
            }
            // Non-empty input replaces all current rows, in the given order.
            mAdapter.setList(alist);
            return this;
        }

        private void initRecylerViewListener() {
            if (mAdapter==null) {
                return;
            }

            mAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                    // Position indexes the adapter's current data, which setData may have
                    // replaced; with the default rows, position 3 gives ("倒序", "desc", "sort").
                    SketchFilterBean sketchFilterBean = (SketchFilterBean)adapter.getData().get(position);
                    if (mOnListItemClickListener != null) {
                        // No dismiss follows, unlike the sibling list popups, so the popup stays
                        // shown after a tap.
                        mOnListItemClickListener.onItemClick(sketchFilterBean);
                    }
                }
            });
        }

        private void initRecylerView() {
            if (mRlvItemPopupSketchFilter4==null) {
                return;
            }
            // Adapter is created only once the RecyclerView is known to exist.
            mAdapter = new SketchFilterAdapter();
            mRlvItemPopupSketchFilter4.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            mRlvItemPopupSketchFilter4.setAdapter(mAdapter);
        }

        public Builder setOnListItemClickListener(OnListItemClickListener listener){
            // A null argument is ignored, so once a listener is set it cannot be cleared through
            // this method.
            if (listener==null){
                return this;
            }
            this.mOnListItemClickListener = listener;
            return  this;
        }


    }
}
