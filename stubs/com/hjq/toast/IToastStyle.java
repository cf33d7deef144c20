package com.hjq.toast;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the Toaster library (com.hjq.toast): the view a toast shows; the text goes into its
 * android.R.id.message TextView.
 */
public interface IToastStyle {

    View createView(Context context);
}
