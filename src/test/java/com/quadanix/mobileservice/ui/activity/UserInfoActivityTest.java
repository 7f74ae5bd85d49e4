/*
 * Covers the profile form in two roles. After registration it cannot be closed until a name is
 * set. After recreation it must hold exactly one profile fragment. The first test registers a new
 * account through the registration screen, picks the form's intent out of the screens it started,
 * and sets the name through the editor screen's result.
 */
package com.quadanix.mobileservice.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.quadanix.mobileservice.R;
import com.quadanix.mobileservice.TestSupport;
import com.quadanix.mobileservice.bean.Person;
import com.quadanix.mobileservice.ui.activity.login.RegistActivity;
import com.quadanix.mobileservice.ui.fragment.UserFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    /**
     * Idling the main looper after the click lets posted work, such as toasts and starts, run
     * before the next assertion.
     */
    private static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newAccountFormClosesOnlyWithName() throws Exception {
        TestSupport.useServer();
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        ((EditText) regist.findViewById(R.id.mobile)).setText("13900000009");
        click(regist.findViewById(R.id.btn_code));
        // the code's answer ends in this toast; arriving late, it would replace the toast checked below
        TestSupport.waitUntil(() -> "验证码已发送".equals(TestSupport.latestToast()));
        ((EditText) regist.findViewById(R.id.code)).setText(ApiServer.lastCode("13900000009"));
        ((EditText) regist.findViewById(R.id.password)).setText("12345678");
        ((CheckBox) regist.findViewById(R.id.checkbox)).setChecked(true);
        click(regist.findViewById(R.id.regist));
        ShadowActivity registShadow = shadowOf(regist);
        // Waits for any start, then the loop below drops other started screens until it reaches
        // the profile form's intent.
        TestSupport.waitUntil(() -> registShadow.peekNextStartedActivity() != null);
        Intent started;
        while (!(started = registShadow.getNextStartedActivity()).getComponent().getClassName()
                .equals(UserInfoActivity.class.getName())) {
        }

        UserInfoActivity form = Robolectric.buildActivity(UserInfoActivity.class, started).setup().get();
        assertEquals("修改资料", ((TextView) form.findViewById(R.id.title)).getText().toString());
        // In this mode the exit button is hidden.
        assertEquals(View.GONE, form.findViewById(R.id.exit).getVisibility());
        TextView done = form.findViewById(R.id.btn_right);
        assertEquals("完成", done.getText().toString());
        click(done);
        // Without a name the done button only toasts and the form stays open.
        assertEquals("请填写姓名", TestSupport.latestToast());
        assertFalse(form.isFinishing());

        click(form.findViewById(R.id._name));
        // The name row opens an editor for a result, which is answered here with the
        // "extra_result" extra.
        Intent edit = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("extra_result", "孙新人"));
        // The name reaches Person.me() asynchronously, and done only closes the form once it is
        // there.
        TestSupport.waitUntil(() -> "孙新人".equals(Person.me().getName()));
        click(done);
        assertTrue(form.isFinishing());
    }

    @Test
    public void recreatedFormKeepsOneProfileFragment() throws Exception {
        TestSupport.signIn();
        // Signing in first gives the form a profile to show. recreate() hands saved state to the
        // new instance, so a count above one would mean a second fragment was added over the
        // restored one.
        ActivityController<UserInfoActivity> form = Robolectric.buildActivity(UserInfoActivity.class).setup();
        form.recreate();
        assertEquals(1, form.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof UserFragment).count());
    }
}
