/*
 * Runs the password-reset screen from its two entries, against the stub server. From sign-in the
 * phone is typed in; from the profile the signed-in phone is filled in and locked, and a change
 * signs the user out. Afterwards sign-in is tried with the old and new passwords. reset() drives
 * the shared steps: request a code, read it from the stub server, enter the new password twice,
 * wait for the screen to finish. A third test walks the field checks in their order, then the
 * server's refusals.
 */
package com.quadanix.mobileservice.ui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.quadanix.mobileservice.R;
import com.quadanix.mobileservice.TestSupport;
import com.quadanix.mobileservice.bean.Person;
import com.quadanix.mobileservice.http.ApiServiceFactory;
import com.quadanix.mobileservice.ui.activity.UserInfoActivity;
import com.quadanix.mobileservice.util.UserSession;

import io.rong.imlib.RongIMClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class FindPasswordActivityTest {
    /**
     * Each test sets this before the text and click helpers use it.
     */
    private FindPasswordActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.useServer();
    }

    /**
     * Maps a successful sign-in to the person's id and any error to "refused", so tests compare
     * plain strings without catching.
     */
    private static String signIn(String mobile, String password) {
        return ApiServiceFactory.getApiService().login(mobile, password, null, "provider", "android", "1.0")
                .map(Person::getId).onErrorReturnItem("refused").blockingFirst();
    }

    private void text(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idles so toasts and other posted work from the click are visible to the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Asks for a code for the phone in the form and submits it with the new password twice. */
    private void reset(String mobile, String password) throws Exception {
        click(R.id.btn_code);
        TestSupport.waitUntil(() -> "验证码已发送".equals(TestSupport.latestToast()));
        TextView codeButton = activity.findViewById(R.id.btn_code);
        // The countdown label reads 60 or 59, depending on whether one tick has already run.
        assertTrue(codeButton.getText().toString().matches("(59|60)秒"));
        assertFalse(codeButton.isEnabled());
        // ApiServer.lastCode returns the code the stub server issued to that phone.
        text(R.id.code, ApiServer.lastCode(mobile));
        text(R.id.password, password);
        text(R.id.re_password, password);
        click(R.id.submit);
        // Submission is asynchronous, and the screen finishes only after the server accepts the
        // new password.
        TestSupport.waitUntil(() -> activity.isFinishing());
        assertEquals("重置成功", TestSupport.latestToast());
    }

    @Test
    public void forgottenPasswordFromSignInThenOnlyNewOneWorks() throws Exception {
        activity = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
        text(R.id.mobile, "13900000002");
        reset("13900000002", "newpass88");

        assertEquals("refused", signIn("13900000002", "12345678"));
        // The old password is refused and the new one signs in as p5.
        assertEquals("p5", signIn("13900000002", "newpass88"));
    }

    @Test
    public void changeFromProfileLocksPhoneAndSignsOut() throws Exception {
        // A stored session gives the profile form a phone to pass on to the reset screen.
        UserSession.login(ApiServiceFactory.getApiService()
                .login("13900000001", "12345678", null, "provider", "android", "1.0").blockingFirst());
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        profile.findViewById(R.id._password).performClick();
        activity = Robolectric.buildActivity(FindPasswordActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        assertEquals("修改密码", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals("13900000001", ((EditText) activity.findViewById(R.id.mobile)).getText().toString());
        assertFalse(activity.findViewById(R.id.mobile).isEnabled());
        reset("13900000001", "newpass88");

        assertTrue(profile.isFinishing());
        // After the reset the session token and the chat user are cleared, and sign-in is started
        // from the application context.
        assertNull(UserSession.getAuthValue("token"));
        assertNull(RongIMClient.getCurrentUserId());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("p2", signIn("13900000001", "newpass88"));
    }

    @Test
    public void checksInOrderThenServerRefusal() throws Exception {
        activity = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
        // Each row gives mobile, code, password and confirmation, plus the toast expected from the
        // first failing check, with one more field fixed per row. The ten-digit phone gets the
        // invalid-phone toast. The seven-character "abcd123" gets the confirmation prompt while
        // the confirmation is empty, and the length toast once one is given, so the confirmation
        // is checked before the length.
        String[][] cases = {{"", "", "", "", "请输入手机号"}, {"1390000000", "", "", "", "无效的手机号"},
                {"13900000002", "", "", "", "请输入验证码"}, {"13900000002", "123456", "", "", "请输入密码"},
                {"13900000002", "123456", "abcd123", "", "请输入确认密码"},
                {"13900000002", "123456", "abcd123", "abcd124", "长度至少8位"},
                {"13900000002", "123456", "abcd1234", "abcd1235", "两次密码不一致"}};
        for (String[] c : cases) {
            text(R.id.mobile, c[0]);
            text(R.id.code, c[1]);
            text(R.id.password, c[2]);
            text(R.id.re_password, c[3]);
            click(R.id.submit);
            assertEquals(c[4], TestSupport.latestToast());
        }
        text(R.id.mobile, "");
        click(R.id.btn_code);
        assertEquals("请输入手机号", TestSupport.latestToast());
        text(R.id.mobile, "1390000000");
        click(R.id.btn_code);
        assertEquals("无效的手机号", TestSupport.latestToast());
        // None of the failed field checks showed a dialog.
        assertNull(ShadowDialog.getLatestDialog());

        // an unregistered phone gets no code; a code never sent changes nothing
        text(R.id.mobile, "13700000001");
        click(R.id.btn_code);
        TestSupport.waitUntil(() -> "该手机号未注册".equals(TestSupport.latestToast()));
        text(R.id.mobile, "13900000002");
        // Code "123456" and password "abcd1234" remain from the last row, so this submit passes
        // every field check and reaches the server with a code it never sent.
        text(R.id.re_password, "abcd1234");
        click(R.id.submit);
        TestSupport.waitUntil(() -> "验证码错误".equals(TestSupport.latestToast()));
        assertFalse(activity.isFinishing());
        // The refused reset left the old password working.
        assertEquals("p5", signIn("13900000002", "12345678"));
    }
}
