/*
 * Serves the community service-street screens. Thin wrappers pass add, query and remove calls to
 * the API service. loadStreets returns the whole street map, nested under two string keys, either
 * from an MMKV cache or from the server. A count stored with the cached JSON is compared with the
 * server's count for the same key to decide which source to use.
 */
package com.quadanix.mobileservice.ui.activity.service

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.google.gson.reflect.TypeToken
import com.tencent.mmkv.MMKV
import com.quadanix.mobileservice.bean.Street
import com.quadanix.mobileservice.http.ApiServiceFactory
import com.quadanix.mobileservice.http.req.ReqCommunityStreet
import com.quadanix.mobileservice.util.json.GsonProvider
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import java.util.concurrent.Callable
import okhttp3.ResponseBody

/**
 * 添加服务街道
 */

class StreetViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Opened lazily under the id "street.data". It holds the count under
     * "current.servicestreet.count" and the street JSON under "street".
     */
    private val mmkv by lazy { MMKV.mmkvWithID("street.data", MMKV.SINGLE_PROCESS_MODE) }

    fun addCommunityStreet(communityStreet: ReqCommunityStreet) = ApiServiceFactory.getApiService().addCommunityStreet(communityStreet)

    fun queryCommunityStreets(personID: String): Observable<List<Street>> = ApiServiceFactory.getApiService().getCommunityStreets(personID)

    /**
     * Uses the same ReqCommunityStreet body that addCommunityStreet takes, built here from the
     * person id and the street id.
     */
    fun removeCommunityStreet(personID: String, streetID: String): Observable<ResponseBody> {
        return ApiServiceFactory.getApiService().removeCommunityStreet(ReqCommunityStreet(personID, streetID))
    }

    fun loadStreets(): Single<Map<String, Map<String, List<Street>>>> {
        return Single.fromCallable(Callable {
            StreetSnapshot(mmkv.decodeInt("current.servicestreet.count", 0), mmkv.decodeString("street"))
        })
            .zipWith(
                ApiServiceFactory.getApiService().getKeyValue("current.servicestreet.count")
                    .map {
                        // A missing result list, an empty list or a null value gives 0. Any error
                        // in the request or the conversion also becomes 0 through
                        // onErrorReturnItem, so with a cached count of 0 or more the local data is
                        // chosen whenever it exists.
                        return@map (it.result?.firstOrNull()?.value?.toInt() ?: 0).let { count ->
                            mmkv.encode("current.servicestreet.count", count)
                            // The remote count is stored before the choice is made; a failed remote
                            // fetch resets it to 0, so the next load fetches again.
                            mmkv.commit()
                            count
                        }
                    }.onErrorReturnItem(0)
                , BiFunction { snapshot: StreetSnapshot, remoteCount: Int -> Pair(snapshot, remoteCount) }
            ).let { zip ->
                val remote: Single<Map<String, Map<String, List<Street>>>> =
                    ApiServiceFactory.getApiService().getAllStreets().doOnSuccess {
                        // Only a successful fetch rewrites the cached JSON, so the next load can
                        // parse that JSON instead of calling the server.
                        GsonProvider.getGson().toJson(it).apply {
                            mmkv.encode("street", this)
                            mmkv.commit()
                        }
                    }.doOnError { mmkv.encode("current.servicestreet.count", 0) }

                // Example: a cached count of 5 with stored JSON and a server count of 5 parses the
                // JSON, while a server count of 6 fetches all streets again.
                zip.flatMap(LocalDataSwitch(remote, LocalDataLoader(remote)))
            }
    }

    private class StreetSnapshot(val version: Int, val data: String?)

    // Uses the locally stored streets while the server count is not newer than the cached one
    private class LocalDataSwitch(
        private val remote: Single<Map<String, Map<String, List<Street>>>>,
        private val loader: LocalDataLoader
    ) : Function<Pair<StreetSnapshot, Int>, Single<Map<String, Map<String, List<Street>>>>> {
        override fun apply(pair: Pair<StreetSnapshot, Int>): Single<Map<String, Map<String, List<Street>>>> = pair.run {
            if (second <= first.version && !first.data.isNullOrBlank())
                first.data?.let { loader.load(it) } ?: remote
            else remote
        }
    }

    /**
     * Keeps the remote Single so that stored JSON that fails to parse falls back to a server fetch
     * instead of ending in an error.
     */
    private class LocalDataLoader(private val remote: Single<Map<String, Map<String, List<Street>>>>) {

        fun load(localData: String): Single<Map<String, Map<String, List<Street>>>> {
            return Single.fromCallable(LocalDataParser(localData)).onErrorResumeNext(remote)
        }

        private class LocalDataParser(private val localData: String) : Callable<Map<String, Map<String, List<Street>>>> {
            /**
             * The anonymous TypeToken keeps the nested generic type, which a plain class literal
             * would lose to erasure.
             */
            override fun call() = GsonProvider.getGson().fromJson<Map<String, Map<String, List<Street>>>>(
                localData, object : TypeToken<Map<String, Map<String, List<Street>>>>() {}.type
            )
        }
    }

    companion object
}
