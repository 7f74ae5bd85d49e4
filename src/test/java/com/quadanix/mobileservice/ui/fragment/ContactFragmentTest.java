/*
 * Drives the contacts tab of a signed-in MainActivity under Robolectric, against the contacts the
 * server holds for p2. Setup opens the second bottom tab, finds the FriendListFragment by tag
 * inside ContactFragment and waits until its one seeded row is bound. The tests then change the
 * server's contact list through ApiServiceFactory and trigger a reload with a system message, a
 * local broadcast or the pull-to-refresh listener. Each wait checks both the adapter data and the
 * laid-out rows. Further tests cover search, deleting a contact on long press, and that the reload
 * listeners are not multiplied when the view is rebuilt or the app returns.
 */
package com.quadanix.mobileservice.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quadanix.mobileservice.R;
import com.quadanix.mobileservice.TestSupport;
import com.quadanix.mobileservice.constants.ExtraKeys;
import com.quadanix.mobileservice.http.ApiServiceFactory;
import com.quadanix.mobileservice.http.req.ReqAddContact;
import com.quadanix.mobileservice.http.rsp.PersonInfo;
import com.quadanix.mobileservice.ui.activity.MainActivity;
import com.quadanix.mobileservice.ui.activity.PersonDetailActivity;
import com.quadanix.mobileservice.ui.activity.SearchFriendActivity;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import okhttp3.OkHttpClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

@RunWith(RobolectricTestRunner.class)
public class ContactFragmentTest {
    /**
     * Kept so that one test can drive the same activity through pause, stop, start and resume.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * Assigned inside the wait in setUp, because the child fragment may not exist yet when the tab
     * click returns.
     */
    private FriendListFragment list;

