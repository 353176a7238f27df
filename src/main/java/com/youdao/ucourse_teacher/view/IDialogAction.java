/*
 * Groups the cancel and dismiss callback types that the dialogs in this package use.
 */
package com.youdao.ucourse_teacher.view;

import android.content.DialogInterface;

interface IDialogAction {


    public interface CancelListener {
        void onCancel(DialogInterface dialog);
    }

    public interface DismissListener {
        void onDismiss(DialogInterface dialog);
    }
}
