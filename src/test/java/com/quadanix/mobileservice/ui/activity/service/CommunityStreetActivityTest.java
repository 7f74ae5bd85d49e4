/*
 * Covers the service provider's community-street screen and the street table behind its add
 * picker. The screen test lists the provider's streets, deletes one by swiping, adds one through a
 * four-column picker, and checks the server and the cache after each step. The StreetViewModel
 * tests pin when loadStreets() returns the table cached in MMKV and when it refetches. A cached
 * count of 16, the count a refetch stores, keeps the cached table. A count of 15 or an unreadable
 * cached table triggers a refetch. A newer count is stored only together with a table that was
 * fetched successfully. setUp signs in as a provider before each test.
 */
package com.quadanix.mobileservice.ui.activity.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadanix.mobileservice.R;
import com.quadanix.mobileservice.TestSupport;
import com.quadanix.mobileservice.bean.Street;
import com.quadanix.mobileservice.http.ApiServiceFactory;
import com.quadanix.mobileservice.util.UserSession;
import com.quadanix.mobileservice.util.json.GsonProvider;
import com.tencent.mmkv.MMKV;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@RunWith(RobolectricTestRunner.class)
public class CommunityStreetActivityTest {
    /**
     * A one-street table nested by province and city, the shape loadStreets returns, so an id of
     * "x1" in a result proves it came from the cache.
     */
    private static final String LOCAL = "{\"省\":{\"市\":[{\"id\":\"x1\",\"district\":\"区\",\"street\":\"街\"}]}}";
    /**
     * The view model's results show that it reads the "street" and "current.servicestreet.count"
     * keys the tests write into this store.
     */
    private final MMKV cache = MMKV.mmkvWithID("street.data", MMKV.SINGLE_PROCESS_MODE);

    @Before
    public void setUp() throws Exception {
        TestSupport.useServer();
        ServiceProviderActivityTest.signIn("13800000001");
    }

    /**
     * Reads the name text of one list row.
     */
    private static String row(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_name)).getText().toString();
    }

    /**
     * The values a picker column offers, in order.
     */
    private static List<String> column(NumberPicker picker) {
        return Arrays.asList(picker.getDisplayedValues());
    }

    /**
     * Streets the server holds for p1, the signed-in provider.
     */
    private List<Street> mine() {
        return ApiServiceFactory.getApiService().getCommunityStreets("p1").blockingFirst();
    }

    @Test
    public void listsRemovesAndAddsThroughPicker() throws Exception {
        // A one-element array lets the anonymous receiver increment the count.
        int[] refreshes = {0};
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshes[0]++;
            }
        }, new IntentFilter("xiaoxintong.service.action.refresh_user"));
        Activity screen = Robolectric.buildActivity(CommunityStreetActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        TestSupport.waitUntil(() -> list.getChildCount() == 2);
        assertEquals("广东省 广州市 天河区 石牌街道", row(list, 0));
        assertEquals("广东省 广州市 天河区 五山街道", row(list, 1));

        // Uses the swipe-to-delete helper from ServiceProviderActivityTest.
        ServiceProviderActivityTest.swipeDelete(list, 0);
        TestSupport.waitUntil(() -> list.getChildCount() == 1);
        assertEquals("广东省 广州市 天河区 五山街道", row(list, 0));
        // The delete reached the server, which now holds one street.
        assertEquals(1, mine().size());

        screen.findViewById(R.id.btn_right).performClick();
        // The picker appears only once the street table has loaded.
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's custom view holds one row of four NumberPicker columns: province, city,
        // district, street.
        LinearLayout columns = (LinearLayout) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0);
        assertEquals(Arrays.asList("广东省", "浙江省"), column((NumberPicker) columns.getChildAt(0)));
        assertEquals(Arrays.asList("广州市", "深圳市"), column((NumberPicker) columns.getChildAt(1)));
        assertEquals(Arrays.asList("天河区", "越秀区"), column((NumberPicker) columns.getChildAt(2)));
        assertEquals(Arrays.asList("石牌街道", "五山街道"), column((NumberPicker) columns.getChildAt(3)));
        // Confirming with every column on its first value adds the first street again, which is
        // appended as row 1.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(() -> list.getChildCount() == 2);
        assertEquals("广东省 广州市 天河区 石牌街道", row(list, 1));
        assertEquals(2, mine().size());
        // Loading the table for the picker stored the count of 16 beside it.
        assertEquals(16, cache.decodeInt("current.servicestreet.count", 0));
        TestSupport.waitUntil(() -> refreshes[0] == 3);
    }

    @Test
    public void streetTableFromCacheWhileCountIsNotNewer() {
        StreetViewModel model = new StreetViewModel(RuntimeEnvironment.getApplication());
        cache.encode("current.servicestreet.count", 16);
        cache.encode("street", LOCAL);
        // The cached count equals 16, so the cached table is returned.
        Map<String, Map<String, List<Street>>> table = model.loadStreets().blockingGet();
        assertEquals("x1", table.get("省").get("市").get(0).getId());

        cache.encode("current.servicestreet.count", 15);
        // A lower cached count triggers a refetch, which returns the server's two provinces and
        // stores 16.
        assertEquals(2, model.loadStreets().blockingGet().size());
        assertEquals(16, cache.decodeInt("current.servicestreet.count", 0));

        cache.encode("street", "not a table");
        // A cached value that does not parse as a table is replaced by fetched data.
        assertEquals("st1", model.loadStreets().blockingGet().get("广东省").get("广州市").get(0).getId());

        UserSession.removeAuthValue("token");
        cache.encode("street", LOCAL);
        // With no token stored, the cached table is still returned.
        assertEquals("x1", model.loadStreets().blockingGet().get("省").get("市").get(0).getId());
    }

    @Test
    public void newerCountIsKeptOnlyWithTheFetchedTable() {
        cache.encode("current.servicestreet.count", 15);
        cache.encode("street", LOCAL);
        // Gson handles every response type except the street table.
        Converter.Factory gson = GsonConverterFactory.create(GsonProvider.getGson());
        // the street table's response alone is cut off
        ReflectionHelpers.setStaticField(ApiServiceFactory.class, "apiService", ApiServiceFactory.createApiService(new Converter.Factory() {
            @Override
            public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
                if (type.getTypeName().startsWith("java.util.Map")) {
                    return body -> {
                        throw new IOException("cut off");
                    };
                }
                return gson.responseBodyConverter(type, annotations, retrofit);
            }
        }));
        StreetViewModel model = new StreetViewModel(RuntimeEnvironment.getApplication());
        // The failed fetch surfaces as an error from loadStreets.
        assertThrows(RuntimeException.class, () -> model.loadStreets().blockingGet());
        ReflectionHelpers.setStaticField(ApiServiceFactory.class, "apiService", null);
        // With the field cleared the real service is used. Two provinces here mean the count was
        // still 15 and the table was refetched, so the failed attempt left the count unchanged.
        assertEquals(2, model.loadStreets().blockingGet().size());
    }

    @Test
    public void streetTableFailingOfflineLeavesTheAddButtonIdle() throws Exception {
        TestSupport.offline();
        Activity screen = Robolectric.buildActivity(CommunityStreetActivity.class).setup().get();
        // With no network the table load fails, and this toast marks the end of that attempt.
        TestSupport.waitUntil(() -> "你的网络不给力，请稍后再试".equals(TestSupport.latestToast()));
        screen.findViewById(R.id.btn_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Without a loaded table the add button shows no picker.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }
}
