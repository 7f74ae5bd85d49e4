/*
 * Checks that the ward screen shows the person passed to it as a JSON string in the "data0" extra:
 * its title text, the name, and a rounded image loaded from a local file.
 */
package com.quadanix.mobileservice.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.quadanix.mobileservice.R;
import com.quadanix.mobileservice.TestSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PupillusActivityTest {

    @Test
    public void showsNameAndImageOfPassedPerson() throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ward.png");
        try (OutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PupillusActivity.class)
                .putExtra("data0", "{\"id\":\"p3\",\"name\":\"王大爷\",\"headImg\":\"file://" + image + "\"}");
        PupillusActivity ward = Robolectric.buildActivity(PupillusActivity.class, intent).setup().get();

        assertEquals("被监护人", ((TextView) ward.findViewById(R.id.title)).getText().toString());
        assertEquals("王大爷", ((TextView) ward.findViewById(R.id.tv_name)).getText().toString());
        ImageView view = ward.findViewById(R.id.iv_image);
        // Image display is asynchronous. The rounded drawable shows both that loading finished and
        // that the rounded displayer was applied.
        TestSupport.waitUntil(() -> view.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
    }
}
