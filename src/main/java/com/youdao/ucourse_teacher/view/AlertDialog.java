/*
 * Shows a single-button confirmation dialog whose title and click listener can be supplied either
 * before or after its view exists. Each setter stores the value in a field, and onCreateView
 * applies the stored values when it builds the view. If the view or title widget already exists,
 * the setter also applies the value at once. onStart then gives the window a fixed centred size
 * and stops taps outside it from closing it.
 */
package com.youdao.ucourse_teacher.view;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import com.youdao.my_image_picker.utils.UIUtils;
import com.youdao.ucourse_teacher.R;

public class AlertDialog extends DialogFragment {
    private String title;
    private MyTextView titleTextView;
    private View.OnClickListener onConfirm;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is read when the dialog is made, so it is set before that.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.TransparentDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Drops the title bar and clears the window background, so only the inflated layout's own
        // background is drawn.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        View root = inflater.inflate(R.layout.dialog_network_tips, container, false);
        // Uses whatever onConfirm holds at view creation; a listener set later is attached by
        // setOnConfirmListener instead.
        root.findViewById(R.id.alert_dialog_confirm).setOnClickListener(onConfirm);
        titleTextView = root.findViewById(R.id.dialog_title);
        if (title != null) {
            titleTextView.setText(title);
        }
        return root;
    }
    
    @Override
    public void onStart() {
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Fixes the window size at UIUtils.dip2px(317) by UIUtils.dip2px(135) and centres it;
            // this runs before super.onStart so the window is sized when it is shown.
            getDialog().getWindow().setLayout(UIUtils.dip2px(317), UIUtils.dip2px(135));
            getDialog().getWindow().setGravity(Gravity.CENTER);
            getDialog().setCanceledOnTouchOutside(false);
        }
        super.onStart();
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        onConfirm = listener;
        if (getView() != null) {
            getView().findViewById(R.id.alert_dialog_confirm).setOnClickListener(onConfirm);
        }
    }

    /**
     * titleTextView is non-null only after onCreateView, so an early title is kept in the field
     * and applied there.
     */
    public void setTitle(String title) {
        this.title = title;
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }
}
