/*
 * Shows an update prompt whose tip text is built by setTipText, and reports the user's choice to a
 * DialogActionListener: 1 for update and 2 for close. onCreate inflates the layout, makes the tip
 * scrollable, stretches the window to the display width and wires both image buttons to onClick.
 * setTipText depends on onCreate having run, because tipText is only assigned there. With
 * forceExit, outside touches are ignored and the back key ends the app instead of reporting 2.
 */
package com.zd.myd.custome_view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.text.style.TextAppearanceSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zd.myd.R;
import com.zd.myd.app.MaiyaApplication;

public class UpdateDialog2 extends Dialog
        implements View.OnClickListener {

    private Context context;

    private DialogActionListener listener;

    private TextView tipText;
    private ImageView updateButton;
    private ImageView closeButton;

    private boolean forceExit = false;

    public UpdateDialog2(Context context, DialogActionListener listener) {
        super(context, R.style.loading_dialog);
        this.listener = listener;
        this.context = context;
    }

    public UpdateDialog2(Context context) {
        super(context, R.style.loading_dialog);
        this.context = context;
    }

    public UpdateDialog2(Context context, boolean forceExit) {
        super(context, R.style.loading_dialog);
        this.context = context;
        this.forceExit = forceExit;
    }

    /**
     * Uses the given theme. onCreate and setTipText read context, which is set here as in the
     * other constructors.
     */
    public UpdateDialog2(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.update_dialog_layout);

        closeButton = (ImageView) findViewById(R.id.update_close_iv);
        updateButton = (ImageView) findViewById(R.id.update_btn);
        tipText = (TextView) findViewById(R.id.update_tip_tv);
        tipText.setMovementMethod(new ScrollingMovementMethod());

        closeButton.setOnClickListener(this);
        updateButton.setOnClickListener(this);

        //获取屏幕宽度
        android.view.WindowManager windowManager = (android.view.WindowManager)
                context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Display.getWidth gives the width in pixels, so the dialog window spans the full screen
        // width whatever size the theme sets.
        lp.width = display.getWidth();
        getWindow().setAttributes(lp);

        if (forceExit) {
            setCanceledOnTouchOutside(false);
        }
    }

    public void setListener(DialogActionListener listener) {
        this.listener = listener;
    }

    public void setTipText(String text) {
        // Each "&" separates a line. For "v2.0&Fix bugs", the text shows "v2.0" and "Fix bugs" on
        // two lines, and the span styles only the first 4 characters. A single segment centers the
        // text; "a&" also counts as one, because split drops the trailing empty part.
        String mContentStrings[] = text.split("&");
        SpannableString mCrString = new SpannableString(text.replace("&", "\n"));
        if (mContentStrings != null) {
            if (mContentStrings.length == 1) {
                tipText.setGravity(Gravity.CENTER);
            }
            String name1 = mContentStrings[0];
            // The offsets match the joined string because each "&" became a single "\n", so the
            // first segment keeps the same length and position.
            mCrString.setSpan(new TextAppearanceSpan(context, R.style.text_333333_32), 0,
                    name1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tipText.setText(mCrString);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update_close_iv:
                if (listener != null) {
                    listener.onSelected(2);  //取消
                }
                UpdateDialog2.this.cancel();
                break;
            case R.id.update_btn:
                // Update only notifies the listener; closing the dialog is left to the listener or
                // caller.
                if (listener != null) {
                    listener.onSelected(1);  //确定
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (!forceExit) {
            // Unlike in CancelConfirmDialog, the back key reports 2 before the default back
            // handling runs.
            if (listener != null) {
                listener.onSelected(2);
            }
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
