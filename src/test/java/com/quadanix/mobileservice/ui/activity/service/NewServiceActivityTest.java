/*
 * Robolectric tests for NewServiceActivity in its three entry modes: a blank form, a detail view
 * built from an order extra, and a lookup by order id. They also cover SelectDateActivity and the
 * notification page that creates the order. Each test signs in through the real login call, then
 * drives screens the way a user would. pick clicks a form row, builds the activity from the intent
 * that click started, runs Steps on it and feeds its result back into the form, so picker results
 * reach the form through its normal result handling. Checks read the API, the shown views, toasts
 * and, through serverOrderHas, the raw order JSON the server keeps. tearDown drains the main
 * looper and resets RxJavaPlugins, so a test that swaps the computation scheduler does not affect
 * the next one.
 */
package com.quadanix.mobileservice.ui.activity.service;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadanix.mobileservice.R;
import com.quadanix.mobileservice.TestSupport;
import com.quadanix.mobileservice.constants.ExtraKeys;
import com.quadanix.mobileservice.http.ApiService;
import com.quadanix.mobileservice.http.ApiServiceFactory;
import com.quadanix.mobileservice.http.common.Serviceorder;
import com.quadanix.mobileservice.util.UserSession;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

/** The order form (new, detail, by id), its picker screens and the notification page. */
@RunWith(RobolectricTestRunner.class)
public class NewServiceActivityTest {
    /**
     * The single address line DeviceGeocoder returns for any coordinates; the location test
     * expects exactly this text in the server order's startLocation and endLocation fields.
     */
    private static final String STREET = "广州市天河区石牌街道";
    /**
     * Form rows in the order save checks them: target, content, provider, time. The save test
     * walks this array index by index alongside its answers and expected toasts, and the detail
     * test expects only the content row to stay clickable.
     */
    private static final int[] ROWS = {R.id.service_target_layout, R.id.service_content_layout,
            R.id.service_provider_layout, R.id.service_time_layout};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Fetched in setUp only after TestSupport.useServer has run, so each test gets its own client.
     */
    private ApiService api;

    /**
     * Action run on a picker screen inside pick; it may throw Exception so lambdas can call
     * TestSupport.waitUntil directly.
     */
    private interface Steps {
        void run(Activity screen) throws Exception;
    }

    /** The device's geocoder: every fix lies in one street. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Returning true lets code that checks Geocoder.isPresent go on to call getFromLocation
         * under Robolectric.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.CHINA);
            address.setAddressLine(0, STREET);
            return List.of(address);
        }
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.useServer();
        api = ApiServiceFactory.getApiService();
    }

    @After
    public void tearDown() {
        // lets ButterKnife's click debouncer enable clicks again before the looper is reset
        idle();
        // Removes the computation scheduler handler installed by the 8-second timeout test, so
        // later tests run on the normal scheduler.
        RxJavaPlugins.reset();
    }

    /**
     * Logs in with a fixed password and the given role, blocks for the first response and stores
     * it through UserSession.login; serverOrderHas later reads the token from that session.
     */
    private void signIn(String mobile, String role) {
        UserSession.login(api.login(mobile, "12345678", null, role, "android", "1").blockingFirst());
    }

    private static void idle() {
        // Runs the tasks already queued on the main looper, such as posted UI updates and dialog
        // callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void toast(String text) throws InterruptedException {
        // Exact match on the latest toast, so a later, different toast makes this wait fail even
        // if the expected one was shown earlier.
        TestSupport.waitUntil(() -> text.equals(TestSupport.latestToast()));
    }

