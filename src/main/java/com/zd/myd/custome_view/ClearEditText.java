/*
 * Extends EditText with a clear icon in the right compound drawable slot, shown only while the
 * field has focus and holds text; releasing a touch over the icon empties the field. Focus changes
 * and text changes, both delivered to the view itself as its own listener, decide whether the icon
 * shows, and the hasFocus field carries focus state into the text callback. A Back key that
 * reaches the view before the input method clears focus, and a static helper builds a horizontal
 * shake animation.
 */
package com.zd.myd.custome_view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.zd.myd.R;

public class ClearEditText extends EditText implements
        OnFocusChangeListener, TextWatcher {
    /**
     * Kept even while hidden, so the icon can be put back into the right slot.
     */
    private Drawable clearDrawable;
    private boolean hasFocus;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    @Override    
    public boolean dispatchKeyEventPreIme(KeyEvent event) {    
        // A Back key event that reaches this view before the IME drops focus and so hides the
        // clear icon.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            clearFocus();
        }
        return super.dispatchKeyEventPreIme(event);    
    } 
    
    private void init() {
        // A right drawable given in the layout becomes the icon; otherwise the error mipmap is
        // loaded, with the theme passed from Lollipop on.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                clearDrawable = getResources().getDrawable(R.mipmap.error,
                        getContext().getTheme());
            } else {
                clearDrawable = getResources().getDrawable(R.mipmap.error);
            }
        }
        // Bounds are required because setCompoundDrawables, unlike the intrinsic-bounds variant,
        // draws each drawable at the bounds it already has.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(),
                clearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
        // The view is its own focus listener, so a later outside setOnFocusChangeListener call
        // would replace it and the icon would stop following focus.
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // After init, only setClearIconVisible fills the right slot, so a non-null slot means
            // the icon is showing.
            if (getCompoundDrawables()[2] != null) {
                // Touch released inside the right padding area where the clear icon sits
                boolean touchable = event.getX() > (getWidth()
                        - getTotalPaddingRight());
                if (touchable) {
                    // Emptying the text triggers onTextChanged, which hides the icon; the event
                    // still goes on to EditText afterwards.
                    setText("");
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFocus = hasFocus;
        if (hasFocus) {
        	setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    /**
     * The other three compound slots are passed through unchanged.
     */
    public void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearDrawable : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Text set while the field is unfocused, including text set from code, leaves the icon
        // hidden.
        if (hasFocus) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
    
    /** 
     * 设置晃动动画 
     */  
    public void shake() {  
        this.setAnimation(shakeAnimation(5));  
    }  
    /** 
     * 晃动动画 
     * @param counts 1秒钟晃动多少下 
     */  
    public static Animation shakeAnimation(int counts) {  
        // CycleInterpolator maps progress onto a sine wave of counts cycles, so the 10-pixel
        // offset swings between -10 and +10 along x. With 5, the field shakes five times within
        // the 1000 ms.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);  
        translateAnimation.setInterpolator(new CycleInterpolator(counts));  
        translateAnimation.setDuration(1000);  
        return translateAnimation;  
    }  
}
