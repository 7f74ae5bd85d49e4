// Stands in for Android-PickerView's time picker builder (com.bigkoo.pickerview), under the shrunk
// class and member names the app calls: the settings of a time picker, then a() builds it.
package com.bigkoo.pickerview.b;

import android.content.Context;
import android.view.Gravity;

import com.bigkoo.pickerview.f.c;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class b {
    private final Context context;
    private final OnTimeSelectListener listener;
    private int gravity = Gravity.CENTER;
    private boolean[] type;
    private Calendar start;
    private Calendar end;
    private boolean cyclic;
    private Calendar date;
    private String[] labels;

    public b(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Gravity of the columns. */
    public b a(int gravity) {
        this.gravity = gravity;
        return this;
    }

    /** Which of year, month, day, hour, minute and second show. */
    public b a(boolean[] type) {
        this.type = type;
        return this;
    }

    /** The range of dates that can be chosen. */
    public b a(Calendar start, Calendar end) {
        this.start = start;
        this.end = end;
        return this;
    }

    /** Whether the columns wrap around. */
    public b a(boolean cyclic) {
        this.cyclic = cyclic;
        return this;
    }

    /** The date shown first. */
    public b a(Calendar date) {
        this.date = date;
        return this;
    }

    /** The labels after year, month, day, hour, minute and second. */
    public b a(String year, String month, String day, String hours, String minutes, String seconds) {
        labels = new String[]{year, month, day, hours, minutes, seconds};
        return this;
    }

    /** Builds the picker. */
    public c a() {
        return new c(context, listener, gravity, type, start, end, cyclic, date, labels);
    }
}
