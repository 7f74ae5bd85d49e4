/*
 * Checks that the health-alarm broadcast shows its dialog only on the screen in front, as the
 * front screen moves from sign-in to registration and back. alarm() sends the broadcast and
 * returns the screens of the dialogs shown since it was sent, after checking each dialog's
 * message.
 */
package com.quadanix.mobileservice.ui.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.quadanix.mobileservice.R;
import com.quadanix.mobileservice.ui.activity.login.LoginActivity;
import com.quadanix.mobileservice.ui.activity.login.RegistActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    /**
     * Sends the health alarm and answers the screens its dialog shows on (screens of earlier test classes left in
     * front also hear it, as LocalBroadcastManager outlives them).
     */
    private static List<Context> alarm(String alert) {
        // Robolectric's shown-dialog list keeps growing, so only the entries after this count
        // belong to this broadcast.
        int before = ShadowDialog.getShownDialogs().size();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .sendBroadcast(new Intent("quadanix.smallapple.action.healthalarm").putExtra("alert", alert));
        // Receivers and dialog display run on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        List<Context> screens = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs().subList(before, ShadowDialog.getShownDialogs().size())) {
            assertEquals(alert, shadowOf((AlertDialog) dialog).getMessage().toString());
            // The dialog's context wraps the activity, so its base context identifies the screen
            // the dialog was shown on.
            screens.add(((ContextWrapper) dialog.getContext()).getBaseContext());
        }
        return screens;
    }

    @Test
    public void healthAlarmShowsOnTheScreenInFrontOnly() {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        login.get().findViewById(R.id.regist).performClick();
        Intent next = shadowOf(login.get()).getNextStartedActivity();
        // Sign-in is paused and stopped, as it would be once registration covers it.
        login.pause().stop();
        ActivityController<RegistActivity> regist = Robolectric.buildActivity(RegistActivity.class, next).setup();
        List<Context> screens = alarm("心率过高");
        assertTrue(screens.contains(regist.get()));
        assertFalse(screens.contains(login.get()));

        regist.get().onBackPressed();
        regist.pause().stop().destroy();
        // Registration is destroyed, then sign-in is brought back to the front through restart,
        // start and resume.
        login.restart().start().resume();
        screens = alarm("血压过高");
        assertTrue(screens.contains(login.get()));
        assertFalse(screens.contains(regist.get()));
    }
}
