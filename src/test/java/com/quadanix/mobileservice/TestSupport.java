package com.quadanix.mobileservice;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import com.quadanix.mobileservice.http.ApiServiceFactory;
import com.quadanix.mobileservice.ui.activity.login.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.ApiServer;

/**
 * Shared by the tests: the server replacement with fresh seed data, and a wait that runs the main looper while
 * background threads (OkHttp, Rx io) finish.
 */
public final class TestSupport {
    /**
     * Used both as the looper time to advance and as the real sleep in each round, so the looper
     * clock moves roughly with wall time.
     */
    private static final long STEP_MS = 20;

    private TestSupport() {
    }

    /** Starts the server replacement (once), reloads its seed data and points the app's base URL at it. */
    public static void useServer() throws IOException {
        System.setProperty("api.baseUrl", ApiServer.start());
        // Drops the service built for the previous base URL, so the property set just above is
        // picked up.
        ReflectionHelpers.setStaticField(ApiServiceFactory.class, "apiService", null);
        // Runs on every call, not only on the first start, so each test starts from the same seed
        // data whatever earlier tests changed.
        ApiServer.reset();
    }

    /** Points the app's base URL at a closed port, so its requests fail as without a network, until useServer. */
    public static void offline() throws IOException {
        // Port 0 lets the system pick a free port. The socket is closed when the try block ends,
        // so nothing listens there and connections are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("api.baseUrl", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        ReflectionHelpers.setStaticField(ApiServiceFactory.class, "apiService", null);
    }

    /** Signs in as the provider p2 on the sign-in screen, against fresh seed data; the intent of the main screen it opens. */
    public static Intent signIn() throws Exception {
        useServer();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText("13900000001");
        ((EditText) login.findViewById(R.id.password)).setText("12345678");
        login.findViewById(R.id.login).performClick();
        // Sign-in completes on background threads. peek leaves the intent queued for the get
        // below.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    /** Runs the main looper, its clock following real time, until the condition holds; fails after 10 s. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Runs the main-thread callbacks that background work has posted so far, then checks
            // the condition.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked after the condition, so a condition met in the last round
            // still passes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            Thread.sleep(STEP_MS);
        }
    }

    /** The text of the latest toast, also when it was shown through a custom view (as ToastUtils does); else null. */
    public static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        // A toast made with plain text has its text recorded. One shown through a custom view does
        // not, so the text is taken from the first TextView in its view.
        if (toast == null || ShadowToast.getTextOfLatestToast() != null) {
            return ShadowToast.getTextOfLatestToast();
        }
        TextView text = firstText(toast.getView());
        return text == null ? null : text.getText().toString();
    }

    private static TextView firstText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        // The instanceof check in the loop condition means a null view or a view with no children
        // ends the search with null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView text = firstText(((ViewGroup) view).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }
}
