/*
 * Adds horizontal gaps between RecyclerView items so that neighbors are separated by one full
 * spacing and the outer edges get none.
 */
package com.hjq.demo.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CardSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;//每两张图片之间的间距

    public CardSpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        // With spacing 20, each inner edge gets 10. An odd spacing such as 15 gives 7+7=14. A
        // single item takes the first branch because position 0 also equals len.
        int len = state.getItemCount() - 1;
        if (pos == 0){//首项只设右间距，末项只设左间距，其余两边各半个间距
            outRect.right = spacing/2;
        }else if(pos == len){
            outRect.left = spacing/2;
        }else {
            outRect.left = spacing/2;
            outRect.right = spacing/2;
        }
    }
}
