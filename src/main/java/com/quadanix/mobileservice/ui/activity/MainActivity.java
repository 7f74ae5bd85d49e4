/*
 * Hosts the app's four main tabs and reacts to account-level events. initData builds the
 * conversation, contact, service and user fragments and hands them to the NavigationScrollView,
 * starting on the first, while onCreate connects the RongIM client with the stored person's token.
 * A local broadcast reporting the account was kicked offline is re-sent to this activity, where
 * onNewIntent shows a dialog whose only button logs out. Results for request code 0x100 are parsed
 * here as device or service-order codes, other results go to the user tab's camera helper, and
 * back must be pressed twice within 1.5 seconds to exit.
 */
package com.quadanix.mobileservice.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;

import com.quadanix.mobileservice.R;
import com.quadanix.mobileservice.bean.Person;
import com.quadanix.mobileservice.constants.ExtraKeys;
import com.quadanix.mobileservice.http.ApiServiceFactory;
import com.quadanix.mobileservice.http.ErrorHandler;
import com.quadanix.mobileservice.http.retrofit.ApiResponseKt;
import com.quadanix.mobileservice.http.rsp.PersonInfo;
import com.quadanix.mobileservice.ui.activity.base.BaseActivity;
import com.quadanix.mobileservice.ui.activity.service.NewServiceActivity;
import com.quadanix.mobileservice.ui.fragment.ContactFragment;
import com.quadanix.mobileservice.ui.fragment.ConversationListFragment;
import com.quadanix.mobileservice.ui.fragment.ServiceFragment;
import com.quadanix.mobileservice.ui.fragment.UserFragment;
import com.quadanix.mobileservice.util.ActivityStack;
import com.quadanix.mobileservice.util.RoleChecker;
import com.quadanix.mobileservice.util.UserSession;
import com.quadanix.mobileservice.util.camera.CameraHelper;
import com.quadanix.mobileservice.util.rx.RxFactory;
import com.quadanix.mobileservice.widget.LoadingDialog;
import com.quadanix.mobileservice.widget.NavigationScrollView;

import io.rong.imlib.RongIMClient;

import java.util.ArrayList;

public class MainActivity extends BaseActivity{

    /**
     * Set to true by PersonDetailActivity once a contact is added; nothing shown here resets it.
     */
    public static boolean needsRefresh = false;

    public static boolean friendAddedFlag = false;

    /**
     * fragment容器
     */
    private ArrayList<Fragment> fragments;

    @BindView(R.id.nsv)
    NavigationScrollView nsv;

    //再按一次退出应用
    private boolean exitPending;

