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

    /**
     * The same for a layout whose root is a merge, inflated as several views.
     */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId);

    /**
     * Returns the layout id for a root tag such as "layout/<name>_0", or 0 when unknown.
     */
    public abstract int getLayoutId(String tag);

    /**
     * Returns the name of a BR id, or null when unknown.
     */
    public abstract String convertBrIdToString(int id);
}
