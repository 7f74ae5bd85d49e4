package com.quadanix.mobileservice.ui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.quadanix.mobileservice.R;
import com.quadanix.mobileservice.TestSupport;
import com.quadanix.mobileservice.bean.Person;
import com.quadanix.mobileservice.ui.activity.MainActivity;
import com.quadanix.mobileservice.util.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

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
    }

    @Test
    public void seededAccountOpensMainAndSavesSession() throws Exception {
        signIn("13900000001", "12345678");
        ShadowActivity shadow = shadowOf(activity);
        TestSupport.waitUntil(() -> shadow.peekNextStartedActivity() != null);

        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals("p2", UserSession.getAuthValue("id"));
        assertTrue(UserSession.getAuthValue("token").length() > 0);
        assertTrue(UserSession.getAuthValue("rong_token").startsWith("p2:"));
        assertEquals("李服务", Person.me().getName());
    }

    @Test
    public void wrongPasswordShowsServerError() throws Exception {
        signIn("13900000001", "wrong-password");
        TestSupport.waitUntil(() -> "手机号或密码错误".equals(TestSupport.latestToast()));

        assertNull(shadowOf(activity).peekNextStartedActivity());
        assertNull(UserSession.getAuthValue("token"));
    }
}
