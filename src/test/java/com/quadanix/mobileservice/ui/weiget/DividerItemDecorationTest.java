/*
 * Checks under Robolectric that a horizontal DividerItemDecoration built with size 3 asks
 * getItemOffsets for a gap of 3 on the right of an item and for nothing on its other three sides.
 */
package com.quadanix.mobileservice.ui.weiget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DividerItemDecorationTest {

    @Test
    public void horizontalListReservesTheDividerSizeRightOfEachItem() {
        Context context = RuntimeEnvironment.getApplication();
        Rect offsets = new Rect();
        new DividerItemDecoration(context, LinearLayoutManager.HORIZONTAL, Color.GRAY, 3)
                .getItemOffsets(offsets, new View(context), new RecyclerView(context), new RecyclerView.State());
        // Rect takes left, top, right and bottom, so only the right edge of each item gets the
        // divider size here.
        assertEquals(new Rect(0, 0, 3, 0), offsets);
    }
}
