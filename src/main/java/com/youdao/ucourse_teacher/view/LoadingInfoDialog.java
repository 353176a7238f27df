/*
 * Wraps LoadingDialog in a DialogFragment so the loading window follows the fragment lifecycle.
 * newInstance stores the message in the fragment arguments. onCreateDialog reads it back and
 * passes it to a new LoadingDialog. setMessage updates the live dialog when one exists. A dismiss
 * listener, if set, runs after the framework's own dismiss handling.
 */
package com.youdao.ucourse_teacher.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

public class LoadingInfoDialog extends DialogFragment {
    public static final String KEY_MSG = "msg";

    /**
     * Keeping the message in the arguments Bundle lets it be read again when the framework
     * recreates the fragment.
     */
    public static LoadingInfoDialog newInstance(String msg) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_MSG, msg);
        LoadingInfoDialog dialog = new LoadingInfoDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    private String mMessage;
    private IDialogAction.DismissListener mDismissListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Arguments win over an earlier setMessage: newInstance("a") followed by
            // setMessage("b") before showing still shows "a".
            mMessage = bundle.getString(KEY_MSG);
        }
        LoadingDialog loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setMessage(mMessage);
        return loadingDialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs the framework's dismiss handling first, then notifies the optional listener with
        // the same dialog.
        super.onDismiss(dialog);
        if (mDismissListener != null) {
            mDismissListener.onDismiss(dialog);
        }
    }

    public void setMessage(String message) {
        mMessage = message;
        Dialog dialog = getDialog();
        if (dialog != null && dialog instanceof LoadingDialog) {
            ((LoadingDialog)dialog).setMessage(mMessage);
        }
    }

    public void setDismissListener(IDialogAction.DismissListener dismissListener) {
        mDismissListener = dismissListener;
    }

    /**
     * Returns false until the dialog has been created, then reports the dialog's own state.
     */
    public boolean isShowing() {
        Dialog dialog = getDialog();
        if (dialog == null) {
            return false;
        } else {
            return dialog.isShowing();
        }
    }
}
