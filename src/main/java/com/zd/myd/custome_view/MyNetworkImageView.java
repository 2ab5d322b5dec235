/*
 * Extends Volley's NetworkImageView to show either an image loaded from a URL or a local bitmap,
 * and draws that image itself, optionally with rounded corners and a gray frame. showLocalBitmap
 * and setImageUrl switch the hasLocalImage flag; while the flag is set, each layout pass puts the
 * stored local bitmap back after the superclass layout runs. A background bitmap given through
 * setBg_af is applied only at the next local or URL image call. onDraw copies the current bitmap
 * and, when radius is positive, passes it through roundBitmap.
 */
package com.zd.myd.custome_view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;
import com.zd.myd.util.BitmapUtil;
import com.zd.myd.util.DensityUtils;
import com.zd.myd.util.ScreenUtils;

import java.util.Map;

public class MyNetworkImageView extends NetworkImageView {

    /**
     * Holds the URL or, for local images, the file path, which is null when a bitmap is passed
     * directly.
     */
    private String imageUrl;
    private Bitmap backgroundBitmap;
    private Bitmap localBitmap;
    private float radius;
    private Paint paint;
    private Context context;
    //添加的属性，标识当前是否使用的是本地bitmap显示的，
    // 如果使用的是本地bitmap显示控件则在requestLayout，生命周期方法时需要做免疫判断
    private boolean hasLocalImage;


    public MyNetworkImageView(Context context) {
        super(context);
        this.context=context;
        setDefaultImage();
    }

