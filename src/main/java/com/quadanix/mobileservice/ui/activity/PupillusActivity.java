/*
 * Displays a person's name and head image from a Person that getIntentData reads in initListeners,
 * with ImageLoaderUtil loading the head image value into ivImage.
 */
package com.quadanix.mobileservice.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quadanix.mobileservice.R;
import com.quadanix.mobileservice.bean.Person;
import com.quadanix.mobileservice.ui.activity.base.BaseActivity;
import com.quadanix.mobileservice.util.ImageLoaderUtil;

public class PupillusActivity extends BaseActivity{

    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.iv_image)
    ImageView ivImage;

    /**
     * Set once in initListeners from the intent data.
     */
    private Person person;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pupillus;
    }

    @Override
    protected void initListeners() {

        person = getIntentData(Person.class);

        tvName.setText(person.getName());
        ImageLoaderUtil.displayImage(person.getHeadImg(), ivImage);
    }

    @OnClick({R.id.btn_msg, R.id.btn_data})
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }
}
