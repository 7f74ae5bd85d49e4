// Stands in for Android-PickerView's picker base (com.bigkoo.pickerview): a row of NumberPicker
// columns shown in an AlertDialog with OK and cancel.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

public abstract class BasePickerView {
    protected final Context context;
    protected final LinearLayout columns;
    private final String title;
    private final int textColor;
    private final int textSizeSp;
    private final boolean cyclic;

    /** Zero colours and sizes keep the platform's look. */
    protected BasePickerView(Context context, String title, int gravity, int dividerColor, int textColor,
                             int textSizeSp, boolean cyclic) {
        this.context = context;
        this.title = title;
        this.textColor = textColor;
        this.textSizeSp = textSizeSp;
        this.cyclic = cyclic;
        columns = new LinearLayout(context);
        columns.setGravity(gravity);
        if (dividerColor != 0) {
            columns.setDividerDrawable(new ColorDrawable(dividerColor));
            columns.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        }
    }

    /** Adds a column. */
    protected NumberPicker column() {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setWrapSelectorWheel(cyclic);
        // Text colour and size apply only on API 29 and up, where NumberPicker has these setters,
        // whereas the library's own wheel applies them on every version.
        if (Build.VERSION.SDK_INT >= 29) {
            if (textColor != 0) picker.setTextColor(textColor);
            if (textSizeSp != 0) picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                    textSizeSp, context.getResources().getDisplayMetrics()));
        }
        columns.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    public void show() {
        if (columns.getParent() != null) ((ViewGroup) columns.getParent()).removeView(columns);
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(columns)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> onSubmit(columns))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** Reports the chosen values. */
    protected abstract void onSubmit(View v);
}
