/*
 * Drives the person-detail screen from the main screen's contacts tab, against the stub server,
 * and checks how its one button acts for a stranger and for a friend. setUp signs in, opens the
 * second tab and waits until its list holds one row. Each test then reaches the detail screen
 * either through a scan result or through a row click, and builds it from the intent the main
 * screen started. The fields main, contacts and rows are set before each test and are read by both
 * tests.
 */
package com.quadanix.mobileservice.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quadanix.mobileservice.R;
import com.quadanix.mobileservice.TestSupport;
import com.quadanix.mobileservice.constants.ExtraKeys;
import com.quadanix.mobileservice.http.ApiServiceFactory;
import com.quadanix.mobileservice.http.rsp.PersonInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PersonDetailActivityTest {
    private MainActivity main;
    private Fragment contacts;
    private RecyclerView rows;

    @Before
    public void setUp() throws Exception {
        // The intent returned by the sign-in helper is the one MainActivity is built with, so the
        // screen starts with a session in place.
        main = Robolectric.buildActivity(MainActivity.class, TestSupport.signIn()).setup().get();
        ((ViewGroup) main.findViewById(R.id.linear)).getChildAt(1).performClick();
        // The fragment at index 1 is expected to be the one the click above shows.
        contacts = main.getSupportFragmentManager().getFragments().get(1);
        // rows is assigned inside the condition because the fragment's view may not exist yet.
        // Waiting for exactly one row fixes the starting count that the add test later compares
        // with two.
        TestSupport.waitUntil(() -> (rows = contacts.getView().findViewById(R.id.list)) != null && rows.getChildCount() == 1);
    }

    /**
     * Runs the full lifecycle up to resumed with the given intent, so the screen reads its extras
     * as if main had started it.
     */
    private PersonDetailActivity open(Intent intent) {
        return Robolectric.buildActivity(PersonDetailActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void addsScannedPersonAsContact() throws Exception {
        ((Toolbar) contacts.getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.scan, 0);
        Intent scan = shadowOf(main).getNextStartedActivity();
        // Answers the scanner with the "result" extra it returns, standing in for a scanned code.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "DEVICE:860000000000005"));
        // The lookup after a scan is asynchronous. peek leaves the intent in place for the
        // getNextStartedActivity call on the next line.
        TestSupport.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        PersonDetailActivity detail = open(shadowOf(main).getNextStartedActivity());
        assertEquals("陈师傅", text(detail, R.id.name));
        assertEquals("加为好友", text(detail, R.id.send_msg));
        // Health data stays hidden for someone who is not yet a contact.
        assertEquals(View.GONE, detail.findViewById(R.id.health_data).getVisibility());

        detail.findViewById(R.id.send_msg).performClick();
        // The toast marks the end of the asynchronous add; the label and result checks below
        // depend on it.
        TestSupport.waitUntil(() -> "添加成功".equals(TestSupport.latestToast()));
        assertEquals("发消息", text(detail, R.id.send_msg));
        // Setting RESULT_OK tells the caller that the contact list changed.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // The server now holds two contacts for p2, the signed-in account.
        assertEquals(2, ApiServiceFactory.getApiService().getContacts("p2").blockingFirst().size());
        TestSupport.waitUntil(() -> rows.getChildCount() == 2);
        // The new contact is appended after the existing row, at index 1.
        assertEquals("陈师傅", ((TextView) rows.getChildAt(1).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void friendOpensChatTitledWithNameOrId() throws Exception {
        // Row 0 is an existing friend, p3, whose intent carries a PersonInfo extra.
        rows.getChildAt(0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Each round sets the carried name, first to a real name and then to an empty one, and
        // opens a fresh detail screen.
        for (String name : new String[]{"王大爷", ""}) {
            ((PersonInfo) intent.getParcelableExtra(ExtraKeys.EXTRA_PERSON)).setName(name);
            PersonDetailActivity detail = open(intent);
            assertEquals("发消息", text(detail, R.id.send_msg));
            assertEquals(View.VISIBLE, detail.findViewById(R.id.health_data).getVisibility());
            detail.findViewById(R.id.send_msg).performClick();
            Intent chat = shadowOf(detail).getNextStartedActivity();
            // Starting the chat finishes the detail screen.
            assertTrue(detail.isFinishing());
            Uri link = chat.getData();
            assertEquals("p3", link.getQueryParameter("targetId"));
            // With an empty name the title falls back to the id, so "" gives "p3".
            assertEquals(name.isEmpty() ? "p3" : name, link.getQueryParameter("title"));
            ConversationActivity screen = Robolectric.buildActivity(ConversationActivity.class, chat).setup().get();
            assertEquals(link.getQueryParameter("title"), text(screen, R.id.title));
        }
    }
}
