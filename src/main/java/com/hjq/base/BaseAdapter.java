/*
 * RecyclerView adapter base whose holders inflate their own layout and bind themselves.
 * onBindViewHolder wires the optional item click listener and then delegates to the holder. The
 * adapter remembers the RecyclerView it is attached to, which serves as the inflation parent and
 * is passed to click callbacks, and it installs a default layout manager if the view has none.
 */
package com.hjq.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 *    desc   : RecyclerView 适配器技术基类，条目由 {@link ViewHolder#onBindView(int)} 绑定
 */
public abstract class BaseAdapter<VH extends BaseAdapter<?>.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final Context mContext;

    /**
     * Set only while attached; null before attach and after detach.
     */
    private RecyclerView mRecyclerView;

    private OnItemClickListener mItemClickListener;

    public BaseAdapter(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        if (mItemClickListener != null) {
            // The position is read at click time, not captured here, so clicks stay correct after
            // items move. A listener set later only reaches holders bound after that.
            holder.itemView.setOnClickListener(view ->
                    mItemClickListener.onItemClick(mRecyclerView, view, holder.getLayoutPosition()));
        }
        holder.onBindView(position);
    }

    /**
     * 设置条目点击监听
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        // RecyclerView 没有布局管理器时用默认的
        if (recyclerView.getLayoutManager() == null) {
            RecyclerView.LayoutManager layoutManager = generateDefaultLayoutManager(mContext);
            // Subclasses may return null to leave the RecyclerView without a layout manager.
            if (layoutManager != null) {
                recyclerView.setLayoutManager(layoutManager);
            }
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        mRecyclerView = null;
    }

    /**
     * 生成默认的布局管理器
     */
    protected RecyclerView.LayoutManager generateDefaultLayoutManager(Context context) {
        return new LinearLayoutManager(context);
    }

    /**
     * 条目 ViewHolder，由布局 ID 创建
     */
    public abstract class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(@LayoutRes int id) {
            // The RecyclerView is passed only so the root's layout params are built for it.
            // attachToRoot is false because RecyclerView adds item views itself.
            super(LayoutInflater.from(mContext).inflate(id, mRecyclerView, false));
        }

        public abstract void onBindView(int position);

        public <V extends View> V findViewById(@IdRes int id) {
            return itemView.findViewById(id);
        }
    }

    /**
     * 条目点击监听
     */
    public interface OnItemClickListener {

        void onItemClick(RecyclerView recyclerView, View itemView, int position);
    }
}
