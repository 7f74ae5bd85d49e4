// Stands in for Android-PickerView's options listener (com.bigkoo.pickerview): the indices chosen
// in the four columns of an options picker.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, int options4, View v);
}
