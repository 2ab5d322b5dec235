/*
 * Shows a confirm prompt with an optional cancel button and reports the user's choice to a
 * DialogActionListener as an int code: 1 for confirm and 2 for cancel. The listener comes from a
 * constructor or from setListener. showCancel and forceExit are fixed at construction and read in
 * onCreate, which inflates the layout and wires both buttons to onClick. In force-exit mode,
 * outside touches do not close the dialog, and the back key calls the application's
 * finishActivities and then exits the process.
 */
package com.zd.myd.custome_view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zd.myd.R;
import com.zd.myd.app.MaiyaApplication;

public class CancelConfirmDialog extends Dialog
        implements View.OnClickListener {

    private Context context;

    private DialogActionListener listener;

    private TextView btnConfirm;
    private TextView btnCancel;
    private TextView titleView;

    private View divider;

    /**
     * When true, the back key terminates the app instead of closing the dialog, and touches
     * outside the dialog are ignored.
     */
    private boolean forceExit = false;
    private boolean showCancel = false;

    public CancelConfirmDialog(Context context, DialogActionListener listener) {
        super(context, R.style.loading_dialog);
        this.listener = listener;
        this.context = context;
    }

    public CancelConfirmDialog(Context context) {
        super(context, R.style.loading_dialog);
        this.context = context;
    }

    public CancelConfirmDialog(Context context, boolean forceExit, boolean showCancel) {
        super(context, R.style.loading_dialog);
        this.context = context;
        this.forceExit = forceExit;
        this.showCancel = showCancel;
    }

    public CancelConfirmDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_cancel_comfrim);

        btnConfirm = (TextView) this.findViewById(R.id.dialog_confirm);
        btnCancel = (TextView) this.findViewById(R.id.dialog_cancel);
        titleView = (TextView) this.findViewById(R.id.title);
        divider = this.findViewById(R.id.dialog_divider);

        // showCancel stays false unless the three-argument constructor sets it, so by default the
        // cancel button and its divider are GONE and confirm stands alone.
        if (!showCancel) {
            btnCancel.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }

        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

        if (forceExit) {
            setCanceledOnTouchOutside(false);
        }
    }

    public void setListener(DialogActionListener listener) {
        this.listener = listener;
    }

    /**
     * titleView is assigned only in onCreate, so this must run after the dialog has been created,
     * for example after show().
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Confirm only notifies the listener; the dialog stays open until the caller dismisses
            // it.
            case R.id.dialog_confirm:
                if (listener != null) {
                    listener.onSelected(1);   //1确定
                }
                break;
            case R.id.dialog_cancel:
                if (listener != null) {
                    listener.onSelected(2);   //2取消
                }
                CancelConfirmDialog.this.cancel();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (!forceExit) {
            super.onBackPressed();
        } else {
            MaiyaApplication.getInstance().finishActivities();
            System.exit(0);
        }
    }

    public interface DialogActionListener {
        void onSelected(int confirm);
    }
}
