/*
 * A standalone generator program that describes the app's local SQLite tables to greenDAO and
 * writes out their Java classes. main builds one Schema and passes it through ten init methods,
 * each of which registers one entity and its columns on that shared schema. Only after all of them
 * have run does generateAll turn the schema into bean classes in the bean package and DAO classes
 * in the dao package. Every entity starts with a Long "id" primary key, followed by the columns in
 * the order they are added.
 */
package com.callatro.aifit.pro.greendao;

import org.greenrobot.greendao.generator.DaoGenerator;
import org.greenrobot.greendao.generator.Entity;
import org.greenrobot.greendao.generator.Schema;

public class MyDao {
    public static void main(String[] args) {
        // greenDAO stores 19 as the schema version in the generated code; the package given here
        // receives the entity (bean) classes.
        Schema schema1 = new Schema(19, "com.callatro.aifit.pro.greendao.bean");
        // DAO classes go to their own package, apart from the beans.
        schema1.setDefaultJavaPackageDao("com.callatro.aifit.pro.greendao.dao");

        // Each init call adds one entity to the same schema. Their order sets the order of
        // entities in the schema, and every call must run before generateAll, which reads the
        // schema only at that point.
        initLogin(schema1);
        initUserDetail(schema1);
        initDevice(schema1);
        initScaleData(schema1);
        initFriend(schema1);
        initFriendScaleData(schema1);
        initCircumData(schema1);
        initDiscovery(schema1);
        initTotalScore(schema1);
        initDynamic(schema1);

        try {
            // The output path is relative to the working directory, so the sources land in the app
            // module only when this runs from the project root. Package folders are created under
            // this path.
            new DaoGenerator().generateAll(schema1, "app/src/main/java");
        } catch (Exception e) {

        }

    }

    /**
     * Each addXxxProperty call becomes a nullable wrapper field (Long, Integer, String, Float,
     * Boolean) in the generated bean, as the generated CircumBean and FriendBean show.
     */
    private static void initLogin(Schema schema) {
        Entity userBean = schema.addEntity("UserBean");
        // A Long primary key is carried as a nullable Long. In greenDAO, inserting a bean whose id
        // is null lets SQLite assign the key.
        userBean.addLongProperty("id").primaryKey();
        userBean.addLongProperty("accountId");
        userBean.addLongProperty("accountNo");
        userBean.addStringProperty("userAccount");
        userBean.addStringProperty("pwd");
        userBean.addStringProperty("token");
        userBean.addIntProperty("status");
        userBean.addIntProperty("loginStatus"); // 用户登录状态
        userBean.addStringProperty("loginIp");
    }

    /**
     * accountId is a plain column with no relation declared, so matching a detail row to a
     * UserBean is done by comparing values in queries.
     */
    private static void initUserDetail(Schema schema) {
        Entity userDetailBean = schema.addEntity("UserDetailBean");
        userDetailBean.addLongProperty("id").primaryKey();
        userDetailBean.addLongProperty("detailId");
        userDetailBean.addLongProperty("accountId");
        userDetailBean.addStringProperty("headPicUrl");
        userDetailBean.addStringProperty("nick");
        userDetailBean.addStringProperty("birthday");
        userDetailBean.addIntProperty("sex");
        userDetailBean.addIntProperty("height");
        // targetWeight is an Int column here but a Float column in FriendScaleDataBean. Copying a
        // value between the two beans needs a conversion.
        userDetailBean.addIntProperty("targetWeight"); // 目标体重
        userDetailBean.addStringProperty("email");
        userDetailBean.addLongProperty("integralTotal");
        userDetailBean.addLongProperty("integralUsed");
        userDetailBean.addLongProperty("likeNum");
        userDetailBean.addLongProperty("fansNum");
        userDetailBean.addLongProperty("attentionNum");
        userDetailBean.addIntProperty("targetType");
    }

    /**
     * deviceId and bindId are ordinary columns beside the local id, so the same device can be
     * stored more than once unless callers check first.
     */
    private static void initDevice(Schema schema) {
        Entity deviceBean = schema.addEntity("DeviceBean");

        deviceBean.addLongProperty("id").primaryKey();
        deviceBean.addLongProperty("deviceId");
        deviceBean.addLongProperty("accountId");
        deviceBean.addLongProperty("bindId");
        deviceBean.addStringProperty("deviceName");
        deviceBean.addStringProperty("deviceMac");
        deviceBean.addIntProperty("deviceType");
        deviceBean.addStringProperty("deviceModel");
        deviceBean.addStringProperty("deviceFirmware");
        deviceBean.addStringProperty("deviceHardware");
        deviceBean.addStringProperty("deviceWiFiName");
        deviceBean.addStringProperty("deviceWiFiPwd");
    }

