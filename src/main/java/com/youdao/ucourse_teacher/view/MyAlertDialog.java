/*
 * Shows a single-button alert whose title, content, button text and back-key behaviour come from
 * fragment arguments. onCreateView inflates the layout through data binding, copies the arguments
 * into fields, then pushes those fields into the bound views. onStart sizes and centres the
 * window, blocks closing by a tap outside, and installs a key listener that can swallow the back
 * key. The click listener can be set at any time: before the view exists it is stored, afterwards
 * it is bound straight away.
 */
package com.youdao.ucourse_teacher.view;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import com.youdao.my_image_picker.utils.UIUtils;
import com.youdao.ucourse_teacher.R;
import com.youdao.ucourse_teacher.databinding.DialogAlertImageBinding;

import me.jessyan.autosize.internal.CancelAdapt;

public class MyAlertDialog extends DialogFragment implements CancelAdapt {
    private View.OnClickListener onClickButton;
    private String title;
    private String content;
    private String buttonText;
    private DialogAlertImageBinding dataBinding;
    /**
     * Defaults to true, so the back key works when the fragment has no arguments.
     */
    private Boolean backKeyEnable = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is read when the dialog is made, so it is set before that.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_Transparent_Dialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dataBinding = DataBindingUtil.inflate(inflater, R.layout.dialog_alert_image, container, false);
        // Must run before initViews, which reads the fields this fills.
        initData();
        initViews();
        return dataBinding.getRoot();
    }

    private void initData(){
        Bundle bundle = getArguments();
        if(bundle != null) {
            content = bundle.getString("content");
            title = bundle.getString("title");
            buttonText = bundle.getString("buttonText");
            // getBoolean returns false for a missing key, so arguments without "backKeyEnable"
            // disable the back key.
            backKeyEnable = bundle.getBoolean("backKeyEnable");
        }
    }

    private void initViews() {
        dataBinding.dialogButton.setOnClickListener(onClickButton);
        // Each text is set only when its argument is present, otherwise the layout's text stays.
        if(title != null) {
            dataBinding.titleView.setText(title);
        }
        if(content != null) {
            dataBinding.contentView.setText(content);
        }
        if(buttonText != null) {
            dataBinding.dialogButtonText.setText(buttonText);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Sizes through UIUtils.resizeDip2px with the activity, 317 by 188, after
            // super.onStart here, unlike the other dialogs in this package.
            getDialog().getWindow().setLayout(UIUtils.resizeDip2px(317 , getActivity()), UIUtils.resizeDip2px(188 , getActivity()));
            getDialog().getWindow().setGravity(Gravity.CENTER);
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Returning true consumes the back key, so the dialog stays open;
                        // returning false lets the default cancel happen.
                        return !backKeyEnable;
                    }
                    return false;
                }
            });
        }
    }

    public void setOnClickButtonListener(View.OnClickListener listener) {
        onClickButton = listener;
        if (dataBinding != null) {
            dataBinding.dialogButton.setOnClickListener(onClickButton);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(UIUtils.resizeDip2px(317 , getActivity()), UIUtils.resizeDip2px(188 , getActivity()));
        }
    }
}
