/*
 * Builds Retrofit service proxies: each getApi call assembles a fresh OkHttpClient with its
 * interceptors and a Retrofit instance for the given base URL, then returns the generated
 * implementation of the interface. The singleton itself holds no state.
 */
package com.taldato.rest;

import com.taldato.util.AppConfig;
import com.taldato.util.ConnectivityInterceptor;
import com.taldato.util.GaExceptionInterceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class RestApi {
    private static RestApi instance;

    private RestApi() {
    }

    /**
     * Defaults the base URL to the service URL from AppConfig.
     */
    public <T> T getApi(Class<T> clazz) {
        return getApi(clazz, AppConfig.getInstance().getSvcUrl());
    }

    public <T> T getApi(Class<T> clazz, String baseUrl) {
        // Added first, so it is outermost and sees each request before the headers below are
        // added; BASIC logs only the request and response lines, not headers or bodies.
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

        final OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        //added logging interceptor
        httpClient.addInterceptor(logging);
        httpClient.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // header() replaces any header of the same name already on the request, so these
                // fixed values win over any set by a caller.
                Request original = chain.request();

                // Request customization: add request headers
                Request.Builder requestBuilder = original.newBuilder()
                        .header("Validation-key", "YOUR_VALIDATION_KEY")
                        .header("App-Name", "Android_Netnuus")
                        .header("App-Version", "3.4.1");

                Request request = requestBuilder.build();
                return chain.proceed(request);
            }
        });
        //added connectivity interceptor
        httpClient.addInterceptor(new ConnectivityInterceptor());
        //added analytics tracking of exceptions interceptor
        httpClient.addInterceptor(new GaExceptionInterceptor());

        // Retrofit rejects a base URL that does not end in a slash, so every URL passed here must
        // end with one.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(JacksonConverterFactory.create())
                .client(httpClient.build()).build();
        return retrofit.create(clazz);
    }

    public synchronized static RestApi getInstance() {
        if (instance == null) {
            instance = new RestApi();
        }
        return instance;
    }

}
