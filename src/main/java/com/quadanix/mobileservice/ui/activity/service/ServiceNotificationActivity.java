/*
 * Hosts a ServiceNotificationFragment and passes it the bundle that the launching intent carried
 * under "EXTRA_BUNDLE".
 */
package com.quadanix.mobileservice.ui.activity.service;

import android.widget.FrameLayout;

import butterknife.BindView;

import com.quadanix.mobileservice.R;
import com.quadanix.mobileservice.ui.activity.base.BaseActivity;
import com.quadanix.mobileservice.ui.fragment.ServiceNotificationFragment;

public class ServiceNotificationActivity extends BaseActivity {
    @BindView(R.id.fragment_container)
    FrameLayout fragmentContainer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_service_notificoation;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // getBundleExtra returns null when the intent has no such extra, and that null goes to
        // newInstance as is.
        ServiceNotificationFragment fragment = ServiceNotificationFragment.newInstance(getIntent().getBundleExtra("EXTRA_BUNDLE"));
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
    }
}
