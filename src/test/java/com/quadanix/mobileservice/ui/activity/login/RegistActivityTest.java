/*
 * Drives the registration screen through a code request and its 60-second countdown, the field
 * checks and server refusals, and a successful registration that starts main with the profile form
 * over it. fill() types phone, code and password, clicks register and idles the main looper. Every
 * test starts from a fresh screen and the code button that setUp looks up.
 */
package com.quadanix.mobileservice.ui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.quadanix.mobileservice.R;
import com.quadanix.mobileservice.TestSupport;
import com.quadanix.mobileservice.bean.Person;
import com.quadanix.mobileservice.ui.activity.MainActivity;
import com.quadanix.mobileservice.ui.activity.UserInfoActivity;
import com.quadanix.mobileservice.util.UserSession;

import io.rong.imlib.RongIMClient;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class RegistActivityTest {
    private RegistActivity activity;
    private TextView codeButton;

    @Before
    public void setUp() throws Exception {
        TestSupport.useServer();
        activity = Robolectric.buildActivity(RegistActivity.class).setup().get();
        codeButton = activity.findViewById(R.id.btn_code);
    }

    private void fill(String mobile, String code, String password) {
        ((EditText) activity.findViewById(R.id.mobile)).setText(mobile);
        ((EditText) activity.findViewById(R.id.code)).setText(code);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.regist).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void codeCountdownThenRegisterOpensMainAndProfileForm() throws Exception {
        // The idle label is kept so it can be compared once the countdown ends.
        String label = codeButton.getText().toString();
        ((EditText) activity.findViewById(R.id.mobile)).setText("13700000001");
        codeButton.performClick();
        TestSupport.waitUntil(() -> "验证码已发送".equals(TestSupport.latestToast()));
        // Right after the request the label reads 60 or 59 seconds and the button is disabled.
        assertTrue(codeButton.getText().toString().matches("(59|60)秒"));
        assertFalse(codeButton.isEnabled());
        // idleFor advances Robolectric's clock, so 30 seconds of ticks run at once and leave 30 or
        // 29.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(codeButton.getText().toString().matches("(29|30)秒"));
        // Another 31 seconds brings the total to 61, past the 60-second countdown, so the label is
        // restored and the button enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(label, codeButton.getText().toString());
        assertTrue(codeButton.isEnabled());

        ((CheckBox) activity.findViewById(R.id.checkbox)).setChecked(true);
        // Uses the code the stub server issued to this phone.
        fill("13700000001", ApiServer.lastCode("13700000001"), "abcd1234");
        ShadowActivity shadow = shadowOf(activity);
        TestSupport.waitUntil(() -> shadow.peekNextStartedActivity() != null);
        // the latest start comes first: the profile form on top of main
        assertEquals(UserInfoActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // The id comes from the server, and the current person and the chat user must both match
        // it.
        String id = UserSession.getAuthValue("id");
        assertEquals("13700000001", Person.me().getMobile());
        assertEquals(id, Person.me().getId());
        assertEquals(id, RongIMClient.getCurrentUserId());
    }

    @Test
    public void checksInOrderThenServerRefusals() throws Exception {
        // Each row gives phone, code, password and the toast expected from the first failing
        // check. "abcd123" is seven characters and fails the length check. The last row is valid
        // but the agreement box is still unchecked, so agreement is checked last.
        String[][] cases = {{"", "", "", "请输入手机号"}, {"1370000000", "", "", "无效的手机号"},
                {"13700000001", "", "", "请输入验证码"}, {"13700000001", "123456", "", "请输入密码"},
                {"13700000001", "123456", "abcd123", "密码长度不小于8"},
                {"13700000001", "123456", "abcd1234", "你必须同意服务协议以及隐私条款"}};
        for (String[] c : cases) {
            fill(c[0], c[1], c[2]);
            assertEquals(c[3], TestSupport.latestToast());
        }
        ((EditText) activity.findViewById(R.id.mobile)).setText("");
        codeButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入手机号", TestSupport.latestToast());
        // The failed field checks showed no dialog.
        assertNull(ShadowDialog.getLatestDialog());

        // a registered number gets no code and no countdown; a code never sent registers nothing
        String label = codeButton.getText().toString();
        ((EditText) activity.findViewById(R.id.mobile)).setText("13900000001");
        codeButton.performClick();
        TestSupport.waitUntil(() -> "该手机号已注册".equals(TestSupport.latestToast()));
        // Idling two seconds would have moved a started countdown off the idle label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(label, codeButton.getText().toString());
        ((CheckBox) activity.findViewById(R.id.checkbox)).setChecked(true);
        // "123456" was never issued for this phone, so the server refuses it.
        fill("13700000001", "123456", "abcd1234");
        TestSupport.waitUntil(() -> "验证码错误".equals(TestSupport.latestToast()));
        assertNull(shadowOf(activity).peekNextStartedActivity());
        // A refused registration starts nothing and stores no token.
        assertNull(UserSession.getAuthValue("token"));
    }
}
