/*
 * Builds the bar as three TextViews in a FrameLayout, filled from five layout attributes and the
 * static default style. Unlike the TitleBar library, this stub ignores the library's other
 * attributes, such as app:titleColor and app:lineVisible, and draws no divider line under the bar.
 */
package com.hjq.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the TitleBar library (com.hjq.bar), which no registry serves: a bar with a back or left part, a
 * centred title and a right part. The layout sets them through app:leftTitle, app:leftIcon, app:title,
 * app:rightTitle and app:rightIcon; each part's click reaches the {@link OnTitleBarListener}.
 */
public class TitleBar extends FrameLayout implements View.OnClickListener {

    private static ITitleBarStyle sDefaultStyle;

    private final TextView mLeftView;
    private final TextView mTitleView;
    private final TextView mRightView;

    private OnTitleBarListener mListener;

    public static void setDefaultStyle(ITitleBarStyle style) {
        sDefaultStyle = style;
    }

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        mLeftView = addPart(context, Gravity.START | Gravity.CENTER_VERTICAL, padding);
        mTitleView = addPart(context, Gravity.CENTER, padding);
        mRightView = addPart(context, Gravity.END | Gravity.CENTER_VERTICAL, padding);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitleView.setSingleLine(true);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        Drawable leftIcon = array.getDrawable(R.styleable.TitleBar_leftIcon);
        CharSequence leftTitle = array.getText(R.styleable.TitleBar_leftTitle);
        setTitle(array.getText(R.styleable.TitleBar_title));
        setRightTitle(array.getText(R.styleable.TitleBar_rightTitle));
        Drawable rightIcon = array.getDrawable(R.styleable.TitleBar_rightIcon);
        array.recycle();

        if (sDefaultStyle != null) {
            if (getBackground() == null) {
                setBackground(sDefaultStyle.getTitleBarBackground(context));
            }
            if (leftIcon == null && leftTitle == null) {
                leftIcon = sDefaultStyle.getBackButtonDrawable(context);
            }
            mTitleView.setTextColor(sDefaultStyle.getTitleColor(context));
            mLeftView.setTextColor(sDefaultStyle.getChildColor(context));
            mRightView.setTextColor(sDefaultStyle.getChildColor(context));
        }
        mLeftView.setText(leftTitle);
        mLeftView.setCompoundDrawablesRelativeWithIntrinsicBounds(leftIcon, null, null, null);
        mRightView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, rightIcon, null);
        if (getMinimumHeight() == 0) {
            setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics()));
        }
    }

    private TextView addPart(Context context, int gravity, int padding) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setPadding(padding, 0, padding, 0);
        view.setOnClickListener(this);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, gravity));
        return view;
    }

    public TitleBar setOnTitleBarListener(OnTitleBarListener listener) {
        mListener = listener;
        return this;
    }

    public TitleBar setTitle(CharSequence title) {
        mTitleView.setText(title);
        return this;
    }

    public TitleBar setRightTitle(CharSequence title) {
        mRightView.setText(title);
        return this;
    }

    public TitleBar setRightIcon(Drawable drawable) {
        mRightView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
        return this;
    }

    @Override
    public void onClick(View view) {
        if (mListener == null) {
            return;
        }
        if (view == mLeftView) {
            mListener.onLeftClick(this);
        } else if (view == mTitleView) {
            mListener.onTitleClick(this);
        } else if (view == mRightView) {
            mListener.onRightClick(this);
        }
    }
}
