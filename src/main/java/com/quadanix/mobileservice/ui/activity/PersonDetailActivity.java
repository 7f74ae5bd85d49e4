/*
 * Shows one person's name and avatar and offers either to chat or to add them as a contact. The
 * record and an IMEI arrive as intent extras and are read in initListeners, and the send_msg
 * button then branches on the record's friend flag. Adding posts the IMEI and the user's own role
 * for the signed-in user id; on success it flips the flag, marks MainActivity for refresh, sets
 * RESULT_OK and broadcasts the new contact's id.
 */
package com.quadanix.mobileservice.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.quadanix.mobileservice.R;
import com.quadanix.mobileservice.bean.UserRole;
import com.quadanix.mobileservice.constants.ExtraKeys;
import com.quadanix.mobileservice.http.ApiServiceFactory;
import com.quadanix.mobileservice.http.req.ReqAddContact;
import com.quadanix.mobileservice.http.retrofit.ApiResponseKt;
import com.quadanix.mobileservice.http.rsp.PersonInfo;
import com.quadanix.mobileservice.ui.activity.base.BaseActivity;
import com.quadanix.mobileservice.util.ChatLauncher;
import com.quadanix.mobileservice.util.UriUtil;
import com.quadanix.mobileservice.util.UserSession;
import com.quadanix.mobileservice.util.rx.RxFactory;
import com.quadanix.mobileservice.widget.LoadingDialog;

import io.rong.imkit.widget.AsyncImageView;

import okhttp3.ResponseBody;

public class PersonDetailActivity extends BaseActivity {


    @BindView(R.id.btn_left)
    TextView btnLeft;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.btn_right)
    TextView btnRight;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.head)
    AsyncImageView head;
    @BindView(R.id.send_msg)
    TextView sendMsg;
    @BindView(R.id.health_data)
    TextView healthData;
    @BindView(R.id.name)
    TextView name;

    /**
     * Null when the intent carries no record; the name then stays empty and send_msg does nothing.
     */
    private PersonInfo personInfo;

    /**
     * Sent as the contact's IMEI in the add-contact request; null when the intent has no 'IMEI'
     * extra.
     */
    private String imei;

    @Override
    public boolean useToolbar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_person_detail;
    }

    @Override
    protected void initData() {
        super.initData();
        title.setText("资料详情");
        // The toolbar's navigation icon closes the screen.
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
    }

    private void onNavigationClick(View view) {
        finish();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Cleared first so that, with no record, no name is shown.
        name.setText(null);
        Intent intent = getIntent();
        personInfo = intent.getParcelableExtra(ExtraKeys.EXTRA_PERSON);
        imei = intent.getStringExtra("IMEI");
        if (personInfo != null){
            name.setText(personInfo.getName());
            head.setAvatar(UriUtil.parseFileUri(personInfo.getHeadImg()));
            boolean isFriend = personInfo.isIsFriend();
            // One button serves both actions: its label follows the friend flag, and the health
            // data entry is hidden for non-friends.
            sendMsg.setText(getString(isFriend ? R.string.send_message : R.string.add_to_friend));
            if (!isFriend){
                healthData.setVisibility(View.GONE);
            }
        }
    }

    @OnClick({R.id.btn_left, R.id.title, R.id.btn_right, R.id.toolbar, R.id.head, R.id.send_msg, R.id.health_data})
    public void onClick(View view) {
        // Every bound view routes its clicks here, but only send_msg acts; clicks on the others do
        // nothing.
        switch (view.getId()) {
            case R.id.send_msg:
                if (personInfo != null) {
                    if (personInfo.isIsFriend()) {
                        // The chat title falls back to the person's id when the name is empty; the
                        // record travels to the chat in a bundle and this screen then closes.
                        String title = TextUtils.isEmpty(personInfo.getName())
                                ? personInfo.getId()
                                : personInfo.getName();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable(ExtraKeys.EXTRA_PERSON, personInfo);
                        ChatLauncher.startChat(this, personInfo.getId(), title, bundle);
                        finish();
                    } else {
                        ReqAddContact reqAddContact = new ReqAddContact();
                        reqAddContact.setImei(imei);
                        reqAddContact.setUserRole(UserRole.myUserRole().getValue());
                        // The request is made for the signed-in user's id from the session; a
                        // failure is only printed, with no message to the user.
                        String uid = UserSession.getAuthValue("id");
                        LoadingDialog loadingDialog = LoadingDialog.showLoading(this);
                        ApiServiceFactory.getApiService()
                                .addContact(uid, reqAddContact)
                                .compose(ApiResponseKt.apiDataTransformer())
                                .compose(RxFactory.create())
                                .doFinally(loadingDialog::dismiss)
                                .as(bindToLifecycle())
                                .subscribe(this::onAddFriendSuccess, Throwable::printStackTrace);
                    }
                }
                break;
        }
    }

    /**
     * Flipping isFriend and the label makes the next send_msg click open a chat instead of adding
     * again.
     */
    private void onAddFriendSuccess(ResponseBody response) throws Exception {
        ToastUtils.showShort("添加成功");
        MainActivity.needsRefresh = true;
        personInfo.setIsFriend(true);
        sendMsg.setText(getString(R.string.send_message));
        setResult(RESULT_OK);
        // Receivers on the local broadcast manager get the added person's id under
        // extra_person_id.
        Intent intent = new Intent("action_add_friend");
        intent.putExtra("extra_person_id", personInfo.getId());
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }
}
