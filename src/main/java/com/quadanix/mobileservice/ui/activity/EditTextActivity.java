/*
 * Generic single-field text editor set up entirely from intent extras: title, right-button label,
 * hint, initial text, maximum length and input type. Tapping the right button returns the current
 * text as extra_result with RESULT_OK. The back arrow finishes without setting a result. The text
 * and its selection are saved and restored when the activity is recreated.
 */
package com.quadanix.mobileservice.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.quadanix.mobileservice.R;
import com.quadanix.mobileservice.ui.activity.base.BaseActivity;

public class EditTextActivity extends BaseActivity {
  @BindView(R.id.title) TextView title;
  @BindView(R.id.btn_right) TextView btnRight;
  @BindView(R.id.toolbar) Toolbar toolbar;
  @BindView(R.id.edit_device) EditText edit;

  @Override
  public boolean useToolbar() {
    return false;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_edit_text_layout;
  }

  @Override
  protected void initData() {
    super.initData();

    toolbar.setNavigationOnClickListener(this::onBackClick);

    Intent intent = getIntent();
    String titleText = intent.getStringExtra("extra_title");
    String rightText = intent.getStringExtra("extra_right");
    String hint = intent.getStringExtra("extra_hint");
    String text = intent.getStringExtra("extra_text");

    // Without this extra, the length filter allows up to Integer.MAX_VALUE characters.
    int maxLength = intent.getIntExtra("extra_max_length", Integer.MAX_VALUE);
    // -1 means the layout's own input type is kept.
    int inputType = intent.getIntExtra("extra_input_type", -1);

    title.setText(titleText);

    // Without a right label the button gets no text or listener from this code, so the screen
    // cannot return a result.
    if (!TextUtils.isEmpty(rightText)) {
      btnRight.setVisibility(View.VISIBLE);
      btnRight.setText(rightText);
      btnRight.setOnClickListener(this::onRightClick);
    }

    edit.setText(text);
    edit.setHint(hint);
    // This replaces any filters from the layout. Because the text was set first, an initial text
    // longer than maxLength stays intact; only later edits are limited.
    edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    // Places the cursor after the initial text; "abc" puts it at 3.
    edit.setSelection(edit.getText().length());
    if (inputType != -1) {
      edit.setInputType(inputType);
    }

  }

  private void onRightClick(View v) {
    Intent intent = new Intent();
    intent.putExtra("extra_result", edit.getText().toString());
    setResult(RESULT_OK, intent);
    finish();
  }

  private void onBackClick(View v) {
    finish();
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    CharSequence text = savedInstanceState.getCharSequence("text");
    int selectionStart = savedInstanceState.getInt("selectionStart");
    int selectionEnd = savedInstanceState.getInt("selectionEnd");
    edit.setText(text);
    // The bounds are checked because setSelection throws for positions outside the text. A start
    // of -1, meaning no cursor, skips the call.
    if (selectionStart >= 0 && selectionEnd <= edit.length() && selectionStart <= selectionEnd) {
      edit.setSelection(selectionStart, selectionEnd);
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
