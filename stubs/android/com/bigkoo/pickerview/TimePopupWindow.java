// Stand-in for Android-PickerView 1.x (com.bigkoo.pickerview.TimePopupWindow), written for this
// project with only the members the app calls, from the app's caller (EducationInfo), not from
// the vendor's code. Built from plain NumberPickers.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Bottom popup with year / month / day wheels, starting at today. Confirm reports the chosen day
 * (local midnight) to the listener and closes; cancel only closes.
 */
public class TimePopupWindow extends PopupWindow {

    public enum Type {
        YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private static final int START_YEAR = 1950;
    private static final int END_YEAR = 2100;

    private final NumberPicker yearWheel;
    private final NumberPicker monthWheel;
    private final NumberPicker dayWheel;

    private OnTimeSelectListener timeSelectListener;

    /**
     * The type argument is ignored in this stub, which always builds year, month and day wheels,
     * unlike the library, which builds the wheels that the given type names.
     */
    public TimePopupWindow(Context context, Type type) {
        super(context);
        yearWheel = PickerViews.wheel(context);
        monthWheel = PickerViews.wheel(context);
        dayWheel = PickerViews.wheel(context);
        PickerViews.setUp(this, context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        }, yearWheel, monthWheel, dayWheel);

        ArrayList<String> years = new ArrayList<String>();
        for (int y = START_YEAR; y <= END_YEAR; y++) {
            years.add(y + "年");
        }
        ArrayList<String> months = new ArrayList<String>();
        for (int m = 1; m <= 12; m++) {
            months.add(m + "月");
        }
        Calendar today = Calendar.getInstance();
        PickerViews.fill(yearWheel, years, today.get(Calendar.YEAR) - START_YEAR);
        PickerViews.fill(monthWheel, months, today.get(Calendar.MONTH));
        fillDays(today.get(Calendar.DAY_OF_MONTH) - 1);

        NumberPicker.OnValueChangeListener refreshDays = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Keeps the day, clamped to the new month's length.
                fillDays(dayWheel.getValue());
            }
        };
        yearWheel.setOnValueChangedListener(refreshDays);
        monthWheel.setOnValueChangedListener(refreshDays);

    }

    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    private Calendar firstOfSelectedMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(START_YEAR + yearWheel.getValue(), monthWheel.getValue(), 1);
        return calendar;
    }

    private void fillDays(int selected) {
        int count = firstOfSelectedMonth().getActualMaximum(Calendar.DAY_OF_MONTH);
        ArrayList<String> days = new ArrayList<String>();
        for (int d = 1; d <= count; d++) {
            days.add(d + "日");
        }
        PickerViews.fill(dayWheel, days, selected);
    }

    private void confirm() {
        Calendar calendar = firstOfSelectedMonth();
        calendar.set(Calendar.DAY_OF_MONTH, dayWheel.getValue() + 1);
        Date date = calendar.getTime();
        dismiss();
        if (timeSelectListener != null) {
            timeSelectListener.onTimeSelect(date);
        }
    }
}
