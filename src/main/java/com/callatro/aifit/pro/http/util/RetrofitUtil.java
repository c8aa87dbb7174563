/*
 * Creates Retrofit instances that share one lazily built OkHttpClient. An interceptor stamps every
 * outgoing request with app, version and company id headers and, when one is saved, the token.
 * Callbacks are posted to the main thread.
 */
package com.callatro.aifit.pro.http.util;

import android.os.Handler;
import android.os.Looper;

import com.callatro.aifit.pro.http.HttpConfig;
import com.callatro.aifit.pro.util.SP;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit for one base URL: Gson beans, and every request carries the saved login
 * token and the app/company ids from HttpConfig as headers.
 */
public class RetrofitUtil {

    /**
     * Shared by every Retrofit built here, so the timeouts and headers are common to all.
     * getClient builds it under the class lock, so concurrent first calls create only one client.
     */
    private static OkHttpClient sClient;

    private static synchronized OkHttpClient getClient() {
        if (sClient == null) {
            sClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(chain -> {
                        Request.Builder builder = chain.request().newBuilder()
                                .header("appId", HttpConfig.APP_ID)
                                .header("appVersionId", HttpConfig.APP_VERSION_ID)
                                .header("companyId", HttpConfig.COMPANY_ID);
                        // Read on each request rather than once, so a later login or logout takes
                        // effect on the next call without rebuilding the client; a null token
                        // sends no header.
                        String token = SP.getToken();
                        if (token != null) {
                            builder.header("token", token);
                        }
                        return chain.proceed(builder.build());
                    })
                    .build();
        }
        return sClient;
    }

    public static Retrofit getRetrofit(String baseUrl) {
        // Posting callbacks through the main looper lets enqueue callbacks touch views directly.
        Handler handler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(getClient())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(handler::post)
                .build();
    }
}
