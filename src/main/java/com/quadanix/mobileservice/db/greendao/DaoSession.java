/*
 * Gives each unit of work its own DAO instances, built from the configs that DaoMaster registered.
 * Each config is cloned before its identity scope is set, so sessions with different scope types
 * do not share a cache. Each DAO is registered under its entity class so that the session's
 * generic entity methods reach the right DAO.
 */
package com.quadanix.mobileservice.db.greendao;

import com.quadanix.mobileservice.bean.Voice2Text;
import com.quadanix.mobileservice.http.rsp.PersonInfo;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig voice2TextDaoConfig;
    private final DaoConfig personInfoDaoConfig;

    private final Voice2TextDao voice2TextDao;
    private final PersonInfoDao personInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // The map must hold this key, which the DaoMaster constructor adds; otherwise get returns
        // null and the clone call throws a NullPointerException.
        voice2TextDaoConfig = daoConfigMap.get(Voice2TextDao.class).clone();
        voice2TextDaoConfig.initIdentityScope(type);

        personInfoDaoConfig = daoConfigMap.get(PersonInfoDao.class).clone();
        personInfoDaoConfig.initIdentityScope(type);

        voice2TextDao = new Voice2TextDao(voice2TextDaoConfig, this);
        personInfoDao = new PersonInfoDao(personInfoDaoConfig, this);

        // Keyed by entity class, so a call such as insert(voice2Text) on the session is routed to
        // voice2TextDao.
        registerDao(Voice2Text.class, voice2TextDao);
        registerDao(PersonInfo.class, personInfoDao);
    }

    public Voice2TextDao getVoice2TextDao() {
        return voice2TextDao;
    }

}
