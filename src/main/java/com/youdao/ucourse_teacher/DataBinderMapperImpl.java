/*
 * Turns the root view of an inflated layout into its data binding class, for the three layouts
 * listed here. getDataBinder maps the R.layout id to a small local number through
 * INTERNAL_LAYOUT_ID_LOOKUP. It then checks the root's tag against the tag expected for that
 * layout before building the matching BindingImpl. Layout ids that are not in the table give null.
 */
package com.youdao.ucourse_teacher;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.youdao.ucourse_teacher.databinding.ActivityBindStudentBindingImpl;
import com.youdao.ucourse_teacher.databinding.ActivityScanLoginBindingImpl;
import com.youdao.ucourse_teacher.databinding.DialogAlertImageBindingImpl;

/**
 * Maps this module's binding layouts to their bindings. A layout's root must carry the tag
 * "layout/<name>_0" that marks it as that layout's binding root.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Local numbers start at 1 because SparseIntArray.get answers 0 for a missing key, so 0 is
     * left to mean a layout not listed here.
     */
    private static final int LAYOUT_ACTIVITYBINDSTUDENT = 1;

    private static final int LAYOUT_ACTIVITYSCANLOGIN = 2;

    private static final int LAYOUT_DIALOGALERTIMAGE = 3;

    // R.layout ids to the local numbers above; an unknown layout gives 0.
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

    static {
        // Filled once when the class loads; getDataBinder only reads the table afterwards.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_bind_student, LAYOUT_ACTIVITYBINDSTUDENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_scan_login, LAYOUT_ACTIVITYSCANLOGIN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_alert_image, LAYOUT_DIALOGALERTIMAGE);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        // A result of 0 means the id was never put in the table, and the method skips straight to
        // return null.
        if (localizedLayoutId > 0) {
            final Object tag = view.getTag();
            // A root with no tag at all cannot be matched to a layout, so it fails here instead of
            // returning null.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case LAYOUT_ACTIVITYBINDSTUDENT: {
                    // Example: an inflated activity_bind_student whose root carries
                    // layout/activity_bind_student_0 gives an ActivityBindStudentBindingImpl; any
                    // other tag throws IllegalArgumentException that names the tag received.
                    if ("layout/activity_bind_student_0".equals(tag)) {
                        return new ActivityBindStudentBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_bind_student is invalid. Received: " + tag);
                }
                case LAYOUT_ACTIVITYSCANLOGIN: {
                    if ("layout/activity_scan_login_0".equals(tag)) {
                        return new ActivityScanLoginBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_scan_login is invalid. Received: " + tag);
                }
                case LAYOUT_DIALOGALERTIMAGE: {
                    if ("layout/dialog_alert_image_0".equals(tag)) {
                        return new DialogAlertImageBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_alert_image is invalid. Received: " + tag);
                }
            }
        }
        // Reached only for ids not in the table, because each of the three known cases either
        // returns or throws.
        return null;
    }
}
