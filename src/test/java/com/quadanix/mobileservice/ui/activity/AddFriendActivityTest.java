/*
 * Tests adding a friend by device number. setUp signs in, opens the second bottom tab, and picks
 * add friend from that fragment's toolbar menu. It then builds AddFriendActivity from the intent
 * that menu starts. search types text and sends the keyboard search action. One test follows a
 * found device to its detail screen and back; the other walks through input errors and server
 * answers that keep the screen open.
 */
package com.quadanix.mobileservice.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.quadanix.mobileservice.R;
import com.quadanix.mobileservice.TestSupport;
import com.quadanix.mobileservice.constants.ExtraKeys;
import com.quadanix.mobileservice.http.ApiServiceFactory;
import com.quadanix.mobileservice.http.req.ReqAddContact;
import com.quadanix.mobileservice.http.rsp.PersonInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AddFriendActivityTest {
    private AddFriendActivity add;
    private EditText device;

    @Before
    public void setUp() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, TestSupport.signIn()).setup().get();
        ((ViewGroup) main.findViewById(R.id.linear)).getChildAt(1).performClick();
        // The fragment at index 1 is taken as the one for the tab just clicked.
        Fragment contacts = main.getSupportFragmentManager().getFragments().get(1);
        ((Toolbar) contacts.getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.add_friend, 0);
        add = Robolectric.buildActivity(AddFriendActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        device = add.findViewById(R.id.edit_device);
    }

    private void search(String text) {
        device.setText(text);
        // Sending IME_ACTION_SEARCH to the field is what starts the lookup, the same as pressing
        // search on the keyboard.
        device.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void deviceNumberOpensDetailAndAddingThereClosesThis() throws Exception {
        search("860000000000004");
        ShadowActivity shadow = shadowOf(add);
        // The lookup is asynchronous over the server, so the test polls for the started screen.
        TestSupport.waitUntil(() -> shadow.peekNextStartedActivity() != null);
        Intent started = shadow.getNextStartedActivity();
        assertEquals(PersonDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("860000000000004", started.getStringExtra("IMEI"));
        PersonInfo person = started.getParcelableExtra(ExtraKeys.EXTRA_PERSON);
        assertEquals("赵奶奶", person.getName());
        assertFalse(person.isIsFriend());
        // After a found device the input field is emptied.
        assertEquals("", device.getText().toString());

        PersonDetailActivity detail = Robolectric.buildActivity(PersonDetailActivity.class, started).setup().get();
        // Tapping send_msg on the detail screen adds the contact; the toast confirms the server
        // call succeeded.
        detail.findViewById(R.id.send_msg).performClick();
        TestSupport.waitUntil(() -> "添加成功".equals(TestSupport.latestToast()));
        detail.finish();
        // The detail's result code is handed back to the add screen, which then finishes with
        // RESULT_OK.
        shadow.receiveResult(started, shadowOf(detail).getResultCode(), null);
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
    }

    @Test
    public void checksInputAndToastsUnknownDevicesAndFriends() throws Exception {
        ReqAddContact req = new ReqAddContact();
        req.setImei("860000000000004");
        // The device is made p2's friend first, so the last case below reaches the
        // already-a-friend answer.
        ApiServiceFactory.getApiService().addContact("p2", req).blockingFirst();
        // In order: empty input, 13 digits failing the format check, a well-formed 15-digit number
        // unknown to the server, and a device already a friend.
        String[][] cases = {{"", "设备号不能为空"}, {"8600000000004", "请输入正确的设备号"},
                {"123456789012345", "未找到该设备的用户"}, {"860000000000004", "该设备已经是您的好友了"}};
        for (String[] c : cases) {
            search(c[0]);
            // Every case expects a different toast text, so waiting for its own text is enough
            // without resetting toasts between cases.
            TestSupport.waitUntil(() -> c[1].equals(TestSupport.latestToast()));
        }
        // No case opens another screen or closes this one.
        assertNull(shadowOf(add).getNextStartedActivity());
        assertFalse(add.isFinishing());
    }
}