    // 体称称记录entity
    private static void initScaleData(Schema schema) {
        // Most measures are stored as a pair: a Float value followed by an Int column with the
        // same name plus "Result". For example, bmi is paired with bmiResult. The Int measures
        // bodyAge and heartRate follow the same pattern, while adc, bodyLevel and fatLevel have no
        // Result column.
        Entity bodyData = schema.addEntity("ScaleDataBean");

        bodyData.addLongProperty("id").primaryKey();
        bodyData.addLongProperty("scaleDataId");
        bodyData.addLongProperty("accountId");
        bodyData.addFloatProperty("bmi");
        bodyData.addIntProperty("bmiResult");
        bodyData.addFloatProperty("bfr");
        bodyData.addIntProperty("bfrResult");
        bodyData.addFloatProperty("sfr");
        bodyData.addIntProperty("sfrResult");
        bodyData.addFloatProperty("uvi");
        bodyData.addIntProperty("uviResult");
        bodyData.addFloatProperty("rom");
        bodyData.addIntProperty("romResult");
        bodyData.addFloatProperty("bmr");
        bodyData.addIntProperty("bmrResult");
        bodyData.addFloatProperty("bm");
        bodyData.addIntProperty("bmResult");
        bodyData.addFloatProperty("vwc");
        bodyData.addIntProperty("vwcResult");
        bodyData.addIntProperty("bodyAge");
        bodyData.addIntProperty("bodyAgeResult");
        bodyData.addFloatProperty("pp");
        bodyData.addIntProperty("ppResult");
        bodyData.addIntProperty("adc");
        bodyData.addIntProperty("heartRate");
        bodyData.addIntProperty("heartRateResult");
        bodyData.addIntProperty("bodyLevel");
        bodyData.addIntProperty("fatLevel");
        bodyData.addFloatProperty("weightControl");
        bodyData.addFloatProperty("fatWeight");
        bodyData.addIntProperty("fatWeightResult");
        bodyData.addFloatProperty("removeFatWeight");
        bodyData.addFloatProperty("romWeight");
        bodyData.addIntProperty("romWeightResult");
        bodyData.addFloatProperty("ppWeight");
        bodyData.addIntProperty("ppWeightResult");
        bodyData.addIntProperty("deviceAlgorithm");
        bodyData.addFloatProperty("weight");
        bodyData.addIntProperty("weightResult");
        bodyData.addFloatProperty("weighScore");
        bodyData.addIntProperty("dataSource");
        // Both times are Long columns, so callers choose and keep to one time unit.
        bodyData.addLongProperty("uploadTime");
        bodyData.addLongProperty("createTime");
        bodyData.addIntProperty("userHeight");
        bodyData.addIntProperty("userSex");
        bodyData.addIntProperty("userAge");
        // wifiJson is a String column, so any structured content must be serialized to text before
        // storing and parsed after loading.
        bodyData.addStringProperty("wifiJson");
        bodyData.addIntProperty("matchStatus");
        bodyData.addIntProperty("confirmStatus");
        bodyData.addFloatProperty("fatMassRightTop");
        bodyData.addFloatProperty("fatMassRightBottom");
        bodyData.addFloatProperty("fatMassLeftTop");
        bodyData.addFloatProperty("fatMassLeftBottom");
        bodyData.addFloatProperty("fatMassBody");
        bodyData.addFloatProperty("muscleMassRightTop");
        bodyData.addFloatProperty("muscleMassRightBottom");
        bodyData.addFloatProperty("muscleMassLeftTop");
        bodyData.addFloatProperty("muscleMassLeftBottom");
        bodyData.addFloatProperty("muscleMassBody");
        bodyData.addFloatProperty("muscleMassLimbs");
        // The generated full constructor takes these columns as parameters in exactly the order
        // they are added above. Reordering or inserting a call shifts that parameter list for
        // every caller.
        bodyData.addIntProperty("muscleMassLimbsResult");
    }

    // 好友bean
    private static void initFriend(Schema schema) {
        // The generated FriendBean's full constructor has 16 parameters, from id through
        // accountNo, matching these 16 calls one for one.
        Entity friendBean = schema.addEntity("FriendBean");
        friendBean.addLongProperty("id").primaryKey();
        friendBean.addLongProperty("friendId");
        friendBean.addLongProperty("rivalFriendId");
        friendBean.addLongProperty("createUserId");
        friendBean.addLongProperty("createTime");
        friendBean.addLongProperty("addAccountId");
        friendBean.addLongProperty("addedAccountId");
        friendBean.addIntProperty("addType");
        friendBean.addIntProperty("addStatus");
        // addBooleanProperty yields a Boolean field that can also be null, so code reading it
        // should handle three states.
        friendBean.addBooleanProperty("allowView");
        friendBean.addStringProperty("alias");
        friendBean.addIntProperty("relation");
        friendBean.addLongProperty("groupId");
        friendBean.addStringProperty("nick");
        friendBean.addStringProperty("headPicUrl");
        friendBean.addLongProperty("accountNo");
    }

