// Stands in for Android-PickerView's OptionsPickerView (com.bigkoo.pickerview): four linked columns,
// each listing the items under the ones chosen to its left; columns with no items are hidden.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener listener;
    private final NumberPicker[] pickers = new NumberPicker[4];
    private final Object[] lists = new Object[4];

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String title, int dividerColor,
                             int textColor, int textSizeSp, boolean cyclic) {
        super(context, title, Gravity.CENTER, dividerColor, textColor, textSizeSp, cyclic);
        this.listener = listener;
        for (int i = 0; i < pickers.length; i++) {
            int next = i + 1;
            pickers[i] = column();
            pickers[i].setOnValueChangedListener((picker, oldVal, newVal) -> fill(next));
        }
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3,
                          List<List<List<List<T>>>> options4) {
        lists[0] = options1;
        lists[1] = options2;
        lists[2] = options3;
        lists[3] = options4;
        fill(0);
    }

    /** Refills the columns from the given one rightwards, each at its first item. */
    private void fill(int from) {
        for (int level = from; level < pickers.length; level++) {
            List<?> items = items(level);
            int count = items == null ? 0 : items.size();
            String[] names = new String[Math.max(count, 1)];
            names[0] = "";
            for (int i = 0; i < count; i++) names[i] = String.valueOf(items.get(i));
            NumberPicker picker = pickers[level];
            picker.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
            picker.setDisplayedValues(null);
            picker.setMinValue(0);
            picker.setMaxValue(names.length - 1);
            picker.setDisplayedValues(names);
            picker.setValue(0);
        }
    }

    /** The items of a column: its list indexed by the choices to its left. */
    private List<?> items(int level) {
        Object list = lists[level];
        for (int i = 0; i < level && list != null; i++) {
            List<?> outer = (List<?>) list;
            int index = pickers[i].getValue();
            list = index < outer.size() ? outer.get(index) : null;
        }
        return (List<?>) list;
    }

    @Override
    protected void onSubmit(View v) {
        listener.onOptionsSelect(pickers[0].getValue(), pickers[1].getValue(), pickers[2].getValue(),
                pickers[3].getValue(), v);
    }
}
