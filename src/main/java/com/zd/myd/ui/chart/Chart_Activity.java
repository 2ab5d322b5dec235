/*
 * Screen that copies a fixed account name to the clipboard or saves a bundled QR code image to
 * storage, each followed by a short toast; these click methods run through listeners the subclass
 * attaches once the layout's views are bound.
 */
package com.zd.myd.ui.chart;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.Button;
import android.widget.TextView;

import com.zd.myd.R;
import com.zd.myd.app.BaseActivity;
import com.zd.myd.util.BitmapUtil;
import com.zd.myd.util.ToastUtils;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_chart)
public class Chart_Activity extends BaseActivity {

    @ViewById
    public Button copyButton;

    @ViewById
    public Button saveButton;
    @ViewById
    public TextView weiboButton;
    @ViewById
    public TextView tiebaButton;

    @Override
    protected void handleUri(Uri deepLink) {

    }

    @Click
    public void copyPublicAccount(){
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The first argument only labels the clip; the second is the text that gets pasted.
        ClipData data = ClipData.newPlainText("simple text","example_account");
        cmb.setPrimaryClip(data);
        ToastUtils.show(getApplicationContext(),"微信公众号已复制");
    }

    @Click
    public void saveQrCode(){
        // The image is decoded from resources on every press; the success toast follows as soon as
        // saveBitmap returns.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.erweima);
        BitmapUtil.saveBitmap(getApplicationContext(),bitmap);
        ToastUtils.show(getApplicationContext(),"保存成功");
    }
}
