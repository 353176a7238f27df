// Stand-in for the data binding adapters (androidx.databinding:databinding-adapters, not served here):
// the binding adapter for a TextView's text.
package androidx.databinding.adapters;

import android.text.TextUtils;
import android.widget.TextView;

public class TextViewBindingAdapter {
    /**
     * Sets text only when it differs from what the view shows, so an unchanged binding pass
     * does not reset the view's text state.
     */
    public static void setText(TextView view, CharSequence text) {
        if (!TextUtils.equals(view.getText(), text)) {
            view.setText(text);
        }
    }
}
