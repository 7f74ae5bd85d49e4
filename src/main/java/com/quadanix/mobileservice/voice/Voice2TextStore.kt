package com.quadanix.mobileservice.voice

import com.quadanix.mobileservice.bean.Voice2Text
import com.quadanix.mobileservice.db.greendao.Voice2TextDao
import com.quadanix.mobileservice.util.DaoSessionProvider
import io.rong.imlib.model.Message

/**
 * The recognised texts of voice messages, one row per message id, in the signed-in user's
 * database.
 */
object Voice2TextStore {

    /**
     * The session is looked up on every call, not kept.
     */
    private fun dao() = DaoSessionProvider.getDefaultSession().voice2TextDao

    /**
     * unique() gives null when no row matches and throws when more than one row does.
     */
    fun find(message: Message): Voice2Text? = dao().queryBuilder()
        .where(Voice2TextDao.Properties.messageId.eq(message.messageId))
        .unique()

    /**
     * Replaces any text already stored for the same message id.
     */
    fun save(voice2Text: Voice2Text) {
        dao().insertOrReplace(voice2Text)
    }

    fun loadAll(): List<Voice2Text> = dao().loadAll()
}