    /**
     * Registered on the local broadcast manager in initListeners and removed in onDestroy; of all
     * connection statuses only KICKED_OFFLINE_BY_OTHER_CLIENT leads to any action.
     */
    private BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(),
                    "action_connection_status_changed")) {
                RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus = (RongIMClient.ConnectionStatusListener.ConnectionStatus) intent.getSerializableExtra("extra_status");
                if (connectionStatus == RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) {
                    // Reuses the received intent so its action survives; sending it back to
                    // MainActivity lets onNewIntent recognise the same action and show the logout
                    // dialog.
                    intent.setClass(MainActivity.this, MainActivity.class);
                    startActivity(intent);
                }
            }
        }
    };

    @Override
    public boolean useToolbar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }


    @Override
    protected void initData() {
        super.initData();
        // Order matters: index 3 must stay the UserFragment, because onActivityResult forwards
        // non-0x100 results to fragments.get(3).
        fragments = new ArrayList<>();
        fragments.add(new ConversationListFragment());
        fragments.add(new ContactFragment());
        fragments.add(new ServiceFragment());
        fragments.add(new UserFragment());

        // The fragment manager is handed over before the fragments, and setItem(0) opens the
        // conversation list first.
        nsv.setFragmentmanger(getSupportFragmentManager());
        nsv.setFragments(fragments);
        nsv.setItem(0);
    }


    @Override
    protected void initListeners() {
        super.initListeners();
        // This action string must match the ones checked in onReceive and onNewIntent, or the
        // kicked-offline path never fires.
        IntentFilter filter = new IntentFilter("action_connection_status_changed");
        LocalBroadcastManager.getInstance(this).registerReceiver(connectionReceiver, filter);
    }

    private void connectRong(String token){
        // The outcome is only logged, so a wrong token or a connect error leaves the user on this
        // screen without an IM connection.
        RongIMClient.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                Log.d("LoginActivity", "--onTokenIncorrect");
            }

            @Override
            public void onSuccess(String s) {
                Log.d("LoginActivity", "--onSuccess---" + s);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                Log.d("LoginActivity", "--onError" + e);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no stored person, no IM connection is attempted.
        Person person = Person.me();
        if (person != null) {
            connectRong(person.getRongToken());
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only intents with the connection-status action produce the dialog; setCancelable(false)
        // leaves its single button, which always logs out, as the only way to close it.
        if (TextUtils.equals(intent.getAction(), "action_connection_status_changed")) {
            new AlertDialog.Builder(MainActivity.this)
                    .setTitle("温馨提示")
                    .setMessage("该账号已经在其他设备登录！")
                    .setPositiveButton("确定", (dialog, which) -> {
                        logout(dialog, which);
                    })
                    .setCancelable(false)
                    .create().show();
        }
    }

    /**
     * Clears the saved person and the session, then finishes only this activity.
     */
    private void logout(DialogInterface dialog, int which) {
        Person.save(null);
        UserSession.logout();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (connectionReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(connectionReceiver);
        }
    }

    /**
     * Passes the found record and the IMEI taken from the code, so PersonDetailActivity can send
     * that IMEI with an add-contact request.
     */
    private void openPersonDetail(String imei, PersonInfo info) throws Exception {
        Intent intent = new Intent(this, PersonDetailActivity.class);
        intent.putExtra(ExtraKeys.EXTRA_PERSON, info);
        intent.putExtra("IMEI", imei);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only 0x100 with RESULT_OK is parsed as a code carrying a 'result' string; every other
        // pairing, including a cancelled 0x100 request, goes to the else branch.
        if(requestCode == 0x100 && resultCode == RESULT_OK){
            String result = data.getStringExtra("result");
            if (TextUtils.isEmpty(result))
                return;
            result = result.trim();
            // Either prefix is accepted with at least 14 characters after the colon. Example:
            // 'DIVICE:867530912345678' gives imei '867530912345678' and is looked up as
            // 'DEVICE:867530912345678'; only the text between the first and second colon is kept.
            if (result.matches("(DEVICE|DIVICE):[\\d\\w\\W]{14,}")){
                String imei = result.split(":")[1];
                result = "DEVICE:" + imei;
                LoadingDialog loadingDialog = LoadingDialog.showLoading(this);
                // The loading dialog is dismissed in doFinally on success or error, and the
                // subscription ends with the activity's lifecycle.
                ApiServiceFactory.getApiService()
                        .searchPersonByIdentifier(result)
                        .compose(ApiResponseKt.apiDataTransformer())
                        .compose(RxFactory.create())
                        .doFinally(loadingDialog::dismiss)
                        .as(bindToLifecycle())
                        .subscribe(personInfo -> openPersonDetail(imei, personInfo), ErrorHandler::handleError);
            } else if (result.matches("SERVICEORDER:[\\w\\W]+")) {
                if (RoleChecker.isProvider()) {
                    String serviceOrderCode = result.split(":")[1];
                    Intent intent = new Intent(this, NewServiceActivity.class);
                    intent.putExtra("extra_serviceorder_id", serviceOrderCode);
                    startActivity(intent);
                } else {
                    com.blankj.utilcode.util.ToastUtils.showShort("格式不匹配");
                }
            } else {
                com.blankj.utilcode.util.ToastUtils.showShort("格式不匹配");
            }
        } else {
            // Hands the result to the user tab's camera helper so a photo started from
            // UserFragment comes back through here; if that helper is null the result is dropped.
            Fragment fragment = fragments.get(3);
            if (fragment instanceof UserFragment) {
                CameraHelper cameraHelper = ((UserFragment) fragment).getCamera();
                if (cameraHelper != null){
                    cameraHelper.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A second press within 1500 ms finishes every activity in the stack. Example: a press at
        // 0 ms shows the toast, a press at 1000 ms exits, but a press at 2000 ms, after the reset,
        // only shows the toast again.
        if (exitPending) {
            ActivityStack.getInstance().finishAll();
        } else {
            com.blankj.utilcode.util.ToastUtils.showShort("再按一次退出应用");
            exitPending = true;
            new Handler().postDelayed(this::resetExitPending, 1500);
        }
    }

    private void resetExitPending() {
        exitPending = false;
    }
}
