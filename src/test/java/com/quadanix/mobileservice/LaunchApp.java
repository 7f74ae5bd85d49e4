/*
 * Runs one Robolectric test that boots the app from StartActivity, follows the first activity it
 * starts and draws that screen into a PNG. The API address must be set as a system property before
 * any activity is built, and the main looper is idled after each launch so that posted work runs.
 */
package com.quadanix.mobileservice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.quadanix.mobileservice.ui.activity.StartActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.ApiServer;
import stubspeech.SpeechServer;

/**
 * The start: the server replacement, the base URL pointed at it, the speech stand-in, StartActivity launched, and the
 * screen it reaches saved to target/screenshots/launch.png. Run with mvn -B test -Dtest=LaunchApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        System.setProperty("api.baseUrl", ApiServer.start());
        SpeechServer.start();
        Robolectric.buildActivity(StartActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // StartActivity's start request is only recorded, so the test builds that activity class
        // by name with the same intent, which keeps its extras.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View view = screen.getWindow().getDecorView();
        // Sized from the laid-out decor view; with the 360x640dp xhdpi qualifiers that is about
        // 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/launch.png");
        // Creates target/screenshots on the first run; its result is not checked, and a folder
        // that already exists causes no problem.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