    // 好友体脂变化记录
    private static void initFriendScaleData(Schema schema) {
        // The friend's nick, alias, headPicUrl and allowView are repeated here as columns rather
        // than referenced from FriendBean, so each row holds its own copy. The generated
        // constructor has 23 parameters in this call order.
        Entity friendScaleDataBean = schema.addEntity("FriendScaleDataBean");
        friendScaleDataBean.addLongProperty("id").primaryKey();
        friendScaleDataBean.addLongProperty("createTime");
        friendScaleDataBean.addLongProperty("updateTime");
        friendScaleDataBean.addLongProperty("addedAccountId");
        friendScaleDataBean.addLongProperty("friendId");
        friendScaleDataBean.addStringProperty("nick");
        friendScaleDataBean.addStringProperty("alias");
        friendScaleDataBean.addStringProperty("headPicUrl");
        friendScaleDataBean.addBooleanProperty("allowView");
        friendScaleDataBean.addFloatProperty("weight");
        friendScaleDataBean.addFloatProperty("fatWeight");
        friendScaleDataBean.addFloatProperty("romWeight");
        // The change columns are stored values, not computed from weight or any other column by
        // the generated code.
        friendScaleDataBean.addFloatProperty("weightChange");
        friendScaleDataBean.addFloatProperty("fatWeightChange");
        friendScaleDataBean.addFloatProperty("romWeightChange");
        friendScaleDataBean.addIntProperty("weightResult");
        friendScaleDataBean.addIntProperty("fatWeightResult");
        friendScaleDataBean.addIntProperty("romWeightResult");
        friendScaleDataBean.addLongProperty("accountNo");
        friendScaleDataBean.addFloatProperty("targetWeight");
        friendScaleDataBean.addLongProperty("uploadTime");
        friendScaleDataBean.addIntProperty("authStatus");
        friendScaleDataBean.addLongProperty("authTime");
    }

    private static void initCircumData(Schema schema) {
        // No column of this entity carries a Result pair. Each circumference is a single nullable
        // Float.
        Entity circumBean = schema.addEntity("CircumBean");
        circumBean.addLongProperty("id").primaryKey();
        circumBean.addLongProperty("circumId");
        circumBean.addLongProperty("createUserId");
        circumBean.addLongProperty("createTime");
        circumBean.addLongProperty("updateTime");
        circumBean.addLongProperty("uploadTime");
        circumBean.addLongProperty("deviceId");
        // dataSource is a Long here but an Int in ScaleDataBean, so a value moved between them
        // needs a cast.
        circumBean.addLongProperty("dataSource");
        circumBean.addFloatProperty("xw");
        circumBean.addFloatProperty("yw");
        circumBean.addFloatProperty("tw");
        circumBean.addFloatProperty("sbw");
        circumBean.addFloatProperty("dtw");
        circumBean.addFloatProperty("xtw");
    }

    private static void initDiscovery(Schema schema) {
        Entity discoveryBean = schema.addEntity("DiscoveryBean");
        discoveryBean.addLongProperty("id").primaryKey();
        discoveryBean.addLongProperty("discoveryId");
        discoveryBean.addLongProperty("createTime");
        discoveryBean.addIntProperty("type");
        discoveryBean.addStringProperty("title");
        discoveryBean.addStringProperty("subTitle");
        discoveryBean.addStringProperty("contentUrl");
        // showInMain and showInCarousel are Int columns, not Boolean. Any flag values are defined
        // by the code that writes them.
        discoveryBean.addIntProperty("showInMain");
        discoveryBean.addIntProperty("showInCarousel");
        discoveryBean.addStringProperty("coverImgUrl");
        discoveryBean.addStringProperty("carouselImgUrl");
        // sort is a Long column. Ordering by it happens only when a query asks for it.
        discoveryBean.addLongProperty("sort");
        discoveryBean.addLongProperty("favoriteNum");
        discoveryBean.addLongProperty("readNum");
        discoveryBean.addLongProperty("likeNum");
        discoveryBean.addLongProperty("commentNum");
    }

    private static void initTotalScore(Schema schema) {
        Entity totalScoreBean = schema.addEntity("TotalScoreBean");
        totalScoreBean.addLongProperty("id").primaryKey();
        totalScoreBean.addLongProperty("scoreId");
        totalScoreBean.addLongProperty("createUserId");
        totalScoreBean.addLongProperty("accountId");
        totalScoreBean.addLongProperty("createTime");
        // score is a Long and opType, sourceType and displayType are Int codes. No range is
        // enforced by the schema.
        totalScoreBean.addLongProperty("score");
        totalScoreBean.addIntProperty("opType");
        totalScoreBean.addIntProperty("sourceType");
        totalScoreBean.addIntProperty("displayType");
    }

    private static void initDynamic(Schema schema) {
        Entity dynamic = schema.addEntity("DynamicBean");
        dynamic.addLongProperty("id").primaryKey();
        dynamic.addLongProperty("dynamicId");
        dynamic.addLongProperty("createUserId");
        dynamic.addLongProperty("createTime");
        dynamic.addStringProperty("title");
        dynamic.addStringProperty("content");
        dynamic.addStringProperty("img");
        dynamic.addIntProperty("type");
        dynamic.addIntProperty("typeClass");
        // topicId is an Int column, while the other ids in this entity are Long.
        dynamic.addIntProperty("topicId");
    }
}
