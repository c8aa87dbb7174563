package com.callatro.aifit.pro.http.util;

import com.callatro.aifit.pro.http.APIService;
import com.callatro.aifit.pro.http.HttpConfig;
import com.google.gson.Gson;
import com.google.gson.internal.Primitives;

import retrofit2.Response;

/**
 * Holds one shared APIService, built again whenever a different base URL is asked for.
 */
public class HttpUtil {
    private static APIService mAPIService;
    private static String mLastBaseUrl= HttpConfig.HTTP_API;

    public static synchronized APIService request(String baseUrl) {
        // The method holds the class lock, so the check, any rebuild and the return all see the
        // same base URL and service. Asking for a different base URL swaps the shared
        // service for every later caller, including callers of request().
        if (mAPIService == null || !(mLastBaseUrl.equals(baseUrl))) {
            synchronized (HttpUtil.class) {
                if (mAPIService == null || !(mLastBaseUrl.equals(baseUrl))) {
                    mLastBaseUrl= baseUrl;
                    mAPIService = RetrofitUtil.getRetrofit(baseUrl).create(APIService.class);
                }
            }
        }

        return mAPIService;
    }

    public static synchronized APIService request() {
        // After request(baseUrl) was used with another URL, this switches the shared service back
        // to HttpConfig.HTTP_API.
        if (mAPIService == null || !(mLastBaseUrl.equals(HttpConfig.HTTP_API))) {
            synchronized (HttpUtil.class) {
                if (mAPIService == null || !(mLastBaseUrl.equals(HttpConfig.HTTP_API))) {
                    mLastBaseUrl= HttpConfig.HTTP_API;
                    mAPIService = RetrofitUtil.getRetrofit(HttpConfig.HTTP_API).create(APIService.class);
                }
            }
        }

        return mAPIService;
    }

    /**
     * Takes the typed body when there is one; otherwise it tries to parse the error body as the
     * same class. It returns null when that parse throws.
     */
    public static <T> T getBean(Response response, Class<T> clazz) {
        if (response.body() != null) {
            // Primitives.wrap lets a primitive class such as int.class cast to its boxed form
            // without a ClassCastException.
            return Primitives.wrap(clazz).cast(response.body());
        } else {
            try {
                return new Gson().fromJson(response.errorBody().string(), clazz);
            } catch (Exception e) {
            }
        }

        return null;
    }
}