    @Before
    public void setUp() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class, TestSupport.signIn()).setup();
        main = controller.get();
        ((ViewGroup) main.findViewById(R.id.linear)).getChildAt(1).performClick();
        ContactFragment contacts = (ContactFragment) main.getSupportFragmentManager().getFragments().get(1);
        TestSupport.waitUntil(() -> (list = (FriendListFragment) contacts.getChildFragmentManager()
                .findFragmentByTag("FriendListFragment")) != null);
        // One row: the seeded contact p3.
        waitForRows(1);
    }

    /**
     * Both counts are required because the adapter data can change before the layout pass adds or
     * removes child views. Waiting on the data alone would let rowName read stale or missing rows.
     */
    private void waitForRows(int count) throws InterruptedException {
        TestSupport.waitUntil(() -> list.getAdapter().getData().size() == count && rows().getChildCount() == count);
    }

    private RecyclerView rows() {
        return list.getView().findViewById(R.id.list);
    }

    private String rowName(int i) {
        return ((TextView) rows().getChildAt(i).findViewById(R.id.name)).getText().toString();
    }

    /**
     * Delivers a message in a SYSTEM conversation from the sender "system", with the JSON body
     * encoded as UTF-8. Contact notices reach the fragment this way.
     */
    private static void receive(String type, String json) {
        RongIMClient.receiveMessage(Conversation.ConversationType.SYSTEM, "system", "system", type,
                json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Adds the person with this IMEI to p2's contacts on the server only, and the list shows it
     * only after a reload. The tests later remove the same contact as p4.
     */
    private void addP4() {
        ReqAddContact req = new ReqAddContact();
        req.setImei("860000000000004");
        ApiServiceFactory.getApiService().addContact("p2", req).blockingFirst();
    }

    @Test
    public void showsContactsOfSignedInPerson() throws Exception {
        assertEquals("王大爷", rowName(0));
        // Besides the row, the first contact is flagged as a friend, the empty placeholder is
        // hidden, and p3's name is registered with RongIM's user info.
        assertTrue(list.getAdapter().getData().get(0).isIsFriend());
        assertEquals(View.GONE, list.getView().findViewById(R.id.placeholder).getVisibility());
        assertEquals("王大爷", RongIM.getInstance().getUserInfo("p3").getName());
    }

    @Test
    public void reloadsOnAddBroadcastAndContactNotices() throws Exception {
        // A welcome InfoNtf must not reload: the server now has two contacts, yet after 500 ms the
        // list still holds one. Only the notice saying a contact was added brings the second row.
        addP4();
        receive("InfoNtf", "{\"message\":\"欢迎\"}");
        long end = System.currentTimeMillis() + 500;
        // A fixed wait rather than a condition, since the check is that nothing happens.
        TestSupport.waitUntil(() -> System.currentTimeMillis() > end);
        assertEquals(1, list.getAdapter().getData().size());
        receive("InfoNtf", "{\"message\":\"你已经添加了赵奶奶\"}");
        waitForRows(2);
        assertEquals("赵奶奶", rowName(1));

        // RemoveContactNtf and RefreshNtf each reload. After the second removal the server list is
        // empty, so the placeholder shows.
        ApiServiceFactory.getApiService().removeContact("p2", "p4").blockingFirst();
        receive("RemoveContactNtf", "{}");
        waitForRows(1);

        ApiServiceFactory.getApiService().removeContact("p2", "p3").blockingFirst();
        receive("RefreshNtf", "{}");
        waitForRows(0);
        assertEquals(View.VISIBLE, list.getView().findViewById(R.id.placeholder).getVisibility());

        addP4();
        // The local action_add_friend broadcast reloads as well, refilling the empty list with p4.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("action_add_friend"));
        waitForRows(1);
        assertEquals("赵奶奶", rowName(0));

        ApiServiceFactory.getApiService().removeContact("p2", "p4").blockingFirst();
        // A pull ends in the widget's own animation, which Robolectric does not draw: call the listener it calls then
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // The field is private, so it must be made accessible before it can be read.
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(list.getView().findViewById(R.id.swipeRefresh))).onRefresh();
        waitForRows(0);
    }

    @Test
    public void reloadChangesTheListOnlyOnTheMainThread() throws Exception {
        addP4();
        // The synchronous send runs the receiver now, so the reload is queued before the loop
        // below starts.
        LocalBroadcastManager.getInstance(main).sendBroadcastSync(new Intent("action_add_friend"));
        // runs the main looper only until the load has started, then lets the request finish
        SwipeRefreshLayout refresh = list.getView().findViewById(R.id.swipeRefresh);
        // Runs main-looper tasks one at a time and stops as soon as the refresh indicator shows,
        // leaving the rest of the load's main-thread work queued.
        while (!refresh.isRefreshing()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The main looper is not run during the sleep, so the finished request's result stays
        // queued and the list keeps one row. The second row appears only in waitForRows.
        Thread.sleep(1000);
        assertEquals(1, list.getAdapter().getData().size());
        waitForRows(2);
    }

    /** Receives a contact notice; the number of contact loads it starts. */
    private static int loadsOnNotice() throws InterruptedException {
        // Counts requests through a java.util.logging handler on the logger named after
        // OkHttpClient. A log message counts when the whole text matches a GET line ending in
        // /getContacts.
        AtomicInteger loads = new AtomicInteger();
        Handler counter = new Handler() {
            @Override
            public void publish(LogRecord record) {
                if (record.getMessage().matches("--> GET .*/getContacts")) {
                    loads.incrementAndGet();
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        Logger.getLogger(OkHttpClient.class.getName()).addHandler(counter);
        receive("RefreshNtf", "{}");
        // After the first load, another 500 ms lets any duplicate loads started by the same notice
        // be counted too. The handler is then removed so that later calls start from zero.
        TestSupport.waitUntil(() -> loads.get() > 0);
        long end = System.currentTimeMillis() + 500;
        TestSupport.waitUntil(() -> System.currentTimeMillis() > end);
        Logger.getLogger(OkHttpClient.class.getName()).removeHandler(counter);
        return loads.get();
    }

    @Test
    public void contactNoticesReloadAsOftenAfterTheViewIsRebuiltAndTheAppReturns() throws Exception {
        // The count before any rebuild is the baseline. Detaching and reattaching recreates the
        // fragment's view, and the lifecycle calls pause and resume the activity. If either step
        // left an extra listener registered, one notice would start more loads than before.
        int loads = loadsOnNotice();
        FragmentManager host = list.getParentFragmentManager();
        host.beginTransaction().detach(list).commitNow();
        host.beginTransaction().attach(list).commitNow();
        waitForRows(1);
        controller.pause().stop().start().resume();
        assertEquals(loads, loadsOnNotice());
    }

    @Test
    public void searchBarFiltersByNameOrMobile() throws Exception {
        // The search bar starts SearchFriendActivity, which the test builds from the recorded
        // intent.
        main.findViewById(R.id.search_layout).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        SearchFriendActivity search = Robolectric.buildActivity(SearchFriendActivity.class, intent).setup().get();
        FriendListFragment found = (FriendListFragment) search.getSupportFragmentManager().getFragments().get(0);
        RecyclerView rows = found.getView().findViewById(R.id.list);
        EditText query = search.findViewById(R.id.et_seach);
        // Queries and expected counts pair by index. An empty query shows the one contact, "王"
        // matches p3's name and "0002" matches by mobile. "赵" matches nothing because p4 is not a
        // contact, "0003" matches nothing, and clearing the query restores the list.
        String[] queries = {"", "王", "赵", "0002", "0003", ""};
        int[] counts = {1, 1, 0, 1, 0, 1};
        for (int i = 0; i < queries.length; i++) {
            query.setText(queries[i]);
            int count = counts[i];
            TestSupport.waitUntil(() -> found.getAdapter().getData().size() == count && rows.getChildCount() == count);
            // The placeholder is shown exactly when no rows match.
            assertEquals(count == 0, found.getView().findViewById(R.id.placeholder).isShown());
        }
        // After the loop the query is empty, so the only row is p3. Clicking it must open
        // PersonDetailActivity with that PersonInfo.
        rows.getChildAt(0).performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(PersonDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("王大爷", ((PersonInfo) detail.getParcelableExtra(ExtraKeys.EXTRA_PERSON)).getName());
    }

    @Test
    public void longPressDeletesAfterConfirm() throws Exception {
        // A private conversation with p3 exists first, so the test can check that deleting the
        // contact removes it too.
        RongIMClient.receiveMessage(Conversation.ConversationType.PRIVATE, "p3", "p3", "InfoNtf",
                "{\"message\":\"hi\"}".getBytes(StandardCharsets.UTF_8));
        assertEquals(1, RongIMClient.getInstance().getConversationList().size());
        // Two rounds of long press. In each, the first option opens a confirmation and the options
        // dialog must close. The negative button must leave the contact in place; the positive one
        // deletes it.
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            assertTrue(rows().getChildAt(0).performLongClick());
            AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
            options.getListView().performItemClick(null, 0, 0);
            assertFalse(options.isShowing());
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        }
        // A confirmed delete empties the list, the conversation list and p2's contacts on the
        // server.
        waitForRows(0);
        TestSupport.waitUntil(() -> RongIMClient.getInstance().getConversationList().isEmpty());
        assertTrue(ApiServiceFactory.getApiService().getContacts("p2").blockingFirst().isEmpty());
    }
}
