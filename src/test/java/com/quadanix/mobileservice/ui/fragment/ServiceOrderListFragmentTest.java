/*
 * Exercises the service fragment, which holds one order list per ServiceorderStatus, both as a tab
 * of MainActivity and inside HistoryServiceActivity, against the stub server. Setup switches to
 * the server and logs in as a provider through the API. The helpers find a child list by its
 * ARG_STATUS argument, read its laid-out rows as text, and wait after a connectivity broadcast
 * until the processing and created lists both have rows. The tests check ordering and empty
 * placeholders, row click and long-press delete, and that an offline connectivity change does not
 * reload while the refresh broadcast does. They also check the history's filtering by person, its
 * back control, and recreation.
 */
package com.quadanix.mobileservice.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.quadanix.mobileservice.R;
import com.quadanix.mobileservice.TestSupport;
import com.quadanix.mobileservice.bean.ServiceorderStatus;
import com.quadanix.mobileservice.constants.ExtraKeys;
import com.quadanix.mobileservice.http.ApiService;
import com.quadanix.mobileservice.http.ApiServiceFactory;
import com.quadanix.mobileservice.http.common.Serviceorder;
import com.quadanix.mobileservice.http.req.ReqServiceorder;
import com.quadanix.mobileservice.http.rsp.PersonInfo;
import com.quadanix.mobileservice.ui.activity.MainActivity;
import com.quadanix.mobileservice.ui.activity.service.HistoryServiceActivity;
import com.quadanix.mobileservice.ui.activity.service.NewServiceActivity;
import com.quadanix.mobileservice.util.UserSession;
import com.quadanix.mobileservice.widget.NavigationScrollView;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The service tab, its order lists and the service history, signed in as the provider p2 (orders o1, o2). */
@RunWith(RobolectricTestRunner.class)
public class ServiceOrderListFragmentTest {
    /**
     * One API service, used for login, for seeding orders and for reading the server's state back.
     */
    private ApiService api;

    @Before
    public void setUp() throws Exception {
        TestSupport.useServer();
        api = ApiServiceFactory.getApiService();
        // The login response is passed to UserSession.login before any screen is built in the
        // tests.
        UserSession.login(api.login("13900000001", "12345678", null, "provider", "android", "1").blockingFirst());
    }

    /** A new order for p4 by the provider sp2, created now. */
    private void addOrder() {
        // Both dates are the current time, so the new row's date cannot be compared as a fixed
        // string.
        api.createServiceOrder(new ReqServiceorder(null, "p4", "sp2", "送餐上门", new Date(), new Date(), null))
                .blockingFirst();
    }

    /**
     * Returns the RecyclerView of the child list whose status argument is the given constant.
     * Comparing with == works because enum constants keep their identity through serialization.
     * Throws an AssertionError naming the status when no child has it.
     */
    private static RecyclerView list(Fragment service, ServiceorderStatus status) {
        for (Fragment f : service.getChildFragmentManager().getFragments()) {
            if (f.requireArguments().getSerializable(ServiceOrderListFragment.ARG_STATUS) == status) {
                return f.requireView().findViewById(R.id.list);
            }
        }
        throw new AssertionError(status);
    }

