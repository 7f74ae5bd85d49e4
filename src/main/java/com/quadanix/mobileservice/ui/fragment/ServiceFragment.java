package com.quadanix.mobileservice.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.quadanix.mobileservice.R;
import com.quadanix.mobileservice.bean.ServiceorderStatus;
import com.quadanix.mobileservice.constants.ExtraKeys;
import com.quadanix.mobileservice.http.rsp.PersonInfo;
import com.quadanix.mobileservice.ui.fragment.base.BaseFragment;

/**
 * The service tab: one order list per order status, under tabs. With a person in its arguments
 * (HistoryServiceActivity) it shows that person's orders and its back arrow closes the screen.
 */
public class ServiceFragment extends BaseFragment {
    /**
     * Tab titles, in the order of the ServiceorderStatus constants.
     */
    private static final String[] TITLES = {"已分配", "工作中", "已完成"};

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_service;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        Bundle args = getArguments();
        // A null person gives the user's own service tab; a person gives that person's order
        // history.
        PersonInfo person = args == null ? null : args.getParcelable(ExtraKeys.PERSON);

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        TextView title = view.findViewById(R.id.title);
        if (person == null) {
            title.setText("服务");
            // As a top-level tab it shows no back arrow.
            toolbar.setNavigationIcon(null);
        } else {
            title.setText(R.string.history_service);
            // Closes the whole activity, as this fragment fills the history screen.
            toolbar.setNavigationOnClickListener(v -> requireActivity().finish());
        }

        // Pages follow constant order and TITLES is read by page position, so both must keep the
        // same length and order.
        ServiceorderStatus[] statuses = ServiceorderStatus.values();
        ViewPager viewPager = view.findViewById(R.id.view_pager);
        // Every list stays alive, so a refresh broadcast reaches them all.
        viewPager.setOffscreenPageLimit(statuses.length);
        // The child manager ties the page fragments to this fragment's lifecycle.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return ServiceOrderListFragment.newInstance(statuses[position], person);
            }

            @Override
            public int getCount() {
                return statuses.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        TabLayout tabLayout = view.findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
    }
}
