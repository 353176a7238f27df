/*
 * Concrete binding for the alert image dialog: it finds the root RelativeLayout and the four child
 * views by id, hands them to the abstract binding, and keeps a dirty flag. The layout declares no
 * variables and no observed fields, so the rebind cycle only sets and clears that flag and never
 * writes to a view.
 */
package com.youdao.ucourse_teacher.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.youdao.ucourse_teacher.R;

public class DialogAlertImageBindingImpl extends DialogAlertImageBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_view, 1);
        sViewsWithIds.put(R.id.content_view, 2);
        sViewsWithIds.put(R.id.dialog_button, 3);
        sViewsWithIds.put(R.id.dialog_button_text, 4);
    }
    @NonNull
    private final RelativeLayout mboundView0;

    public DialogAlertImageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private DialogAlertImageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count is 0 because nothing is observed. The casts take slots 2, 3, 4 and 1
        // to match the parameter order content, button row, button text, title.
        super(bindingComponent, root, 0
            , (com.youdao.ucourse_teacher.view.MyTextView) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (com.youdao.ucourse_teacher.view.MyTextView) bindings[4]
            , (com.youdao.ucourse_teacher.view.MyTextView) bindings[1]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the layout tag on the root view, then setRootTag marks the root as belonging to
        // this binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 1 is the only flag in use. It replaces the all-ones start value, and
                // hasPendingBindings reports true until executeBindings clears it.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Reports true for any variable id and stores nothing, because the layout has no
        // variables.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reads and clears the flags under the lock; with no variables, there is nothing to
            // apply afterwards.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
