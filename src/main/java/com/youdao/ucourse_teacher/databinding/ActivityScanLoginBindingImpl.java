/*
 * Implements the scan-login binding for a layout that binds no values: it finds the views, hands
 * them to the parent constructor and has no view properties to update. The dirty flags still go
 * through the usual cycle: they are set on construction and by invalidateAll, and cleared by
 * executeBindings. As a result, hasPendingBindings reports true only until a pass has run.
 */
package com.youdao.ucourse_teacher.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.youdao.ucourse_teacher.R;

public class ActivityScanLoginBindingImpl extends ActivityScanLoginBinding  {

    /**
     * Maps layout ids to slots 1 to 14 of the bindings array. Slot 0 is the root, which is found
     * through its binding tag.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.fl_my_container, 1);
        sViewsWithIds.put(R.id.guide_1, 2);
        sViewsWithIds.put(R.id.guide_2, 3);
        sViewsWithIds.put(R.id.guide_3, 4);
        sViewsWithIds.put(R.id.scan_center_tips, 5);
        sViewsWithIds.put(R.id.myAppBar, 6);
        sViewsWithIds.put(R.id.student_layout, 7);
        sViewsWithIds.put(R.id.scan_current_student, 8);
        sViewsWithIds.put(R.id.loading_layout, 9);
        sViewsWithIds.put(R.id.login_result_layout, 10);
        sViewsWithIds.put(R.id.login_result_image, 11);
        sViewsWithIds.put(R.id.login_result_text, 12);
        sViewsWithIds.put(R.id.login_result_student, 13);
        sViewsWithIds.put(R.id.scan_jump_student, 14);
    }
    // all set until the first binding pass
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Allocates 15 slots: the root plus the 14 id-bearing views.
     */
    public ActivityScanLoginBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private ActivityScanLoginBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0, because no object is registered for change tracking.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.FrameLayout) bindings[1]
            , (androidx.constraintlayout.widget.Guideline) bindings[2]
            , (androidx.constraintlayout.widget.Guideline) bindings[3]
            , (androidx.constraintlayout.widget.Guideline) bindings[4]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.LinearLayout) bindings[10]
            , (com.youdao.ucourse_teacher.view.MyTextView) bindings[13]
            , (com.youdao.ucourse_teacher.view.MyTextView) bindings[12]
            , (com.youdao.my_image_picker.view.MyAppBar) bindings[6]
            , (com.youdao.ucourse_teacher.view.MyTextView) bindings[5]
            , (com.youdao.ucourse_teacher.view.MyTextView) bindings[8]
            , (android.widget.Button) bindings[14]
            , (android.widget.LinearLayout) bindings[7]
            );
        // Only the root was located by tag, so only its tag is cleared.
        this.activitySecond.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets the single bit 0x1 and requests a pass, which does nothing except clear that bit.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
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

    /**
     * Accepts any id and value and returns true without storing anything, since the layout has no
     * variables.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * Nothing is observed, so every change notification returns false and triggers no rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Clears the flags under the lock; there are no view properties to write.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
