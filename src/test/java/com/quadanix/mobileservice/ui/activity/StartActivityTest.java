/*
 * Checks the launch screen's routing. It finishes itself and starts sign-in when no session is
 * stored, or starts main when one is, connecting the chat client as that user.
 */
package com.quadanix.mobileservice.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.quadanix.mobileservice.TestSupport;
import com.quadanix.mobileservice.http.ApiServiceFactory;
import com.quadanix.mobileservice.ui.activity.login.LoginActivity;
import com.quadanix.mobileservice.util.UserSession;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    /**
     * Builds the launch screen, requires it to have finished, and returns the class name of the
     * screen it started.
     */
    private static String start() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertTrue(start.isFinishing());
        return shadowOf(start).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void opensSignInWithoutSessionAndMainWithOne() throws Exception {
        TestSupport.useServer();
        assertEquals(LoginActivity.class.getName(), start());

        UserSession.login(ApiServiceFactory.getApiService()
                .login("13900000001", "12345678", null, "provider", "android", "1.0").blockingFirst());
        // After this disconnect, the p2 user id read below can only come from the connection made
        // during launch.
        RongIM.getInstance().disconnect();
        assertEquals(MainActivity.class.getName(), start());
        assertEquals("p2", RongIMClient.getCurrentUserId());
    }
}
