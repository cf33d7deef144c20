package com.hjq.toast;

/**
 * Stand-in for the Toaster library (com.hjq.toast): sees each toast before it shows; true stops it.
 */
public interface IToastInterceptor {

    boolean intercept(CharSequence text);
}
