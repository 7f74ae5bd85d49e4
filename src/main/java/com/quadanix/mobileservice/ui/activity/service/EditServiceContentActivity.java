/*
 * Lets the user edit one block of service-content text and hands it back to the screen that opened
 * it. initData reads three values from the launching intent: the starting text, the maximum length
 * (500 when absent) and an editable flag. When the flag is false, the field is locked, the
 * keyboard stays hidden and the save button is hidden. Saving returns the current text under
 * "extra_result" with RESULT_OK. The toolbar's back arrow finishes without setting a result.
 */
package com.quadanix.mobileservice.ui.activity.service;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import butterknife.BindView;

import com.quadanix.mobileservice.R;
import com.quadanix.mobileservice.ui.activity.base.BaseActivity;

import java.util.concurrent.TimeUnit;

public class EditServiceContentActivity extends BaseActivity {

    @BindView(R.id.edit)
    EditText edit;

    private void onNavigationClick(View v) {
        finish();
    }

    /**
     * Reached through RxView clicks with throttleFirst, so taps within 600 ms of the last accepted
     * one are dropped and a double tap yields one result.
     */
    private void onSaveClick(Object v) throws Exception {
        String text = edit.getText().toString();
        Intent intent = new Intent();
        intent.putExtra("extra_result", text);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_service_content;
    }

    @Override
    protected void initData() {
        super.initData();
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
        titleView.setText(R.string.service_content);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(R.string.save);
        com.jakewharton.rxbinding2.view.RxView.clicks(rightButton).throttleFirst(600L, TimeUnit.MILLISECONDS)
                .as(bindToLifecycle())
                .subscribe(this::onSaveClick);

        Intent intent = getIntent();
        int max = intent.getIntExtra("extra_max_length", 500);
        boolean editable = intent.getBooleanExtra("extra_editable", true);
        String text = intent.getStringExtra("extra_result");
        // The length filter also applies to setText, so an incoming 520-character text with max
        // 500 is cut to 500.
        edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
        edit.setText(text);
        // Puts the cursor after the loaded text instead of at position 0.
        edit.setSelection(edit.length());
        if (!editable) {
           getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            edit.setEnabled(false);
            edit.setFocusable(false);
            edit.setFocusableInTouchMode(false);
            rightButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        CharSequence text = savedInstanceState.getCharSequence("text");
        int start = savedInstanceState.getInt("selectionStart");
        int end = savedInstanceState.getInt("selectionEnd");
        edit.setText(text);
        // setSelection throws on out-of-range indices, so a saved start of -1 (no selection) or an
        // end past the restored text is skipped.
        if (start >= 0 && end <= edit.length() && start <= end) {
            edit.setSelection(start, end);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putCharSequence("text", edit.getText());
        outState.putInt("selectionStart", edit.getSelectionStart());
        outState.putInt("selectionEnd", edit.getSelectionEnd());
    }
}
