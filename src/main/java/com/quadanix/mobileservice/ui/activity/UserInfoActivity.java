/*
 * Hosts a single UserFragment without the shared toolbar and forwards activity results to the
 * fragment's camera helper. The fragment is added once under the tag "user" and looked up again
 * after recreation, so the forwarding works in both cases.
 */
package com.quadanix.mobileservice.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.quadanix.mobileservice.R;
import com.quadanix.mobileservice.ui.activity.base.BaseActivity;
import com.quadanix.mobileservice.ui.fragment.UserFragment;

public class UserInfoActivity extends BaseActivity {


    private UserFragment userFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    public boolean useToolbar() {
        // With no toolbar, BaseActivity sets the layout directly, so its root need not be a
        // LinearLayout.
        return false;
    }

    @Override
    protected void initData() {
        super.initData();
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // After a recreation the fragment manager has restored the fragment already.
        userFragment = (UserFragment) supportFragmentManager.findFragmentByTag("user");
        if (userFragment != null) {
            return;
        }
        userFragment = new UserFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("extra_type", 0);

        userFragment.setArguments(bundle);
        supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, userFragment, "user").commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach the activity first; the null checks cover a fragment not yet created and a
        // fragment without a camera helper.
        if (userFragment != null && userFragment.getCamera() != null) {
            userFragment.getCamera().onActivityResult(requestCode, resultCode, data);
        }
    }
}
