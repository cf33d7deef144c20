/*
 * Uses the same menu dialog for a list of identification-type beans. Each row shows the bean's
 * label, and the listener receives the chosen bean itself rather than a string.
 */
package com.hjq.demo.ui.dialog;

import android.content.Context;

import com.hjq.demo.http.api.IdentificationTypesApi;

import java.util.List;

/**
 *    desc   : 证件类型选择框：与 {@link MenuDialog} 相同，选项显示证件类型的名称
 */
public final class MenuIdentificationTypesDialog {

    public static final class Builder extends MenuDialog.MenuBuilder<Builder, IdentificationTypesApi.Bean> {

        public Builder(Context context) {
            super(context);
        }

        public Builder setList(List<IdentificationTypesApi.Bean> list) {
            return setItems(list);
        }

        @Override
        protected CharSequence getItemText(IdentificationTypesApi.Bean item) {
            // Only the label is displayed. The whole bean is kept and passed back on selection.
            return item.getLabel();
        }
    }

    /**
     * 选择监听
     */
    public interface OnListener<T> extends MenuDialog.OnListener<T> {}
}
