/*
 * Builds Retrofit instances for two REST back ends, each over its own OkHttp client with 40-second
 * connect, read and write timeouts, the platform's default hostname check, no redirect following
 * and a response interceptor. Both getters add Gson conversion and the RxJava2 adapter that lets
 * ApiService methods return Observables. Each call creates a fresh Retrofit over the same shared
 * client.
 */
package com.elritor.yamatrackmarshal.data.network;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ApiClient {
    private final String apiUrl = "https://api-dna.example/rest/action/";
    private final String connectUrl = "https://api-connect.example/rest/action/";
    /**
     * Timeouts are in seconds, since the builders pass TimeUnit.SECONDS.
     */
    private final int connectTimeout = 40;
    private final int readTimeout = 40;
    private final int writeTimeout = 40;
    private final Context context;
    private final HttpLoggingInterceptor loggingInterceptor;
    private final OkHttpClient apiHttpClient;
    private final OkHttpClient connectHttpClient;

    public ApiClient(Context context) {
        this.context = context;
        this.loggingInterceptor = (new HttpLoggingInterceptor()).setLevel(HttpLoggingInterceptor.Level.BODY);
        // Redirects are off for plain and TLS hops alike, so a 3xx response reaches the
        // interceptor and caller as it is instead of being followed.
        this.apiHttpClient = new OkHttpClient.Builder().connectTimeout(this.connectTimeout, TimeUnit.SECONDS).readTimeout(this.readTimeout, TimeUnit.SECONDS).writeTimeout(this.writeTimeout, TimeUnit.SECONDS).hostnameVerifier(this.hostnameVerifier()).followRedirects(false).followSslRedirects(false).addInterceptor(new ApiResponseInterceptor(context)).build();
        this.connectHttpClient = new OkHttpClient.Builder().connectTimeout(this.connectTimeout, TimeUnit.SECONDS).readTimeout(this.readTimeout, TimeUnit.SECONDS).writeTimeout(this.writeTimeout, TimeUnit.SECONDS).hostnameVerifier(this.hostnameVerifier()).followRedirects(false).followSslRedirects(false).addInterceptor(new ApiResponseInterceptor(context)).build();
    }

    private final HostnameVerifier hostnameVerifier() {
        // Returns the verifier HttpsURLConnection uses by default, so host names are checked as
        // for the platform's standard HTTPS connections.
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }

    /**
     * A new Retrofit is built on every call; callers that need a single instance must keep it.
     * Retrofit requires the base URL to end in "/", which both URLs do. The system properties
     * trackmarshal.apiUrl and trackmarshal.connectUrl, when set, take their place.
     */
    public final Retrofit getApiRetrofit() {
        return new Retrofit.Builder().baseUrl(System.getProperty("trackmarshal.apiUrl", this.apiUrl)).addConverterFactory(GsonConverterFactory.create()).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).client(this.apiHttpClient).build();
    }

    /**
     * Same build as getApiRetrofit, but over connectHttpClient and the connect base URL or its
     * property override.
     */
    public final Retrofit getConnectRetrofit() {
        return new Retrofit.Builder().baseUrl(System.getProperty("trackmarshal.connectUrl", this.connectUrl)).addConverterFactory(GsonConverterFactory.create()).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).client(this.connectHttpClient).build();
    }
}
