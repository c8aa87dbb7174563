package com.callatro.aifit.pro.http.util;

import com.callatro.aifit.pro.http.HttpConfig;
import com.callatro.aifit.pro.http.bean.HttpBaseBean;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Base of every Http*Util: runs one Retrofit call and reports the bean on the main thread
 * (RetrofitUtil's callback executor). Status "1" goes to onSuccess, any other status to onFail,
 * no response at all to onFail(null).
 */
public class HttpBaseUtil {

    /**
     * onFail has an empty default, so callers that only care about success implement onSuccess
     * alone.
     */
    public interface OnResponseListenerBase {
        <T> void onSuccess(T t);

        default <T> void onFail(T t) {
        }
    }

    private static final Gson GSON = new Gson();

    protected <T> void http(OnResponseListenerBase listener, Class<? extends HttpBaseBean> clazz, Call<T> call) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // The bean is built before the listener check, so a null listener still consumes
                // the body and then drops the result.
                HttpBaseBean bean = getBean(response, clazz);
                if (listener == null) {
                    return;
                }
                // A null bean means no usable body, and it is reported like a transport failure
                // with onFail(null).
                if (bean == null) {
                    listener.onFail(null);
                } else if (HttpConfig.SUCCESS.equals(bean.getStatus())) {
                    listener.onSuccess(bean);
                } else {
                    listener.onFail(bean);
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // Retrofit calls this for network errors and for cancelled calls. Both reach
                // onFail(null).
                if (listener != null) {
                    listener.onFail(null);
                }
            }
        });
    }

    /**
     * The declared Call type and the wanted class differ in some callers, so a body of another
     * type is converted through Gson.
     */
    private static HttpBaseBean getBean(Response<?> response, Class<? extends HttpBaseBean> clazz) {
        Object body = response.body();
        if (body != null && !clazz.isInstance(body)) {
            // This is a JSON round trip: the body is serialized, then parsed as clazz. Fields
            // clazz does not declare are dropped, and missing ones keep Java defaults.
            return GSON.fromJson(GSON.toJson(body), clazz);
        }
        return HttpUtil.getBean(response, clazz);
    }
}
