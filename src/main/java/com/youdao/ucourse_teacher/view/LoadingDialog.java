/*
 * Shows a loading window built from a progress layout, with an optional message line. The window
 * is wrap-content wide and cannot be closed by a tap outside.
 */
package com.youdao.ucourse_teacher.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.youdao.ucourse_teacher.R;

public class LoadingDialog extends android.app.AlertDialog {
    private TextView mMessageView;

    public LoadingDialog(Context context) {
        super(context);
        // The layout is inflated and set as content in the constructor, so mMessageView exists and
        // setMessage works before the dialog is shown.
        View loadingView = LayoutInflater.from(context).inflate(R.layout.dialog_progress, null);
        mMessageView = loadingView.findViewById(R.id.message);
        setContentView(loadingView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initWidth();
        // Loading Dialog，集体不允许取消对话框
        setCanceledOnTouchOutside(false);
    }

    /**
     * 初始化宽度
     */
    protected void initWidth() {
        // Writes the width directly into the window's current attributes object.
        getWindow().getAttributes().width = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    public void setMessage(String message) {
        // A null or empty message hides the text line rather than showing a blank gap; any other
        // text shows it.
        if (TextUtils.isEmpty(message)) {
            mMessageView.setVisibility(View.GONE);
        } else {
            mMessageView.setText(message);
            mMessageView.setVisibility(View.VISIBLE);
        }
    }
}
