/*
 * Keeps login state in the "auth" SharedPreferences. login saves the person and signs in to
 * analytics. It sets the RongIM current user, switches the database, stores the tokens and id, and
 * connects RongIM. logout clears the cache and tokens, disconnects, finishes the tracked
 * activities and starts LoginActivity.
 */
package com.quadanix.mobileservice.util;

import android.content.Context;
import android.content.Intent;

import com.umeng.analytics.MobclickAgent;
import com.quadanix.mobileservice.App;
import com.quadanix.mobileservice.bean.Person;
import com.quadanix.mobileservice.ui.activity.login.LoginActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 文件说明：登录状态管理
 */
public class UserSession {

    /**
     * Emptied only by logout.
     */
    private static Map<String, Person> personCache = new HashMap<>();


    public static String getAuthValue(String key) {
        return App.getInstance().getSharedPreferences("auth", Context.MODE_PRIVATE).getString(key, null);
    }

    public static void logout() {
        personCache.clear();
        // "id" is kept after logout, so DaoManager can still fall back to the last user.
        removeAuthValue("token");
        removeAuthValue("rong_token");
        MobclickAgent.onProfileSignOff();
        RongIM.getInstance().disconnect();
        ActivityStack.getInstance().finishAll();
        Intent intent = new Intent(App.getInstance(), LoginActivity.class);
        // NEW_TASK is required because the activity is started from the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.getInstance().startActivity(intent);
    }

    public static void login(Person personInfo) {
        Person.save(personInfo);
        MobclickAgent.onProfileSignIn(personInfo.getId());
        String headImg = personInfo.getHeadImg();
        // A null head image gives a null portrait URI, through parseFileUri.
        UserInfo userInfo = new UserInfo(personInfo.getId(), personInfo.getName(), UriUtil.parseFileUri(headImg));
        RongIM.getInstance().setCurrentUserInfo(userInfo);
        RongIM.getInstance().setMessageAttachedUserInfo(true); //发送消息附着发送者信息
        // Switches to this user's database if another user's is open; see DaoManager.initDb.
        DaoManager.initDb(personInfo.getId());
        // saveAuthValue skips null values, so a null token leaves the previous stored value in
        // place.
        saveAuthValue("token", personInfo.getToken());
        saveAuthValue("rong_token", personInfo.getRongToken());
        saveAuthValue("id", personInfo.getId());

        if(personInfo.getHeadImg() == null){
            personInfo.setHeadImg("");
        }

        // apply updates the in-memory preferences at once, so this read sees the token just saved.
        RongIM.connect(getAuthValue("rong_token"), null);

    }


    public static void saveAuthValue(String key, String value) {
        if (value == null) {
            return;
        }
        App.getInstance().getSharedPreferences("auth", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void removeAuthValue(String key) {
        App.getInstance().getSharedPreferences("auth", Context.MODE_PRIVATE).edit().remove(key).apply();
    }


}
