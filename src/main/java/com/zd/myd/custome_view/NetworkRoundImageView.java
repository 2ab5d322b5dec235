package com.zd.myd.custome_view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round avatar: a MyNetworkImageView whose corner radius is always half its shorter side, so the
 * image is cut to a circle inside the grey ring that MyNetworkImageView draws.
 * setImageUrl(url, loader, headers) and setLocalImageBitmap(Bitmap) come from MyNetworkImageView.
 */
public class NetworkRoundImageView extends MyNetworkImageView {

    public NetworkRoundImageView(Context context) {
        super(context);
    }

    public NetworkRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkRoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setRadius(Math.min(w, h) / 2f);
    }
}
