/*
 * Sign-in screen that prefills the phone field, checks the phone and password, and sends them to
 * the login endpoint along with the push registration id, user role, platform name and app
 * version. The returned Person is stored in UserSession inside the stream. The success callback
 * then records the account in LoginHistory and replaces this screen with MainActivity. Two links
 * open registration or password recovery.
 */
package com.quadanix.mobileservice.ui.activity.login;

import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.ToastUtils;
import com.quadanix.mobileservice.R;
import com.quadanix.mobileservice.bean.AppPlatform;
import com.quadanix.mobileservice.bean.Person;
import com.quadanix.mobileservice.bean.UserRole;
import com.quadanix.mobileservice.http.ApiServiceFactory;
import com.quadanix.mobileservice.http.retrofit.ApiResponseKt;
import com.quadanix.mobileservice.ui.activity.MainActivity;
import com.quadanix.mobileservice.ui.activity.base.BaseActivity;
import com.quadanix.mobileservice.util.LoginHistory;
import com.quadanix.mobileservice.util.RxRetry;
import com.quadanix.mobileservice.util.UserSession;
import com.quadanix.mobileservice.util.rx.LoadingDialogTransformKt;
import com.quadanix.mobileservice.util.rx.RxFactory;


public class LoginActivity extends BaseActivity {
    @BindView(R.id.username)
    EditText username;
    @BindView(R.id.password)
    EditText password;
    @BindView(R.id.login)
    Button login;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public boolean useToolbar() {
        return false;
    }

    @Override
    protected void initData() {
        super.initData();
        LoginHistory loginHistory = LoginHistory.getInstance();
        String savedAccount = loginHistory.getSavedAccount();
        username.setText(savedAccount);
        username.setSelection(username.length());
    }

    @Override
    protected void initListeners() {
        Person me = Person.me();
        if (me!=null){
            username.setText(me.getMobile());
            username.setSelection(username.length());
        }
    }

    @OnClick(R.id.login)
    public void login() {
        if (TextUtils.isEmpty(username.getText())) {
            ToastUtils.showShort("请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(password.getText())) {
            ToastUtils.showShort("请输入密码");
            return;
        }
        if (username.getText().length() != 11) {
            ToastUtils.showShort("无效的手机号");
            return;
        }
        String phone = username.getText().toString();
        String pwd = password.getText().toString();
        String registrationId = JPushInterface.getRegistrationID(getApplicationContext());
        // UserSession::login comes before RxFactory.create() and the loading transformer, so the
        // session is stored inside the stream before onLoginSuccess runs; failures only reach
        // printStackTrace here.
        ApiServiceFactory.getApiService()
                .login(phone, pwd,registrationId,UserRole.myUserRole().getValue(), AppPlatform.android.name(), com.blankj.utilcode.util.AppUtils.getAppVersionName())
                .compose(RxRetry.defaultRetry())
                .compose(ApiResponseKt.apiDataTransformer())
                .doOnNext(UserSession::login)
                .compose(RxFactory.create())
                .compose(LoadingDialogTransformKt.loadingTransformer(this))
                .as(bindToLifecycle())
                .subscribe(this::onLoginSuccess,Throwable::printStackTrace);
    }

    @OnClick(R.id.regist)
    public void register() {
        startActivityWithData(RegistActivity.class);
    }

    @OnClick(R.id.find_password)
    public void findPassword() {
        startActivityWithData(FindPasswordActivity.class);
    }

    private void onLoginSuccess(Person person) throws Exception {
        // The mobile saved for the next prefill comes from the server's Person, not from the typed
        // text; finish() takes the login screen off the back stack.
        LoginHistory.getInstance().saveAccount(person.getMobile());
        startActivityWithData(MainActivity.class);
        finish();
    }
}