    /** Clicks a row of the form, runs the screen it opens and hands its result back. */
    private static void pick(Activity form, int row, boolean community, Steps steps) throws Exception {
        form.findViewById(row).performClick();
        // Pops the intent the row click started; it is null when the row started nothing, and the
        // next line then throws.
        Intent request = shadowOf(form).getNextStartedActivity();
        if (community) {
            // a community build opens the content editor editable
            request.removeExtra("extra_editable");
        }
        // The activity class is loaded by name from the intent, so one helper covers every picker;
        // setup runs create, start and resume.
        Activity screen = Robolectric.buildActivity(Class.forName(request.getComponent().getClassName())
                .asSubclass(Activity.class), request).setup().get();
        steps.run(screen);
        // Delivers whatever the picker passed to setResult back to the form, matched to the
        // original request.
        shadowOf(form).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Opens a time picker, moves its year by the given years and confirms. */
    private static void pickTime(Activity dates, int row, int years) {
        dates.findViewById(row).performClick();
        // The latest AlertDialog is the one the click just opened.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The year picker is taken to be the first child of the dialog's view, so this depends on
        // that layout order.
        NumberPicker year = (NumberPicker) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
        // Zero keeps the current year; -1 or +1 moves a year, which the date tests use to make an
        // end earlier than the start or on a different day.
        year.setValue(year.getValue() + years);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Drains the looper so the chosen time is shown before the next click or assertion.
        idle();
    }

    /** The order opened by its id, as after a scan. */
    private NewServiceActivity byId(String id) {
        // Only the id is passed, so the activity has to load the order itself; the start and end
        // work tests open orders this way.
        return Robolectric.buildActivity(NewServiceActivity.class,
                new Intent(app, NewServiceActivity.class).putExtra("extra_serviceorder_id", id)).setup().get();
    }

    /** Whether the order as the server keeps it has this field. */
    private static boolean serverOrderHas(String id, String name, String value) throws IOException {
        // Calls the server directly with the base URL from the api.baseUrl system property,
        // bypassing the app's parsing, so the check sees the stored fields.
        URLConnection get = new URL(System.getProperty("api.baseUrl") + "serviceorder/" + id).openConnection();
        // Uses the session token, so a test must sign in before calling this.
        get.setRequestProperty("authorization", "Bearer " + UserSession.getAuthValue("token"));
        String json = new String(get.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Plain substring match, e.g. name startLocation and value STREET look for
        // "startLocation":"<STREET>"; only string values written with no spaces around the colon
        // can match.
        return json.contains("\"" + name + "\":\"" + value + "\"");
    }

    @Test
    public void newOrderIsFilledThroughThePickersAndCreatedOnTheNotificationPage() throws Exception {
        // A community account may create orders and, with community set to true in pick, gets an
        // editable content editor.
        signIn("13800000001", "community");
        NewServiceActivity form = Robolectric.buildActivity(NewServiceActivity.class).setup().get();
        pick(form, R.id.service_target_layout, false, target -> {
            RecyclerView list = target.findViewById(R.id.list);
            // Waits for the two target rows to load, then taps the first.
            TestSupport.waitUntil(() -> list.getChildCount() == 2);
            list.getChildAt(0).performClick();
        });
        pick(form, R.id.service_content_layout, true, editor -> {
            ((EditText) editor.findViewById(R.id.edit)).setText("打扫卫生".repeat(130));
            editor.findViewById(R.id.btn_right).performClick();
        });
        pick(form, R.id.service_provider_layout, false, providers -> {
            RecyclerView list = providers.findViewById(R.id.recyclerview);
            // Six rows include group headers; child 3 is a provider row, which the final check
            // expects to be sp2.
            TestSupport.waitUntil(() -> list.getChildCount() == 6);
            ServiceProviderActivityTest.gesture(list, list.getChildAt(3), 0, 0);
        });
        pick(form, R.id.service_time_layout, false, dates -> {
            // Both years are left unchanged, so the end lies on the start's day and not before it,
            // and the picker accepts both.
            pickTime(dates, R.id.start_time_layout, 0);
            pickTime(dates, R.id.end_time_layout, 0);
            dates.findViewById(R.id.btn_right).performClick();
        });
        assertEquals("王大爷李服务", text(form, R.id.service_target) + text(form, R.id.service_provider));
        // Kept to check that the notification text quotes the same time.
        String time = text(form, R.id.service_time);

        // Saving does not create the order yet; it opens ServiceNotificationActivity, and the
        // order is created when send is clicked there.
        form.findViewById(R.id.btn_right).performClick();
        Activity page = Robolectric.buildActivity(ServiceNotificationActivity.class,
                shadowOf(form).getNextStartedActivity()).setup().get();
        TestSupport.waitUntil(() -> text(page, R.id.sms_content).contains("李服务将于" + time + "为王大爷提供服务：打扫卫生"));
        // An array, because the anonymous receiver can only write to an effectively final
        // reference.
        boolean[] refreshed = {false};
        // Registered before send so the test can prove a successful creation broadcasts
        // action_refresh locally.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshed[0] = true;
            }
        }, new IntentFilter("action_refresh"));
        page.findViewById(R.id.send).performClick();
        TestSupport.waitUntil(page::isFinishing);
        toast("创建成功");
        assertTrue(refreshed[0]);
        // The created order is expected as the second result of this search.
        Serviceorder created = api.searchServiceOrders("p1", "created", "p3").blockingGet().get(1);
        assertEquals("sp2", created.getProvider());
        // The 520 typed characters come back as 500.
        assertEquals(500, created.getContent().length());
    }

    @Test
    public void saveNamesTheFirstMissingOfTargetContentProviderTime() throws Exception {
        // Provider role, so save goes on to the notification page once all four rows are filled.
        signIn("13900000001", "provider");
        NewServiceActivity form = Robolectric.buildActivity(NewServiceActivity.class).setup().get();
        // Canned picker results in ROWS order, each under the extra key the form reads for that
        // row.
        Intent[] answers = {
                new Intent().putExtra(ExtraKeys.DATA, api.findPersonInfo("p3").blockingFirst()),
                new Intent().putExtra("extra_result", "打扫卫生"),
                new Intent().putExtra("EXTRA_DATA", api.searchServiceProviders("p1").blockingFirst().get(1)),
                new Intent().putExtra("extra_start", new Date()).putExtra("extra_end", new Date())};
        String[] missing = {"请选择服务对象", "请填写服务内容", "请选择服务人员", "请选择服务时间"};
        // Each round, save toasts the first missing field, then that row gets its answer, so the
        // next save names the next field.
        for (int i = 0; i < ROWS.length; i++) {
            form.findViewById(R.id.btn_right).performClick();
            toast(missing[i]);
            form.findViewById(ROWS[i]).performClick();
            Intent request = shadowOf(form).getNextStartedActivity();
            // a cancelled picker changes nothing
            shadowOf(form).receiveResult(request, Activity.RESULT_CANCELED, answers[i]);
            // The accepted result fills the row.
            shadowOf(form).receiveResult(request, Activity.RESULT_OK, answers[i]);
        }
        assertEquals("王大爷", text(form, R.id.service_target));
        form.findViewById(R.id.btn_right).performClick();
        // With all four rows filled, save starts the notification page.
        assertEquals(ServiceNotificationActivity.class.getName(),
                shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void endTimeNeedsAStartAndTheSameDayNotBeforeIt() throws Exception {
        // Passing extra_title gives the title prefixed with the select prefix, as the next
        // assertion shows.
        Intent intent = new Intent(app, SelectDateActivity.class).putExtra("extra_title", "服务时间");
        SelectDateActivity dates = Robolectric.buildActivity(SelectDateActivity.class, intent).setup().get();
        assertEquals("选择服务时间", text(dates, R.id.title));
        // End before any start is refused with a toast.
        dates.findViewById(R.id.end_time_layout).performClick();
        toast("请先选择开始时间");
        pickTime(dates, R.id.start_time_layout, 0);
        // An end a year before the start is refused.
        pickTime(dates, R.id.end_time_layout, -1);
        toast("不能选择比开始时间更早的时间");
        // An end a year after the start is also refused because it falls on another day, so the
        // end stays empty.
        pickTime(dates, R.id.end_time_layout, 1);
        toast("开始时间和结束时间必须在同一天");
        assertTrue(text(dates, R.id.start_time).length() > 0);
        assertEquals("", text(dates, R.id.end_time));
        // an end that a later start leaves behind is cleared
        pickTime(dates, R.id.end_time_layout, 0);
        assertTrue(text(dates, R.id.end_time).length() > 0);
        // Moving the start a year ahead puts it after the accepted end.
        pickTime(dates, R.id.start_time_layout, 1);
        assertEquals("", text(dates, R.id.end_time));
        dates.findViewById(R.id.btn_right).performClick();
        // Confirming with no end returns no extra_end at all.
        assertNull(shadowOf(dates).getResultIntent().getSerializableExtra("extra_end"));
    }

    @Test
    public void orderDetailShowsTheOrderReadOnlyToProviders() throws Exception {
        // A provider opening an order detail must not be able to change it.
        signIn("13900000001", "provider");
        Serviceorder order = api.getServiceOrdersByStatus("created").blockingGet().get(0);
        NewServiceActivity detail = Robolectric.buildActivity(NewServiceActivity.class,
                new Intent(app, NewServiceActivity.class).putExtra("extra_serviceorder", order)).setup().get();
        // Waits for the provider name, which fills in after loading.
        TestSupport.waitUntil(() -> text(detail, R.id.service_provider).length() > 0);
        assertEquals("工单详情", text(detail, R.id.title));
        assertEquals("王大爷", text(detail, R.id.service_target));
        // Time shown as start date and time, then only the end time after the tilde.
        assertEquals("2024-05-10 09:00 ~ 11:00", text(detail, R.id.service_time));
        assertEquals("李服务", text(detail, R.id.service_provider));
        assertEquals(View.GONE, detail.findViewById(R.id.btn_right).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.marked).getVisibility());
        // Only the content row stays clickable, so the full content can still be read.
        for (int row : ROWS) {
            assertEquals(row == R.id.service_content_layout, detail.findViewById(row).isClickable());
        }
        // community false keeps extra_editable as the detail screen sent it, so the editor opens
        // read-only with no save button.
        pick(detail, R.id.service_content_layout, false, editor -> {
            assertEquals("打扫卫生", text(editor, R.id.edit));
            assertFalse(editor.findViewById(R.id.edit).isEnabled());
            assertEquals(View.GONE, editor.findViewById(R.id.btn_right).getVisibility());
        });
    }

    @Test
    @Config(shadows = DeviceGeocoder.class)
    public void scannedOrderStartsThenEndsWorkWithTheDeviceLocation() throws Exception {
        signIn("13900000001", "provider");
        // Location permissions are granted so the screen can request updates.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(23.13);
        fix.setLongitude(113.36);
        // The fix carries the current time as its timestamp.
        fix.setTime(System.currentTimeMillis());
        // Feeds the fix into the shadow LocationManager; DeviceGeocoder then turns it into STREET.
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        // Each step gives the server field prefix, the button label before the click and the label
        // after it.
        String[][] steps = {{"start", "开始工作", "工作中"}, {"end", "标记为已完成", "工作已结束"}};
        for (String[] step : steps) {
            // Opened again each round, so the second round sees the order as the start left it.
            NewServiceActivity screen = byId("o1");
            Button marked = screen.findViewById(R.id.marked);
            TestSupport.waitUntil(() -> marked.getVisibility() == View.VISIBLE);
            assertEquals("王大爷李服务打扫卫生" + step[1], text(screen, R.id.service_target)
                    + text(screen, R.id.service_provider) + text(screen, R.id.service_content) + marked.getText());
            marked.performClick();
            // The button turning disabled marks that the step has finished, so the server can be
            // checked next.
            TestSupport.waitUntil(() -> !marked.isEnabled());
            assertEquals(step[2], marked.getText().toString());
            assertTrue(serverOrderHas("o1", step[0] + "Location", STREET));
        }
        // After the end step the order is processed.
        assertTrue(serverOrderHas("o1", "status", "processed"));
    }

    @Test
    public void leavingAnOrderOpenedByIdStopsLocating() throws Exception {
        signIn("13900000001", "provider");
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        ActivityController<NewServiceActivity> screen = Robolectric.buildActivity(NewServiceActivity.class,
                new Intent(app, NewServiceActivity.class).putExtra("extra_serviceorder_id", "o1")).setup();
        Button marked = screen.get().findViewById(R.id.marked);
        TestSupport.waitUntil(() -> marked.getVisibility() == View.VISIBLE);
        // Runs the whole teardown so the activity's stop and destroy code runs.
        screen.pause().stop().destroy();
        // Advances the looper past any delayed work still posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // A zero next task time means nothing is left scheduled on the main looper, so no location
        // polling is left running.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void withoutALocationFixWorkGoesOnWithAnEmptyOneAfter8s() throws Exception {
        signIn("13900000001", "provider");
        // TestScheduler replaces the computation scheduler so the fix timeout runs on virtual
        // time, and no location fix is simulated.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        Button end = byId("o2").findViewById(R.id.marked);
        TestSupport.waitUntil(() -> end.getVisibility() == View.VISIBLE);
        end.performClick();
        idle();
        // At 7 seconds the screen is still waiting for a fix, so the button stays enabled.
        clock.advanceTimeBy(7, TimeUnit.SECONDS);
        idle();
        assertTrue(end.isEnabled());
        // The eighth second reaches the timeout, and the end proceeds without a location.
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        TestSupport.waitUntil(() -> !end.isEnabled());
        assertTrue(serverOrderHas("o2", "endLocation", ""));
    }
}
