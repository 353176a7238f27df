// Stand-in for the data binding adapters (androidx.databinding:databinding-adapters, not served here):
// the binding adapter for a View's background.
package androidx.databinding.adapters;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewBindingAdapter {
    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
