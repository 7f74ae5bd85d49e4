/*
 * Singleton over the "login_history" SharedPreferences that remembers the last account under
 * "account". The instance is made when the class loads, so the blankj Utils app must already be
 * initialized. saveAccount commits synchronously and returns whether the write succeeded.
 */
package com.quadanix.mobileservice.util;

import android.content.Context;
import android.content.SharedPreferences;

public class LoginHistory {

    private final SharedPreferences prefs;
    private static LoginHistory INSTANCE = new LoginHistory();
    public static LoginHistory getInstance(){
        if(INSTANCE == null){
            INSTANCE = new LoginHistory();
        }
        return INSTANCE;
    }

    private LoginHistory() {
        prefs= com.blankj.utilcode.util.Utils.getApp().getSharedPreferences("login_history", Context.MODE_PRIVATE);
    }

    public boolean saveAccount(String account){
        return prefs.edit().putString("account",account).commit();
    }
    public String getSavedAccount(){
        // Null when no account has been saved.
        return prefs.getString("account",null);
    }
}
