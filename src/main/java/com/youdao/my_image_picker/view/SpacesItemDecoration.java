package com.youdao.my_image_picker.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 水平 RecycleView
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        //注意：childCount != getItemCount
        int itemCount = state.getItemCount();
        // Layout position is compared with the item count, not the visible child count. The first
        // item gets only a right half-gap, the last only a left one, and all others both. Space 8
        // gives 4 pixels per side.
        int layoutPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();

        if (layoutPosition == 0){
            outRect.right = space / 2;
        } else if (layoutPosition == (itemCount - 1)){
            outRect.left = space / 2;
        } else {
            outRect.left = space / 2;
            outRect.right = space / 2;
        }
    }
}