    public MyNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        setDefaultImage();
    }

    public MyNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
        setDefaultImage();
    }

    /**
     * 本地图片显示
     */
    public void showLocalBitmap(Bitmap bmp,String localPath){
        // A null bitmap changes nothing here; the previous image and flag remain.
        if(bmp!=null){
            //给自己的变量赋值
            hasLocalImage=true;
            imageUrl=localPath;//把本地图片的路径存储到imageUrl,imageUrl是网络下载的时候用到的url
            localBitmap=bmp;
            if (backgroundBitmap!=null) {
                BitmapDrawable background=new BitmapDrawable(backgroundBitmap);
                setBackground(background);
            }
            // Triggers onLayout, where the bitmap is actually set on the view.
            requestLayout();
        }
    }

    public void setLocalImageBitmap(@NonNull Bitmap bitmap) {
        showLocalBitmap(bitmap,null);
        if (backgroundBitmap!=null) {
            BitmapDrawable background=new BitmapDrawable(backgroundBitmap);
            setBackground(background);
        }
    }

    public void setLocalImageBitmap(String path) {
        // The screen size is the sampling target for decoding. The background below is applied
        // even when showLocalBitmap received no bitmap.
        Bitmap bitmap= BitmapUtil.decodeSampledBitmap(path, ScreenUtils.getScreenWidth(context),ScreenUtils.getScreenHeight(context));
        showLocalBitmap(bitmap,path);
        if (backgroundBitmap!=null) {
            BitmapDrawable background=new BitmapDrawable(backgroundBitmap);
            setBackground(background);
        }
    }

    @Override
    public void setImageUrl(String url, com.android.volley.toolbox.ImageLoader listener, Map<String, String> initParameters) {
        // Clearing the flag first stops onLayout from putting the last local bitmap back over the
        // URL image.
        hasLocalImage=false;
        imageUrl=url;
        super.setImageUrl(url, listener,initParameters);
        if (backgroundBitmap!=null) {
            BitmapDrawable background=new BitmapDrawable(backgroundBitmap);
            setBackground(background);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top,
                            int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (hasLocalImage) {//使用的是本地的资源显示的就不用去网络下载
            if (localBitmap!=null) {
                // Runs after super.onLayout, so the local bitmap is the one set at the end of
                // every layout pass.
                this.setImageBitmap(localBitmap);
                invalidate();//重绘
            }
        }

    }

    public Bitmap getBg_af() {
        return backgroundBitmap;
    }

    /**
     * Only stores the bitmap; the background is set the next time an image is shown.
     */
    public void setBg_af(Bitmap backgroundBitmap) {
        this.backgroundBitmap = backgroundBitmap;
    }

    public float getRadius() {
        return radius;
    }

    /**
     * A radius of zero or less draws without rounding or frame.
     */
    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // super.onDraw is not called, so ImageView scaling and matrix are bypassed and only a
        // BitmapDrawable is drawn; other drawable types draw nothing.
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        Bitmap bitmap=null;
        try {
            bitmap=((BitmapDrawable)drawable).getBitmap();
            if (bitmap==null) {
                return;
            }
        } catch (ClassCastException e) {
            return;
        }
        // A mutable ARGB_8888 copy is made on every draw.
        Bitmap b = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        // The 3 dp inset leaves the ring that roundBitmap fills with the frame color.
        int border = DensityUtils.dpToPx(context, 3.0F);
        Rect rectBorder = new Rect(border, border, getWidth() - border, getHeight() - border);
        Bitmap roundBitmap;
        if (radius>0) {
            roundBitmap = roundBitmap(b, rectBorder);
        }else {
            roundBitmap = b;
        }
        // Source and destination are both the view-sized rectangle, so an unrounded copy is drawn
        // from its top-left corner without scaling.
        canvas.drawBitmap(roundBitmap, new Rect(0, 0, getWidth(), getHeight()), new Rect(0, 0, getWidth(), getHeight()), paint);
    }

    public Bitmap roundBitmap(Bitmap bitmap, Rect rect) {
        // Filled with the paint's default opaque color, this rounded rectangle acts as the mask
        // for the SRC_IN draw below.
        Bitmap output = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // 创建一个矩形
        //圆角
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(new RectF(rect), radius, radius, mPaint);


        // Center-crop: the image is scaled to cover the inset rectangle on both axes, and the
        // overflow is split evenly, all in integer arithmetic. For a 300×200 rectangle and a
        // 600×300 bitmap, the height ratio is larger, so the bitmap becomes 400×200 and the source
        // window starts at x=(400-300)/2=50.
        float scaleWidth = ((float) rect.width()) / bitmap.getWidth();
        float scaleHeight = ((float) rect.height()) / bitmap.getHeight();
        Bitmap resultBitmap = null;
        Rect src;
        if (scaleWidth > scaleHeight) {//有一部分要减掉
            int i = (bitmap.getHeight() * rect.width() / bitmap.getWidth() - rect.height()) / 2;
            // Integer rounding can leave the scaled side at or just under the target, so a
            // negative offset is clamped to 0.
            if (i <= 0) {
                i = 0;
            }
            src = new Rect(0, i, rect.width(), rect.height() + i);
            resultBitmap = Bitmap.createScaledBitmap(bitmap, rect.width(), bitmap.getHeight() * rect.width() / bitmap.getWidth(), false);
        } else {
            int i = (bitmap.getWidth() * rect.height() / bitmap.getHeight() - rect.width()) / 2;
            if (i <= 0) {
                i = 0;
            }
            src = new Rect(i, 0, rect.width() + i, rect.height());
            resultBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * rect.height() / bitmap
                    .getHeight(), rect.height(), false);

        }
        // SRC_IN keeps image pixels only where the mask is opaque, giving rounded corners inside
        // the inset.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(resultBitmap, src, rect, mPaint);

        //加边框
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
        // With DST_ATOP, the gray rounded rectangle over the whole view shows only where the
        // output is still transparent, which is the 3 dp ring; anything outside this outer
        // rectangle, such as its corners, ends up transparent.
        mPaint.setColor(Color.parseColor("#c5c5c5"));
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(new RectF(new Rect(0,0,getWidth(),getHeight())), radius, radius, mPaint);

        return output;
    }
    /**
     * Only creates the plain Paint that onDraw passes to drawBitmap; it sets no image.
     */
    private void setDefaultImage(){
        paint = new Paint();

    }
}
