/*
 * Shows a ServiceFragment full screen without the base toolbar. The PersonInfo from the launching
 * intent is passed on as the fragment's arguments under ExtraKeys.PERSON. The fragment is tagged
 * with this class's simple name, and initData returns early when a fragment with that tag already
 * exists, so a recreated activity does not add a second copy.
 */
package com.quadanix.mobileservice.ui.activity.service;

import android.os.Bundle;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.quadanix.mobileservice.R;
import com.quadanix.mobileservice.constants.ExtraKeys;
import com.quadanix.mobileservice.http.rsp.PersonInfo;
import com.quadanix.mobileservice.ui.activity.base.BaseActivity;
import com.quadanix.mobileservice.ui.fragment.ServiceFragment;

public class HistoryServiceActivity extends BaseActivity {

    @BindView(R.id.fragment_container)
    FrameLayout fragmentContainer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history_service;
    }

    @Override
    public boolean useToolbar() {
        return false;
    }

    @Override
    protected void initData() {
        super.initData();
        // After a recreation the fragment manager has restored the fragment already.
        if (getSupportFragmentManager().findFragmentByTag(HistoryServiceActivity.class.getSimpleName()) != null) {
            return;
        }
        // A missing extra gives null, which is still placed in the arguments.
        PersonInfo person = getIntent().getParcelableExtra(ExtraKeys.PERSON);
        ServiceFragment fragment = new ServiceFragment();
        Bundle args = new Bundle();
        args.putParcelable(ExtraKeys.PERSON, person);
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, fragment, HistoryServiceActivity.class.getSimpleName())
                .commit();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
    }
}
