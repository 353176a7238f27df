/*
 * Text view that draws its text with a font loaded from the app assets. It keeps the bold or
 * italic style that the view already has.
 */
package com.youdao.ucourse_teacher.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MyTextView extends AppCompatTextView {
    public MyTextView(Context context) {
        this(context, null);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The font file is loaded from assets again for each new instance.
        Typeface fontTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/FangZheng_regular.TTF");
        Typeface dfTypeface = this.getTypeface();
        // Passing the existing style keeps bold or italic from XML attributes; with no typeface,
        // the font is applied plain.
        if(dfTypeface != null){
            this.setTypeface(fontTypeface,dfTypeface.getStyle());
        }else{
            this.setTypeface(fontTypeface);
        }
    }
}
