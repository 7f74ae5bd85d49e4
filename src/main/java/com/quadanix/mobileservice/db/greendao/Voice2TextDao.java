/*
 * Maps Voice2Text objects, each a message id with its text, to a two-column Voice2Text table.
 * messageId is INTEGER NOT NULL UNIQUE, so a plain insert of a second row with the same id fails
 * with a constraint error, while text may be NULL. As in PersonInfoDao, the bind index is the
 * ordinal plus one and the cursor column is the offset plus the ordinal. No column is marked as a
 * primary key, so the key type is Void and the key methods return null or false.
 */
package com.quadanix.mobileservice.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.quadanix.mobileservice.bean.Voice2Text;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class Voice2TextDao extends AbstractDao<Voice2Text, Void> {

    public static final String TABLENAME = "Voice2Text";

    public static class Properties {
        /**
         * Unlike PersonInfo's upper-case columns, the SQL column name here is the field name
         * itself, messageId, and the CREATE TABLE text must match it exactly.
         */
        public final static Property messageId = new Property(0, int.class, "messageId", false, "messageId");
        public final static Property text = new Property(1, String.class, "text", false, "text");
    }


    public Voice2TextDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // UNIQUE on messageId, not a primary key, is what stops two rows from storing text for the
        // same message.
        db.execSQL("CREATE TABLE " + constraint + "\"Voice2Text\" (" +
                "\"messageId\" INTEGER NOT NULL UNIQUE ," + // 0: messageId
                "\"text\" TEXT);"); // 1: text
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"Voice2Text\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Voice2Text entity) {
        stmt.clearBindings();
        // The int messageId widens to long for bindLong and always binds at index 1 because the
        // column is NOT NULL.
        stmt.bindLong(1, entity.getMessageId());

        String text = entity.getText();
        if (text != null) {
            // A null text leaves index 2 unbound after clearBindings, so NULL is stored.
            stmt.bindString(2, text);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Voice2Text entity) {
        stmt.clearBindings();
        // Same bindings for Android's raw SQLiteStatement; keep the two overloads identical in
        // index order.
        stmt.bindLong(1, entity.getMessageId());

        String text = entity.getText();
        if (text != null) {
            stmt.bindString(2, text);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    @Override
    public Voice2Text readEntity(Cursor cursor, int offset) {
        Voice2Text entity = new Voice2Text(
                cursor.getInt(offset + 0), // messageId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // text
        );
        return entity;
    }

    @Override
    protected final Void updateKeyAfterInsert(Voice2Text entity, long rowId) {
        // The SQLite row id is not messageId, so nothing on the entity is updated after an insert.
        return null;
    }

    @Override
    public void readEntity(Cursor cursor, Voice2Text entity, int offset) {
        // In-place form of readEntity; its offsets must stay in step with the constructor form
        // above.
        entity.setMessageId(cursor.getInt(offset + 0));
        entity.setText(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    public Void getKey(Voice2Text entity) {
        return null;
    }

    @Override
    public boolean hasKey(Voice2Text entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
