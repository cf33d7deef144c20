/*
 * A row of four one-digit input boxes for a numeric verification code. The constructor builds the
 * boxes and attaches two handlers to each one. A text watcher moves focus forward and reports the
 * code, and a key listener moves back on delete. mBoxes keeps the boxes left to right, and both
 * the handlers and getText rely on that order. The listener receives the joined text after every
 * change, so the code it receives can be shorter than four digits.
 */
package com.hjq.demo.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.hjq.demo.R;

/**
 *    desc   : 4 位数字验证码输入框
 *
 *    One box per digit: typing a digit moves to the next box, deleting in an empty box goes back
 *    to the previous one. The listener hears the whole code after every change.
 */
public class OtpInputView extends LinearLayout {

    /** 验证码位数 */
    private static final int CODE_LENGTH = 4;

    /**
     * Index i is the i-th box from the left.
     */
    private final EditText[] mBoxes = new EditText[CODE_LENGTH];

    private OnCodeCompleteListener mListener;

    public OtpInputView(Context context) {
        this(context, null);
    }

    public OtpInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        // Each box is a 48dp square with 8dp margins on both sides.
        int size = dp2px(48);
        int margin = dp2px(8);
        for (int i = 0; i < CODE_LENGTH; i++) {
            EditText box = new EditText(context);
            box.setGravity(Gravity.CENTER);
            box.setInputType(InputType.TYPE_CLASS_NUMBER);
            // A length filter of 1 keeps each box to a single character.
            box.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            box.setTextColor(ContextCompat.getColor(context, R.color.common_text_color));
            box.setBackgroundResource(R.drawable.bg_input);
            box.setPadding(0, 0, 0, 0);

            LayoutParams params = new LayoutParams(size, size);
            params.leftMargin = margin;
            params.rightMargin = margin;
            addView(box, params);

            // A copy of the loop index for the listeners below, so each one knows which box it
            // belongs to.
            final int index = i;
            box.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}

                @Override
                public void afterTextChanged(Editable s) {
                    // Focus moves forward only when the box now holds a digit and is not the last
                    // box. The last box keeps focus when it is filled.
                    if (s.length() == 1 && index < CODE_LENGTH - 1) {
                        mBoxes[index + 1].requestFocus();
                    }
                    if (mListener != null) {
                        // Runs on every change, deletions included. For example, typing 1 then 2
                        // reports "1" and then "12".
                        mListener.onCodeComplete(getText());
                    }
                }
            });
            box.setOnKeyListener((v, keyCode, event) -> {
                // Handles delete pressed in an empty box other than the first. With boxes "1",
                // "2", "", "", pressing delete in the third box clears the second box and moves
                // focus there, so the listener then hears "1".
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                        && mBoxes[index].length() == 0 && index > 0) {
                    mBoxes[index - 1].requestFocus();
                    mBoxes[index - 1].setText("");
                    // Consumes the key event so the delete is not handled a second time.
                    return true;
                }
                return false;
            });
            mBoxes[i] = box;
        }
    }

    /**
     * 当前输入的验证码
     */
    public String getText() {
        // Joins the boxes left to right. Empty boxes add nothing, so boxes "1", "", "3", "" give
        // "13".
        StringBuilder builder = new StringBuilder();
        for (EditText box : mBoxes) {
            builder.append(box.getText());
        }
        return builder.toString();
    }

    /**
     * 设置验证码变化监听，每次输入或删除都会回调
     */
    public void setOnCodeCompleteListener(OnCodeCompleteListener listener) {
        mListener = listener;
    }

    private int dp2px(float dp) {
        // The result is truncated to an int. At a density of 2.75, 48dp gives 132px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public interface OnCodeCompleteListener {

        void onCodeComplete(String code);
    }
}
