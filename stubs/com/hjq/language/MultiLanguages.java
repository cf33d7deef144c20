package com.hjq.language;

import android.content.Context;

/**
 * Stand-in for the MultiLanguages library (com.hjq.language), which no registry serves: the app has no language
 * setting of its own, so it keeps the system language and the base context is used as it is.
 */
public final class MultiLanguages {

    private MultiLanguages() {}

    public static Context attach(Context base) {
        return base;
    }
}
