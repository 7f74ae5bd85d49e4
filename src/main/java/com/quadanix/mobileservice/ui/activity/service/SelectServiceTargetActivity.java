/*
 * Lets the user pick one person from an embedded friend list and hands that person back to the
 * caller. initData shows a FriendListFragment in the fragment container and passes it a
 * placeholder drawable in its arguments. This activity acts as the fragment's
 * FriendItemClickListener. When a person is clicked, onItemClick puts the PersonInfo in a
 * RESULT_OK intent and closes the screen.
 */
package com.quadanix.mobileservice.ui.activity.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.quadanix.mobileservice.R;
import com.quadanix.mobileservice.constants.ExtraKeys;
import com.quadanix.mobileservice.http.rsp.PersonInfo;
import com.quadanix.mobileservice.ui.activity.base.BaseActivity;
import com.quadanix.mobileservice.ui.fragment.FriendListFragment;

public class SelectServiceTargetActivity extends BaseActivity implements FriendListFragment.FriendItemClickListener {
    private FriendListFragment targetFragment;
    private FragmentManager fragmentManager;

    @Override
    public void onItemClick(PersonInfo info, int position) {
        // The chosen person goes under ExtraKeys.DATA, so the caller reads it from the result
        // intent in its onActivityResult.
        Intent intent = new Intent();
        intent.putExtra(ExtraKeys.DATA, info);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_service_target;
    }

    @Override
    protected void initData() {
        super.initData();
        titleView.setText(R.string.select_service_target);
        fragmentManager = getSupportFragmentManager();
        targetFragment = new FriendListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("extra_placeholder", R.drawable.not_have_service_target);
        // Arguments have to be set before the transaction below adds the fragment.
        targetFragment.setArguments(bundle);

        // The tag lets the fragment be found again by findFragmentByTag.
        String tag = SelectServiceTargetActivity.class.getSimpleName();
        fragmentManager.beginTransaction().add(R.id.fragment_container, targetFragment, tag).commit();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
    }
}
