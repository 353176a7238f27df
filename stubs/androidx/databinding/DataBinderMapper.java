// Stand-in for the data binding runtime (androidx.databinding:databinding-runtime, not served here):
// DataBinderMapper, which turns an inflated layout into its generated binding.
package androidx.databinding;

import android.view.View;

public abstract class DataBinderMapper {
    /**
     * Returns the binding for the layout layoutId whose root is view, or null when this mapper
     * does not know the layout.
     */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);
}
