/*
 * Keeps one greenDAO session for the current user id in static state. initDb switches users,
 * closing the previous user's database. getDaoSession opens a session on demand for that id,
 * taking the id from the stored auth "id" when none is set.
 */
package com.quadanix.mobileservice.util;

import android.text.TextUtils;
import android.util.Log;

import com.quadanix.mobileservice.App;
import com.quadanix.mobileservice.db.greendao.DaoMaster;
import com.quadanix.mobileservice.db.greendao.DaoSession;

/**
 * 文件说明：管理动态数据库连接，实现多用户数据库隔离
 */


public class DaoManager {

    /**
     * A null or empty value means no user is set.
     */
    private static String userId;

    private static DaoSession daoSession;

    public synchronized static void initDb(String userId) {
        // Another user id releases the previous user's database, so each user keeps their own.
        if (!TextUtils.equals(DaoManager.userId, userId)) {
            releaseDb();
            DaoManager.userId = userId;
        }
    }

    public static boolean isInitialized() {
        return !TextUtils.isEmpty(userId);
    }

    public synchronized static DaoSession getDaoSession() {
        if (!isInitialized()) {
            // Falls back to the user id saved at login. If that is null, initDb changes nothing
            // and the check below throws.
            String uid = UserSession.getAuthValue("id");
            releaseDb();
            initDb(uid);
        }
        if (TextUtils.isEmpty(userId)) {
            throw new IllegalStateException("greenDao not init");
        }
        if (daoSession == null) {
            // Opened on the first call after a user switch, with the user id naming the database.
            daoSession = DaoMaster.openSession(App.getInstance().getApplicationContext(), userId);
        }
        return daoSession;
    }

    private synchronized static void releaseDb() {
        // daoSession is set to null, so getDaoSession opens the next user's database afterward.
        userId = null;
        if (daoSession != null) {
            try {
                daoSession.getDatabase().close();
            } catch (Exception e) {
                // A failed close is only logged, and the session is still dropped below.
                Log.e("GreenDao", "destroy: ", e);
            }
            daoSession = null;
        }

    }

}
