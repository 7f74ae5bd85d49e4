// Stands in for Android-PickerView's time picker view (com.bigkoo.pickerview): columns for year,
// month, day, hour, minute and second as chosen, kept within the range; OK reports the date.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};
    private final OnTimeSelectListener listener;
    private final Calendar start;
    private final Calendar end;
    private final Calendar date = Calendar.getInstance();
    private final NumberPicker[] pickers = new NumberPicker[FIELDS.length];

    /** type says which columns show; a null label keeps the default one. */
    public TimePickerView(Context context, OnTimeSelectListener listener, int gravity, boolean[] type,
                          Calendar start, Calendar end, boolean cyclic, Calendar date, String[] labels) {
        super(context, null, gravity, 0, 0, 0, cyclic);
        this.listener = listener;
        this.start = start;
        this.end = end;
        if (date != null) this.date.setTimeInMillis(date.getTimeInMillis());
        for (int i = 0; i < FIELDS.length; i++) {
            if (type != null && !type[i]) continue;
            int field = FIELDS[i];
            String label = labels != null && labels[i] != null ? labels[i] : LABELS[i];
            pickers[i] = column();
            pickers[i].setFormatter(value -> (field == Calendar.MONTH ? value + 1 : value) + label);
            pickers[i].setOnValueChangedListener((picker, oldVal, newVal) -> set(field, newVal));
        }
        refresh();
    }

    /** Sets the date shown. */
    public void setDate(Calendar date) {
        this.date.setTimeInMillis(date.getTimeInMillis());
        refresh();
    }

    /** Sets one field, keeping the day within the month. */
    private void set(int field, int value) {
        int day = date.get(Calendar.DAY_OF_MONTH);
        date.set(Calendar.DAY_OF_MONTH, 1);
        date.set(field, value);
        if (field != Calendar.DAY_OF_MONTH) {
            date.set(Calendar.DAY_OF_MONTH, Math.min(day, date.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
        refresh();
    }

    /** Clamps the date to the range and shows it. */
    private void refresh() {
        if (start != null && date.before(start)) date.setTimeInMillis(start.getTimeInMillis());
        if (end != null && date.after(end)) date.setTimeInMillis(end.getTimeInMillis());
        for (int i = 0; i < FIELDS.length; i++) {
            if (pickers[i] == null) continue;
            int field = FIELDS[i];
            boolean year = field == Calendar.YEAR;
            pickers[i].setMinValue(year ? (start != null ? start.get(field) : 1900) : date.getActualMinimum(field));
            pickers[i].setMaxValue(year ? (end != null ? end.get(field) : 2100) : date.getActualMaximum(field));
            pickers[i].setValue(date.get(field));
        }
    }

    /** Reports the date the columns show. */
    @Override
    protected void onSubmit(View v) {
        int[] shown = new int[FIELDS.length];
        for (int i = 0; i < FIELDS.length; i++) shown[i] = pickers[i] == null ? -1 : pickers[i].getValue();
        for (int i = 0; i < FIELDS.length; i++) if (shown[i] >= 0) set(FIELDS[i], shown[i]);
        listener.onTimeSelect(date.getTime(), v);
    }
}
