/*
 * Checks what the app does when the messaging client reports that the account was kicked offline
 * by another client. A dialog appears on the running main screen, and confirming it clears the
 * stored tokens, the signed-in person and the messaging user. It also finishes the main screen and
 * opens sign-in with the last user name filled in. The test signs in through TestSupport, sets the
 * status on RongIMClient, runs the main looper, and hands the started intent back to the running
 * activity.
 */
package com.quadanix.mobileservice.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.quadanix.mobileservice.R;
import com.quadanix.mobileservice.TestSupport;
import com.quadanix.mobileservice.bean.Person;
import com.quadanix.mobileservice.ui.activity.MainActivity;
import com.quadanix.mobileservice.ui.activity.login.LoginActivity;
import com.quadanix.mobileservice.util.UserSession;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ConnectionStatusBroadcasterTest {
    @Test
    public void signedInElsewhereDialogSignsOutToSignIn() throws Exception {
        ActivityController<MainActivity> main =
                Robolectric.buildActivity(MainActivity.class, TestSupport.signIn()).setup();

        // Setting the status calls the app's listener. The idle then runs the work it posts to the
        // main looper, so the intent it starts exists before it is read.
        RongIMClient.setConnectionStatus(ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
        shadowOf(Looper.getMainLooper()).idle();
        // MainActivity is singleTask: the running one gets the intent it started
        main.newIntent(shadowOf(main.get()).getNextStartedActivity());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("该账号已经在其他设备登录！",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog posts the sign-out work, and this idle lets it run before any of
        // the assertions below.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(main.get().isFinishing());
        assertNull(UserSession.getAuthValue("token"));
        assertNull(UserSession.getAuthValue("rong_token"));
        assertNull(Person.me());
        assertNull(RongIMClient.getCurrentUserId());
        // The sign-in intent is read from the application's shadow rather than the activity's.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // A fresh sign-in screen built from that intent shows the user name signIn used, so the
        // name survives signing out.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals("13900000001", ((EditText) again.findViewById(R.id.username)).getText().toString());
    }
}
