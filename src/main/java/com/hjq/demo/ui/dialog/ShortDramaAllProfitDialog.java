/*
 * Builds a bottom-sheet picker for one of three profit-sharing types. Tapping an option stores its
 * number (1 to 3) in position and highlights only that option. Confirm turns the stored number
 * into a SketchFilterBean with a matching label and id string, passes it to the listener and
 * closes. A separate button clears the highlight, reports cancel and closes, and
 * setSelectedPosition lets a caller preselect an option from its id string before showing the
 * dialog.
 */
package com.hjq.demo.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.hjq.base.BaseDialog;
import com.hjq.demo.R;
import com.hjq.demo.bean.sketch.SketchFilterBean;
import com.hjq.shape.view.ShapeTextView;
import com.hjq.toast.ToastUtils;

/**
 *    desc   : 短剧全部收益
 */
public final class ShortDramaAllProfitDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder>{
        private ShapeTextView mTvItemDataDialogTheater;
        private TextView mIvItemDataDialogAllTheater;
        private TextView mIvItemDataDialogSure;
        private ImageView mIvGuanbi;
        /**
         * -1 means nothing is chosen yet. The values 1, 2 and 3 stand for the three option views
         * in layout order and match the strings handed out on confirm.
         */
        private int position = -1;
        private ShapeTextView mTvItemDataDialogTheater1;
        private ShapeTextView mTvItemDataDialogTheater2;
        /**
         * Optional: every call on it is null-checked, so without it the buttons still update the
         * highlight and close the dialog.
         */
        OnAllProfitSelectedListener mOnAllProfitSelectedListener;



        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_short_drama_all_profit);
            setAnimStyle(BaseDialog.ANIM_BOTTOM);
            setGravity(Gravity.BOTTOM);



            // initView must run before initListener, because the listener wiring skips any view
            // that is still null.
            initView();
            initListener();
        }
        public Builder setOnAllProfitSelectedListener(OnAllProfitSelectedListener onAllProfitSelectedListener) {
            this.mOnAllProfitSelectedListener = onAllProfitSelectedListener;
            return this;
        }
        private void initListener() {
            // Each view is wired only if the layout supplied it; a missing view just gets no click
            // handling.
            if (mIvGuanbi != null)
            setOnClickListener(mIvGuanbi);
            if (mIvItemDataDialogAllTheater != null)
            setOnClickListener(mIvItemDataDialogAllTheater);
            if (mIvItemDataDialogSure != null)
            setOnClickListener(mIvItemDataDialogSure);
            if (mTvItemDataDialogTheater!=null)
                setOnClickListener(mTvItemDataDialogTheater);
            if (mTvItemDataDialogTheater1!=null)
                setOnClickListener(mTvItemDataDialogTheater1);
            if (mTvItemDataDialogTheater2!=null)
                setOnClickListener(mTvItemDataDialogTheater2);

        }

        @Override
        public void onClick(View view) {
            // The close icon only dismisses and sends no callback to the listener.
            if (view==mIvGuanbi){
                dismiss();
            } else if (view==mIvItemDataDialogAllTheater){
                // Clears the highlight and notifies onProfitDialogCanceled before closing;
                // position itself is not reset by this step.
                cancleSelectState();
                if (mOnAllProfitSelectedListener!=null){
                    mOnAllProfitSelectedListener.onProfitDialogCanceled();
                }
                dismiss();
            } else if (view==mIvItemDataDialogSure){
                if (ObjectUtil.isEmpty(position)){
                    ToastUtils.show("请选择分润类型");
                    return;
                }
                // With nothing picked (-1), a toast asks for a choice and the dialog stays open
                // for another try. Example: after a tap on the second option, position is 2, so
                // the listener receives the bean built with "2" and the dialog closes.
                switch (position){
                    case -1:
                        ToastUtils.show("请选择分润类型");
                        return;
                    case 1:
                        if (mOnAllProfitSelectedListener!=null){
                            // The second argument is the same string setSelectedPosition accepts
                            // for this option, so it can be passed back later to preselect it.
                            mOnAllProfitSelectedListener.onProfitOptionSelected(new SketchFilterBean("充值分润","1"));
                        }
                        break;
                    case 2:
                        if (mOnAllProfitSelectedListener!=null){
                            mOnAllProfitSelectedListener.onProfitOptionSelected(new SketchFilterBean("广告分润","2"));
                        }
                        break;
                    case 3:
                        if (mOnAllProfitSelectedListener!=null){
                            mOnAllProfitSelectedListener.onProfitOptionSelected(new SketchFilterBean("迈特故事会","3"));
                        }
                        break;
                }

                dismiss();
            } else if (view==mTvItemDataDialogTheater){
                // Option taps only record and highlight; nothing reaches the listener until
                // confirm.
                position=1;
                selectTheaterOption();
            } else if (view==mTvItemDataDialogTheater1){
                position=2;
                selectTheaterOption();
            } else if (view==mTvItemDataDialogTheater2){
                position=3;
                selectTheaterOption();
            }
        }
        /**
         * Preselects from an id string: "3", for example, sets position to 3 and highlights only
         * the third view. Null, empty or any other string leaves both position and highlight
         * untouched.
         */
        public void setSelectedPosition(String value) {
            if (StrUtil.isEmpty(value))return;
            switch (value){
                case "1":
                    position=1;
                    if (mTvItemDataDialogTheater!=null){
                        mTvItemDataDialogTheater.setSelected(true);
                    }
                    if (mTvItemDataDialogTheater1!=null){
                        mTvItemDataDialogTheater1.setSelected(false);
                    }
                    if (mTvItemDataDialogTheater2!=null){
                        mTvItemDataDialogTheater2.setSelected(false);
                    }

                    break;
                case "2":
                    position=2;
                    if (mTvItemDataDialogTheater!=null){
                        mTvItemDataDialogTheater.setSelected(false);
                    }
                    if (mTvItemDataDialogTheater1!=null){
                        mTvItemDataDialogTheater1.setSelected(true);
                    }
                    if (mTvItemDataDialogTheater2!=null){
                        mTvItemDataDialogTheater2.setSelected(false);
                    }
                    break;
                case "3":
                    position=3;
                    if (mTvItemDataDialogTheater!=null){
                        mTvItemDataDialogTheater.setSelected(false);
                    }
                    if (mTvItemDataDialogTheater1!=null){
                        mTvItemDataDialogTheater1.setSelected(false);
                    }
                    if (mTvItemDataDialogTheater2!=null){
                        mTvItemDataDialogTheater2.setSelected(true);
                    }
                    break;
            }
        }
        /**
         * Turns position into the highlight so that exactly one option shows as selected, while -1
         * clears all three. It is called after each option tap, once position has been set.
         */
        private void selectTheaterOption() {
            if (ObjectUtil.isEmpty(position))return;
            switch (position){
                case -1:
                    cancleSelectState();
                    break;
                case 1:
                    if (mTvItemDataDialogTheater!=null){
                        mTvItemDataDialogTheater.setSelected(true);
                    }
                    if (mTvItemDataDialogTheater1!=null){
                        mTvItemDataDialogTheater1.setSelected(false);
                    }
                    if (mTvItemDataDialogTheater2!=null){
                        mTvItemDataDialogTheater2.setSelected(false);
                    }
                    break;
                case 2:
                    if (mTvItemDataDialogTheater1!=null){
                        mTvItemDataDialogTheater1.setSelected(true);
                    }
                    if (mTvItemDataDialogTheater!=null){
                        mTvItemDataDialogTheater.setSelected(false);
                    }
                    if (mTvItemDataDialogTheater2!=null){
                        mTvItemDataDialogTheater2.setSelected(false);
                    }
                    break;
                case 3:
                    if (mTvItemDataDialogTheater2!=null){
                        mTvItemDataDialogTheater2.setSelected(true);
                    }
                    if (mTvItemDataDialogTheater!=null){
                        mTvItemDataDialogTheater.setSelected(false);
                    }
                    if (mTvItemDataDialogTheater1!=null){
                        mTvItemDataDialogTheater1.setSelected(false);
                    }
                    break;
            }
        }

        /**
         * Deselects all three option views without changing position.
         */
        private void cancleSelectState() {
            if (mTvItemDataDialogTheater!=null){
                mTvItemDataDialogTheater.setSelected(false);
            }
            if (mTvItemDataDialogTheater1!=null){
                mTvItemDataDialogTheater1.setSelected(false);
            }
            if (mTvItemDataDialogTheater2!=null){
                mTvItemDataDialogTheater2.setSelected(false);
            }
        }

        /**
         * Any lookup may yield null when the layout lacks the id, which is why every other method
         * checks these fields before using them.
         */
        private void initView() {
            mIvGuanbi = findViewById(R.id.iv_guanbi);
            mTvItemDataDialogTheater = findViewById(R.id.tv_item_data_dialog_theater);
            mTvItemDataDialogTheater1 = findViewById(R.id.tv_item_data_dialog_theater1);
            mTvItemDataDialogTheater2 = findViewById(R.id.tv_item_data_dialog_theater2);
            mIvItemDataDialogAllTheater = findViewById(R.id.iv_item_data_dialog_all_theater);
            mIvItemDataDialogSure = findViewById(R.id.iv_item_data_dialog_sure);
        }
    }

    /**
     * onProfitOptionSelected fires only from confirm with a chosen option. onProfitDialogCanceled
     * fires only from the clearing button, never from the close icon.
     */
    public interface OnAllProfitSelectedListener {
        void onProfitOptionSelected(SketchFilterBean option);
        void onProfitDialogCanceled();
    }
}
