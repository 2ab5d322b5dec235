/*
 * A full-width dialog with a title and confirm and cancel buttons, which reports clicks to a
 * ButtonClickListener as 1 for confirm and 2 for cancel. Views are looked up in onCreate, so the
 * text setters work only after the dialog has been shown. In force-exit mode outside touches are
 * ignored. Also in that mode the back key finishes the app's activities and ends the process
 * instead of dismissing the dialog.
 */
package com.zd.myd.custome_view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zd.myd.R;
import com.zd.myd.app.MaiyaApplication;

/**
 * <p>Dialog:</p>
 * 标题,一个确定按钮,一个取消按钮.
 * <p>用回调区分点击了确定/取消按钮</p>
 */
public class UpdateDialog extends Dialog implements View.OnClickListener {
    private TextView confirmButton;
    private TextView cancelButton;
    private TextView titleView;
    private ButtonClickListener listener;
    private Context context;
    /**
     * When true, outside touches are ignored and back quits the app; the cancel button still
     * cancels the dialog.
     */
    private boolean forceExit = false;

    public UpdateDialog(Context context) {
        super(context, R.style.updateDialogTheme);
        this.context = context;
    }

    public UpdateDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public UpdateDialog(Context context, ButtonClickListener listener) {
        super(context, R.style.updateDialogTheme);
        this.listener = listener;
        this.context = context;
    }

    public UpdateDialog(Context context, boolean forceExit) {
        super(context, R.style.updateDialogTheme);
        this.context = context;
        this.forceExit = forceExit;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_cancel_comfrim);
        confirmButton = (TextView) findViewById(R.id.dialog_confirm);
        cancelButton = (TextView) findViewById(R.id.dialog_cancel);
        titleView = (TextView) findViewById(R.id.title);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // The stored context reaches the window manager, and the display width becomes the window
        // width so the dialog spans the screen.
        WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        int width = display.getWidth();
        lp.width = width;
        this.getWindow().setAttributes(lp);
        // Only outside touches are blocked here; the back key is handled in onBackPressed.
        if (this.forceExit) {
            this.setCanceledOnTouchOutside(false);
        }
    }

    public void setListener(ButtonClickListener listener) {
        this.listener = listener;
    }

    /**
     * Valid only after onCreate has run; before that the button fields are null.
     */
    public void setButtonTexts(String confirm, String cancel) {
        confirmButton.setText(confirm);
        cancelButton.setText(cancel);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_cancel:
                if (listener != null) {
                    listener.onButtonClick(2);
                }
                // Cancel notifies the listener and then cancels the dialog; confirm only notifies,
                // so the listener decides whether to dismiss.
                UpdateDialog.this.cancel();
                break;
            case R.id.dialog_confirm:
                if (listener != null) {
                    listener.onButtonClick(1);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (!this.forceExit) {
            super.onBackPressed();
        } else {
            // Asks the application to finish its activities, then System.exit(0) ends the process;
            // the dialog is never dismissed on this path.
            MaiyaApplication.getInstance().finishActivities();
            System.exit(0);
        }
    }

    public interface ButtonClickListener {
        void onButtonClick(int which);
    }

}
