/*
 * Registers a new account using a phone verification code. getCode requests a code whose purpose
 * is "register", builds a countdown on the code button when the request starts, and starts it once
 * the code is sent. regist checks the form and the agreement checkbox, then registers with the
 * push registration id, role, platform and app version. The returned Person is stored in
 * UserSession inside the stream, after which MainActivity and UserInfoActivity are started, and
 * onDestroy cancels any pending countdown.
 */
package com.quadanix.mobileservice.ui.activity.login;

import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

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
import com.quadanix.mobileservice.ui.activity.UserInfoActivity;
import com.quadanix.mobileservice.ui.activity.base.BaseActivity;
import com.quadanix.mobileservice.util.RxRetry;
import com.quadanix.mobileservice.util.UserSession;
import com.quadanix.mobileservice.util.rx.RxFactory;
import com.quadanix.mobileservice.widget.CountDownTextTimer;
import com.quadanix.mobileservice.widget.LoadingDialog;

import io.reactivex.disposables.Disposable;

import okhttp3.ResponseBody;

/**
 * 注册
 */
public class RegistActivity extends BaseActivity {

    @BindView(R.id.mobile)
    EditText mobile;
    @BindView(R.id.code)
    EditText code;
    @BindView(R.id.password)
    EditText password;
    @BindView(R.id.checkbox)
    CheckBox checkbox;

    /**
     * Set by bindCountDown for each code request and cleared by releaseCountDown; null before the
     * first request.
     */
    private CountDownTextTimer countDown;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_regist;
    }

    @OnClick(R.id.privacy)
    public void onClick() {
        // 服务协议以及隐私条款入口，暂不处理
    }

    @OnClick(R.id.btn_code)
    public void getCode(TextView codeButton) {
        String phone = mobile.getText().toString();
        if (TextUtils.isEmpty(phone)){
            ToastUtils.showShort("请输入手机号");
            return;
        }
        releaseCountDown();
        LoadingDialog loadingDialog = LoadingDialog.showLoading(this);
        // doOnSubscribe runs when the request starts, before any item arrives, so the timer exists
        // by the time doOnNext starts it; the dialog closes in doFinally whatever the outcome.
        ApiServiceFactory.getApiService()
                .sendVerifyCode(UserRole.myUserRole().getValue(),phone,"register")
                .compose(RxRetry.defaultRetry())
                .compose(ApiResponseKt.errorToastTransformer("获取验证码失败"))
                .compose(RxFactory.create())
                .doOnNext(this::startCountDown)
                .doOnSubscribe(d->bindCountDown(codeButton,d))
                .doFinally(loadingDialog::dismiss)
                .as(bindToLifecycle())
                .subscribe(RegistActivity::onCodeSent,Throwable::printStackTrace);

    }

    private void releaseCountDown() {
        if (countDown!=null){
            countDown.cancel();
            countDown=null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending countdown so the timer does not outlive the activity.
        releaseCountDown();
    }

    private void startCountDown(ResponseBody response) throws Exception {
        countDown.startCountDown();
    }

    private static void onCodeSent(ResponseBody response) throws Exception {
        ToastUtils.showShort("验证码已发送");
    }

    /**
     * The Disposable is unused; the parameter only satisfies doOnSubscribe.
     */
    private void bindCountDown(TextView codeButton, Disposable d) throws Exception {
        countDown = new CountDownTextTimer(codeButton);
    }

    @OnClick(R.id.regist)
    public void regist(){
        if (TextUtils.isEmpty(mobile.getText())){
            ToastUtils.showShort("请输入手机号");
            return;
        }
        if (mobile.getText().length()!=11){
            ToastUtils.showShort("无效的手机号");
            return;
        }
        if (TextUtils.isEmpty(code.getText().toString())){
            ToastUtils.showShort("请输入验证码");
            return;
        }
        if (TextUtils.isEmpty(password.getText())){
            ToastUtils.showShort("请输入密码");
            return;
        }
        if (password.getText().length()<8){
            ToastUtils.showShort("密码长度不小于8");
            return;
        }
        if (!checkbox.isChecked()){
            ToastUtils.showShort("你必须同意服务协议以及隐私条款");
            return;
        }
        String phone = mobile.getText().toString();
        String codes = code.getText().toString();
        String pwd = password.getText().toString();
        LoadingDialog loadingDialog = LoadingDialog.showLoading(activity);
        String registrationId = JPushInterface.getRegistrationID(getApplicationContext());
        // UserSession::login runs before RxFactory.create(), so the session exists before
        // onRegisterSuccess starts any screen; errors only reach printStackTrace.
        ApiServiceFactory.getApiService()
                .register(UserRole.myUserRole().getValue(), phone,codes,pwd,registrationId, AppPlatform.android.name(), com.blankj.utilcode.util.AppUtils.getAppVersionName())
                .compose(RxRetry.defaultRetry())
                .compose(ApiResponseKt.apiDataTransformer())
                .doOnNext(UserSession::login)
                .compose(RxFactory.create())
                .doFinally(loadingDialog::dismiss)
                .as(bindToLifecycle())
                .subscribe(this::onRegisterSuccess,Throwable::printStackTrace);
    }

    private void onRegisterSuccess(Person person) throws Exception {
        // UserInfoActivity is started second, so it opens on top of MainActivity.
        startActivityWithData(MainActivity.class);
        startActivityWithData(UserInfoActivity.class);
    }
}
