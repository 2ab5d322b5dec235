package com.zd.myd.custome_view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.zd.myd.R;

/**
 * SeekBar over a value range that moves in fixed steps, e.g. 500..5000 by 100. The range comes
 * from the app attributes stepMin, stepMax, stepSize and stepProgress (the start value); without
 * them it is 0..100 by 1. Listeners get the value, not the seek bar's position.
 */
public class StepSeekBar extends SeekBar {

    public interface OnProgressChangeListener {
        void onProgressChanged(int progress);
    }

    private int minValue = 0;
    private int stepSize = 1;
    private OnProgressChangeListener progressChangeListener;

    public StepSeekBar(Context context) {
        this(context, null);
    }

    public StepSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public StepSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        int maxValue = 100;
        int startValue = 0;
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.StepSeekBar);
            minValue = array.getInt(R.styleable.StepSeekBar_stepMin, minValue);
            maxValue = array.getInt(R.styleable.StepSeekBar_stepMax, maxValue);
            stepSize = Math.max(1, array.getInt(R.styleable.StepSeekBar_stepSize, stepSize));
            startValue = array.getInt(R.styleable.StepSeekBar_stepProgress, minValue);
            array.recycle();
        }
        // The bar's own positions count steps: 500..5000 by 100 gives positions 0..45
        setMax(Math.max(0, (maxValue - minValue) / stepSize));
        setProgress((startValue - minValue) / stepSize);
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progressChangeListener != null) {
                    progressChangeListener.onProgressChanged(getSelectProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Called with the selected value on every step change, by touch or by code.
     */
    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        progressChangeListener = listener;
    }

    /**
     * The selected value: stepMin + position * stepSize.
     */
    public int getSelectProgress() {
        return minValue + getProgress() * stepSize;
    }
}
