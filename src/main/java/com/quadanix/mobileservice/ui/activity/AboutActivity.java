/*
 * About screen with a title, a back arrow that finishes the activity, and the app's version name
 * from AppUtils. useToolbar returns false and the layout's own toolbar is wired here. Views are
 * filled in the initData and initListeners hooks.
 */
package com.quadanix.mobileservice.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.blankj.utilcode.util.AppUtils;
import com.quadanix.mobileservice.R;
import com.quadanix.mobileservice.ui.activity.base.BaseActivity;

public class AboutActivity extends BaseActivity {
  @BindView(R.id.title) TextView title;
  @BindView(R.id.toolbar) Toolbar toolbar;
  @BindView(R.id.app_logo) ImageView appLogo;
  @BindView(R.id.app_version) TextView appVersion;

  @Override
  public boolean useToolbar() {
    return false;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_about_layout;
  }

  @Override
  protected void initData() {
    super.initData();
    title.setText("关于");
    toolbar.setNavigationOnClickListener(this::onNavigationClick);

  }

  private void onNavigationClick(View v) {
    finish();
  }

  @Override
  protected void initListeners() {
    super.initListeners();
    // Formats the version name into the label; for example, version 1.2.0 is shown after the
    // localized prefix.
    appVersion.setText(String.format("版本号：%s", AppUtils.getAppVersionName()));
  }
}
