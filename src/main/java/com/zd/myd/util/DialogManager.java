package com.zd.myd.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Shows one custom-content dialog at a time; showing another dismisses the current one.
 */
public final class DialogManager {

    private static DialogManager instance;

    private Dialog dialog;

    private DialogManager() {
    }

    public static synchronized DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    /**
     * Shows {@code contentView} in a dialog without title or frame that a touch outside does not
     * close, and returns the dialog.
     */
    public Dialog showDialog(Context context, View contentView) {
        dismissDialog();
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        Dialog newDialog = new Dialog(context);
        newDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        newDialog.setContentView(contentView);
        newDialog.setCanceledOnTouchOutside(false);
        Window window = newDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog = newDialog;
        newDialog.show();
        return newDialog;
    }

    /** Dismisses the dialog shown last, if it is still showing. */
    public void dismissDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (RuntimeException e) {
                    // its window is already gone with the activity
                }
            }
            dialog = null;
        }
    }
}
