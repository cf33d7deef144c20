/*
 * Load-more footer that shows the library's pulsing balls and colours them with the app's accent
 * colour while they animate.
 */
package com.hjq.demo.other;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.hjq.demo.R;
import com.scwang.smart.refresh.footer.BallPulseFooter;

/**
 *    desc   : 上拉加载底部（三个跳动的小球），小球跳动时用主题色
 */
public class SmartBallPulseFooter extends BallPulseFooter {

    public SmartBallPulseFooter(Context context) {
        this(context, null);
    }

    /**
     * The one-argument constructor delegates here with null attrs, so the colour is set in one
     * place.
     */
    public SmartBallPulseFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This runs after super(), so the accent colour replaces any animating colour the parent
        // constructor set.
        setAnimatingColor(ContextCompat.getColor(context, R.color.common_accent_color));
    }
}
