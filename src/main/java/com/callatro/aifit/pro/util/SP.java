/*
 * Keeps the app's small persistent settings and cached lists in one private SharedPreferences
 * file, behind static getter/setter pairs. init must run first, since it sets up the static
 * preferences object and the single editor that every other method uses. Scalars go in and out
 * directly, each getter supplying a default when the key was never written. Lists are stored as
 * Gson JSON strings, and the add/remove/is helpers do a full read-modify-write through the list
 * getters and setters. The vid, pid and cid triple is packed into one comma-separated string.
 */
package com.callatro.aifit.pro.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.callatro.aifit.pro.config.UserConfig;
import com.callatro.aifit.pro.http.bean.user.HttpGetHeadPicBean;
import com.callatro.aifit.pro.ui.bean.main.DynamicDraftBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SP {

    /**
     * Held from init and used there only to open the preferences file.
     */
    private static Context mContext;
    /**
     * Null until init runs, so any getter called earlier throws a NullPointerException.
     */
    private static SharedPreferences mSp;
    /**
     * One editor created in init and shared by every setter, so a commit also writes any edits
     * another setter has put but not yet saved.
     */
    private static SharedPreferences.Editor mEditor;
    /**
     * Name of the preferences file on disk; changing it leaves values already saved under the old
     * file unreachable.
     */
    private static final String FILE_NAME = "AIFit_PRO_SP";

    /**
     * Key strings are the names stored on disk; renaming one makes existing data read as absent,
     * so its getter returns the default.
     */
    private static final String TOKEN = "TOKEN";
    private static final String LAST_VERIFY_SEND_STAMP = "LAST_VERIFY_SEND_STAMP";
    private static final String SMS_UUID = "SMS_UUID";
    private static final String UNREAD_MSG = "UNREAD_MSG";
    private static final String UNREAD_MSG_FEEDBACK = "UNREAD_MSG_FEEDBACK";
    private static final String IS_VOICE_ON = "IS_VOICE_ON";
    private static final String LOCATION = "LOCATION";
    private static final String LOCATION_ID = "LOCATION_ID";
    private static final String REFRESH_EVERYDAY = "REFRESH_EVERYDAY";
    private static final String SIGN_IN_TYPE_LIST = "SIGN_IN_TYPE_LIST";
    private static final String START_IMG = "START_IMG";
    private static final String BODY_STATUS = "BODY_STATUS";
    private static final String NEWBIE_GUIDE = "NEWBIE_GUIDE";
    private static final String WX_INFO = "WX_INFO";
    private static final String LAST_REMIND_COACH = "LAST_REMIND_COACH";
    private static final String LAST_REMIND_NUTRITIONIST = "LAST_REMIND_NUTRITIONIST";
    private static final String SCALE_DECIMAL = "SCALE_DECIMAL";
    private static final String WEIGHT_UNIT = "WEIGHT_UNIT";
    private static final String AUTO_ONE_KEY_LOGIN = "AUTO_ONE_KEY_LOGIN";
    private static final String COMMUNITY_MY_ATTENTION_LIST = "COMMUNITY_MY_ATTENTION_LIST";
    private static final String COMMUNITY_MY_FANS_LIST = "COMMUNITY_MY_FANS_LIST";
    private static final String COMMUNITY_MY_LIKE_LIST = "COMMUNITY_MY_LIKE_LIST";
    private static final String TOPIC_TYPE_LIST = "TOPIC_TYPE_LIST";
    private static final String DYNAMIC_DRAFT_LIST = "DYNAMIC_DRAFT_LIST";
    private static final String LAST_REFRESH_HEAD_PIC = "LAST_REFRESH_HEAD_PIC";
    private static final String USER_ID_INFO = "USER_ID_INFO";
    private static final String FIRST_LOGIN = "FIRST_LOGIN";
    private static final String VPC = "VPC";

    private static final String WIFI_DEVICE_STATE = "WIFI_DEVICE_STATE";

    private static final String IS_AGREE = "IS_AGREE";

    private static final String STUDY_EARLY_WARNING = "STUDY_EARLY_WARNING";

    private static final String NOTIFICATION_PERMISSION_DAY = "NOTIFICATION_PERMISSION_DAY";

    /**
     * Must be called once before any other method, typically with a long-lived context, because
     * everything else reads mSp or mEditor.
     */
    public static void init(Context context) {
        mContext = context;
        mSp = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        mEditor = mSp.edit();
        // No edits are pending at this point, so this apply writes nothing.
        mEditor.apply();
    }

    public static String getToken() {
        // Returns null when no token was saved; per SharedPreferences, setToken(null) removes the
        // key, so it also reads back as null.
        return mSp.getString(TOKEN, null);
    }

    public static void setToken(String token) {
        mEditor.putString(TOKEN, token);
        // commit writes to disk synchronously on the calling thread; its boolean success result is
        // ignored here and in the other setters.
        mEditor.commit();
    }

    public static long getLastVerifySendStamp() {
        return mSp.getLong(LAST_VERIFY_SEND_STAMP, 0);
    }

    public static void setLastVerifySendStamp(long stamp) {
        mEditor.putLong(LAST_VERIFY_SEND_STAMP, stamp);
        mEditor.commit();
    }

    public static String getSmsUuid() {
        return mSp.getString(SMS_UUID, null);
    }

    public static void setSmsUuid(String uuid) {
        mEditor.putString(SMS_UUID, uuid);
        mEditor.commit();
    }

    public static int getUnreadMsg() {
        return mSp.getInt(UNREAD_MSG, 0);
    }

    public static void setUnreadMsg(int unreadMsg) {
        mEditor.putInt(UNREAD_MSG, unreadMsg);
        mEditor.commit();
    }

    public static int getUnreadMsgFeedback() {
        return mSp.getInt(UNREAD_MSG_FEEDBACK, 0);
    }

    public static void setUnreadMsgFeedback(int unreadMsg) {
        mEditor.putInt(UNREAD_MSG_FEEDBACK, unreadMsg);
        mEditor.commit();
    }

    public static boolean isVoiceOn() {
        // Voice defaults to on when the user has never changed it.
        return mSp.getBoolean(IS_VOICE_ON, true);
    }

    public static void setVoiceOn(boolean voiceOn) {
        mEditor.putBoolean(IS_VOICE_ON, voiceOn);
        mEditor.commit();
    }

    public static String getLocation() {
        return mSp.getString(LOCATION, null);
    }

    public static void setLocation(String location) {
        mEditor.putString(LOCATION, location);
        mEditor.commit();
    }

    public static String getLocationId() {
        return mSp.getString(LOCATION_ID, null);
    }

    public static void setLocationId(String locationId) {
        mEditor.putString(LOCATION_ID, locationId);
        mEditor.commit();
    }

    public static long getRefreshEveryday() {
        // Returns -1 when never written, which callers can use to tell "no refresh recorded" apart
        // from a real timestamp.
        return mSp.getLong(REFRESH_EVERYDAY, -1);
    }

    public static void setRefreshEveryday(long refreshEveryday) {
        mEditor.putLong(REFRESH_EVERYDAY, refreshEveryday);
        mEditor.commit();
    }

    public static String getSignInTypeList() {
        return mSp.getString(SIGN_IN_TYPE_LIST, null);
    }

    public static void setSignInTypeList(String signInTypeList) {
        mEditor.putString(SIGN_IN_TYPE_LIST, signInTypeList);
        mEditor.commit();
    }

    public static String getStartImg() {
        return mSp.getString(START_IMG, null);
    }

    public static void setStartImg(String startImg) {
        mEditor.putString(START_IMG, startImg);
        mEditor.commit();
    }

    public static String getBodyStatus() {
        return mSp.getString(BODY_STATUS, null);
    }

    public static void setBodyStatus(String bodyStatus) {
        mEditor.putString(BODY_STATUS, bodyStatus);
        mEditor.commit();
    }

    public static boolean getNewbieGuide() {
        return mSp.getBoolean(NEWBIE_GUIDE, false);
    }

    public static void setNewbieGuide(boolean newbieGuide) {
        mEditor.putBoolean(NEWBIE_GUIDE, newbieGuide);
        mEditor.commit();
    }

    public static String getWxInfo() {
        return mSp.getString(WX_INFO, null);
    }

    public static void setWxInfo(String wxInfo) {
        mEditor.putString(WX_INFO, wxInfo);
        mEditor.commit();
    }

    public static String getLastRemindCoach() {
        return mSp.getString(LAST_REMIND_COACH, null);
    }

    public static void setLastRemindCoach(String lastRemindCoach) {
        mEditor.putString(LAST_REMIND_COACH, lastRemindCoach);
        mEditor.commit();
    }

    public static String getLastRemindNutritionist() {
        return mSp.getString(LAST_REMIND_NUTRITIONIST, null);
    }

    public static void setLastRemindNutritionist(String lastRemindNutritionist) {
        mEditor.putString(LAST_REMIND_NUTRITIONIST, lastRemindNutritionist);
        mEditor.commit();
    }

    public static int getScaleDecimal() {
        // Defaults to 1 when no value is stored.
        return mSp.getInt(SCALE_DECIMAL, 1);
    }

    public static void setScaleDecimal(int scaleDecimal) {
        mEditor.putInt(SCALE_DECIMAL, scaleDecimal);
        mEditor.commit();
    }

    public static int getWeightUnit() {
        // Falls back to UserConfig.UNIT_KG when no unit has been chosen.
        return mSp.getInt(WEIGHT_UNIT, UserConfig.UNIT_KG);
    }

    public static void setWeightUnit(int weightUnit) {
        mEditor.putInt(WEIGHT_UNIT, weightUnit);
        mEditor.commit();
    }

    public static boolean isAutoOneKeyLogin() {
        return mSp.getBoolean(AUTO_ONE_KEY_LOGIN, false);
    }

    public static void setAutoOneKeyLogin(boolean autoOneKeyLogin) {
        mEditor.putBoolean(AUTO_ONE_KEY_LOGIN, autoOneKeyLogin);
        mEditor.commit();
    }

    /**
     * Returns the stored list of IDs decoded from JSON, or null if nothing was ever saved, never
     * an empty list in that case.
     */
    public static List<Long> getMyAttentionList() {
        // The TypeToken keeps the List<Long> element type that erasure would drop, so Gson yields
        // Long elements rather than its default numeric type.
        Type type = new TypeToken<List<Long>>() {
        }.getType();
        String myAttentionList = SP.mSp.getString(COMMUNITY_MY_ATTENTION_LIST, null);
        if (myAttentionList != null) {
            // Gson builds a new ArrayList on each call, so callers may modify the result; changes
            // are kept only if passed back to the setter.
            return new Gson().fromJson(myAttentionList, type);
        }
        return null;
    }

    /**
     * Replaces the whole stored list with the JSON form of the argument.
     */
    public static void setMyAttentionList(List<Long> attentionList) {
        Type type = new TypeToken<List<Long>>() {
        }.getType();
        SP.mEditor.putString(COMMUNITY_MY_ATTENTION_LIST, new Gson().toJson(attentionList, type));
        SP.mEditor.commit();
    }

    /**
     * Read-modify-write: loads the list, appends the ID if it is missing, then rewrites the entire
     * JSON string.
     */
    public static void addMyAttention(long id) {
        List<Long> myAttentionList = getMyAttentionList();
        if (myAttentionList != null) {
            // contains boxes the long to Long, so equality is by value and a repeated add leaves
            // the list unchanged.
            if (!myAttentionList.contains(id)) {
                myAttentionList.add(id);
            }
        } else {
            // With no list stored yet, the first add creates one, e.g. addMyAttention(42) gives
            // [42].
            myAttentionList = new ArrayList<>();
            myAttentionList.add(id);
        }
        // Written back even when the ID was already present, which rewrites identical JSON.
        setMyAttentionList(myAttentionList);
    }

    public static void removeMyAttention(long id) {
        List<Long> myAttentionList = getMyAttentionList();
        if (myAttentionList != null) {
            // A long cannot widen to int, so this resolves to remove(Object) with a boxed Long and
            // deletes the first element equal to id, not an index.
            myAttentionList.remove(id);
            setMyAttentionList(myAttentionList);
        }
    }

    /**
     * A missing list counts as not followed, so this returns false before anything is ever saved.
     */
    public static boolean isAttention(long id) {
        List<Long> myAttentionList = getMyAttentionList();
        return myAttentionList != null && myAttentionList.contains(id);
    }

    /**
     * Fans list follows the same JSON storage, null-when-absent and duplicate rules as the
     * attention list, under its own key.
     */
    public static List<Long> getMyFansList() {
        Type type = new TypeToken<List<Long>>() {
        }.getType();
        String myFansList = SP.mSp.getString(COMMUNITY_MY_FANS_LIST, null);
        if (myFansList != null) {
            return new Gson().fromJson(myFansList, type);
        }
        return null;
    }

    /**
     * Same flow as addMyAttention: load, append if absent, save.
     */
    public static void addMyFans(long id) {
        List<Long> myFansList = getMyFansList();
        if (myFansList != null) {
            if (!myFansList.contains(id)) {
                myFansList.add(id);
            }
        } else {
            myFansList = new ArrayList<>();
            myFansList.add(id);
        }
        setMyFansList(myFansList);
    }

    public static void removeMyFans(long id) {
        List<Long> myFansList = getMyFansList();
        if (myFansList != null) {
            // As in removeMyAttention, removes by boxed value rather than by position.
            myFansList.remove(id);
            setMyFansList(myFansList);
        }
    }

    public static boolean isFans(long id) {
        List<Long> myFansList = getMyFansList();
        return myFansList != null && myFansList.contains(id);
    }

    public static void setMyFansList(List<Long> fansList) {
        Type type = new TypeToken<List<Long>>() {
        }.getType();
        SP.mEditor.putString(COMMUNITY_MY_FANS_LIST, new Gson().toJson(fansList, type));
        SP.mEditor.commit();
    }

    /**
     * Like list of dynamic IDs, stored and read the same way as the other ID lists.
     */
    public static List<Long> getMyLikeList() {
        Type type = new TypeToken<List<Long>>() {
        }.getType();
        String myLikeList = SP.mSp.getString(COMMUNITY_MY_LIKE_LIST, null);
        if (myLikeList != null) {
            return new Gson().fromJson(myLikeList, type);
        }
        return null;
    }

    public static void setMyLikeList(List<Long> likeList) {
        Type type = new TypeToken<List<Long>>() {
        }.getType();
        SP.mEditor.putString(COMMUNITY_MY_LIKE_LIST, new Gson().toJson(likeList, type));
        SP.mEditor.commit();
    }

    /**
     * Saves [id] when no list exists; otherwise appends only if the ID is not already present.
     */
    public static void addMyLike(long id) {
        List<Long> likeList = getMyLikeList();
        if (likeList != null) {
            if (!likeList.contains(id)) {
                likeList.add(id);
            }
        } else {
            likeList = new ArrayList<>();
            likeList.add(id);
        }
        setMyLikeList(likeList);
    }

    public static void removeMyLike(long id) {
        List<Long> myLikeList = getMyLikeList();
        if (myLikeList != null) {
            // The long argument selects remove(Object), so the ID value is removed.
            myLikeList.remove(id);
            setMyLikeList(myLikeList);
        }
    }

    public static boolean isLike(long dynamicId) {
        List<Long> myLikeList = getMyLikeList();
        return myLikeList != null && myLikeList.contains(dynamicId);
    }

    /**
     * Stored as an opaque string; no parsing happens here.
     */
    public static void setTopicTypeList(String topicTypeList) {
        SP.mEditor.putString(TOPIC_TYPE_LIST, topicTypeList);
        SP.mEditor.commit();
    }

    public static String getTopicTypeList() {
        return SP.mSp.getString(TOPIC_TYPE_LIST, null);
    }

    /**
     * Overwrites all drafts at once, so to change one draft callers must load, edit and save the
     * full list.
     */
    public static void setDynamicDraftList(List<DynamicDraftBean> dynamicDraftList) {
        Type type = new TypeToken<List<DynamicDraftBean>>() {
        }.getType();
        SP.mEditor.putString(DYNAMIC_DRAFT_LIST, new Gson().toJson(dynamicDraftList, type));
        SP.mEditor.commit();
    }

    /**
     * Returns null rather than an empty list when no drafts were ever saved.
     */
    public static List<DynamicDraftBean> getDynamicDraftList() {
        Type type = new TypeToken<List<DynamicDraftBean>>() {
        }.getType();
        String dynamicDraftList = SP.mSp.getString(DYNAMIC_DRAFT_LIST, null);
        if (dynamicDraftList != null) {
            return new Gson().fromJson(dynamicDraftList, type);
        }
        return null;
    }

    public static void setLastRefreshHeadPic(long current) {
        SP.mEditor.putLong(LAST_REFRESH_HEAD_PIC, current);
        SP.mEditor.commit();
    }

    public static long getLastRefreshHeadPic() {
        // -1 means no refresh time has been recorded.
        return SP.mSp.getLong(LAST_REFRESH_HEAD_PIC, -1);
    }

    /**
     * Serialized with Gson using the full generic type so the list decodes back into
     * HttpGetHeadPicBean objects.
     */
    public static void setUserIdInfo(List<HttpGetHeadPicBean> userIdList) {
        Type type = new TypeToken<List<HttpGetHeadPicBean>>() {
        }.getType();
        SP.mEditor.putString(USER_ID_INFO, new Gson().toJson(userIdList, type));
        SP.mEditor.commit();
    }

    public static List<HttpGetHeadPicBean> getUserIdInfo() {
        Type type = new TypeToken<List<HttpGetHeadPicBean>>() {
        }.getType();
        String userIdList = SP.mSp.getString(USER_ID_INFO, null);
        if (userIdList != null) {
            return new Gson().fromJson(userIdList, type);
        }
        return null;
    }

    public static void setFirstLogin(boolean isLogin) {
        SP.mEditor.putBoolean(FIRST_LOGIN, isLogin);
        SP.mEditor.commit();
    }

    public static boolean isFirstLogin() {
        // Defaults to false when the flag was never stored.
        return SP.mSp.getBoolean(FIRST_LOGIN, false);
    }

    /**
     * Packs three ints into one string, e.g. setVPC(3, 12, 7) stores "3,12,7"; negative values
     * also round-trip since '-' is not a separator.
     */
    public static void setVPC(int vid, int pid, int cid) {
        String vpc = vid + "," + pid + "," + cid;
        SP.mEditor.putString(VPC, vpc);
        SP.mEditor.commit();
    }

    public static int getVid() {
        // Default "0,0,0" makes all three getters return 0 before setVPC has run; index 0 of the
        // split is vid, so "3,12,7" gives 3.
        String vpc = SP.mSp.getString(VPC, "0,0,0");
        return Integer.parseInt(vpc.split(",")[0]);
    }

    public static int getPid() {
        // Same string as getVid, taking the second field, so "3,12,7" gives 12.
        String vpc = SP.mSp.getString(VPC, "0,0,0");
        return Integer.parseInt(vpc.split(",")[1]);
    }

    public static int getCid() {
        // Third field of the packed string, so "3,12,7" gives 7.
        String vpc = SP.mSp.getString(VPC, "0,0,0");
        return Integer.parseInt(vpc.split(",")[2]);
    }

    public static void setWifiDeviceState(int state) {
        SP.mEditor.putInt(WIFI_DEVICE_STATE, state);
        SP.mEditor.commit();
    }

    /**
     * Reads the key written by setWifiDeviceState and returns 3 when nothing has been stored.
     */
    public static int getWiFiDeviceOffline() {
        return SP.mSp.getInt(WIFI_DEVICE_STATE, 3);
    }

    public static void setIsAgree(boolean isLogin) {
        SP.mEditor.putBoolean(IS_AGREE, isLogin);
        SP.mEditor.commit();
    }

    public static boolean isAgree() {
        // Returns false until setIsAgree(true) has been saved.
        return SP.mSp.getBoolean(IS_AGREE, false);
    }

    /**
     * Stored as JSON with a List<Integer> TypeToken so elements decode as Integer.
     */
    public static void setStudyEarlyWarning(List<Integer> userIdList) {
        Type type = new TypeToken<List<Integer>>() {
        }.getType();
        SP.mEditor.putString(STUDY_EARLY_WARNING, new Gson().toJson(userIdList, type));
        SP.mEditor.commit();
    }

    /**
     * Null when the key is absent; otherwise a fresh mutable list decoded from JSON.
     */
    public static List<Integer> getStudyEarlyWarning() {
        Type type = new TypeToken<List<Integer>>() {
        }.getType();
        String userIdList = SP.mSp.getString(STUDY_EARLY_WARNING, null);
        if (userIdList != null) {
            return new Gson().fromJson(userIdList, type);
        }
        return null;
    }

    public static String getLastShowNotificationPermissionDay() {
        // Returns null if the day was never recorded.
        return SP.mSp.getString(NOTIFICATION_PERMISSION_DAY, null);
    }
    public static void setLastShowNotificationPermissionDay(String day) {
        mEditor.putString(NOTIFICATION_PERMISSION_DAY, day);
        // Unlike the other setters this uses apply: the in-memory value updates at once so the
        // getter sees it immediately, while the disk write happens asynchronously.
        mEditor.apply();
    }
}
