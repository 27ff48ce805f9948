/*
 * Dagger module that assembles the networking stack as singletons. The TypeAdapterFactory feeds
 * the Gson instance; the application cache directory backs a disk Cache that the named "Api"
 * OkHttpClient uses; the base URL, that client and Gson build the Retrofit instance, which in turn
 * creates the By433Api implementation. Retrofit calls can return RxJava2 types because of the
 * registered call adapter.
 */
package com.by.fourthreethree.data;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;

import com.by.fourthreethree.data.net.By433Api;
import com.by.fourthreethree.data.other.EntityTypeAdapterFactory;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapterFactory;

import dagger.Provides;

import java.util.concurrent.TimeUnit;

import javax.inject.Named;
import javax.inject.Singleton;

import okhttp3.Cache;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

@dagger.Module
public class By433ApiModule {

    /**
     * Ends with a slash, which Retrofit requires so relative endpoint paths resolve beneath v1/; a
     * malformed string would make parse return null.
     */
    public static final HttpUrl PRODUCTION_API_URL = HttpUrl.parse("https://api.newsapp.example/api/v1/");

    public By433ApiModule() {
    }

    @Provides
    @Singleton
    HttpUrl provideBaseUrl() {
        return PRODUCTION_API_URL;
    }

    @Provides
    @Singleton
    Cache provideOkHttpCache(Application application) {
        // 10 × 1024 × 1024 = 10,485,760 bytes of HTTP response cache on disk.
        int cacheSize = 10 * 1024 * 1024; // 10 MiB
        return new Cache(application.getCacheDir(), cacheSize);
    }

    @Provides
    @Named("Api")
    @Singleton
    OkHttpClient provideApiClient(Cache cache, Context context) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.cache(cache);

        // Read and connect timeouts are raised to 60 seconds; the write timeout keeps OkHttp's
        // default.
        builder.readTimeout(60, TimeUnit.SECONDS);
        builder.connectTimeout(60, TimeUnit.SECONDS);

        return builder.build();
    }

    @Provides
    @Singleton
    Retrofit provideRetrofit(HttpUrl baseUrl, @Named("Api") OkHttpClient client, Gson gson) {

        return new Retrofit.Builder()
                .client(client)
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    @Provides
    @Singleton
    By433Api provideNetworkService(Retrofit retrofit) {
        return retrofit.create(By433Api.class);
    }

    @Provides
    @NonNull
    @Singleton
    public TypeAdapterFactory provideTypeAdapterFactory() {
        return EntityTypeAdapterFactory.create();
    }

    @Provides
    @NonNull
    @Singleton
    public Gson provideGson(TypeAdapterFactory factory) {
        // Lenient mode lets Gson accept JSON that strict parsing would reject, and the registered
        // factory supplies adapters for the types it handles.
        return new GsonBuilder()
                .setLenient()
                .registerTypeAdapterFactory(factory)
                .create();
    }
}
