/*
 * Supplies user info to RongIM from the current user's PersonInfo table. On a local miss,
 * getUserInfo returns null at once and starts a server request. That request saves the person
 * locally and refreshes RongIM's cache, so later lookups find it.
 */
package com.quadanix.mobileservice.util;

import com.quadanix.mobileservice.db.greendao.DaoSession;
import com.quadanix.mobileservice.db.greendao.PersonInfoDao;
import com.quadanix.mobileservice.http.ApiServiceFactory;
import com.quadanix.mobileservice.http.retrofit.ApiResponseKt;
import com.quadanix.mobileservice.http.rsp.PersonInfo;
import com.quadanix.mobileservice.util.rx.RxFactory;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.List;

public class RongUserInfoProvider implements RongIM.UserInfoProvider{

    private UserInfo queryUserInfo(String userId){
        // Uses the DaoSession of the user who is signed in, and only the first matching row is
        // read.
        List<PersonInfo> persons = DaoManager.getDaoSession().queryBuilder(PersonInfo.class).where(PersonInfoDao.Properties.id.eq(userId)).build().list();
        if(persons != null && !persons.isEmpty()){
            PersonInfo personInfo = persons.get(0);
            if (personInfo != null) {
                return personInfo.toUserInfo();
            }
        }
        return null;
    }

    private void saveUserInfo(PersonInfo info){
        DaoSession session = DaoManager.getDaoSession();
        // Deleting before inserting leaves one row per person id.
        session.queryBuilder(PersonInfo.class).where(PersonInfoDao.Properties.id.eq(info.getId())).buildDelete().executeDeleteWithoutDetachingEntities();
        session.insert(info);
    }

    /**
     * Declared to throw Exception so it fits RxJava's Consumer, whose accept may throw.
     */
    private static void refreshUserInfoCache(UserInfo info) throws Exception {
        RongIM.getInstance().refreshUserInfoCache(info);
    }

    @Override
    public UserInfo getUserInfo(String userId) {
        UserInfo userInfo = queryUserInfo(userId);
        if(userInfo == null){
            // Each call that misses starts its own request, so repeated lookups before the first
            // save each fetch. Errors are only printed.
            ApiServiceFactory.getApiService().findPersonInfo(userId)
                    .compose(RxRetry.defaultRetry())
                    .compose(ApiResponseKt.apiDataTransformer())
                    .compose(RxFactory.create())
                    .doOnNext(person -> saveUserInfo(person))
                    .map(PersonInfo::toUserInfo)
                    .subscribe(info -> refreshUserInfoCache(info),
                            throwable -> throwable.printStackTrace());
        }
        return userInfo;
    }
}
