package com.callatro.aifit.pro.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 日志类封装.
 * 1:将E、CRASH、TEST日志写入到文本。
 * 2:调试APK打印I、E、CRASH日志。
 * 3:正式APK只打印CRASH日志。
 * 4:统一TAG以便过滤。
 */
public class MyLog {

    public static final String LOG_FILE_NAME = "";
    private static final boolean needWriteFile = true;
    private static HandlerThread handlerThread;
    private static Handler handler;
    private static SimpleDateFormat sSDF;
    private static File filePath;

    private static final String LOG_TAG = "TagLog";
    private static Context mContext;

    private static final int MSG_LOG = 333;
    /**
     * 1024 * 1024 * 2 = 2,097,152 bytes, the size past which the next write deletes the file and
     * starts a new one.
     */
    private static final int MAX_LENGTH = 1024 * 1024 * 2;

    /**
     * Each type value is checked only through the switch statements in log(), where each matches
     * exactly one case label.
     */
    private static final byte TYPE_I = 2;
    private static final byte TYPE_E = 4;
    private static final byte TYPE_CRASH = 16;
    private static final byte TYPE_TEST = 32;

    /**
     * 判断是否是debug环境
     *
     * @param context context
     * @return true/false
     */
    public static boolean isApkInDebug(Context context) {
        // A null context, as before init(), throws inside the try and counts as a release build,
        // so only CRASH then reaches logcat.
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    public static void init(File path, Context context) {
        filePath = path;
        mContext = context;
    }

    /**
     * synchronized, so the lazily created thread, handler and SimpleDateFormat are built only
     * once. It also keeps two callers from using the formatter, which holds mutable state, at the
     * same time.
     */
    private static synchronized void log(String tag, String msg, byte type) {
        if (isApkInDebug(mContext)) {
            switch (type) {
                case TYPE_E:
                case TYPE_CRASH:
                    Log.e(tag, msg);
                    break;
                case TYPE_I:
                    Log.i(tag, msg);
                    break;
                case TYPE_TEST:
                    break;
            }
        } else {
            switch (type) {
                case TYPE_CRASH:
                    Log.e(tag, msg);
                    break;
                case TYPE_E:
                case TYPE_I:
                case TYPE_TEST:
                    break;
            }
        }
        if (needWriteFile) {
            switch (type) {
                case TYPE_TEST:
                case TYPE_E:
                case TYPE_CRASH:
                    // The thread starts on the first E, CRASH or TEST message and then runs for
                    // the rest of the process, keeping file I/O off the caller's thread.
                    if (handlerThread == null) {
                        handlerThread = new HandlerThread("log");
                        handlerThread.start();
                    }
                    if (handler == null) {
                        // A single looper handles messages in the order they were sent, so entries
                        // reach the file in call order.
                        handler = new Handler(handlerThread.getLooper()) {
                            @Override
                            public void handleMessage(Message msg) {
                                if (msg.what == MSG_LOG) {
                                    try {
                                        // A null filePath throws here and is caught below, so
                                        // nothing is written until init() has supplied a
                                        // directory.
                                        if (filePath.getPath().isEmpty()) {
                                            return;
                                        }
                                        String str = (String) msg.obj;
                                        File file = new File(filePath, LOG_FILE_NAME);
                                        // Size is checked before appending, so the file may exceed
                                        // MAX_LENGTH by one entry. At 2,097,153 bytes it is
                                        // deleted and the new entry starts an empty file; if the
                                        // delete fails, appending continues on the old file.
                                        if (file.length() > MAX_LENGTH) {
                                            if (file.delete()) {
                                                file = new File(filePath, LOG_FILE_NAME);
                                            }
                                        }
                                        FileOutputStream fos = new FileOutputStream(file, true);
                                        fos.write(str.getBytes());
                                        fos.close();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        };
                    }
                    if (sSDF == null) {
                        sSDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                    }
                    // DateFormat.format accepts the long millisecond value as a Number and formats
                    // it as a date.
                    String date = sSDF.format(System.currentTimeMillis());
                    String tmp = "";
                    String t = date + tmp + msg + "\n";
                    // Message.obtain takes a pooled Message; the finished line travels in obj and
                    // is read back on the log thread.
                    Message m = Message.obtain();
                    m.what = MSG_LOG;
                    m.obj = t;
                    handler.sendMessage(m);
                    break;
            }
        }
    }

    public static void i(String tag, String msg) {
        log(tag, msg, TYPE_I);
    }

    public static void e(String tag, String msg) {
        log(tag, msg, TYPE_E);
    }

    public static void i(String msg) {
        i(LOG_TAG, msg);
    }

    public static void e(String msg) {
        e(LOG_TAG, msg);
    }

    public static void crash(String msg) {
        log(LOG_TAG, msg, TYPE_CRASH);
    }

    public static void test(String msg) {
        log(LOG_TAG, msg, TYPE_TEST);
    }

}
