/*
 * Tests RongUserInfoProvider with a signed-in user. When the IM does not know a person yet, the
 * lookup returns null at first. The person is then fetched in the background and stored as a
 * PersonInfo row, which later lookups read. The tests count the stored rows for id p4 through
 * DaoManager's session and wait on background work with TestSupport.waitUntil. UserSession
 * switches between accounts.
 */
package com.quadanix.mobileservice.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.quadanix.mobileservice.TestSupport;
import com.quadanix.mobileservice.db.greendao.PersonInfoDao;
import com.quadanix.mobileservice.http.ApiServiceFactory;
import com.quadanix.mobileservice.http.rsp.PersonInfo;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RongUserInfoProviderTest {

    /** p4's stored rows are dropped, as the database session outlives a test. */
    @Before
    public void setUp() throws Exception {
        // Sign-in comes first because the DAO session queried next belongs to the signed-in user,
        // as the last test shows.
        TestSupport.signIn();
        DaoManager.getDaoSession().queryBuilder(PersonInfo.class).where(PersonInfoDao.Properties.id.eq("p4"))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Counts the stored PersonInfo rows for p4 in the current user's database.
     */
    private static long rows() {
        return DaoManager.getDaoSession().queryBuilder(PersonInfo.class).where(PersonInfoDao.Properties.id.eq("p4")).count();
    }

    @Test
    public void unknownUserIsFetchedStoredAndCachedInTheIm() throws Exception {
        // The IM has no info for p4 yet, and this miss is what the next line waits on to be
        // stored.
        assertNull(RongIM.getInstance().getUserInfo("p4"));
        TestSupport.waitUntil(() -> rows() == 1);
        assertEquals("赵奶奶", new RongUserInfoProvider().getUserInfo("p4").getName());
        // With the provider cleared, the name checked below can only come from what the IM already
        // holds for p4.
        RongIM.setUserInfoProvider(null, true);
        assertEquals("赵奶奶", RongIM.getInstance().getUserInfo("p4").getName());
    }

    @Test
    public void twoFetchesOfOnePersonKeepOneRow() throws Exception {
        AtomicInteger refreshed = new AtomicInteger();
        // The observer counts refreshes, and the wait below expects one per lookup, so both
        // fetches have finished before the rows are counted.
        RongIMClient.addObserver(refreshed::incrementAndGet);
        RongUserInfoProvider provider = new RongUserInfoProvider();
        // Both lookups miss before any fetch completes, so p4 is fetched twice, yet the count
        // below must still be one row.
        assertNull(provider.getUserInfo("p4"));
        assertNull(provider.getUserInfo("p4"));
        TestSupport.waitUntil(() -> refreshed.get() == 2);
        assertEquals(1, rows());
    }

    @Test
    public void anotherUserSignedInUsesTheirOwnDatabase() throws Exception {
        new RongUserInfoProvider().getUserInfo("p4");
        TestSupport.waitUntil(() -> rows() == 1);
        // After logout and a login as another account, the same query runs against that user's
        // database, where p4 was never stored.
        UserSession.logout();
        UserSession.login(ApiServiceFactory.getApiService().login("13800000001", "12345678", null, "community", "android", "1").blockingFirst());
        assertEquals(0, rows());
    }
}