    /** The rows of a status's list as "name|content|date;" each. */
    private static String rows(Fragment service, ServiceorderStatus status) {
        RecyclerView list = list(service, status);
        StringBuilder rows = new StringBuilder();
        // Only children that are laid out are read, so the result is what is on screen, not the
        // adapter's data.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.append(text(row, R.id.name)).append('|').append(text(row, R.id.content)).append('|')
                    .append(text(row, R.id.time)).append(';');
        }
        return rows.toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The service fragment of the screen, its lists loaded after the connectivity broadcast Android sends. */
    private static Fragment service(FragmentActivity screen) throws Exception {
        // Sent to the whole application, since the lists load on this system broadcast. The wait
        // requires both lists to be non-empty, because the seeded orders fill both.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof ServiceFragment) {
                TestSupport.waitUntil(() -> !rows(f, ServiceorderStatus.processing).isEmpty()
                        && !rows(f, ServiceorderStatus.created).isEmpty());
                return f;
            }
        }
        throw new AssertionError("no ServiceFragment");
    }

    /**
     * A null person is allowed; the history then lists every order, as the delete test relies on.
     */
    private static Fragment history(PersonInfo person) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HistoryServiceActivity.class);
        return service(Robolectric.buildActivity(HistoryServiceActivity.class,
                intent.putExtra(ExtraKeys.PERSON, person)).setup().get());
    }

    @Test
    public void serviceTabListsTheProvidersOrdersByStatusNewestFirst() throws Exception {
        addOrder();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationScrollView) main.findViewById(R.id.nsv)).getViewPager().setCurrentItem(2);
        Fragment service = service(main);
        assertEquals("服务", text(service.requireView(), R.id.title));
        assertEquals("已分配", ((TabLayout) service.requireView().findViewById(R.id.tab_layout)).getTabAt(0).getText());
        // Newest first: the order just created for 赵奶奶 comes before the seeded 王大爷 order. Its date
        // is matched only as digits and dashes because it is today's.
        assertTrue(rows(service, ServiceorderStatus.created).matches("赵奶奶\\|送餐上门\\|[-\\d]+;王大爷\\|打扫卫生\\|2024-05-10;"));
        assertEquals("赵奶奶|陪同就医|2024-05-11;", rows(service, ServiceorderStatus.processing));
        RecyclerView processed = list(service, ServiceorderStatus.processed);
        assertEquals(0, processed.getChildCount());
        // The placeholder sits two parents above the RecyclerView, which makes it the
        // SwipeRefreshLayout's parent.
        assertEquals(View.VISIBLE, ((View) processed.getParent().getParent()).findViewById(R.id.placeholder).getVisibility());
    }

    @Test
    public void rowOpensTheOrderLongPressDeletesItAndRefreshReloads() throws Exception {
        Fragment service = history(null);
        RecyclerView list = list(service, ServiceorderStatus.created);
        // The first created row is o1; clicking it opens NewServiceActivity with the order under
        // extra_serviceorder.
        list.getChildAt(0).performClick();
        Intent opened = shadowOf(service.requireActivity()).getNextStartedActivity();
        assertEquals(NewServiceActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("o1", ((Serviceorder) opened.getParcelableExtra("extra_serviceorder")).getId());

        // The long-press menu has a single delete item, and choosing it deletes with no
        // confirmation. Afterwards the server's first order is o2.
        list.getChildAt(0).performLongClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, menu.getListView().getCount());
        assertEquals("删除", menu.getListView().getAdapter().getItem(0).toString());
        menu.getListView().performItemClick(null, 0, 0);
        TestSupport.waitUntil(() -> list.getChildCount() == 0);
        assertEquals("o2", api.getServiceOrdersByStatus(null).blockingGet().get(0).getId());

        // a connectivity change while offline does not reload; the refresh broadcast does
        addOrder();
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // No active network stands for offline. Idling the looper delivers the broadcast, and the
        // refresh indicator must not start.
        shadowOf(cm).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((SwipeRefreshLayout) list.getParent()).isRefreshing());
        // The refresh broadcast reloads anyway, and the order just added becomes the only created
        // row.
        ServiceOrderListFragment.sendRefreshBroadcast(service.requireContext());
        TestSupport.waitUntil(() -> list.getChildCount() == 1);
        assertEquals("送餐上门", text(list.getChildAt(0), R.id.content));
    }

    @Test
    public void historyShowsThePersonsServiceAndBackCloses() throws Exception {
        // For p3 the title changes and the created list holds only p3's order. Every child list
        // gets the person under EXTRA_DATA.
        Fragment service = history(api.findPersonInfo("p3").blockingFirst());
        assertEquals("服务记录", text(service.requireView(), R.id.title));
        assertEquals("王大爷|打扫卫生|2024-05-10;", rows(service, ServiceorderStatus.created));
        for (Fragment list : service.getChildFragmentManager().getFragments()) {
            assertEquals("p3", ((PersonInfo) list.requireArguments().getParcelable(ExtraKeys.EXTRA_DATA)).getId());
        }
        ((androidx.appcompat.widget.Toolbar) service.requireView().findViewById(R.id.toolbar)).getChildAt(0).performClick();
        assertTrue(service.requireActivity().isFinishing());
    }

    @Test
    public void recreatedHistoryKeepsOneServiceFragment() {
        // Built with no person extra. Recreating restores the fragment from saved state, and the
        // activity must not add a second ServiceFragment on top of it.
        ActivityController<HistoryServiceActivity> history = Robolectric.buildActivity(HistoryServiceActivity.class).setup();
        history.recreate();
        assertEquals(1, history.get().getSupportFragmentManager().getFragments().size());
    }
}
