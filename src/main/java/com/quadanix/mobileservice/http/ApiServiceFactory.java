/*
 * Builds the ApiService that the app uses for network calls and keeps it for reuse. getApiService
 * creates it on first use with the shared Gson and then returns the same object. Each call to
 * createApiService gets a new OkHttpClient with the auth header, basic logging, 30-second timeouts
 * and a disk cache.
 */
package com.quadanix.mobileservice.http;

import com.quadanix.mobileservice.App;
import com.quadanix.mobileservice.http.interceptor.AuthInterceptor;
import com.quadanix.mobileservice.util.json.GsonProvider;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * API服务接口获取工厂
 *
 */
public final class ApiServiceFactory {

    /**
     * Stays null until getApiService first runs; createApiService never stores into it.
     */
    private static ApiService apiService;

    public static ApiService getApiService() {
        if (apiService == null) {
            final Converter.Factory converter = GsonConverterFactory.create(GsonProvider.getGson());
            apiService = createApiService(converter);
        }
        return apiService;
    }

    public static ApiService createApiService(final Converter.Factory converter) {

        final OkHttpClient okHttpClient = createHttpClient();

        // The base URL comes from the api.baseUrl system property when it is set, and Retrofit
        // rejects any base URL that does not end in a slash.
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("api.baseUrl", "https://server.example/"))
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory
                        .createWithScheduler(io.reactivex.schedulers.Schedulers.io())
                )
                .addConverterFactory(converter)
                .build()
                .create(ApiService.class);
    }

    private static OkHttpClient createHttpClient() {
        // The logging interceptor; request headers and bodies carry tokens and passwords, so they are not logged.
        final HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        // AuthInterceptor runs before the logger, so the logged request already has its header.
        // The cache limit is 100*1024*1024 = 104,857,600 bytes.
        final OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .writeTimeout(30L, TimeUnit.SECONDS)
                .addInterceptor(new AuthInterceptor())
                .addInterceptor(loggingInterceptor)
                .cache(new Cache(
                        new File(App.getInstance().getExternalCacheDir(), "httpCache"),
                        100 * 1024 * 1024)
                );
        return builder.build();
    }
}
