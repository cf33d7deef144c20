/*
 * Shows a list of options with a cancel button below it in a dialog, and reports which option was
 * picked. MenuBuilder owns both the items and the RecyclerView adapter. Subclasses choose the
 * element type and say how each element is shown as text, through getItemText. setItems fills the
 * item list and the adapter's text list together, so a clicked row position also indexes the item
 * list. Picking an option or pressing cancel first dismisses the dialog and only then calls the
 * listener, if one is set.
 */
package com.hjq.demo.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseAdapter;
import com.hjq.base.BaseDialog;
import com.hjq.demo.R;
import com.hjq.demo.app.AppAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 *    desc   : 菜单选择框：一列选项加取消按钮，点选项或取消都会关闭对话框
 */
public final class MenuDialog {

    public static final class Builder extends MenuBuilder<Builder, String> {

        public Builder(Context context) {
            super(context);
        }

        public Builder setList(String... items) {
            return setItems(Arrays.asList(items));
        }

        @Override
        protected CharSequence getItemText(String item) {
            return item;
        }
    }

    /**
     * 菜单构建器：选项列表、取消按钮和监听，选项显示的文字由子类决定
     */
    @SuppressWarnings("unchecked")
    abstract static class MenuBuilder<B extends MenuBuilder<?, T>, T> extends BaseDialog.Builder<B> {

        /**
         * Receives the display texts. Its positions match mItems one to one.
         */
        private final MenuAdapter mAdapter;
        /**
         * Holds the caller's elements in display order, so a row position can be turned back into
         * the element at that position.
         */
        private final List<T> mItems = new ArrayList<>();

        private OnListener<T> mListener;

        MenuBuilder(Context context) {
            super(context);
            setContentView(R.layout.menu_dialog);
            mAdapter = new MenuAdapter(context);
            // Row clicks are routed to onItemClick with the adapter position.
            mAdapter.setOnItemClickListener((recyclerView, itemView, position) -> onItemClick(position));
            RecyclerView recyclerView = findViewById(R.id.rv_menu_list);
            recyclerView.setAdapter(mAdapter);
            // Clicks on the cancel view arrive in onClick below, which checks the view id.
            setOnClickListener(R.id.tv_menu_cancel);
        }

        /**
         * 设置选项
         */
        B setItems(List<T> items) {
            // Old items are replaced, not appended to. For example, setList("A", "B") leaves
            // mItems as [A, B] and the adapter texts as [A, B], so clicking row 1 reports "B".
            mItems.clear();
            mItems.addAll(items);
            List<CharSequence> texts = new ArrayList<>();
            for (T item : items) {
                texts.add(getItemText(item));
            }
            mAdapter.setData(texts);
            return (B) this;
        }

        /**
         * 选项显示的文字
         */
        protected abstract CharSequence getItemText(T item);

        public B setListener(OnListener<T> listener) {
            mListener = listener;
            return (B) this;
        }

        private void onItemClick(int position) {
            // Ignores a position outside the list, such as -1 or mItems.size(), so that mItems.get
            // cannot throw.
            if (position < 0 || position >= mItems.size()) {
                return;
            }
            // The dialog is dismissed before the listener runs. The listener still receives the
            // dialog object.
            dismiss();
            if (mListener != null) {
                mListener.onSelected(getDialog(), position, mItems.get(position));
            }
        }

        @Override
        public void onClick(View view) {
            // The cancel view is the only one handled here. Any other view that reaches this
            // method does nothing.
            if (view.getId() == R.id.tv_menu_cancel) {
                dismiss();
                if (mListener != null) {
                    mListener.onCancel(getDialog());
                }
            }
        }
    }

    /**
     * 选项列表适配器
     */
    private static final class MenuAdapter extends AppAdapter<CharSequence> {

        private MenuAdapter(@NonNull Context context) {
            super(context);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder();
        }

        private final class ViewHolder extends BaseAdapter<?>.ViewHolder {

            private final TextView mTextView;

            private ViewHolder() {
                super(R.layout.menu_item);
                mTextView = findViewById(R.id.tv_menu_text);
            }

            @Override
            public void onBindView(int position) {
                mTextView.setText(getItem(position));
            }
        }
    }

    /**
     * 选择监听
     */
    public interface OnListener<T> {

        /**
         * 选择了某一项
         */
        void onSelected(BaseDialog dialog, int position, T item);

        /**
         * 点击了取消
         */
        default void onCancel(BaseDialog dialog) {}
    }
}
