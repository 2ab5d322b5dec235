// Stand-in for Android-PickerView 1.x (com.bigkoo.pickerview.OptionsPopupWindow), written for
// this project with only the members the app calls, from the app's callers (AddCards,
// AddCreditCardActivity/Fragment, QuickLoanActivity, JDAddQuickCardFragment, EducationInfo,
// MoreContacts, ContactInfo, PersonalInfo), not from the vendor's code. Built from plain
// NumberPickers.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom popup with one to three option wheels. Confirm reports the three selected positions to
 * the listener and closes; cancel only closes. Unused levels report 0, and so does an empty
 * wheel.
 */
public class OptionsPopupWindow extends PopupWindow {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final NumberPicker wheel1;
    private final NumberPicker wheel2;
    private final NumberPicker wheel3;

    private ArrayList<String> options1Items = new ArrayList<String>();
    private ArrayList<ArrayList<String>> options2Items;
    private ArrayList<ArrayList<ArrayList<String>>> options3Items;
    // true: the lower wheels follow the selection of the wheel above.
    private boolean linkage;

    private OnOptionsSelectListener optionsSelectListener;

    public OptionsPopupWindow(Context context) {
        super(context);
        wheel1 = PickerViews.wheel(context);
        wheel2 = PickerViews.wheel(context);
        wheel3 = PickerViews.wheel(context);
        PickerViews.setUp(this, context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        }, wheel1, wheel2, wheel3);

        wheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (linkage) {
                    fillWheel2(0);
                    fillWheel3(0);
                }
            }
        });
        wheel2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (linkage) {
                    fillWheel3(0);
                }
            }
        });

        setPicker(new ArrayList<String>());
    }

    /** One wheel. */
    public void setPicker(ArrayList<String> options1Items) {
        setPicker(options1Items, null, null, false);
    }

    /** Two wheels; options2Items.get(i) are the choices under options1Items.get(i). */
    public void setPicker(ArrayList<String> options1Items,
            ArrayList<ArrayList<String>> options2Items, boolean linkage) {
        setPicker(options1Items, options2Items, null, linkage);
    }

    /**
     * Three wheels. With linkage the lower wheels show the lists under the current upper
     * selection; without it they show the lists under the first entries.
     */
    public void setPicker(ArrayList<String> options1Items,
            ArrayList<ArrayList<String>> options2Items,
            ArrayList<ArrayList<ArrayList<String>>> options3Items, boolean linkage) {
        this.options1Items = options1Items != null ? options1Items : new ArrayList<String>();
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        this.linkage = linkage;
        PickerViews.fill(wheel1, this.options1Items, 0);
        wheel2.setVisibility(options2Items != null ? View.VISIBLE : View.GONE);
        wheel3.setVisibility(options3Items != null ? View.VISIBLE : View.GONE);
        fillWheel2(0);
        fillWheel3(0);
    }

    /** Selects the first wheel's position; out-of-range positions are clamped. */
    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        PickerViews.select(wheel1, option1);
        fillWheel2(option2);
        fillWheel3(option3);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener optionsSelectListener) {
        this.optionsSelectListener = optionsSelectListener;
    }

    private void fillWheel2(int selected) {
        if (options2Items != null) {
            int parent = linkage ? wheel1.getValue() : 0;
            PickerViews.fill(wheel2, itemAt(options2Items, parent), selected);
        }
    }

    private void fillWheel3(int selected) {
        if (options3Items != null) {
            int first = linkage ? wheel1.getValue() : 0;
            int second = linkage ? wheel2.getValue() : 0;
            PickerViews.fill(wheel3, itemAt(itemAt(options3Items, first), second), selected);
        }
    }

    private static <T> T itemAt(List<T> list, int index) {
        return list != null && index >= 0 && index < list.size() ? list.get(index) : null;
    }

    private void confirm() {
        int option1 = wheel1.getValue();
        int option2 = options2Items != null ? wheel2.getValue() : 0;
        int option3 = options3Items != null ? wheel3.getValue() : 0;
        dismiss();
        if (optionsSelectListener != null) {
            optionsSelectListener.onOptionsSelect(option1, option2, option3);
        }
    }
}
