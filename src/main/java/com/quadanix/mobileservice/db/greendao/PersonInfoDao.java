/*
 * Maps PersonInfo objects to and from a thirteen-column PersonInfo table. One column order runs
 * through the Property ordinals, the CREATE TABLE text, the statement bind indexes and the cursor
 * offsets: the bind index is the ordinal plus one, and the cursor column is the offset plus the
 * ordinal. No column is marked as a primary key, so the key type is Void and the key methods
 * return null or false. The two boolean fields are stored as INTEGER NOT NULL holding 0 or 1, and
 * all other columns are nullable TEXT.
 */
package com.quadanix.mobileservice.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.quadanix.mobileservice.http.rsp.PersonInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class PersonInfoDao extends AbstractDao<PersonInfo, Void> {

    /**
     * createTable and dropTable spell this name out again in their SQL, so renaming the table
     * means changing all three.
     */
    public static final String TABLENAME = "PersonInfo";

    /**
     * Column descriptors for building queries: the arguments are ordinal, Java type, field name,
     * primary-key flag (false for every column here) and SQL column name.
     */
    public static class Properties {
        public final static Property device = new Property(0, String.class, "device", false, "DEVICE");
        public final static Property healthdataThreshold = new Property(1, String.class, "healthdataThreshold", false, "HEALTHDATA_THRESHOLD");
        public final static Property mobile = new Property(2, String.class, "mobile", false, "MOBILE");
        public final static Property owner = new Property(3, String.class, "owner", false, "OWNER");
        public final static Property name = new Property(4, String.class, "name", false, "NAME");
        public final static Property sex = new Property(5, String.class, "sex", false, "SEX");
        public final static Property birthDay = new Property(6, String.class, "birthDay", false, "BIRTH_DAY");
        /**
         * The primitive boolean.class matches the NOT NULL column, so married can never be read
         * back as null.
         */
        public final static Property married = new Property(7, boolean.class, "married", false, "MARRIED");
        public final static Property headImg = new Property(8, String.class, "headImg", false, "HEAD_IMG");
        public final static Property operationPwd = new Property(9, String.class, "operationPwd", false, "OPERATION_PWD");
        public final static Property rongToken = new Property(10, String.class, "rongToken", false, "RONG_TOKEN");
        public final static Property isFriend = new Property(11, boolean.class, "isFriend", false, "IS_FRIEND");
        /**
         * id is a plain TEXT column with the primary-key flag false, so the table does not force
         * it to be unique and duplicate ids can be stored.
         */
        public final static Property id = new Property(12, String.class, "id", false, "ID");
    }


    public PersonInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true the SQL becomes CREATE TABLE IF NOT EXISTS, so running it against a
     * database that already has the table does nothing instead of throwing.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"PersonInfo\" (" +
                "\"DEVICE\" TEXT," + // 0: device
                "\"HEALTHDATA_THRESHOLD\" TEXT," + // 1: healthdataThreshold
                "\"MOBILE\" TEXT," + // 2: mobile
                "\"OWNER\" TEXT," + // 3: owner
                "\"NAME\" TEXT," + // 4: name
                "\"SEX\" TEXT," + // 5: sex
                "\"BIRTH_DAY\" TEXT," + // 6: birthDay
                "\"MARRIED\" INTEGER NOT NULL ," + // 7: married
                "\"HEAD_IMG\" TEXT," + // 8: headImg
                "\"OPERATION_PWD\" TEXT," + // 9: operationPwd
                "\"RONG_TOKEN\" TEXT," + // 10: rongToken
                "\"IS_FRIEND\" INTEGER NOT NULL ," + // 11: isFriend
                "\"ID\" TEXT);"); // 12: id
    }

    /**
     * With ifExists true, dropping a table that is not there does nothing; with false, SQLite
     * reports an error.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PersonInfo\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PersonInfo entity) {
        // The statement is reused from row to row, so the old values are cleared first; a null
        // field is then skipped, its parameter stays unbound and SQLite stores NULL.
        stmt.clearBindings();

        String device = entity.getDevice();
        if (device != null) {
            // SQL parameters count from 1, so device, ordinal 0, binds at index 1.
            stmt.bindString(1, device);
        }

        String healthdataThreshold = entity.getHealthdataThreshold();
        if (healthdataThreshold != null) {
            stmt.bindString(2, healthdataThreshold);
        }

        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(3, mobile);
        }

        String owner = entity.getOwner();
        if (owner != null) {
            stmt.bindString(4, owner);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }

        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(6, sex);
        }

        String birthDay = entity.getBirthDay();
        if (birthDay != null) {
            stmt.bindString(7, birthDay);
        }
        // married is ordinal 7, so it binds at index 8, as 1 for true and 0 for false; it is never
        // skipped because the column is NOT NULL.
        stmt.bindLong(8, entity.getMarried() ? 1L : 0L);

        String headImg = entity.getHeadImg();
        if (headImg != null) {
            stmt.bindString(9, headImg);
        }

        String operationPwd = entity.getOperationPwd();
        if (operationPwd != null) {
            stmt.bindString(10, operationPwd);
        }

        String rongToken = entity.getRongToken();
        if (rongToken != null) {
            stmt.bindString(11, rongToken);
        }
        // isFriend is ordinal 11, so it binds at index 12, with the same 1 or 0 encoding as
        // married.
        stmt.bindLong(12, entity.getIsFriend() ? 1L : 0L);

        String id = entity.getId();
        if (id != null) {
            // Index 13 is the last of the thirteen columns; an insert statement for this table
            // must have exactly thirteen placeholders.
            stmt.bindString(13, id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PersonInfo entity) {
        // Same bindings for Android's raw SQLiteStatement; the two overloads must keep identical
        // index order, or rows written through one path land in the wrong columns.
        stmt.clearBindings();

        String device = entity.getDevice();
        if (device != null) {
            stmt.bindString(1, device);
        }

        String healthdataThreshold = entity.getHealthdataThreshold();
        if (healthdataThreshold != null) {
            stmt.bindString(2, healthdataThreshold);
        }

        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(3, mobile);
        }

        String owner = entity.getOwner();
        if (owner != null) {
            stmt.bindString(4, owner);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }

        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(6, sex);
        }

        String birthDay = entity.getBirthDay();
        if (birthDay != null) {
            stmt.bindString(7, birthDay);
        }
        stmt.bindLong(8, entity.getMarried() ? 1L : 0L);

        String headImg = entity.getHeadImg();
        if (headImg != null) {
            stmt.bindString(9, headImg);
        }

        String operationPwd = entity.getOperationPwd();
        if (operationPwd != null) {
            stmt.bindString(10, operationPwd);
        }

        String rongToken = entity.getRongToken();
        if (rongToken != null) {
            stmt.bindString(11, rongToken);
        }
        stmt.bindLong(12, entity.getIsFriend() ? 1L : 0L);

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(13, id);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // The table has no primary key column, so no key can be read from a row.
        return null;
    }

    @Override
    public PersonInfo readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, for example after another
        // table's columns in a joined query; with offset 0, column 7 is married. Text columns map
        // SQL NULL to null, while the NOT NULL boolean columns are read as getShort(...) != 0, so
        // a stored 1 becomes true.
        PersonInfo entity = new PersonInfo(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // device
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // healthdataThreshold
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mobile
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // owner
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // sex
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // birthDay
                cursor.getShort(offset + 7) != 0, // married
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // headImg
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // operationPwd
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // rongToken
                cursor.getShort(offset + 11) != 0, // isFriend
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // id
        );
        return entity;
    }

    @Override
    protected final Void updateKeyAfterInsert(PersonInfo entity, long rowId) {
        // The SQLite row id returned by an insert has no field to go into, so the entity is left
        // as it was.
        return null;
    }

    @Override
    public void readEntity(Cursor cursor, PersonInfo entity, int offset) {
        // Fills an existing object in place, using the same offsets as the constructor form above,
        // so the two readEntity methods must change together.
        entity.setDevice(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setHealthdataThreshold(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMobile(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOwner(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSex(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBirthDay(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMarried(cursor.getShort(offset + 7) != 0);
        entity.setHeadImg(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setOperationPwd(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setRongToken(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setIsFriend(cursor.getShort(offset + 11) != 0);
        entity.setId(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
    }

    @Override
    public Void getKey(PersonInfo entity) {
        // PersonInfo has no key property, so there is never a key to return.
        return null;
    }

    @Override
    public boolean hasKey(PersonInfo entity) {
        // Always false for the same reason: no column is marked as a primary key.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
