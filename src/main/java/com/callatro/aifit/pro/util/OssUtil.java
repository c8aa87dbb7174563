/*
 * Uploads local files to an object store with HTTP PUT and removes them with DELETE. Each upload
 * method builds an object key, and put() resolves it against OSS_URL, runs the request on the
 * shared cached thread pool and blocks the caller on the Future until it ends. It returns the
 * object URL on a 2xx status and "" on any other status or error. deleteImg runs on the same pool
 * but returns at once and only logs its result; the content type is picked from the key's ending,
 * so every key keeps its suffix last.
 */
package com.callatro.aifit.pro.util;

import com.callatro.aifit.pro.base.BaseApplication;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 对象存储：图片、头像、证书、日志用 HTTP PUT 上传到 OSS_URL + 对象名，返回对象的地址（失败返回 ""）；
 * deleteImg 用 DELETE 删除。上传是同步的，网络请求放在工作线程里执行并等待结果。
 */
public class OssUtil {

    /**
     * 对象存储的地址（以 / 结尾），运行时可改
     */
    public static String OSS_URL = "https://oss.fitness.example/";

    /**
     * One shared client for every upload and delete, so connections are pooled; a transfer fails
     * after 15 s without connecting or 30 s without read or write progress, which put() reports as
     * "".
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();
    /**
     * Cached pool: a blocked caller of put() gets an idle or new worker, so concurrent uploads do
     * not wait behind one another.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * OSS_URL is read at call time, so a changed value applies to every later upload and to the
     * prefix check in deleteImg.
     */
    static String getUrl(String key) {
        return OSS_URL + key;
    }

    /**
     * The key depends only on the account id, so a new avatar overwrites the old object and the
     * URL from TextUtil.getHeadPicUrlByUserId stays the same.
     */
    static String getHeadPicKey(long accountId) {
        return "headpic/" + accountId;
    }

    /**
     * 头像，对象名固定为用户 id（TextUtil.getHeadPicUrlByUserId），昵称放在 x-oss-meta-nickname
     */
    public static String uploadHeadPic(long accountId, String nick, String path) {
        return put(getHeadPicKey(accountId), new File(path), nick);
    }

    public static String uploadImg(String path) {
        if (path == null) {
            return "";
        }
        // The UUID without dashes is 32 hex characters, e.g. "img/<32 hex>.png", so two uploads of
        // the same file get different keys.
        return put("img/" + UUID.randomUUID().toString().replace("-", "") + getSuffix(path), new File(path), null);
    }

    public static String uploadImgs(String path, int index) {
        if (path == null) {
            return "";
        }
        // Same key as uploadImg with "_" + index before the suffix, e.g. index 2 and a path
        // without an extension give "img/<uuid>_2.jpg".
        return put("img/" + UUID.randomUUID().toString().replace("-", "") + "_" + index + getSuffix(path), new File(path), null);
    }

    /**
     * 认证图片，name 如 "front"、"company_-1"
     */
    public static String uploadCertImg(String path, String name) {
        if (path == null) {
            return "";
        }
        // The millisecond timestamp separates repeated uploads under the same name, e.g.
        // "cert/<millis>_front.jpg".
        return put("cert/" + System.currentTimeMillis() + "_" + name + getSuffix(path), new File(path), null);
    }

    /**
     * 上传本机日志文件（MyLog 写入的），昵称放在 x-oss-meta-nickname
     */
    public static String uploadLog(long accountId, String nick) {
        // Locale.US keeps the timestamp in ASCII digits, giving keys like
        // "log/<id>/yyyyMMddHHmmss.txt", which getContentType maps to text/plain.
        String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        return put("log/" + accountId + "/" + time + ".txt", new File(BaseApplication.getLogDir(), MyLog.LOG_FILE_NAME), nick);
    }

    /**
     * 删除本存储上的对象（其它地址不处理），后台执行
     */
    public static void deleteImg(String url) {
        // Only URLs under the current OSS_URL are deleted; null and other URLs return without a
        // request.
        if (url == null || !url.startsWith(OSS_URL)) {
            return;
        }
        // Any query string is cut off so the DELETE targets the bare object URL.
        int q = url.indexOf('?');
        String objectUrl = q < 0 ? url : url.substring(0, q);
        // The caller gets no result; the status or error is only logged, and try-with-resources
        // closes the response.
        EXECUTOR.execute(() -> {
            try (Response response = CLIENT.newCall(new Request.Builder().url(objectUrl).delete().build()).execute()) {
                MyLog.i("OSS删除：" + objectUrl + "，" + response.code());
            } catch (IOException e) {
                MyLog.e("OSS删除失败：" + objectUrl + "，" + e.getMessage());
            }
        });
    }

    private static String put(String key, File file, String nick) {
        String url = getUrl(key);
        Future<String> future = EXECUTOR.submit(() -> {
            MediaType type = MediaType.parse(getContentType(key));
            // A missing or non-regular file still sends a PUT, with an empty body, instead of
            // failing.
            RequestBody body = file != null && file.isFile()
                    ? RequestBody.create(type, file) : RequestBody.create(type, new byte[0]);
            Request.Builder builder = new Request.Builder().url(url).put(body);
            if (nick != null) {
                // The nickname is escaped by TextUtil.enUnicode so the header value holds only
                // ASCII characters; TextUtil.deUnicode turns it back.
                builder.header("x-oss-meta-nickname", TextUtil.enUnicode(nick));
            }
            // Only a 2xx status counts as success; the response is closed on every path.
            try (Response response = CLIENT.newCall(builder.build()).execute()) {
                if (response.isSuccessful()) {
                    return url;
                }
                MyLog.e("OSS上传失败：" + url + "，" + response.code());
                return "";
            }
        });
        try {
            // Blocks the calling thread until the request ends; network errors arrive wrapped in
            // ExecutionException, and both that and an interrupt give "".
            return future.get();
        } catch (Exception e) {
            MyLog.e("OSS上传失败：" + url + "，" + e.getMessage());
            return "";
        }
    }

    private static String getSuffix(String path) {
        // The dot must come after the last '/', so "/a.b/photo" falls back to ".jpg" while
        // "/x/p.png" gives ".png"; the suffix includes the dot.
        int dot = path.lastIndexOf('.');
        return dot > path.lastIndexOf('/') && dot >= 0 ? path.substring(dot) : ".jpg";
    }

    private static String getContentType(String key) {
        // Only .txt and .png are told apart; every other key, including ".gif" or ".webp", is sent
        // as image/jpeg.
        if (key.endsWith(".txt")) {
            return "text/plain";
        }
        if (key.endsWith(".png")) {
            return "image/png";
        }
        return "image/jpeg";
    }
}
