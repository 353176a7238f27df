/*
 * Network tip dialog with play and cancel buttons, optional title and button text from fragment
 * arguments, and lists of click and dismiss listeners. Each button runs all its registered
 * listeners in the order they were added, then dismisses the dialog. Dismissing runs every dismiss
 * listener after the framework's own handling. onStart fixes the window at a centred 317 by 180
 * size and blocks closing by a tap outside.
 */
package com.youdao.ucourse_teacher.view;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.youdao.my_image_picker.utils.UIUtils;
import com.youdao.ucourse_teacher.R;

import java.util.ArrayList;
import java.util.List;

public class NetworkTipsDialog extends DialogFragment {
    private String title;
    private String confirmText;
    private MyTextView titleTextView;
    private MyTextView confirmTextView;
    /**
     * The lists only grow; there is no removal, and the same listener added twice runs twice per
     * click.
     */
    private final List<OnClickListener> onCancelList = new ArrayList<>();
    private final List<OnClickListener> onPlayList = new ArrayList<>();
    private final List<DialogInterface.OnDismissListener> onDismissListeners = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is read when the dialog is made, so it is set before that.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.TransparentDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        initData();
        return initViews(inflater, container);
    }

    private void initData() {
        if (getArguments() != null) {
            // Reads the "title" and "confirmText" keys; a missing key leaves the layout's default
            // text.
            title  = getArguments().getString("title");
            confirmText = getArguments().getString("confirmText");
        }
    }

    private View initViews(LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(R.layout.dialog_network_tips, container, false);
        // The lambda reads onPlayList when clicked, so listeners added after the view exists still
        // run.
        root.findViewById(R.id.network_dialog_play).setOnClickListener(v -> {
            for (int i = 0; i < onPlayList.size(); i++) {
                onPlayList.get(i).onClick(v);
            }
            // Dismissing with state loss avoids the exception that a plain dismiss throws after
            // state is saved; it also triggers onDismiss and its listeners.
            this.dismissAllowingStateLoss();
        });
        // Same as the play button: all cancel listeners run first, then the dialog is dismissed.
        root.findViewById(R.id.network_dialog_cancel).setOnClickListener(v -> { for (int i = 0; i < onCancelList.size(); i++) {
                onCancelList.get(i).onClick(v);
            }
            this.dismissAllowingStateLoss();
        });
        titleTextView = root.findViewById(R.id.dialog_title);
        confirmTextView = root.findViewById(R.id.network_dialog_button_text);
        if (title != null) {
            titleTextView.setText(title);
        }
        if (confirmText != null) {
            confirmTextView.setText(confirmText);
        }
        return root;
    }

    @Override
    public void onStart() {
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Taller than AlertDialog's 135 because this layout also carries the confirm text.
            getDialog().getWindow().setLayout(UIUtils.dip2px(317), UIUtils.dip2px(180));
            getDialog().getWindow().setGravity(Gravity.CENTER);
            getDialog().setCanceledOnTouchOutside(false);
        }
        super.onStart();
    }

    public void addOnCancelListener(OnClickListener onClickListener) {
        onCancelList.add(onClickListener);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The framework's dismiss handling runs first, then the listeners in the order they were
        // added.
        super.onDismiss(dialog);
        for (int i = 0; i < onDismissListeners.size(); i++) {
            onDismissListeners.get(i).onDismiss(dialog);
        }
    }

    public void addOnPlayListener(OnClickListener onClickListener) {
        onPlayList.add(onClickListener);
    }

    public void addOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        onDismissListeners.add(onDismissListener);
    }
}
