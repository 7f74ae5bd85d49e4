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

    private static String userId;

    private static DaoSession daoSession;

    public synchronized static void initDb(String userId) {
        // The first user id wins; later calls leave it unchanged until releaseDb clears it.
        if (TextUtils.isEmpty(DaoManager.userId)) {
            DaoManager.userId = userId;
        }
    }

    public static boolean isInitialized() {
        return !TextUtils.isEmpty(userId);
    }

    public synchronized static DaoSession getDaoSession() {
        if (!isInitialized()) {
            String uid = UserSession.getAuthValue("id");
            // If nothing is initialized yet, any open session is released, then the session is
            // rebuilt from the stored "id".
            releaseDb();
            initDb(uid);
        }
        // Throws if no id is stored, for example before the first login.
        if (TextUtils.isEmpty(userId)) {
            throw new IllegalStateException("greenDao not init");
        }
        if (daoSession == null) {
            daoSession = DaoMaster.openSession(App.getInstance().getApplicationContext(), userId);
        }
        return daoSession;
    }

    private synchronized static void releaseDb() {
        // daoSession is not set to null here, so getDaoSession returns the old session object
        // afterward.
        userId = null;
        if (daoSession != null) {
            try {
                daoSession.getDatabase().close();
            } catch (Exception e) {
                Log.e("GreenDao", "destroy: ", e);
            }
        }

    }

}
