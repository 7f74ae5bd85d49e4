/*
 * Declares the HTTP endpoints the app calls, as a Retrofit interface that ApiServiceFactory turns
 * into a working client. Each method maps to one relative path joined to the factory's base URL.
 * Form-encoded methods send @Field pairs, @Body methods send a JSON object through the Gson
 * converter, and @Path and @Query values go into the URL. Calls return RxJava Observable or
 * Single, which do nothing until subscribed and, through the factory's call adapter, run on the io
 * scheduler. A non-2xx reply reaches the subscriber as an error, not as a value.
 */
package com.quadanix.mobileservice.http;

import com.quadanix.mobileservice.bean.Person;
import com.quadanix.mobileservice.bean.Street;
import com.quadanix.mobileservice.http.common.SearchKeyValue;
import com.quadanix.mobileservice.http.common.ServiceProvider;
import com.quadanix.mobileservice.http.common.ServiceProviderDetail;
import com.quadanix.mobileservice.http.common.Serviceorder;
import com.quadanix.mobileservice.http.common.SmsNotifyContent;
import com.quadanix.mobileservice.http.req.ReqAddContact;
import com.quadanix.mobileservice.http.req.ReqCommunityStreet;
import com.quadanix.mobileservice.http.req.ReqProcessServiceOrder;
import com.quadanix.mobileservice.http.req.ReqServiceorder;
import com.quadanix.mobileservice.http.rsp.PersonInfo;
import com.quadanix.mobileservice.http.rsp.RspFileUpload;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.Date;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;
import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiService {
    //获取验证码
    @FormUrlEncoded
    @POST("auth/sendVerifyCode")
    Observable<ResponseBody> sendVerifyCode(
            @Field("userRole") String userRole,
            @Field("mobile") String mobile,
            @Field("type") String type);

    //重置密码
    @FormUrlEncoded
    @POST("user/resetPassword")
    Observable<ResponseBody> resetPassword(
            @Field("userRole") String userRole,
            @Field("mobile") String mobile,
            @Field("code") String code,
            @Field("newPassword") String newPassword);

    //登陆
    @FormUrlEncoded
    @POST("auth/clientAuth")
    Observable<Person> login(
            @Field("identifier")
                    String mobile,
            @Field("password")
                    String pwd,
            @Field("registration_id")
                    String deviceId,
            @Field("userRole")
                    String role,
            @Field("appPlatform")
                    String platForm,
            @Field("appVersion")
                    String version);

    //注册
    @FormUrlEncoded
    @POST("user/createClient")
    Observable<Person> register(
            @Field("userRole") String userRole,
            @Field("mobile") String mobile,
            @Field("code") String code,
            @Field("password") String pwd,
            @Field("registration_id") String deviceId,
            @Field("appPlatform") String platForm,
            @Field("appVersion") String version);

    //跟新用户信息
    @FormUrlEncoded
    @PUT("person/{id}")
    Observable<Person> updatePerson(@Path("id") String pid,
                                                        @Field("name") String name,
                                                        @Field("birthDay") Date birthDay,
                                                        @Field("sex") String sex,
                                                        @Field("headImg") String headImg);

    /**
     * Sends a multipart body built by the caller, so the part names and content are decided where
     * the MultipartBody is made; the reply is parsed into RspFileUpload.
     */
    @POST("file/upload")
    Observable<RspFileUpload> uploadFile(@Body MultipartBody body);

    /**
     * Returning ResponseBody skips the Gson converter, so the caller gets the raw reply and, by
     * OkHttp's rule, must read or close it.
     */
    @POST("serviceorder/create")
    Observable<ResponseBody> createServiceOrder(@Body ReqServiceorder body);

    @POST("serviceprovider/processServiceOrder")
    Observable<ResponseBody> processServiceOrder(@Body ReqProcessServiceOrder body);

    @POST("serviceprovider/addCommunityProvider")
    Observable<ResponseBody> addCommunityProvider(@Body ServiceProvider body);

    /**
     * The id fills the {id} segment while the order data goes in the JSON body; the reply is left
     * unparsed.
     */
    @PUT("serviceorder/{id}")
    Observable<ResponseBody> updateServiceOrder(@Path("id") String id, @Body ReqServiceorder body);

    @POST("user/addCommunityStreet")
    Observable<ResponseBody> addCommunityStreet(@Body ReqCommunityStreet body);

    /**
     * The reply must be a JSON array, which is parsed into a list of PersonInfo.
     */
    @GET("person/{id}/getContacts")
    Observable<List<PersonInfo>> getContacts(@Path("id") String id);

    @PUT("serviceprovider/{id}")
    Observable<ServiceProvider> updateServiceProvider(@Path("id") String id,
                                                                          @Body ServiceProvider body);

    @GET("serviceorder/search")
    Single<List<Serviceorder>> searchServiceOrders(
            @Query("community") String community,
            @Query("status") String status,
            @Query("person") String person
    );

    /**
     * Same path as searchServiceOrders with only status set, which gives the same URL as calling
     * it with null community and person.
     */
    @GET("serviceorder/search")
    Single<List<Serviceorder>> getServiceOrdersByStatus(@Query("status") String status);

    /**
     * The reply is parsed into ReqServiceorder, the same type that createServiceOrder and
     * updateServiceOrder send.
     */
    @GET("serviceorder/{id}")
    Observable<ReqServiceorder> getServiceOrder(@Path("id") String id);

    @DELETE("serviceorder/{id}")
    Observable<ResponseBody> deleteServiceOrder(@Path("id") String id);

    @GET("serviceorder/getSmsNotifyContent")
    Observable<SmsNotifyContent> getSmsNotifyContent(
            @Query("unGuardian") String unGuardian,
            @Query("serviceProvider") String serviceProvider,
            @Query("serviceContent") String serviceContent,
            @Query("serviceTime") String serviceTime);

    /**
     * The reply is read as a JSON object whose values are themselves objects mapping string keys
     * to arrays of Street, so there are two map levels before each list.
     */
    @GET("servicestreet/queryAll")
    Single<Map<String, Map<String, List<Street>>>> getAllStreets();

    @GET("user/queryCommunityStreets")
    Observable<List<Street>> getCommunityStreets(@Query("personID") String personID);

    @GET("serviceprovider/search")
    Observable<List<ServiceProvider>> searchServiceProviders(@Query("community") String community);

    @GET("serviceprovider/{id}")
    Observable<ServiceProviderDetail> getServiceProviderDetail(@Path("id") String id);

    /**
     * Sends the same request as getServiceProviderDetail, because both map to GET
     * serviceprovider/{id}.
     */
    @GET("serviceprovider/{id}")
    Observable<ServiceProviderDetail> fetchServiceProviderDetail(@Path("id") String id);

    @DELETE("serviceprovider/{id}")
    Observable<ResponseBody> deleteServiceProvider(
            @Path("id") String id);

    /**
     * The input is placed in the URL path and percent-encoded as one segment; the request carries
     * no form or JSON fields.
     */
    @POST("person/searchByIdentifier/{input}")
    Observable<PersonInfo> searchPersonByIdentifier(
            @Path("input") String input
    );

    @GET("person/{id}")
    Observable<Person> getPerson(@Path("id") String id);

    @POST("person/{id}/addContact")
    Observable<ResponseBody> addContact(@Path("id") String id,
                                              @Body ReqAddContact body);
    /**
     * Unlike addContact, which sends a JSON body, this call names the contact to remove in the
     * form field friendId.
     */
    @FormUrlEncoded
    @POST("person/{id}/removeContact")
    Observable<ResponseBody> removeContact(@Path("id") String id,
                                              @Field("friendId") String friendId);

    @POST("user/removeCommunityStreet")
    Observable<ResponseBody> removeCommunityStreet(@Body ReqCommunityStreet body);

    /**
     * Single emits exactly one value or one error, which fits a lookup by a single key.
     */
    @GET("keyValue/search")
    Single<SearchKeyValue> getKeyValue(@Query("key") String key);

    @GET("person/{id}/findPersonInfo")
    Observable<PersonInfo> findPersonInfo(@Path("id") String pid);

    /**
     * The reply must be a flat JSON object of string keys to string values.
     */
    @GET("serviceprovider/serviceType")
    Observable<Map<String, String>> getServiceTypes();
}
