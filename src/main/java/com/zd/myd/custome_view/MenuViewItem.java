/*
 * FrameLayout whose presses count only where its bitmap background is not fully transparent, so
 * shaped menu items ignore presses on their empty areas. On ACTION_DOWN it maps the touch to a
 * background pixel; returning false there refuses the whole gesture, leaving the touch to views
 * beneath.
 */
package com.zd.myd.custome_view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MenuViewItem extends FrameLayout {

    private Bitmap bitmap;

    private int height=-1;

    private int width=-1;

    public MenuViewItem(Context context) {
        super(context);
    }



    public MenuViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuViewItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
       if(event.getAction()==MotionEvent.ACTION_DOWN){
           int x= (int) event.getX();
           int y= (int) event.getY();
           // The bitmap and view size are cached on the first press and not refreshed, so a later
           // resize or background change goes unseen. The background must be a BitmapDrawable.
           if(width==-1||height==-1){
               bitmap=((BitmapDrawable)getBackground()).getBitmap();
               width=getWidth();
               height=getHeight();
           }

           if(bitmap == null){
               return false;
           }
           // Ignore touches on transparent pixels of the background
           if(x>=0&&y>=0&&x<width&&y<height ){
               // The background is stretched to the view, so view coordinates are scaled to
               // bitmap pixels.
               if(bitmap.getPixel(x*bitmap.getWidth()/width,y*bitmap.getHeight()/height)==0){
                  // Only a pixel equal to 0, fully transparent black, counts as empty. For a
                  // 200-pixel-wide view over a 100-pixel bitmap, a touch at x=150 reads column 75.
                  return false;
               }else{
                   return super.onTouchEvent(event);
               }
           }else{
               return false;
           }
       }
        // Moves, ups and cancels of an accepted gesture go to FrameLayout unchanged.
        return super.onTouchEvent(event);
    }
}
