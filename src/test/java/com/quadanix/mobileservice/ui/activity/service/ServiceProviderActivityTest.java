/*
 * Robolectric tests for ServiceProviderActivity, which lists a community's providers grouped under
 * type header rows. Without a mode, tapping a provider returns it as the activity result. In
 * UserFragment mode, taps open NewServiceProviderActivity, a swipe reveals delete, and the add
 * button opens a blank editor. signIn, gesture and swipeDelete are static and package-visible, so
 * the other service tests reuse them for sessions and touch input. gesture builds raw touch events
 * in list coordinates, so swipes and taps go through the list's own touch handling.
 */
package com.quadanix.mobileservice.ui.activity.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.quadanix.mobileservice.R;
import com.quadanix.mobileservice.TestSupport;
import com.quadanix.mobileservice.http.ApiServiceFactory;
import com.quadanix.mobileservice.http.common.ServiceProvider;
import com.quadanix.mobileservice.util.UserSession;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServiceProviderActivityTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.useServer();
        signIn("13800000001");
    }

    /** A community session the app's way: the server's sign-in answer saved by UserSession.login. */
    static void signIn(String mobile) {
        UserSession.login(ApiServiceFactory.getApiService()
                .login(mobile, "12345678", null, "community", "android", "1").blockingFirst());
    }

    /** Starts the screen with the mode UserFragment passes (null: none) and waits for the rows. */
    private static RecyclerView open(String mode, int rows) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceProviderActivity.class);
        if (mode != null) intent.putExtra("data0", new Gson().toJson(mode));
        RecyclerView list = Robolectric.buildActivity(ServiceProviderActivity.class, intent).setup().get()
                .findViewById(R.id.recyclerview);
        TestSupport.waitUntil(() -> list.getChildCount() == rows);
        return list;
    }

    /** Touches the list at the view's centre moved by each dx in turn: down, moves, up. */
    static void gesture(RecyclerView list, View view, float... dx) {
        int[] at = new int[2], to = new int[2];
        list.getLocationOnScreen(at);
        view.getLocationOnScreen(to);
        // Centre of the view, measured from the list's top-left, since events go to the list.
        float x = to[0] - at[0] + view.getWidth() / 2f, y = to[1] - at[1] + view.getHeight() / 2f;
        for (int i = 0; i < dx.length; i++) {
            // The first event is down, the last is up and any between are moves; with two offsets,
            // such as 0, 0, the gesture is a plain tap.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i < dx.length - 1 ? MotionEvent.ACTION_MOVE
                    : MotionEvent.ACTION_UP;
            // Events are 20 ms apart; only x changes, so every gesture is horizontal.
            list.dispatchTouchEvent(MotionEvent.obtain(0, i * 20L, action, x + dx[i], y, 0));
        }
        // Lets click handling and any settling after the gesture finish before the caller checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Swipes the row open and taps its delete button. */
    static void swipeDelete(RecyclerView list, int row) {
        // Drags right, then left to 200 pixels past the start, which opens the row and shows its
        // delete button; the button is then tapped.
        gesture(list, list.getChildAt(row), 100, 0, -100, -200, -200);
        gesture(list, list.getChildAt(row).findViewById(R.id.delete), 0, 0);
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void groupsByTypeAndReturnsTappedProvider() throws Exception {
        // Rows 0, 2 and 4 are headers, with one provider after each.
        RecyclerView list = open(null, 6);
        assertEquals("维修服务", text(list, 0, R.id.tv_head));
        assertEquals("陈师傅", text(list, 1, R.id.tv_name));
        assertEquals("家政服务", text(list, 2, R.id.tv_head));
        assertEquals("13900000001", text(list, 3, R.id.tv_tel));
        assertEquals("医疗护理", text(list, 4, R.id.tv_head));

        Activity screen = (Activity) list.getContext();
        // Tapping a header returns nothing.
        gesture(list, list.getChildAt(0), 0, 0);
        gesture(list, list.getChildAt(1), 100, 0, -100, -200, -200);
        // Outside manage mode the swipe leaves the row closed.
        assertEquals(0, list.getChildAt(1).getScrollX());
        assertFalse(screen.isFinishing());
        // Tapping the provider in row 3 finishes the screen and returns sp2 under EXTRA_DATA.
        gesture(list, list.getChildAt(3), 0, 0);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        ServiceProvider picked = shadowOf(screen).getResultIntent().getParcelableExtra("EXTRA_DATA");
        assertEquals("sp2", picked.getId());
    }

    @Test
    public void manageModeEditsAddsAndDeletes() throws Exception {
        RecyclerView list = open("UserFragment", 6);
        Activity screen = (Activity) list.getContext();
        // In manage mode a tap opens the editor with UP, the tapped provider and the full list of
        // three.
        gesture(list, list.getChildAt(1), 0, 0);
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewServiceProviderActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("UP", edit.getStringExtra("extra_status"));
        assertEquals("sp1", ((ServiceProvider) edit.getParcelableExtra("extra_service_provider")).getId());
        assertEquals(3, edit.getParcelableArrayListExtra("extra_service_provider_list").size());

        // Deleting row 3's provider removes its whole group, so six rows become four, and the
        // server keeps two.
        swipeDelete(list, 3);
        TestSupport.waitUntil(() -> list.getChildCount() == 4);
        assertEquals("医疗护理", text(list, 2, R.id.tv_head));
        assertEquals(2, ApiServiceFactory.getApiService().searchServiceProviders("p1").blockingFirst().size());

        // Add opens the editor with NEW and no provider.
        screen.findViewById(R.id.btn_right).performClick();
        Intent add = shadowOf(screen).getNextStartedActivity();
        assertEquals("NEW", add.getStringExtra("extra_status"));
        assertNull(add.getParcelableExtra("extra_service_provider"));
        ServiceProvider created = new ServiceProvider();
        created.setName("孙阿姨");
        created.setServiceType("meal");
        // The editor's work is done through the API, and then its OK result is handed back.
        ApiServiceFactory.getApiService().addCommunityProvider(created).blockingFirst();
        shadowOf(screen).receiveResult(add, Activity.RESULT_OK, null);
        // The OK result makes the list reload, showing the new meal group at row 4.
        TestSupport.waitUntil(() -> list.getChildCount() == 6);
        assertEquals("助餐服务", text(list, 4, R.id.tv_head));
    }

    @Test
    public void noProvidersShowsEmptyView() throws Exception {
        // This community has no providers, so the list shows a single empty-view row.
        signIn("13800000002");
        RecyclerView list = open(null, 1);
        assertTrue(list.getChildAt(0).findViewById(R.id.iv_no).isShown());
    }
}
