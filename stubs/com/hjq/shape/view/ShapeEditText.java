package com.hjq.shape.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Stand-in for the ShapeView library (com.hjq.shape), which no registry serves: a plain AppCompatEditText.
 * Layouts give it its look with an android:background selector drawable and an android:textColor colour state list,
 * whose selected-state items follow setSelected.
 */
public class ShapeEditText extends AppCompatEditText {

    public ShapeEditText(Context context) {
        super(context);
    }

    public ShapeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShapeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
