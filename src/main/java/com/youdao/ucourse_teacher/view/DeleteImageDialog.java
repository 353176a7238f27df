/*
 * Asks the user to confirm deleting a picked image or video, with separate delete and cancel
 * listeners. Listeners and the video flag can be set before or after the view exists. onCreateView
 * wires up whatever was stored, and each setter also updates the live view when there is one.
 * onStart centres the window, fixes its size and blocks closing by a tap outside.
 */
package com.youdao.ucourse_teacher.view;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.youdao.my_image_picker.utils.UIUtils;
import com.youdao.ucourse_teacher.R;

public class DeleteImageDialog extends DialogFragment {
    private View.OnClickListener onDelete;
    private View.OnClickListener onCancel;
    private MyTextView titleTextView;
    /**
     * False means the layout's default title text is left in place when the view is created.
     */
    private boolean isVideo = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is read when the dialog is made, so it is set before that.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.TransparentDialog);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        View root = inflater.inflate(R.layout.dialog_delete_image, container, false);
        // A listener still null at this point leaves the button with none until the matching
        // setter is called.
        root.findViewById(R.id.delete_image_dialog_delete).setOnClickListener(onDelete);
        root.findViewById(R.id.delete_image_dialog_cancel).setOnClickListener(onCancel);
        titleTextView = root.findViewById(R.id.dialog_title);
        // Only the video title is set here; the image case relies on the text already in the
        // layout.
        if (isVideo) {
            titleTextView.setText(getResources().getText(R.string.delete_image_dialog_title_video));
        }
        return root;
    }

    @Override
    public void onStart() {
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Same fixed 317 by 135 sizing as the other tip dialogs, applied before super.onStart
            // so the window opens at that size.
            getDialog().getWindow().setLayout(UIUtils.dip2px(317), UIUtils.dip2px(135));
            getDialog().getWindow().setGravity(Gravity.CENTER);
            getDialog().setCanceledOnTouchOutside(false);
        }
        super.onStart();
    }

    /**
     * getView() is null before onCreateView, so an early listener is only stored and gets attached
     * there.
     */
    public void setOnCancelListener(View.OnClickListener listener) {
        onCancel = listener;
        if (getView() != null) {
            getView().findViewById(R.id.delete_image_dialog_cancel).setOnClickListener(onCancel);
        }
    }

    public void setOnDeleteListener(View.OnClickListener listener) {
        onDelete = listener;
        if (getView() != null) {
            getView().findViewById(R.id.delete_image_dialog_delete).setOnClickListener(onDelete);
        }
    }

    /**
     * Once the title view exists this switches the text both ways, for example true then false
     * shows the video title and then the image title; before that only the flag is kept.
     */
    public void setIsVideo(boolean isVideo) {
        this.isVideo = isVideo;
        if (titleTextView != null) {
            if (isVideo) {
                titleTextView.setText(getResources().getText(R.string.delete_image_dialog_title_video));
            } else {
                titleTextView.setText(getResources().getText(R.string.delete_image_dialog_title_image));
            }
        }
    }
}
