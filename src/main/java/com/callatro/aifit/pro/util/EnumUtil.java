/*
 * Translates the integer codes defined in EnumConfig into display text, and builds ordered lists
 * of those codes or of fixed Chinese strings. A static Context is shared by every lookup that
 * reads string resources, so init must run before any of them, or dereferencing mContext throws a
 * NullPointerException. The methods that return hard-coded Chinese text work without init. The two
 * sign-in lookups parse the sign-in type list that SP stores as JSON, and they parse it again on
 * every call. The body-status title and text lists are sized in pairs, so an index that is valid
 * in one is valid in its partner.
 */
package com.callatro.aifit.pro.util;

import android.content.Context;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.http.bean.manage_case.HttpGetSignInTypeListBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class EnumUtil {

    /**
     * Static and null until init runs. It is read by each method that calls getResources, so that
     * text follows the resources of whatever Context was stored last.
     */
    private static Context mContext;

    public static void init(Context context) {
        // Each call replaces the stored reference. The Context is held statically for as long as
        // the class stays loaded.
        mContext = context;
    }

    /**
     * 问题反馈类型
     */
    public static List<Integer> getFeedbackTypeList() {
        // The double-brace initializer creates an anonymous ArrayList subclass on each call. Every
        // caller gets a new mutable list in the order of the adds, so editing one result does not
        // change later ones.
        return new ArrayList<Integer>() {{
            add(EnumConfig.FEEDBACK_APP);
            add(EnumConfig.FEEDBACK_DATA);
            add(EnumConfig.FEEDBACK_CONNECT);
            add(EnumConfig.FEEDBACK_DEVICE);
            add(EnumConfig.FEEDBACK_OTHER);
        }};
    }

    public static String getFeedbackTypeStr(int type) {
        // Starts as null, and no default branch assigns it, so a code outside the five feedback
        // constants returns null rather than an empty string.
        String text = null;
        switch (type) {
            case EnumConfig.FEEDBACK_APP:
                text = mContext.getResources().getString(R.string.feedback_app);
                break;
            case EnumConfig.FEEDBACK_DATA:
                text = mContext.getResources().getString(R.string.feedback_data);
                break;
            case EnumConfig.FEEDBACK_CONNECT:
                text = mContext.getResources().getString(R.string.feedback_connect);
                break;
            case EnumConfig.FEEDBACK_DEVICE:
                text = mContext.getResources().getString(R.string.feedback_device);
                break;
            case EnumConfig.FEEDBACK_OTHER:
                text = mContext.getResources().getString(R.string.feedback_other);
                break;
        }
        return text;
    }

    /**
     * 解绑教练原因
     */
    public static List<Integer> getUnbindCoachReasonList() {
        // Five coach codes. getUnbindCoachReasonStr maps each one to hard-coded text.
        return new ArrayList<Integer>() {{
            add(EnumConfig.UNBIND_COACH_REASON_BUSHIHE);
            add(EnumConfig.UNBIND_COACH_REASON_NANDUDA);
            add(EnumConfig.UNBIND_COACH_REASON_MEIXIAOGUO);
            add(EnumConfig.UNBIND_COACH_REASON_BETTER);
            add(EnumConfig.UNBIND_COACH_REASON_OTHER);
        }};
    }

    /**
     * 解绑营养师原因
     */
    public static List<Integer> getUnbindNutritionistReasonList() {
        // Five nutritionist codes. getUnbindNutritionistReasonStr maps each one to hard-coded
        // text.
        return new ArrayList<Integer>() {{
            add(EnumConfig.UNBIND_NUTRITIONIST_REASON_BUSHIHE);
            add(EnumConfig.UNBIND_NUTRITIONIST_REASON_NANDUDA);
            add(EnumConfig.UNBIND_NUTRITIONIST_REASON_MEIXIAOGUO);
            add(EnumConfig.UNBIND_NUTRITIONIST_REASON_BETTER);
            add(EnumConfig.UNBIND_NUTRITIONIST_REASON_OTHER);
        }};
    }

    /**
     * 举报原因
     */
    public static List<Integer> getReportReasonList() {
        // Seven codes, in the same order as the cases in getReportReason.
        return new ArrayList<Integer>() {{
            add(EnumConfig.REPORT_REASON_SQ);//"色情低俗"
            add(EnumConfig.REPORT_REASON_BYS);//"不友善行为"
            add(EnumConfig.REPORT_REASON_ZZ);//"涉政敏感"
            add(EnumConfig.REPORT_REASON_GG);//"广告推销"
            add(EnumConfig.REPORT_REASON_WF);//"违法犯罪"
            add(EnumConfig.REPORT_REASON_WKX);//"伪科学"
            add(EnumConfig.REPORT_REASON_OTHER);//"其他"
        }};
    }

    /**
     * 亲密关系
     */
    public static List<Integer> getRelationshipList() {
        // OTHER comes first here, unlike the feedback and delete lists, which put their OTHER code
        // last.
        return new ArrayList<Integer>() {{
            add(EnumConfig.RELATIONSHIP_OTHER);
            add(EnumConfig.RELATIONSHIP_FRIEND);
            add(EnumConfig.RELATIONSHIP_FAMILY);
            add(EnumConfig.RELATIONSHIP_COACH);
            add(EnumConfig.RELATIONSHIP_STUDENT);
        }};
    }

    public static String getRelationshipStr(int relationship) {
        // Starts as an empty string, so an unknown relationship code returns "" rather than null.
        String text = "";
        switch (relationship) {
            case EnumConfig.RELATIONSHIP_OTHER:
                text = mContext.getResources().getString(R.string.other);
                break;
            case EnumConfig.RELATIONSHIP_FRIEND:
                text = mContext.getResources().getString(R.string.friend);
                break;
            case EnumConfig.RELATIONSHIP_FAMILY:
                text = mContext.getResources().getString(R.string.family);
                break;
            case EnumConfig.RELATIONSHIP_COACH:
                text = mContext.getResources().getString(R.string.coach);
                break;
            case EnumConfig.RELATIONSHIP_STUDENT:
                text = mContext.getResources().getString(R.string.student);
                break;
        }
        return text;
    }

    /**
     * 删除原因
     */
    public static List<Integer> getDeleteReasonList() {
        // Six codes. getDeleteReasonStr covers each one.
        return new ArrayList<Integer>() {{
            add(EnumConfig.DELETE_REASON_BAD_EXPERIENCE);
            add(EnumConfig.DELETE_REASON_NO_HELP);
            add(EnumConfig.DELETE_REASON_UGLY);
            add(EnumConfig.DELETE_REASON_OTHER_APP);
            add(EnumConfig.DELETE_REASON_MUCH_ACCOUNT);
            add(EnumConfig.DELETE_REASON_OTHER);
        }};
    }


    public static String getDeleteReasonStr(int reason) {
        // Starts as null, so any code outside the six delete reasons returns null.
        String text = null;
        switch (reason) {
            case EnumConfig.DELETE_REASON_BAD_EXPERIENCE:
                text = mContext.getResources().getString(R.string.delete_reason_bad_experience);
                break;
            case EnumConfig.DELETE_REASON_NO_HELP:
                text = mContext.getResources().getString(R.string.delete_reason_no_help);
                break;
            case EnumConfig.DELETE_REASON_UGLY:
                text = mContext.getResources().getString(R.string.delete_reason_ugly);
                break;
            case EnumConfig.DELETE_REASON_OTHER_APP:
                text = mContext.getResources().getString(R.string.delete_reason_other_app);
                break;
            case EnumConfig.DELETE_REASON_MUCH_ACCOUNT:
                text = mContext.getResources().getString(R.string.delete_reason_much_account);
                break;
            case EnumConfig.DELETE_REASON_OTHER:
                text = mContext.getResources().getString(R.string.delete_reason_other);
                break;
        }
        return text;
    }

    /**
     * 资质审核状态
     */
    public static String getQualificationReviewStr(int status) {
        // Uses raw status numbers rather than EnumConfig constants. For example, 0 gives "", 1 to
        // 3 give the resource text, and 4 or -1 give null.
        String text = null;
        switch (status) {
            case 0:
                text = "";
                break;
            case 1:
                text = mContext.getResources().getString(R.string.qualification_review_ing);//审核中
                break;
            case 2:
                text = mContext.getResources().getString(R.string.qualification_review_success);//审核通过
                break;
            case 3:
                text = mContext.getResources().getString(R.string.qualification_review_fail);//审核失败
                break;
        }
        return text;
    }

    /**
     * 发现页部分类型
     */
    public static String getDiscoveryTypeStr(int type) {
        // Only the four discovery constants produce text. Every other type returns null.
        String str = null;
        switch (type) {
            case EnumConfig.DISCOVERY_TYPE_JINGXUAN:
                str = mContext.getResources().getString(R.string.feature);//精选
                break;
            case EnumConfig.DISCOVERY_TYPE_REMEN:
                str = mContext.getResources().getString(R.string.hot_door);//热门
                break;
            case EnumConfig.DISCOVERY_TYPE_JIANKANG:
                str = mContext.getResources().getString(R.string.healthy);//健康
                break;
            case EnumConfig.DISCOVERY_TYPE_JIANZHI:
                str = mContext.getResources().getString(R.string.lose_fat);//减脂
                break;
        }
        return str;
    }

    /**
     * 动态内容分类
     *
     * @param type           4:早餐打卡 5:午餐打卡 6:晚餐打卡 7:加餐打卡 999:数据分享
     * @param classification 其它类型时使用，3:运动打卡
     */
    public static String getSignInTypeDynamicName(int type, int classification) {
        // The compiler's definite-assignment check passes only because every branch, default
        // included, sets text, so this method never returns null.
        String text;
        switch (type) {
            // A switch takes default only when no case label matches, wherever default sits in the
            // block. So classification is consulted only when type is none of the five listed
            // constants. For example, the breakfast type ignores classification, while an unlisted
            // type gives the sport text when classification equals SIGN_IN_CLASS_SPORT and the
            // other-dynamic text otherwise.
            default:
                if (classification == EnumConfig.SIGN_IN_CLASS_SPORT) {
                    text = mContext.getResources().getString(R.string.sport_sign_in);
                } else {
                    text = mContext.getResources().getString(R.string.other_dynamic);
                }
                break;
            case EnumConfig.SIGN_IN_TYPE_BREAKFAST:
                text = mContext.getResources().getString(R.string.breakfast_sign_in);
                break;
            case EnumConfig.SIGN_IN_TYPE_LUNCH:
                text = mContext.getResources().getString(R.string.lunch_sign_in);
                break;
            case EnumConfig.SIGN_IN_TYPE_DINNER:
                text = mContext.getResources().getString(R.string.dinner_sign_in);
                break;
            case EnumConfig.SIGN_IN_TYPE_ADD_MEAL:
                text = mContext.getResources().getString(R.string.add_meal_sign_in);
                break;
            case EnumConfig.SIGN_IN_TYPE_DATA_SHARE:
                text = mContext.getResources().getString(R.string.data_share);
                break;
        }
        return text;
    }

    /**
     * 通过打卡类型Id 获取相应的名字
     */
    public static String getSignInNameByType(int type) {
        // This default is returned when nothing is cached or when no entry's typeNo matches.
        String name = "其他";
        // SP.getSignInTypeList is read twice here, once for the null test and once for parsing. A
        // new Gson parse runs on each lookup.
        if (SP.getSignInTypeList() != null) {
            Gson gson = new Gson();
            HttpGetSignInTypeListBean httpGetSignInTypeListBean = gson.fromJson(SP.getSignInTypeList(), HttpGetSignInTypeListBean.class);
            List<HttpGetSignInTypeListBean.DataBean.ListBean> list = httpGetSignInTypeListBean.getData().getList();
            for (HttpGetSignInTypeListBean.DataBean.ListBean e : list) {
                // The first entry with a matching typeNo wins, and any later duplicate is never
                // reached.
                if (e.getTypeNo() == type) {
                    name = e.getTypeName();
                    break;
                }
            }
        }
        return name;
    }

    /**
     * 通过打卡类型Id 获取相应的分类
     */
    public static int getSignInClassByType(int type) {
        // Follows the same cache read and linear search as getSignInNameByType, but returns the
        // classification instead of the name.
        if (SP.getSignInTypeList() != null) {
            Gson gson = new Gson();
            HttpGetSignInTypeListBean httpGetSignInTypeListBean = gson.fromJson(SP.getSignInTypeList(), HttpGetSignInTypeListBean.class);
            List<HttpGetSignInTypeListBean.DataBean.ListBean> list = httpGetSignInTypeListBean.getData().getList();
            for (HttpGetSignInTypeListBean.DataBean.ListBean e : list) {
                if (e.getTypeNo() == type) {
                    return e.getTypeClassification();
                }
            }
        }
        // 0 is returned both when nothing is cached and when no entry matches. A caller therefore
        // cannot tell either case from a type whose classification is 0.
        return 0;
    }

    public static List<String> getBodyStatus1List() {
        // Sixteen entries. The shared "other" label from getBodyStatusOther is at index 14, and
        // the closing none-of-the-above entry is at index 15.
        return new ArrayList<String>() {{
            //饮食习惯
            add("经常熬夜，压力大");
            add("某一餐过于丰盛");
            add("主食吃得多");
            add("经常不吃早餐");
            add("吃的肉多，饮食较油腻");
            add("吃的零食多");
            add("喜欢吃甜食");
            add("经常喝酒");
            add("爱吃肥肉");
            add("常吃夜宵");
            add("吃饭很晚（晚八点后）");
            add("吃饭很快（20分钟内）");
            add("通常每天都在坐着");
            add("哺乳期");
            add(getBodyStatusOther());
            add("以上都没有");
        }};
    }

    public static List<String> getBodyStatus2TitleList() {
        // Nineteen titles. The "other" label sits at index 17 and the none entry at index 18.
        return new ArrayList<String>() {{
            //肥胖相关的危险因素
            add("睡觉打尖鸣音呼噜");
            add("嗜睡（青年）");
            add("经常失眠");
            add("关节疼痛");
            add("行动迟缓");
            add("腹部肥胖");
            add("呼吸粗重");
            add("运动时喘气比较严重");
            add("多食多饮多尿");
            add("高血脂症");
            add("胸闷心慌心痛");
            add("头晕头痛");
            add("高血压");
            add("脂肪肝");
            add("怕热易疲劳");
            add("下肢浮肿，静脉曲张");
            add("痛风");
            add(getBodyStatusOther());
            add("以上没有");
        }};
    }

    public static List<String> getBodyStatus2TextList() {
        // Nineteen texts, matching the length of getBodyStatus2TitleList. Index 17 holds the
        // general health passage and index 18 the congratulation shown alongside the "other" and
        // none titles.
        return new ArrayList<String>() {{
            //肥胖相关的危险因素
            add("肥胖致气管狭窄或压迫导致睡眠呼吸暂停综合症\n潜在危害：患老年痴呆几率增大");
            add("嗜睡病因：大脑供血不足\n潜在危害：长期以往造成脑萎缩");
            add("失眠，有可能会导致食欲增加，吃进去更多的食物，特别是一些人睡眠不够的时候，特别喜欢吃高热量的食物，这样发胖是在所难免的\n潜在危害：长期失眠的危害中最为严重的就是导致多种疾病的患病风险上升,如心脏病、高血压、老年痴呆、更年期综合症以及抑郁、焦虑障碍等");
            add("关节疼痛原因多半为体重的增加能使许多关节（如脊椎、肩部、肘部、髋关节、足关节、膝关节）磨损或撕裂导致疼痛\n潜在危害：关节畸形，导致走路吃力，滑膜炎，半月板受损");
            add("行动迟缓病因：脂肪过多肌肉太少\n潜在危害：易遭受各种外伤、车祸、骨折及扭伤等。");
            add("腹部肥胖病因：腹部蓄积的脂肪细胞最活跃，它们最容易进入血液和肝脏，导致血管斑块的形成\n潜在危害：心脏病极高危人群，心梗脑梗的高发人群");
            add("呼吸沉重病因：肥胖者需要更多的氧气，肺部不能随之而增加功能，肥胖者腹部脂肪堆积有限制了肺部的呼吸运动\n潜在危害：可造成缺氧和呼吸困难，最后导致心肺功能衰竭");
            add("由于剧烈运动后体内的血液循环加快，心跳次数会增加，呼吸也会加快，以适应体内氧气的需要量，\n潜在危险：易引发心血管疾病，肺部疾病");

            add("多食多饮多尿病因：肥胖所导致的代谢、分泌异常，糖代谢异常可引起糖尿病\n潜在危害：造成的并发症非常可怕，严重的心脑血管病变、最后导致死亡");
            add("高血脂症病因：肥胖所导致的代谢、内分泌异常，脂代谢异常可引发高血脂症\n潜在危害：动脉粥样硬化，脑梗心梗的罪魁祸首");
            add("胸闷心慌心痛病因：脂肪沉积在冠状动脉壁内，致使管腔狭窄、硬化\n潜在危害：易发生冠心病、心绞痛、猝死");
            add("头晕头痛病因：脂质沉积在脑部动脉壁内，致使官腔狭窄、硬化\n潜在危害：易发生中风和猝死");
            add("肥胖者心脏负荷大，使心肌肥厚，尤其左心室负担加重\n潜在危害：易诱发高血压，长期服用降压药治标不治本，血管脆性增加");
            add("脂肪肝病因：肥胖者的高胰岛素血症导致甘油三酯合成亢进，造成肝脏中合成的甘油三酯蓄积\n潜在危害：肝硬化、肝癌");
            add("原因：脂肪厚不易散热、脂肪细胞消耗大量营养，容易产生疲劳感");

            add("脂肪多肌肉少，血液回心难，通常是久坐运动少造成的");
            add("痛风是嘌呤代谢紊乱导致的疾病，直接病因是高尿酸血症。与肥胖关系十分密切，尤其是腹部肥胖\n潜在危害：易导致关节障碍和畸形、肾尿酸结石、痛风性肾实质病变等");
            add("健康不仅仅是指没有疾病或病痛，而是一种身体上、精神上和社会上的完全良好状态。也就是说健康的人要有强壮的体魄和乐观向上的精神状态，并能与其所处的社会及自然环境保持协调的关系和良好的心理素质，还要有精神。");
            add("恭喜你大神，你应该为自己感到骄傲！健康的身体将为你的人生带来无穷的乐趣！加油哦！");
        }};
    }

    public static List<String> getBodyStatus3TitleList() {
        // Three exercise-habit titles, matched by the three texts of getBodyStatus3TextList.
        return new ArrayList<String>() {{
            //运动习惯
            add("经常运动（每周三次以上，每次30分钟以上）");
            add("偶尔运动");
            add("不喜欢运动，也不做运动");
        }};
    }

    public static List<String> getBodyStatus3TextList() {
        // Same length and order as getBodyStatus3TitleList, going from frequent exercise to none.
        return new ArrayList<String>() {{
            //运动习惯
            add("运动状态不错哦，经常运动，可以促进体内多余脂肪的燃烧，可有效的减少高血压、糖尿病、冠心病的发病率。对于患有以上疾病的患者，可以有效地控制血糖，血压在正常范围之内。");
            add("运动状态比较勉强，要加强锻炼哦。一般情况下锻炼身体有很多好处，而且还有减肥的效果，在生理上能够减低在成年以后患上心脏病或者是高血压、糖尿病等疾病的机会，而且还能够增强体质，提高自身的抵抗力，防止过早的进入衰老期的危险，而且还有助于减少老化的现象。");
            add("零运动是不行的哦，适量的运动有助于增强体质，提高自身的抵抗力，防止过早的进入衰老期的危险，而且还有助于减少老化的现象，加油运动起来吧。");
        }};
    }

    public static List<String> getBodyStatus4List() {
        // Five entries. Each one starts with the short title found at the same index in
        // getBodyStatus4TitleList, followed by a bracketed hint.
        return new ArrayList<String>() {{
            //医疗史
            add("过往病史（曾经的重疾病史或身体受过重创）");
            add("家族史（有无家族遗传疾病）");
            add("减肥史（之前用过哪些减肥方式）");
            add("药物史（曾经使用过或还在使用哪些治疗药物）");
            add("健康状况（您身体的自我评价）");
        }};
    }

    public static List<String> getBodyStatus4TitleList() {
        // Each title is the part of the matching getBodyStatus4List entry that comes before its
        // bracket.
        return new ArrayList<String>() {{
            add("过往病史");
            add("家族史");
            add("减肥史");
            add("药物史");
            add("健康状况");
        }};
    }

    public static List<String> getBodyStatus5List() {
        // Four fixed diet-and-exercise combinations, with no resource lookup and no code
        // constants.
        return new ArrayList<String>() {{
            //当前的饮食习惯
            add("严格控制饮食+适量运动");
            add("适量控制饮食+少量运动");
            add("严格控制饮食不运动");
            add("适量控制饮食不运动");
        }};
    }

    public static boolean canManualSignIn(int typeNo) {
        // The conditional operator binds looser than ||, so this equals typeNo == 1 || typeNo >=
        // 8. For example, 1 and 8 give true, while 0, 2 and 7 give false.
        return typeNo == 1 || typeNo >= 8 ? true : false;
    }

    /**
     * 其它
     */
    public static String getBodyStatusOther() {
        // getBodyStatus1List and getBodyStatus2TitleList both insert this value. A comparison
        // against it therefore matches the "other" entry in either list.
        return "其它";
    }

    public static String getReportReason(int reason) {
        // The text is hard-coded rather than read from resources, so this works before init. Any
        // code outside the seven report constants falls to default and returns "".
        switch (reason) {
            case EnumConfig.REPORT_REASON_SQ:
                return "色情低俗";
            case EnumConfig.REPORT_REASON_BYS:
                return "不友善行为";
            case EnumConfig.REPORT_REASON_ZZ:
                return "涉政敏感";
            case EnumConfig.REPORT_REASON_GG:
                return "广告推销";
            case EnumConfig.REPORT_REASON_WF:
                return "违法犯罪";
            case EnumConfig.REPORT_REASON_WKX:
                return "伪科学";
            case EnumConfig.REPORT_REASON_OTHER:
                return "其他";
            default:
                return "";
        }
    }

    public static String getUnbindCoachReasonStr(int reason) {
        // The strings are literal, so no Context is needed, and an unknown reason stays "".
        String text = "";
        switch (reason) {
            case EnumConfig.UNBIND_COACH_REASON_BUSHIHE:
                text = "计划不适合我";
                break;
            case EnumConfig.UNBIND_COACH_REASON_NANDUDA:
                text = "计划实施难度太大";
                break;
            case EnumConfig.UNBIND_COACH_REASON_MEIXIAOGUO:
                text = "计划达不到我要的效果";
                break;
            case EnumConfig.UNBIND_COACH_REASON_BETTER:
                text = "找到了更合适的教练";
                break;
            case EnumConfig.UNBIND_COACH_REASON_OTHER:
                text = "其他原因";
                break;
        }
        return text;
    }

    public static String getUnbindNutritionistReasonStr(int reason) {
        // The texts repeat the coach version except for the BETTER case. An unmatched reason
        // returns "".
        String text = "";
        switch (reason) {
            case EnumConfig.UNBIND_NUTRITIONIST_REASON_BUSHIHE:
                text = "计划不适合我";
                break;
            case EnumConfig.UNBIND_NUTRITIONIST_REASON_NANDUDA:
                text = "计划实施难度太大";
                break;
            case EnumConfig.UNBIND_NUTRITIONIST_REASON_MEIXIAOGUO:
                text = "计划达不到我要的效果";
                break;
            case EnumConfig.UNBIND_NUTRITIONIST_REASON_BETTER:
                text = "找到了更合适的营养师";
                break;
            case EnumConfig.UNBIND_NUTRITIONIST_REASON_OTHER:
                text = "其他原因";
                break;
        }
        return text;
    }
}
