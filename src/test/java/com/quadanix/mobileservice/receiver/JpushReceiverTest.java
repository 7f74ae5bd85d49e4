/*
 * Tests the app's push receiver. A received notification whose extras name the community-status
 * update is forwarded as a local broadcast and makes the signed-in main screen reload the profile.
 * The other pushes shown are not forwarded, and an opened notification starts the start screen in
 * a new task. push sends the broadcast limited to the app's package with the given extras JSON,
 * then runs the main looper so the receivers finish before any assertion.
 */
package com.quadanix.mobileservice.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.jpush.android.api.JPushInterface;

import com.quadanix.mobileservice.R;
import com.quadanix.mobileservice.TestSupport;
import com.quadanix.mobileservice.http.ApiServiceFactory;
import com.quadanix.mobileservice.http.req.ReqCommunityStreet;
import com.quadanix.mobileservice.ui.activity.MainActivity;
import com.quadanix.mobileservice.ui.activity.StartActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JpushReceiverTest {
    /**
     * Used both as the "action" value inside the push extras and as the local broadcast action the
     * forwarded intent carries.
     */
    private static final String UPDATE = "com.quadanix.mobileservice.updateCommunityStatus";
    private final Application app = RuntimeEnvironment.getApplication();

    /** Delivers a push broadcast to the app's receivers the way the push service does. */
    private void push(String action, String extras) {
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()).putExtra(JPushInterface.EXTRA_EXTRA, extras));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void communityStatusNoticeReloadsTheProfile() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, TestSupport.signIn()).setup().get();
        TextView streets = main.findViewById(R.id.tv_street);
        // Adds street st1 for p2 straight on the server and blocks until done. The reloaded
        // profile then shows one street, "1个".
        ApiServiceFactory.getApiService().addCommunityStreet(new ReqCommunityStreet("p2", "st1")).blockingFirst();

        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"action\":\"" + UPDATE + "\",\"status\":\"1\"}");
        // The profile reload goes over the network on background threads, so the text is polled
        // rather than checked after one idle.
        TestSupport.waitUntil(() -> "1个".equals(streets.getText().toString()));
    }

    @Test
    public void onlyTheStatusNoticeIsForwardedAndAnOpenedNoticeStartsTheApp() {
        List<Intent> forwarded = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                forwarded.add(intent);
            }
        }, new IntentFilter(UPDATE));
        // None of these three is forwarded: extras that are not JSON, a notification with another
        // action, and the right action sent as a custom message instead of a notification.
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "not json");
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"action\":\"other\",\"status\":\"1\"}");
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"action\":\"" + UPDATE + "\"}");
        assertTrue(forwarded.isEmpty());

        // Opening a notification needs no extras, so null is sent.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, null);
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), start.getComponent().getClassName());
        // The start screen is launched from a receiver, outside any activity, which Android allows
        // only with FLAG_ACTIVITY_NEW_TASK.
        assertTrue((start.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
