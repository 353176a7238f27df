/*
 * Adds grid spacing to a RecyclerView that uses a GridLayoutManager. Each cell gets half the
 * horizontal space on its left and right and half the vertical space at its bottom. It also gets
 * half at its top, except for the first spanCount adapter positions. With a size of 10,
 * neighbouring cells are 10 pixels apart and the first row is flush at the top; integer halving
 * turns a size of 5 into offsets of 2, so the gaps are 4.
 */
package com.youdao.my_image_picker.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class MyItemDecoration extends RecyclerView.ItemDecoration {

    private int verticalSpace;
    private int horizontalSpace;
    private int color; //间隔线颜色
    private Paint mPaint;

    public MyItemDecoration() {
        // With no arguments, the spacing is 1 in both directions and the color is 0.
        this(1);
    }

    public MyItemDecoration(int size) {
        this(size, 0);
    }

    public MyItemDecoration(int size, int color) {
        // One size is used for both the vertical and the horizontal space.
        this(size, size, color);
    }

    public MyItemDecoration(int verticalSpace, int horizontalSpace, int color) {
        this.verticalSpace = verticalSpace;
        this.horizontalSpace = horizontalSpace;
        this.color = color;
        initPaint();
    }

    private void initPaint() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(verticalSpace);
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // The cast requires a GridLayoutManager, and its span count is used as the column count.
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();

        int columnCount = layoutManager.getSpanCount();

        int verticalOffset = verticalSpace / 2;
        int horizontalOffset = horizontalSpace / 2;
        // A view without an adapter position gives -1, which is below columnCount, so it is
        // treated as first-row.
        int position = parent.getChildAdapterPosition(view);

        // The first row is taken to be positions 0 to spanCount-1, which holds when every item
        // spans one column.
        if (position < columnCount) { //第一行，顶部不加间距
            int column = position % columnCount;
            if (column == 0) {
                outRect.set(horizontalOffset, 0, horizontalOffset, verticalOffset);
            } else if (column == columnCount - 1) {
                outRect.set(horizontalOffset, 0, horizontalOffset, verticalOffset);
            } else {
                outRect.set(horizontalOffset, 0, horizontalOffset, verticalOffset);
            }

        } else {
            int column = position % columnCount;
            if (column == 0) {
                outRect.set(horizontalOffset, verticalOffset, horizontalOffset, verticalOffset);
            } else if (column == columnCount - 1) {
                outRect.set(horizontalOffset, verticalOffset, horizontalOffset, verticalOffset);
            } else {
                outRect.set(horizontalOffset, verticalOffset, horizontalOffset, verticalOffset);
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }
}
