/*
 * Fetches an image by key using Retrofit's asynchronous enqueue. On a response it reads the
 * nickname from a metadata header, decodes it with TextUtil.deUnicode and logs it.
 */
package com.callatro.aifit.pro.http.util;

import com.callatro.aifit.pro.util.MyLog;
import com.callatro.aifit.pro.util.TextUtil;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HttpTestUtil extends HttpBaseUtil {

    public HttpTestUtil() {
    }

    public void postGetImage(String key, OnResponseListenerBase onResponseListenerBase) {
        HttpUtil.request().getImage(key).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // OkHttp's Headers.get returns null when the header is absent, and that null is
                // passed on to TextUtil.deUnicode.
                String nickname = response.headers().get("x-oss-meta-nickname");
                nickname = TextUtil.deUnicode(nickname);
                MyLog.i("Tag1", nickname);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }
}
