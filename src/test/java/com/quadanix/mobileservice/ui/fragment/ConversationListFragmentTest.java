/*
 * Checks the chat tab of a signed-in MainActivity under Robolectric. Conversations delivered
 * through RongIMClient fill its ListView, and on resume only private ones are kept. The toolbar
 * menu opens the add-friend screen, and opens the scanner only when the camera permission is
 * granted. Messages and permission changes are injected through the client and through shadows.
 * Calls to pause and resume stand for the screen coming back, which is when the fragment does its
 * resume-time work.
 */
package com.quadanix.mobileservice.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.quadanix.mobileservice.R;
import com.quadanix.mobileservice.TestSupport;
import com.quadanix.mobileservice.ui.activity.AddFriendActivity;
import com.quadanix.mobileservice.ui.activity.MainActivity;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ConversationListFragmentTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class, TestSupport.signIn()).setup();
        main = controller.get();
    }

    /**
     * Sender and target id are both the target, and the body is a fixed InfoNtf message.
     */
    private static void deliver(Conversation.ConversationType type, String target) {
        RongIMClient.receiveMessage(type, target, target, "InfoNtf", "{\"message\":\"hi\"}".getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void chatTabListsConversationsAndKeepsOnlyPrivateOnResume() throws Exception {
        deliver(Conversation.ConversationType.PRIVATE, "p3");
        deliver(Conversation.ConversationType.GROUP, "g1");
        ListView list = main.findViewById(R.id.conversationlist);
        // The list fills asynchronously, hence the wait. The group g1 comes first as its id, and
        // p3 appears second under its user name.
        TestSupport.waitUntil(() -> list.getCount() == 2 && "王大爷".equals(list.getAdapter().getItem(1)));
        assertEquals("g1", list.getAdapter().getItem(0));

        // Resuming drops the group conversation from the list and from the client's own
        // conversation list.
        controller.pause().resume();
        assertEquals(1, list.getCount());
        assertEquals("王大爷", list.getAdapter().getItem(0));
        assertEquals(1, RongIMClient.getInstance().getConversationList().size());
    }

    @Test
    public void menuOpensAddFriendAndTheScannerOnlyWithCamera() throws Exception {
        Toolbar toolbar = main.findViewById(R.id.toolbar); // the first tab's
        toolbar.getMenu().performIdentifierAction(R.id.add_friend, 0);
        assertEquals(AddFriendActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // With the camera denied, the scan action is expected to end in the denial toast once the
        // screen resumes after the permission request.
        shadowOf(main.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        toolbar.getMenu().performIdentifierAction(R.id.scan, 0);
        controller.pause().resume();
        assertEquals("相机权限未打开", TestSupport.latestToast());

        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        toolbar.getMenu().performIdentifierAction(R.id.scan, 0);
        // With the camera granted, the scanner is started for a result, and the test expects
        // request code 256.
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(256, scan.requestCode);
    }
}
