/*
 * Opens greenDAO sessions on a writable database that goes through SchemaUpgradeHelper, with a
 * separate database file for each signed-in user.
 */
package com.quadanix.mobileservice.util

import android.content.Context
import com.blankj.utilcode.util.Utils
import com.quadanix.mobileservice.db.greendao.DaoMaster
import com.quadanix.mobileservice.db.greendao.DaoSession
import com.quadanix.mobileservice.db.greendao.SchemaUpgradeHelper

object DaoSessionProvider {

    /**
     * The database name is the "id" auth value, or "default_db_name" when there is none.
     */
    fun getDefaultSession(): DaoSession {
        val id = UserSession.getAuthValue("id")
        return createSession(Utils.getApp(), id ?: "default_db_name")
    }

    /**
     * Each call builds a new helper and a new session; nothing is cached here.
     */
    fun createSession(context: Context, name: String): DaoSession =
        SchemaUpgradeHelper(context, name)
            .writableDb
            .run { DaoMaster(this).newSession() }

}
