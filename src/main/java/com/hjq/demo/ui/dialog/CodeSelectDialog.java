/*
 * Shows a bottom-anchored dialog for picking a country calling code from a list, and writes the
 * pick into the caller's TextView with a "+" in front. Tapping a row flags that entry and stores
 * its position in selectid. Typing in the search field rebuilds the list from the constructor's
 * entries and moves that position into the filtered list. The confirm button reads the entry at
 * that position, while cancel and close only dismiss.
 */
package com.hjq.demo.ui.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseAdapter;
import com.hjq.base.BaseDialog;
import com.hjq.demo.R;
import com.hjq.demo.http.api.NationCodeApi;
import com.hjq.demo.ui.adapter.CodeAdapter;
import com.hjq.shape.view.ShapeEditText;
import com.hjq.shape.view.ShapeTextView;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public final class CodeSelectDialog {


    /**
     * All wiring happens in the constructor, and codelist is the full source that every search
     * filters from.
     */
    public static final class Builder
            extends BaseDialog.Builder<CodeSelectDialog.Builder> {
        /**
         * Position of the tapped entry in the adapter's current list. It stays -1 until an item is
         * tapped, and confirming while it is -1 only shows a toast.
         */
        private int selectid = -1;
        private ImageView mIvGuanbi;
        private ShapeEditText mEdPhone;
        private RecyclerView mRvMenuList;
        private ShapeTextView mTvQuxiao;
        private ShapeTextView mTvQueding;

        public Builder(Context context, TextView textView, List<NationCodeApi.Bean> codelist) {
            super(context);
            setContentView(R.layout.code_select_dialog);
            //设置动画
            setAnimStyle(BaseDialog.ANIM_BOTTOM);
            setGravity(Gravity.BOTTOM);
            //获取控件
            mIvGuanbi = findViewById(R.id.iv_guanbi);
            mEdPhone = findViewById(R.id.ed_phone);
            mRvMenuList = findViewById(R.id.rv_menu_list);
            mTvQuxiao = findViewById(R.id.tv_quxiao);
            mTvQueding = findViewById(R.id.tv_queding);
            CodeAdapter codeAdapter = new CodeAdapter(context, codelist);
            codeAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                    // Only the tapped entry stays flagged and every other entry in the adapter's
                    // list is cleared, so an earlier pick loses its highlight.
                    List<NationCodeApi.Bean> codelist = codeAdapter.getCodelist();
                    for (int i = 0; i < codelist.size(); i++) {
                        if (i == position) {
                            codelist.get(i).setSelect(true);
                            selectid = position;
                        } else {
                            codelist.get(i).setSelect(false);
                        }
                    }
                    codeAdapter.notifyDataSetChanged();
                }
            });
            mTvQueding.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectid == -1) {
                        ToastUtils.show("请选择国家代码");
                    } else {
                        List<NationCodeApi.Bean> codelist = codeAdapter.getCodelist();
                        // Because selectid indexes the adapter's current list, after a search it
                        // points into the filtered entries; an entry with tel 86 shows as +86.
                        textView.setText("+" + codelist.get(selectid).getTel());
                        dismiss();
                    }
                }

            });
            mRvMenuList.setAdapter(codeAdapter);
            mEdPhone.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The picked entry is fetched before the list is replaced, since selectid only
                    // makes sense against the list the adapter holds right now.
                    NationCodeApi.Bean chosen = selectid == -1 ? null : codeAdapter.getCodelist().get(selectid);
                    List<NationCodeApi.Bean> list = new ArrayList<>();
                    // Filtering always starts from the full codelist, so deleting characters
                    // brings entries back; an empty query keeps every entry because any string
                    // contains the empty sequence.
                    for (int i = 0; i < codelist.size(); i++) {
                        if (codelist.get(i).getName_lang().contains(editable)) {
                            list.add(codelist.get(i));
                        }
                    }
                    // This moves the selection to its new position, so an entry at 5 that is the
                    // second match becomes 1, or -1 if it no longer matches.
                    selectid = chosen == null ? -1 : list.indexOf(chosen);
                    // A picked entry that was filtered out loses its flag, so it won't come back
                    // highlighted while confirm asks for a new choice.
                    if (chosen != null && selectid == -1) {
                        chosen.setSelect(false);
                    }
                    codeAdapter.upData(list);
                }
            });
            setOnClickListener(mTvQuxiao, mIvGuanbi);
        }

        @Override
        public void onClick(View view) {

            if (view == mTvQuxiao) {
                dismiss();
            } else if (view == mIvGuanbi) {
                dismiss();
            }
        }

    }
}
