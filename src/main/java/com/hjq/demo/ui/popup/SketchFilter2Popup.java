/*
 * Shows a vertical list of four fixed profit-share choices; tapping a row sends that row's bean to
 * the listener and closes the popup. The constructor runs the steps in a required order: find the
 * RecyclerView, create and attach the adapter, hook the item click, then fill the rows. The
 * adapter is created only when the RecyclerView was found, and the listener and data steps both
 * bail out when it is null.
 */
package com.hjq.demo.ui.popup;

import android.content.Context;
import android.view.View;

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
 * 功能描述：短剧分润类型弹窗
 */
public final class SketchFilter2Popup {

    public interface OnListItemClickListener {
        void onItemClick(SketchFilterBean sketchFilterBean);
    }

    public static final class Builder extends BasePopupWindow.Builder<Builder> {
        /**
         * Null when the layout lacks the RecyclerView; every later step checks for that.
         */
        private SketchFilterAdapter mAdapter;
        private RecyclerView mRlvItemPopupSketchFilter2;
        private OnListItemClickListener mOnListItemClickListener;

        public Builder(Context context) {
            super(context);

            setContentView(R.layout.popup_sketch_filter2);

            initView();
            initRecylerView();
            initRecylerViewListener();
            initMoniData();
        }

        private void initMoniData() {
            List<SketchFilterBean> list = new ArrayList<>();
            // Type keys are the strings "0" to "3", not numbers.
            list.add(new SketchFilterBean("全部分润", "0"));
            list.add(new SketchFilterBean("充值分润", "1"));
            list.add(new SketchFilterBean("广告分润", "2"));
            list.add(new SketchFilterBean("充值+广告", "3"));
            if (mAdapter != null) {
                mAdapter.setList(list);
            }

        }

        private void initRecylerViewListener() {
            if (mAdapter==null) {
                return;
            }

            mAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                    // Position indexes the adapter's data, so with the four rows above a tap on
                    // position 2 gives ("广告分润", "2").
                    SketchFilterBean sketchFilterBean = (SketchFilterBean)adapter.getData().get(position);
                    if (mOnListItemClickListener != null) {
                        mOnListItemClickListener.onItemClick(sketchFilterBean);
                    }
                    // The popup closes after every row tap, whether or not a listener is set.
                    dismiss();
                }
            });
        }


        /**
         * Returns the builder for chaining; may be set after construction because the click
         * handler reads this field at tap time.
         */
        public Builder setOnListItemClickListener(OnListItemClickListener listener){
            this.mOnListItemClickListener = listener;
            return  this;
        }

        private void initRecylerView() {
            if (mRlvItemPopupSketchFilter2==null) {
                return;
            }
            mAdapter = new SketchFilterAdapter();
            // Vertical, non-reversed layout so rows appear in the order they were added.
            mRlvItemPopupSketchFilter2.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            mRlvItemPopupSketchFilter2.setAdapter(mAdapter);
        }

        private void initView() {
            mRlvItemPopupSketchFilter2 = findViewById(R.id.rlv_item_popup_sketch_filter2);
        }


    }
}
