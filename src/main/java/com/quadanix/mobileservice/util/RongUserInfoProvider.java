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
        // Looks up the local copy by id and uses the first match.
        List<PersonInfo> gd = DaoManager.getDaoSession().a(PersonInfo.class).a(PersonInfoDao.Properties.id.a(userId)).a().c();
        if(gd != null && !gd.isEmpty()){
            PersonInfo personInfo = gd.get(0);
            if (personInfo != null) {
                return personInfo.toUserInfo();
            }
        }
        return null;
    }

    private void saveUserInfo(PersonInfo info){
        DaoSession session = DaoManager.getDaoSession();
        // Deletes any row with the same id before inserting, so each id has at most one stored
        // row.
        session.a(PersonInfo.class).a(PersonInfoDao.Properties.id.a(info.getId())).b().b();
        session.a(info);
    }

    private static void refreshUserInfoCache(UserInfo info) throws Exception {
        RongIM.getInstance().refreshUserInfoCache(info);
    }

    @Override
    public UserInfo getUserInfo(String userId) {
        UserInfo userInfo = queryUserInfo(userId);
        // On a cache miss this returns null at once; the fetched person is stored and pushed to
        // the IM cache when the request finishes.
        if(userInfo == null){
            ApiServiceFactory.getApiService().getPersonInfo(userId)
                    .a(RxRetry.defaultRetry())
                    .a(ApiResponseKt.apiDataTransformer())
                    .a(RxFactory.create())
                    .a((io.reactivex.d.g<PersonInfo>) person -> saveUserInfo(person))
                    .d(PersonInfo::toUserInfo)
                    .a((io.reactivex.d.g<UserInfo>) info -> refreshUserInfoCache(info),
                            (io.reactivex.d.g<Throwable>) throwable -> throwable.printStackTrace());
        }
        return userInfo;
    }
}
