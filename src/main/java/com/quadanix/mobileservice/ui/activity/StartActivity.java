/*
 * Routes app launch from stored auth values. It opens the per-user database when an id is stored.
 * It then goes to login when no token is stored, or to the main screen with the session restored,
 * and closes itself.
 */
package com.quadanix.mobileservice.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.quadanix.mobileservice.bean.Person;
import com.quadanix.mobileservice.ui.activity.login.LoginActivity;
import com.quadanix.mobileservice.util.DaoManager;
import com.quadanix.mobileservice.util.UserSession;

public class StartActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String token = UserSession.getAuthValue("token");
        String id = UserSession.getAuthValue("id");
        if (!TextUtils.isEmpty(id)) {
            DaoManager.initDb(id);
        }
        if (TextUtils.isEmpty(token)) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            startActivity(new Intent(this, MainActivity.class));
            UserSession.login(Person.me());
        }
        // Finishing removes this screen from the back stack, so Back from either target does not
        // return here.
        finish();
    }
}
