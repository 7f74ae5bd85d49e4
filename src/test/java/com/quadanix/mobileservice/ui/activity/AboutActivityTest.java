/*
 * Checks the about screen's title and version text, and that its toolbar's navigation button
 * finishes the screen.
 */
package com.quadanix.mobileservice.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quadanix.mobileservice.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsVersionAndToolbarCloses() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("关于", ((TextView) about.findViewById(R.id.title)).getText().toString());
        assertEquals("版本号：1.0", ((TextView) about.findViewById(R.id.app_version)).getText().toString());

        ViewGroup toolbar = about.findViewById(R.id.toolbar);
        // The navigation button is found as the toolbar's ImageButton child and clicked, since it
        // has no id of its own.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertTrue(about.isFinishing());
    }
}
