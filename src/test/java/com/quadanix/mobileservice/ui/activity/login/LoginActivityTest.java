/*
 * Signs in through the sign-in screen against the stub server. A success is checked for what it
 * stores: session values, the current person, the chat user and the saved account. A wrong
 * password or a bad field is checked to start nothing. setUp builds a fresh screen for each test,
 * and signIn() fills both fields, clicks and idles the main looper.
 */
package com.quadanix.mobileservice.ui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.quadanix.mobileservice.R;
import com.quadanix.mobileservice.TestSupport;
import com.quadanix.mobileservice.bean.Person;
import com.quadanix.mobileservice.ui.activity.MainActivity;
import com.quadanix.mobileservice.util.LoginHistory;
import com.quadanix.mobileservice.util.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import io.rong.imlib.RongIMClient;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.useServer();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void signIn(String mobile, String password) {
        ((EditText) activity.findViewById(R.id.username)).setText(mobile);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void seededAccountOpensMainAndSavesSession() throws Exception {
        signIn("13900000001", "12345678");
        ShadowActivity shadow = shadowOf(activity);
        // Sign-in is asynchronous, and the main screen's start marks its end.
        TestSupport.waitUntil(() -> shadow.peekNextStartedActivity() != null);

        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals("p2", UserSession.getAuthValue("id"));
        assertTrue(UserSession.getAuthValue("token").length() > 0);
        // The stub server's chat token begins with the user id followed by a colon.
        assertTrue(UserSession.getAuthValue("rong_token").startsWith("p2:"));
        assertEquals("李服务", Person.me().getName());
        assertEquals("p2", RongIMClient.getCurrentUserId());
        // The phone is remembered as the saved account.
        assertEquals("13900000001", LoginHistory.getInstance().getSavedAccount());
    }

    @Test
    public void wrongPasswordShowsServerError() throws Exception {
        signIn("13900000001", "wrong-password");
        TestSupport.waitUntil(() -> "手机号或密码错误".equals(TestSupport.latestToast()));

        assertNull(shadowOf(activity).peekNextStartedActivity());
        // A refused sign-in stores no token.
        assertNull(UserSession.getAuthValue("token"));
    }

    @Test
    public void fieldChecksToastInOrderAndSendNothing() {
        // Rows are phone, password and expected toast. The second row has an invalid phone and no
        // password yet gets the password prompt, so the phone's format is checked only after both
        // fields are filled.
        String[][] cases = {{"", "12345678", "请输入手机号"}, {"1390000000", "", "请输入密码"},
                {"1390000000", "12345678", "无效的手机号"}};
        for (String[] c : cases) {
            signIn(c[0], c[1]);
            assertEquals(c[2], TestSupport.latestToast());
        }
        // Failing field checks show no dialog and start no screen.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }
}
