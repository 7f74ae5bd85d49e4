/*
 * Robolectric tests for NewServiceProviderActivity creating, updating and validating a community's
 * service providers against the test server. setUp selects the server and signs in as a community
 * through ServiceProviderActivityTest.signIn. open starts the screen with a status and an optional
 * provider. edit answers the dialog each row opens, and save clicks the save button and waits for
 * a given toast. Outcomes are checked on the screen, in its activity result and through fresh API
 * searches.
 */
package com.quadanix.mobileservice.ui.activity.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.quadanix.mobileservice.R;
import com.quadanix.mobileservice.TestSupport;
import com.quadanix.mobileservice.bean.Street;
import com.quadanix.mobileservice.http.ApiServiceFactory;
import com.quadanix.mobileservice.http.common.ServiceProvider;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NewServiceProviderActivityTest {
    /**
     * Set by open, so every test calls open before using the helpers.
     */
    private Activity screen;

    @Before
    public void setUp() throws Exception {
        TestSupport.useServer();
        ServiceProviderActivityTest.signIn("13800000001");
    }

    private void open(String status, ServiceProvider provider) {
        // Status NEW creates and UP updates the provider passed along; the validation test passes
        // null for both.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewServiceProviderActivity.class)
                .putExtra("extra_status", status).putExtra("extra_service_provider", provider);
        screen = Robolectric.buildActivity(NewServiceProviderActivity.class, intent).setup().get();
    }

    private String shown(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Clicks the row, waits for its dialog; a list dialog gets the item tapped, an edit dialog the text and OK. */
    private void edit(int row, int item, String text) throws Exception {
        // Remembered so the wait below does not accept a dialog left over from an earlier edit.
        Dialog before = ShadowDialog.getLatestDialog();
        screen.findViewById(row).performClick();
        // Waits because the dialog may appear only after asynchronous work.
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog() != before);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A null text means a list dialog, and the item index is passed as both position and id.
        if (text == null) {
            dialog.getListView().performItemClick(null, item, item);
            return;
        }
        // Fills every EditText among the dialog's focusable views.
        for (View view : dialog.getWindow().getDecorView().getFocusables(View.FOCUS_DOWN)) {
            if (view instanceof EditText) ((EditText) view).setText(text);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Drains the looper so the row shows the value, or its toast is shown, before the next
        // step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void save(String toast) throws Exception {
        screen.findViewById(R.id.btn_right).performClick();
        TestSupport.waitUntil(() -> toast.equals(TestSupport.latestToast()));
    }

    @Test
    public void createsProviderWithStreetPickedFromStreets() throws Exception {
        open("NEW", null);
        // Item 3 of the type list, which the server later stores as meal.
        edit(R.id.ll_type, 3, null);
        edit(R.id.ll_name, 0, "孙阿姨");
        edit(R.id.ll_num, 0, "13600000001");
        screen.findViewById(R.id.ll_street).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        // Mode 1 opens the street list as a picker, which hides its save button.
        assertEquals(1, pick.getIntExtra("extra_mode", 0));
        Activity streets = Robolectric.buildActivity(CommunityStreetActivity.class, pick).setup().get();
        assertEquals(View.GONE, streets.findViewById(R.id.btn_right).getVisibility());
        RecyclerView list = streets.findViewById(R.id.recyclerview);
        TestSupport.waitUntil(() -> list.getChildCount() == 2);
        // Tapping the second of two rows picks street st2 and finishes the picker.
        ServiceProviderActivityTest.gesture(list, list.getChildAt(1), 0, 0);
        assertTrue(streets.isFinishing());
        // Hands the picker's result back, as the system would.
        shadowOf(screen).receiveResult(pick, shadowOf(streets).getResultCode(), shadowOf(streets).getResultIntent());
        assertEquals("助餐服务", shown(R.id.tv_type));
        assertEquals("天河区 五山街道", shown(R.id.tv_street));

        save("保存成功");
        // A created provider finishes the screen with RESULT_OK.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        List<ServiceProvider> all = ApiServiceFactory.getApiService().searchServiceProviders("p1").blockingFirst();
        // The community had three providers, and the new one comes last.
        assertEquals(4, all.size());
        assertEquals("孙阿姨", all.get(3).getName());
        assertEquals("meal", all.get(3).getServiceType());
        assertEquals("st2", ApiServiceFactory.getApiService().getServiceProviderDetail(all.get(3).getId())
                .blockingFirst().getStreet().getId());
    }

    @Test
    public void updatesProviderAndStays() throws Exception {
        open("UP", ApiServiceFactory.getApiService().searchServiceProviders("p1").blockingFirst().get(0));
        // Waits until both the street and the type have loaded before editing.
        TestSupport.waitUntil(() -> shown(R.id.tv_street).equals("天河区 石牌街道") && !shown(R.id.tv_type).isEmpty());
        assertEquals("维修服务", shown(R.id.tv_type));
        assertEquals("13900000002", shown(R.id.tv_num));
        edit(R.id.ll_name, 0, "陈师傅二");

        save("修改成功");
        // An update keeps the screen open but still sets RESULT_OK.
        assertFalse(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        ServiceProvider sp1 = ApiServiceFactory.getApiService().searchServiceProviders("p1").blockingFirst().get(0);
        assertEquals("陈师傅二", sp1.getName());
        assertEquals("st1", ApiServiceFactory.getApiService().getServiceProviderDetail("sp1")
                .blockingFirst().getStreet().getId());
    }

    @Test
    public void updateOfDeletedProviderToastsServerError() throws Exception {
        open("UP", ApiServiceFactory.getApiService().searchServiceProviders("p1").blockingFirst().get(2));
        TestSupport.waitUntil(() -> shown(R.id.tv_street).equals("天河区 石牌街道") && !shown(R.id.tv_type).isEmpty());
        // Deleted on the server after the screen loaded, so save updates a provider that no longer
        // exists.
        ApiServiceFactory.getApiService().deleteServiceProvider("sp3").blockingFirst();

        save("服务人员不存在");
        assertFalse(screen.isFinishing());
        // The server error is shown as a toast, and the result stays cancelled.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    @Test
    public void saveChecksTypeStreetNameThenPhone() throws Exception {
        // No status, so only the checks are exercised.
        open(null, null);
        save("请选择服务人员类型");
        edit(R.id.ll_type, 0, null);
        save("请输入服务街道");
        // A street carrying only an id is enough to pass the street check, injected as the
        // picker's result.
        Street street = new Street();
        street.setId("st3");
        screen.findViewById(R.id.ll_street).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("extra_street", street));
        save("请输入服务人员名字");
        edit(R.id.ll_name, 0, "孙阿姨");
        save("请输入服务人员电话");

        // Seven digits are refused with a toast, sixteen leave the number empty, and eight are
        // accepted.
        edit(R.id.ll_num, 0, "1234567");
        assertEquals("请输入正确的电话", TestSupport.latestToast());
        edit(R.id.ll_num, 0, "1234567890123456");
        assertEquals("", shown(R.id.tv_num));
        edit(R.id.ll_num, 0, "12345678");
        assertEquals("12345678", shown(R.id.tv_num));
        // None of the failed saves created a provider.
        assertEquals(3, ApiServiceFactory.getApiService().searchServiceProviders("p1").blockingFirst().size());
    }
}
