/*
 * Conversation screen that takes its title and person from the launching intent's URI and extras.
 * The toolbar menu offers a new service and service history, and both start their screen with the
 * current person attached. When RoleChecker.isProvider() is true, the first menu item is hidden.
 * With no data URI, the title and person stay unset, and menu launches then carry a null person.
 */
package com.quadanix.mobileservice.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.quadanix.mobileservice.R;
import com.quadanix.mobileservice.constants.ExtraKeys;
import com.quadanix.mobileservice.http.rsp.PersonInfo;
import com.quadanix.mobileservice.ui.activity.base.BaseActivity;
import com.quadanix.mobileservice.ui.activity.service.HistoryServiceActivity;
import com.quadanix.mobileservice.ui.activity.service.NewServiceActivity;
import com.quadanix.mobileservice.util.RoleChecker;

import java.util.List;
import java.util.Set;

public class ConversationActivity extends BaseActivity {

  @BindView(R.id.title) TextView title;
  @BindView(R.id.btn_right) TextView btnRight;
  @BindView(R.id.toolbar) Toolbar toolbar;
  private PersonInfo person;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_conversation;
  }

  @Override
  protected void initData() {
    super.initData();

    toolbar.setNavigationOnClickListener(this::onNavigationClick);
    toolbar.setOverflowIcon(ContextCompat.getDrawable(this, R.drawable.ic_add));
    toolbar.inflateMenu(R.menu.add_service);
    if (RoleChecker.isProvider()) {
      // getItem(0) means the first entry of R.menu.add_service, so reordering that menu changes
      // which item is hidden.
      MenuItem item = toolbar.getMenu().getItem(0);
      if (item != null) {
        item.setVisible(false);
      }
    }

    toolbar.setOnMenuItemClickListener(this::onMenuItemClick);

  }

  @Override
  public boolean useToolbar() {
    return false;
  }

  private void onNavigationClick(View v) {
    finish();
  }

  private boolean onMenuItemClick(MenuItem item) {
    Intent intent;
    switch (item.getItemId()) {
      case R.id.create_service:
        intent = new Intent(this, NewServiceActivity.class);
        break;
      case R.id.history_service:
        intent = new Intent(this, HistoryServiceActivity.class);
        break;
      default:
        // Unknown items are consumed without opening anything.
        return true;
    }

    intent.putExtra(ExtraKeys.EXTRA_PERSON,person);

    startActivity(intent);
    return true;
  }

  @Override
  protected void initListeners() {
    super.initListeners();
    Intent intent = getIntent();
    Uri data = intent.getData();
    if (data == null) {
      return;
    }
    List<String> paths = data.getPathSegments();
    // The URI must have at least two path segments; a shorter path throws
    // IndexOutOfBoundsException before the title or person is set.
    String id = paths.get(1);
    String titleText = data.getQueryParameter("title");
    Set<String> names = data.getQueryParameterNames();
    String targetId = data.getQueryParameter("targetId");
    title.setText(titleText);

    // An explicit PersonInfo extra takes precedence. Otherwise a person is built from the targetId
    // and title query parameters, either of which may be null.
    person = intent.getParcelableExtra(ExtraKeys.EXTRA_PERSON);

    if (person == null) {
      person = new PersonInfo();
      person.setId(targetId);
      person.setName(titleText);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

  }

}
