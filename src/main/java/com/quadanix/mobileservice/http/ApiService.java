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
import com.quadanix.mobileservice.http.rsp.XXRspFileUpload;

import io.reactivex.j;
import io.reactivex.r;

import java.util.Date;
import java.util.List;
import java.util.Map;

import okhttp3.ac;
import okhttp3.w;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Endpoint paths are relative to the base URL set in ApiServiceFactory, so none of them may start
 * with a slash or the base path would be dropped.
 */
public interface ApiService {
    //获取验证码
    @FormUrlEncoded
    @POST("auth/sendVerifyCode")
    j<ac> sendVerifyCode(
            @Field("userRole") String userRole,
            @Field("mobile") String mobile,
            @Field("type") String type);

    //重置密码
    @FormUrlEncoded
    @POST("user/resetPassword")
    j<ac> resetPassword(
            @Field("userRole") String userRole,
            @Field("mobile") String mobile,
            @Field("code") String code,
            @Field("newPassword") String newPassword);

    //登陆
    @FormUrlEncoded
    @POST("auth/clientAuth")
    j<Person> login(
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
    j<Person> register(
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
    j<Person> updatePerson(@Path("id") String pid,
                                                        @Field("name") String name,
                                                        @Field("birthDay") Date birthDay,
                                                        @Field("sex") String sex,
                                                        @Field("headImg") String headImg);

    /**
     * The body is sent as given, so the caller must build the multipart body with its boundary and
     * parts.
     */
    @POST("file/upload")
    j<XXRspFileUpload> uploadFile(@Body w body);

    /**
     * Methods returning the raw body type leave parsing to the caller and signal success only by
     * completing without error.
     */
    @POST("serviceorder/create")
    j<ac> createServiceOrder(@Body ReqServiceorder body);

    @POST("serviceprovider/processServiceOrder")
    j<ac> processServiceOrder(@Body ReqProcessServiceOrder body);

    @POST("serviceprovider/addCommunityProvider")
    j<ac> addCommunityProvider(@Body ServiceProvider body);

    @PUT("serviceorder/{id}")
    j<ac> updateServiceOrder(@Path("id") String id, @Body ReqServiceorder body);

    @POST("user/addCommunityStreet")
    j<ac> addCommunityStreet(@Body ReqCommunityStreet body);

    /**
     * The id is inserted into the path as a single segment and is URL-encoded, so an id containing
     * a slash will not add an extra segment.
     */
    @GET("person/{id}/getContacts")
    j<List<PersonInfo>> getContacts(@Path("id") String id);

    @PUT("serviceprovider/{id}")
    j<ServiceProvider> updateServiceProvider(@Path("id") String id,
                                                                          @Body ServiceProvider body);

    /**
     * Retrofit drops a query parameter whose value is null, so any of community, status and person
     * may be left out to widen the search.
     */
    @GET("serviceorder/search")
    r<List<Serviceorder>> searchServiceOrders(
            @Query("community") String community,
            @Query("status") String status,
            @Query("person") String person
    );

    /**
     * Same endpoint as searchServiceOrders, filtered by status alone.
     */
    @GET("serviceorder/search")
    r<List<Serviceorder>> getServiceOrdersByStatus(@Query("status") String status);

    @GET("serviceorder/{id}")
    j<ReqServiceorder> getServiceOrder(@Path("id") String id);

    @DELETE("serviceorder/{id}")
    j<ac> deleteServiceOrder(@Path("id") String id);

    @GET("serviceorder/getSmsNotifyContent")
    j<SmsNotifyContent> getSmsNotifyContent(
            @Query("unGuardian") String unGuardian,
            @Query("serviceProvider") String serviceProvider,
            @Query("serviceContent") String serviceContent,
            @Query("serviceTime") String serviceTime);

    /**
     * The response is nested as two levels of string keys around a list of streets; the converter
     * needs this exact generic shape to parse it.
     */
    @GET("servicestreet/queryAll")
    r<Map<String, Map<String, List<Street>>>> getAllStreets();

    @GET("user/queryCommunityStreets")
    j<List<Street>> getCommunityStreets(@Query("personID") String personID);

    @GET("serviceprovider/search")
    j<List<ServiceProvider>> searchServiceProviders(@Query("community") String community);

    @GET("serviceprovider/{id}")
    j<ServiceProviderDetail> getServiceProviderDetail(@Path("id") String id);

    /**
     * Hits the same endpoint with the same result type as getServiceProviderDetail.
     */
    @GET("serviceprovider/{id}")
    j<ServiceProviderDetail> fetchServiceProviderDetail(@Path("id") String id);

    @DELETE("serviceprovider/{id}")
    j<ac> deleteServiceProvider(
            @Path("id") String id);

    /**
     * The identifier travels in the path rather than the body, so it is URL-encoded as a path
     * segment.
     */
    @POST("person/searchByIdentifier/{input}")
    j<PersonInfo> searchPersonByIdentifier(
            @Path("input") String input
    );

    @GET("person/{id}")
    j<Person> getPerson(@Path("id") String id);

    @POST("person/{id}/addContact")
    j<ac> addContact(@Path("id") String id,
                                              @Body ReqAddContact body);
    /**
     * Form encoding is required here because the friend id is sent as a field, unlike addContact
     * which sends a JSON body.
     */
    @FormUrlEncoded
    @POST("person/{id}/removeContact")
    j<ac> removeContact(@Path("id") String id,
                                              @Field("friendId") String friendId);

    @POST("user/removeCommunityStreet")
    j<ac> removeCommunityStreet(@Body ReqCommunityStreet body);

    /**
     * A missing key is dropped from the query string, so the server receives the search with no
     * key filter.
     */
    @GET("keyValue/search")
    r<SearchKeyValue> getKeyValue(@Query("key") String key);

    @GET("person/{id}/findPersonInfo")
    j<PersonInfo> findPersonInfo(@Path("id") String pid);

    @GET("serviceprovider/serviceType")
    j<Map<String, String>> getServiceTypes();
}
