/*
 * Lets a user set a new password with a phone verification code, in one of two modes chosen by a
 * Boolean read from the intent. In reset mode, initData retitles the screen, fills the mobile
 * field from the current Person and locks it. getCode checks the number and creates a countdown
 * timer on the code button when the request starts, then starts the timer once the code is sent.
 * submit checks every field and posts the reset. Later, the enabled state of the mobile field
 * tells onResetSuccess which mode is active, and onDestroy cancels any pending countdown.
 */
package com.quadanix.mobileservice.ui.activity.login;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.quadanix.mobileservice.R;
import com.quadanix.mobileservice.bean.Person;
import com.quadanix.mobileservice.bean.UserRole;
import com.quadanix.mobileservice.http.ApiServiceFactory;
import com.quadanix.mobileservice.http.retrofit.ApiResponseKt;
import com.quadanix.mobileservice.ui.activity.base.BaseActivity;
import com.quadanix.mobileservice.util.RxRetry;
import com.quadanix.mobileservice.util.UserSession;
import com.quadanix.mobileservice.util.rx.RxFactory;
import com.quadanix.mobileservice.widget.CountDownTextTimer;
import com.quadanix.mobileservice.widget.LoadingDialog;

import io.reactivex.disposables.Disposable;

import okhttp3.ResponseBody;

/**
 * 忘记密码
 */
public class FindPasswordActivity extends BaseActivity {
    @BindView(R.id.mobile)
    EditText mobile;
    @BindView(R.id.code)
    EditText code;
    @BindView(R.id.password)
    EditText password;
    @BindView(R.id.re_password)
    EditText rePassword;

    /**
     * Created in bindCountDown for each code request, started in startCountDown, and cancelled and
     * nulled by releaseCountDown; it is null before the first request.
     */
    private CountDownTextTimer countDown;
    /**
     * True when the screen changes the password of the signed-in user rather than recovering a
     * forgotten one; a null value from the intent is read as false.
     */
    private Boolean isResetMode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_find_password;
    }

    @Override
    protected void initData() {
        isResetMode=getIntentData(Boolean.class);
        if (isResetMode==null)isResetMode=false;
        if (isResetMode){//如果是重置模式
            titleView.setText("修改密码");
            Person me = Person.me();
            mobile.setText(me.getMobile());
            mobile.setEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending countdown so the timer does not outlive the activity.
        releaseCountDown();
    }

    @OnClick(R.id.submit)
    public void submit() {
        String phone = mobile.getText().toString();
        String codes = code.getText().toString();
        String pwd = password.getText().toString();
        String re_pwd = rePassword.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort("请输入手机号");
            return;
        }
        if (phone.length() != 11) {
            ToastUtils.showShort("无效的手机号");
            return;
        }
        if (TextUtils.isEmpty(codes)) {
            ToastUtils.showShort("请输入验证码");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showShort("请输入密码");
            return;
        }
        if (TextUtils.isEmpty(re_pwd)) {
            ToastUtils.showShort("请输入确认密码");
            return;
        }
        if (pwd.length()<8){
            ToastUtils.showShort("长度至少8位");
            return;
        }
        if (!pwd.equals(re_pwd)) {
            ToastUtils.showShort("两次密码不一致");
            return;
        }
        // The dialog is dismissed in doFinally, so it closes on success, error or disposal; in
        // this subscriber, errors only reach printStackTrace.
        LoadingDialog loadingDialog = LoadingDialog.showLoading(this);
        ApiServiceFactory.getApiService()
                .resetPassword(UserRole.myUserRole().getValue(), phone,codes,pwd)
                .compose(RxRetry.defaultRetry())
                .compose(ApiResponseKt.apiDataTransformer())
                .compose(RxFactory.create())
                .doFinally(loadingDialog::dismiss)
                .as(bindToLifecycle())
                .subscribe(this::onResetSuccess,Throwable::printStackTrace);

    }


    @OnClick(R.id.btn_code)
    public void getCode(TextView codeButton) {
        if (TextUtils.isEmpty(mobile.getText())){
            ToastUtils.showShort("请输入手机号");
            return;
        }
        if (mobile.getText().length()!=11){
            ToastUtils.showShort("无效的手机号");
            return;
        }
        // Runs before the new request so that a repeated tap cancels and drops the old timer
        // before bindCountDown makes a new one.
        releaseCountDown();
        String phone = mobile.getText().toString();
        LoadingDialog loadingDialog = LoadingDialog.showLoading(this);
        // doOnSubscribe builds the timer when the request starts, which is before any item
        // arrives, so startCountDown in doOnNext finds countDown already set; onCodeSent shows its
        // toast only after the countdown has started.
        ApiServiceFactory.getApiService()
                .sendVerifyCode(UserRole.myUserRole().getValue(), phone,"reset")
                .compose(RxRetry.defaultRetry())
                .compose(ApiResponseKt.errorToastTransformer("获取验证码失败"))
                .compose(RxFactory.create())
                .doOnNext(this::startCountDown)
                .doOnSubscribe(d -> bindCountDown(codeButton, d))
                .doFinally(loadingDialog::dismiss)
                .as(bindToLifecycle())
                .subscribe(FindPasswordActivity::onCodeSent, Throwable::printStackTrace);
    }

    private void releaseCountDown() {
        if (countDown != null) {
            countDown.cancel();
            countDown = null;
        }
    }

    /**
     * Ignores the response body; it only starts the timer that bindCountDown created for this
     * request.
     */
    private void startCountDown(ResponseBody response) throws Exception {
        countDown.startCountDown();
    }

    private static void onCodeSent(ResponseBody response) throws Exception {
        ToastUtils.showShort("验证码已发送");
    }

    /**
     * The Disposable is unused; the parameter list only matches the consumer that doOnSubscribe
     * expects.
     */
    private void bindCountDown(TextView codeButton, Disposable d) throws Exception {
        countDown = new CountDownTextTimer(codeButton);
    }

    /**
     * A mobile field that is still enabled means recovery mode, so the screen just closes; a
     * disabled field means reset mode, where the session is ended through UserSession.logout().
     */
    private void onResetSuccess(ResponseBody response) throws Exception {
        ToastUtils.showShort("重置成功");
        if (mobile.isEnabled()){
            finish();
        }else{
            UserSession.logout();
        }
    }
}
