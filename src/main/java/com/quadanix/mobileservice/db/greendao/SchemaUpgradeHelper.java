package com.quadanix.mobileservice.db.greendao;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.database.Database;

/**
 * Opens the database and, on a schema change, adds the tables that are missing while keeping the
 * rows already stored (DevOpenHelper would drop them).
 */
public class SchemaUpgradeHelper extends DaoMaster.OpenHelper {

    public SchemaUpgradeHelper(Context context, String name) {
        super(context, name);
    }

    /**
     * Another helper may open the new database at the same time and create the tables first.
     */
    @Override
    public void onCreate(Database db) {
        // true adds IF NOT EXISTS, so tables that already exist are left as they are.
        DaoMaster.createAllTables(db, true);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " keeping data");
        // Tables that already exist keep their columns as they are; nothing is dropped or altered.
        DaoMaster.createAllTables(db, true);
    }
}
