/*
 * A vertical LinearLayout that inserts a full-width spacer view as its first child and sizes it to
 * the top system inset, so the bar's own content sits below the status bar. On API 20 and above
 * the height comes from onApplyWindowInsets, and it is 0 when the window has the fullscreen
 * system-UI flag. On API 19 and below it comes from fitSystemWindows. The spacer takes the
 * background the bar has after its attributes are applied.
 */
package com.youdao.my_image_picker.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;
import android.widget.LinearLayout;

public class MyAppBar extends LinearLayout {

    private View statusBar;

    public MyAppBar(Context context) {
        this(context, null);
    }

    public MyAppBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyAppBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // Index 0 keeps the spacer above any children added from layout XML; it starts with a
        // height of 0.
        addView(getStatusView(), 0);
    }

    private View getStatusView() {
        if (statusBar == null) {
            statusBar = new View(getContext());
            statusBar.setBackground(getBackground());
            LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
            statusBar.setLayoutParams(params);
        }
        return statusBar;
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        if (statusBar != null) {
            int vis = getWindowSystemUiVisibility();
            // When the status bar is hidden, the height stays 0 and the spacer collapses.
            boolean fullscreen = ((vis & SYSTEM_UI_FLAG_FULLSCREEN) != 0);
            int height = 0;
            if (!fullscreen) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                    height = insets.getSystemWindowInsetTop();
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                statusBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
                // The parent is asked to lay out again so it picks up the bar's new total height.
                getParent().requestLayout();
            }
        }
        return super.onApplyWindowInsets(insets);
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT && statusBar != null) {
            statusBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, insets.top));
            getParent().requestLayout();
            // Returning true consumes the insets on these older versions once the spacer has been
            // sized.
            return true;
        }
        return super.fitSystemWindows(insets);
    }
}
