package com.zd.myd.custome_view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.zd.myd.app.MaiyaApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * A dialog built from a layout on demand: callers pick the layout, theme, window animation and
 * gravity, look up its views, and bind clicks by view id.
 */
public class LoadingDialog2 {
    public interface OnViewClickListener {
        void onViewClick(View v);
    }

    public interface OnCancelListener {
        void onCancel();
    }

    private final Context context;
    private Dialog dialog;
    private View contentView;
    private boolean cancelable = true;
    private final SparseArray<OnViewClickListener> listeners = new SparseArray<OnViewClickListener>();
    private final Set<Integer> dismissIds = new HashSet<Integer>();

    private LoadingDialog2(Context context) {
        this.context = context;
    }

    public static LoadingDialog2 create(Context context) {
        return new LoadingDialog2(context);
    }

    /** Builds the dialog from layoutId and shows it; outside touches close it when cancelable. */
    public void show(int layoutId, int themeId, int animationStyle, boolean cancelOnTouchOutside, int gravity) {
        show(layoutId, themeId, animationStyle, cancelOnTouchOutside, gravity, null);
    }

    public void show(int layoutId, int themeId, int animationStyle, boolean cancelOnTouchOutside, int gravity,
                     final OnCancelListener cancelListener) {
        close(true);
        listeners.clear();
        dismissIds.clear();
        // A dialog shows on a live screen: the one it was made for, else the one on top.
        Context host = context instanceof Activity && !((Activity) context).isFinishing()
                ? context : MaiyaApplication.getInstance().getCurrentActivity();
        dialog = new Dialog(host, themeId);
        contentView = LayoutInflater.from(host).inflate(layoutId, null);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(gravity);
            window.setWindowAnimations(animationStyle);
        }
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable && cancelOnTouchOutside);
        if (cancelListener != null) {
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    cancelListener.onCancel();
                }
            });
        }
        dialog.show();
    }

    public View getContentView() {
        return contentView;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /** Whether Back closes the dialog; applies to the dialog shown next too. */
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    public void setOnViewClickListener(int viewId, OnViewClickListener listener) {
        listeners.put(viewId, listener);
        bind(viewId);
    }

    /** A click on the view closes the dialog, then runs any listener bound to it. */
    public void setDismissOnClick(int viewId) {
        dismissIds.add(viewId);
        bind(viewId);
    }

    private void bind(final int viewId) {
        contentView.findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismissIds.contains(viewId)) {
                    close(false);
                }
                OnViewClickListener listener = listeners.get(viewId);
                if (listener != null) {
                    listener.onViewClick(v);
                }
            }
        });
    }

    /** Hides the dialog; with forget it is also dropped, so the next show builds a new one. */
    public void close(boolean forget) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (forget) {
            dialog = null;
            contentView = null;
        }
    }
}
