/*
 * Tests the main screen after sign-in: the four bottom tabs and the pager they drive, pressing
 * back twice to exit, and the results of scanning from a tab's toolbar. scan finds the tab's
 * fragment by class and taps its scan item. It builds CaptureActivity from the request with the
 * text to read in a "result" extra, then hands that activity's result code and intent back to the
 * main screen.
 */
package com.quadanix.mobileservice.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.quadanix.mobileservice.R;
import com.quadanix.mobileservice.TestSupport;
import com.quadanix.mobileservice.constants.ExtraKeys;
import com.quadanix.mobileservice.http.rsp.PersonInfo;
import com.quadanix.mobileservice.ui.activity.service.NewServiceActivity;
import com.quadanix.mobileservice.ui.fragment.ContactFragment;
import com.quadanix.mobileservice.ui.fragment.ConversationListFragment;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity main;

    @Before
    public void signIn() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class, TestSupport.signIn()).setup().get();
    }

    @Test
    public void tabsSwitchPagesAndMarkTheTab() throws Exception {
        ViewGroup tabs = main.findViewById(R.id.linear);
        ViewPager pager = main.findViewById(R.id.viewpager);
        assertEquals(4, tabs.getChildCount());
        String names = "";
        for (int i = 0; i < 4; i++) {
            // Joining the labels with trailing commas checks all four labels and their order in
            // one assertion.
            names += ((TextView) tabs.getChildAt(i)).getText() + ",";
        }
        assertEquals("聊天,通讯录,服务,我的,", names);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(0).isSelected());

        tabs.getChildAt(2).performClick();
        // One second of looper time lets the page change finish before the current item is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(2).isSelected());
        assertFalse(tabs.getChildAt(0).isSelected());
    }

    @Test
    public void backTwiceWithinDelayFinishesEveryScreen() throws Exception {
        main.onBackPressed();
        assertEquals("再按一次退出应用", TestSupport.latestToast());
        assertFalse(main.isFinishing());
        // After 1600 ms the first press no longer counts, so the next press only shows the toast
        // again. The reset makes latestToast read that new toast. The third press, at once,
        // finishes the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        ShadowToast.reset();
        main.onBackPressed();
        assertEquals("再按一次退出应用", TestSupport.latestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** Taps scan in the tab's menu, lets the scanner stand-in read the text, and hands its result back. */
    private void scan(Class<?> tab, String text) throws Exception {
        ShadowActivity shadow = shadowOf(main);
        Toolbar toolbar = main.getSupportFragmentManager().getFragments().stream().filter(tab::isInstance)
                .findFirst().get().requireView().findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.scan, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Intent request = shadow.getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), request.getComponent().getClassName());
        // CaptureActivity reads the text to return from the "result" extra of the request.
        Activity capture = Robolectric.buildActivity(CaptureActivity.class, request.putExtra("result", text)).setup().get();
        shadow.receiveResult(request, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }

    @Test
    public void scannedDeviceOpensItsPerson() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The surrounding spaces and this prefix still lead to a lookup of the device number,
        // which opens its person.
        scan(ConversationListFragment.class, " DIVICE:860000000000003 ");
        TestSupport.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);

        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(PersonDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("860000000000003", detail.getStringExtra("IMEI"));
        assertEquals("王大爷", ((PersonInfo) detail.getParcelableExtra(ExtraKeys.EXTRA_PERSON)).getName());
    }

    @Test
    public void scanResultsByFormat() throws Exception {
        ShadowToast.reset();
        // A null result shows no toast and starts nothing.
        scan(ContactFragment.class, null);
        assertNull(TestSupport.latestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        // SERVICEORDER with an id opens NewServiceActivity with that id, here o1.
        scan(ContactFragment.class, "SERVICEORDER:o1");
        Intent order = shadowOf(main).getNextStartedActivity();
        assertEquals(NewServiceActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("o1", order.getStringExtra("extra_serviceorder_id"));

        // Each of these is rejected without a lookup: a too-short number after DEVICE:, a number
        // with no prefix, and an order prefix with no id.
        for (String text : new String[]{"DEVICE:8600000000", "860000000000003", "SERVICEORDER:"}) {
            ShadowToast.reset();
            scan(ContactFragment.class, text);
            assertEquals(text, "格式不匹配", TestSupport.latestToast());
        }
        ShadowToast.reset();
        // A well-formed but unknown device goes to the server, which answers with the not-found
        // toast, and no screen opens.
        scan(ContactFragment.class, "DEVICE:999999999999999");
        TestSupport.waitUntil(() -> "未找到该设备的用户".equals(TestSupport.latestToast()));
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
