/*
 * Checks the app's Gson from GsonProvider on dates while the default time zone is moved off UTC. A
 * timestamp without a zone is read as that local wall time. A Date written to JSON reads back
 * equal to the millisecond.
 */
package com.quadanix.mobileservice.util.json2;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.quadanix.mobileservice.util.json.GsonProvider;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Dates as the app's Gson reads and writes them, on a device outside UTC. */
@RunWith(RobolectricTestRunner.class)
public class DateSerializerTest {
    /**
     * Holds the zone in force before the test, which tearDown restores because setDefault changes
     * it for the whole JVM.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void readsTheTimeOfIsoTimestampsAndTheUtcTextItWrites() {
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        Gson gson = GsonProvider.getGson();
        Date read = gson.fromJson("\"2024-05-10T09:30:00\"", Date.class);
        assertEquals("2024-05-10 09:30", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(read));
        Date sent = new Date(1715333400123L);
        assertEquals(sent, gson.fromJson(gson.toJson(sent), Date.class));
    }
}
