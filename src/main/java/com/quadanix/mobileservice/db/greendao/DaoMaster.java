/*
 * Sets up the greenDAO database at schema version 2 with two tables, one for Voice2Text and one
 * for PersonInfo. The constructor registers both DAO classes, which fills the config map that
 * every new DaoSession copies from. The static create and drop helpers run each DAO's table SQL in
 * the same order. The open helpers call these helpers when the database file is first created, and
 * DevOpenHelper also calls them when the stored version is older than SCHEMA_VERSION.
 */
package com.quadanix.mobileservice.db.greendao;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 2): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * The open helper receives this as the database version, so raising it sends existing installs
     * through DevOpenHelper.onUpgrade, which wipes both tables.
     */
    public static final int SCHEMA_VERSION = 2;

    /**
     * WARNING: Drops all table on Upgrade!
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession openSession(Context context, String name) {
        // getWritableDb opens or creates the file and runs onCreate or onUpgrade first if the
        // stored version calls for it.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        return new DaoMaster(db).newSession();
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(Voice2TextDao.class);
        registerDaoClass(PersonInfoDao.class);
    }

    public DaoSession newSession() {
        // Session scope is the default; the overload below lets a caller pick another
        // IdentityScopeType, such as None.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        Voice2TextDao.createTable(db, ifNotExists);
        PersonInfoDao.createTable(db, ifNotExists);
    }

    /**
     * Drops underlying database table using DAOs.
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        Voice2TextDao.dropTable(db, ifExists);
        PersonInfoDao.dropTable(db, ifExists);
    }

    public static class DevOpenHelper extends OpenHelper {

        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // IF EXISTS keeps the upgrade from failing on a table the old schema lacked; onCreate
            // then rebuilds both tables empty, so every stored row is lost.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public abstract static class OpenHelper extends DatabaseOpenHelper {

        public OpenHelper(Context context, String name) {

            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false means no IF NOT EXISTS, because onCreate only runs on a database that has no
            // tables yet.
            DaoMaster.createAllTables(db, false);
        }
    }

}
