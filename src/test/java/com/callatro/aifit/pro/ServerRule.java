package com.callatro.aifit.pro;

import com.callatro.aifit.pro.http.HttpConfig;
import com.callatro.aifit.pro.util.OssUtil;

import org.junit.rules.ExternalResource;

import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/**
 * Starts the backend stand-in (stubs/server) in-process on a free 127.0.0.1 port for each test and
 * points the app's URL settings at it: HTTP_API → /api/, HTTP_COMMUNITY_API → /community/, the web
 * pages → /h5/, OssUtil.OSS_URL → /oss/. The app's RetrofitUtil sends the saved token in the
 * `token` header, which the stand-in reads to know the signed-in account. Settings are restored after.
 */
public class ServerRule extends ExternalResource {
    private StubServer server;
    private String[] saved;

    @Override
    protected void before() {
        // Saved before anything is changed so after() can put every value back; after() restores
        // by index, so a new setting goes at the same position in both places.
        saved = new String[]{HttpConfig.HTTP_API, HttpConfig.HTTP_COMMUNITY_API, HttpConfig.HTTP_H5_API,
                HttpConfig.HTTP_USE_HELP_API, HttpConfig.HTTP_PRIVACY_POLICY, OssUtil.OSS_URL};
        // Port 0 lets the system pick a free port, so tests never clash over a fixed one; url()
        // and port() work only after this.
        server = StubServer.start(0);
        HttpConfig.HTTP_API = url("api/");
        HttpConfig.HTTP_COMMUNITY_API = url("community/");
        HttpConfig.HTTP_H5_API = url("h5/");
        HttpConfig.HTTP_USE_HELP_API = url("h5/faq/");
        HttpConfig.HTTP_PRIVACY_POLICY = url("h5/agreement/privacy_policy.html");
        OssUtil.OSS_URL = url("oss/");
        // The picker ignores an open within 0.8 s (real time) of its last one, which may be the test before's.
        try {
            java.lang.reflect.Field last = com.luck.picture.lib.tools.DoubleUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            // A static field, so the target object is null; zero makes the next picker open count
            // as the first one.
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test at once rather than leaving the 0.8 s guard to
            // swallow a later tap.
            throw new AssertionError(e);
        }
    }

    @Override
    protected void after() {
        // Requests still in flight answer now, within their own test, not in the next one, and so
        // do the requests that those answers, or the app's own threads, send.
        for (int i = 0; i < 4; i++) {
            Ui.waitForRequests();
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        Ui.waitForRequests();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // Stopped only after the drain, so no request from this test meets a closed port.
        server.stop();
        HttpConfig.HTTP_API = saved[0];
        HttpConfig.HTTP_COMMUNITY_API = saved[1];
        HttpConfig.HTTP_H5_API = saved[2];
        HttpConfig.HTTP_USE_HELP_API = saved[3];
        HttpConfig.HTTP_PRIVACY_POLICY = saved[4];
        OssUtil.OSS_URL = saved[5];
    }

    public StubServer server() {
        return server;
    }

    public int port() {
        return server.port();
    }

    /** http://127.0.0.1:PORT/ + path */
    public String url(String path) {
        return server.url() + path;
    }

    /** The latest verification code the stand-in sent to this phone, or null. */
    public String lastCode(String phone) {
        return server.lastCode(phone);
    }

    /** Copies of a stored table's rows (table = first path segment, e.g. "deDataBfr", "sysAccount"). */
    public List<Map<String, Object>> rows(String table) {
        return server.rows(table);
    }
}
