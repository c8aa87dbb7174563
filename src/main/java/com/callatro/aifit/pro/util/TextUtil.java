package com.callatro.aifit.pro.util;

import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.config.UserConfig;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文本工具：unicode 转义（昵称、评论等存到服务器和 OSS 头信息时用）、单位和枚举文字、格式校验。
 */
public class TextUtil {

    /**
     * Matches a literal backslash, 'u' and exactly four hex digits in either case; the backslashes
     * are doubled once for Java and once for the regex.
     */
    private static final Pattern UNICODE = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

    /**
     * 把 \\uXXXX 还原成字符；null 返回 ""
     */
    public static String deUnicode(String str) {
        if (str == null) {
            return "";
        }
        Matcher m = UNICODE.matcher(str);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16))));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * 非 ASCII 字符（中文、表情）都转成 \\uXXXX
     */
    public static String enUnicode(String str) {
        if (str == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (char c : str.toCharArray()) {
            // Any char above 0x7F becomes a backslash, 'u' and four lowercase hex digits; a
            // character outside the BMP is a surrogate pair and so becomes two escapes, while
            // ASCII, including an existing backslash, passes through unchanged.
            if (c > 0x7f) {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * 只转义表情（代理对字符），中文保持原样；已转义的文字再调用不变
     */
    public static String enUnicodeDisable(String str) {
        if (str == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (char c : str.toCharArray()) {
            // Chinese characters are single BMP chars, not surrogates, so they stay as they are;
            // only the halves of surrogate pairs are escaped, and the escape text is ASCII, so a
            // second pass leaves it unchanged.
            if (Character.isSurrogate(c)) {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * 体重单位 0:kg 1:斤
     */
    public static String getWeightUnitStr(int unit) {
        // Any code other than UNIT_JIN, including unknown ones, shows "kg".
        return unit == UserConfig.UNIT_JIN ? "斤" : "kg";
    }

    /**
     * 体重单位选择列表的文字
     */
    public static String getWeightUnitChangeStr(int unit) {
        switch (unit) {
            case UserConfig.UNIT_KG:
                return "公斤(kg)";
            case UserConfig.UNIT_JIN:
                return "斤";
            default:
                // Unknown codes give null here, unlike getWeightUnitStr, so callers must handle
                // null.
                return null;
        }
    }

    /**
     * 身高/围度单位 0:cm 1:inch
     */
    public static String getHeightUnitStr(int unit) {
        // Any code other than UNIT_INCH shows "cm".
        return unit == UserConfig.UNIT_INCH ? "inch" : "cm";
    }

    /**
     * 健身目标 1:塑形 2:减脂减重 3:增肌
     */
    public static String getFitnessTypeStr(int type) {
        switch (type) {
            case EnumConfig.FITNESS_TARGET_PLASTICITY:
                return "塑形";
            case EnumConfig.FITNESS_TARGET_LOSE_WEIGHT:
                return "减脂减重";
            case EnumConfig.FITNESS_TARGET_MUSCLE_GAIN:
                return "增肌";
            default:
                return "";
        }
    }

    /**
     * 课程类型 1:塑形 2:减脂 3:增肌
     */
    public static String getProgramTypeStr(int type) {
        switch (type) {
            // Matches the literal codes 1 to 3; any other code gives "".
            case 1:
                return "塑形";
            case 2:
                return "减脂";
            case 3:
                return "增肌";
            default:
                return "";
        }
    }

    /**
     * 性别 1:男 0:女
     */
    public static String getGenderShortStr(int gender) {
        // Any value other than GENDER_MALE is shown as female.
        return gender == UserConfig.GENDER_MALE ? "男" : "女";
    }

    public static String getGenderStr(int gender) {
        return gender == UserConfig.GENDER_MALE ? "男性" : "女性";
    }

    /**
     * "国家 省 市 区" 取市，没有市返回 null
     */
    public static String getCityByLocation(String location) {
        if (location == null) {
            return null;
        }
        // Splits on single spaces after trimming, so "A B C D" gives "C", "A B" gives null, and
        // double spaces create empty parts that shift the index.
        String[] parts = location.trim().split(" ");
        return parts.length > 2 ? parts[2] : null;
    }

    /**
     * "20000105" -> "2000-01-05"，其它格式原样返回
     */
    public static String getBirthday(String birthday) {
        // Only exactly eight digits are reformatted, e.g. "20000105"; "2000-01-05" or "200015"
        // come back unchanged.
        if (birthday != null && birthday.length() == 8 && isNumeric(birthday)) {
            return birthday.substring(0, 4) + "-" + birthday.substring(4, 6) + "-" + birthday.substring(6, 8);
        }
        return birthday;
    }

    /**
     * 手机号中间四位打码：13812345678 -> 138****5678
     */
    public static String getMobilePhonePwd(String phone) {
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        // Keeps the first three and last four characters, so an input longer than 11 has its whole
        // middle replaced by just four stars; shorter or null input is returned as is.
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    public static boolean isMobilePhone(String phone) {
        // Exactly 11 digits, starting with 1 and a second digit from 3 to 9.
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }

    public static boolean isNumeric(String str) {
        return str != null && str.matches("^\\d+$");
    }

    /**
     * 15 位或 18 位身份证号（最后一位可为 X）
     */
    public static boolean isIdCard(String card) {
        // Each alternative is anchored on its own: 15 digits, or 17 digits plus a digit or X/x.
        return card != null && card.matches("^\\d{15}$|^\\d{17}[0-9Xx]$");
    }

    private static final String[] CN_NUM = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    private static final String[] CN_UNIT = {"", "十", "百", "千"};

    /**
     * 阿拉伯数字转中文：12 -> 十二，105 -> 一百零五（0~9999）
     */
    public static String num2Chinese(int num) {
        // Zero is handled here because the loop appends nothing for zero digits.
        if (num == 0) {
            return CN_NUM[0];
        }
        String s = String.valueOf(num);
        StringBuilder sb = new StringBuilder();
        boolean zero = false;
        for (int i = 0; i < s.length(); i++) {
            // unit is the digit's power of ten: in 105 the '1' has unit 2 (百) and the '5' unit 0.
            int d = s.charAt(i) - '0';
            int unit = s.length() - 1 - i;
            // A zero is not written when seen; one 零 is put before the next non-zero digit, so
            // 1005 gives 一千零五, and trailing zeros, as in 10 or 100, write nothing.
            if (d == 0) {
                zero = true;
                continue;
            }
            if (zero) {
                sb.append(CN_NUM[0]);
                zero = false;
            }
            // A leading 1 in the tens place is dropped, so 12 reads 十二 while 112 keeps 一百一十二.
            if (!(d == 1 && unit == 1 && i == 0)) {
                sb.append(CN_NUM[d]);
            }
            sb.append(CN_UNIT[unit % 4]);
        }
        return sb.toString();
    }

    /**
     * 用户头像在 OSS 上的地址，昵称在它的 x-oss-meta-nickname 头里（OssUtil.uploadHeadPic 写入）
     */
    public static String getHeadPicUrlByUserId(long userId) {
        // Uses the same key as OssUtil.uploadHeadPic, so the URL follows from the user id alone.
        return OssUtil.getUrl(OssUtil.getHeadPicKey(userId));
    }

    /**
     * 邀请链接 "...?code=XXX&name=..." 中取出 code
     */
    public static String getAccountNoByUrl(String url) {
        if (url == null) {
            return null;
        }
        // Takes the first "code=" in the string; start += 5 skips those five characters, and the
        // value runs to the next '&' or the end, e.g. "...?code=AB12&name=x" gives "AB12".
        int start = url.indexOf("code=");
        if (start < 0) {
            return null;
        }
        start += 5;
        int end = url.indexOf("&", start);
        return end < 0 ? url.substring(start) : url.substring(start, end);
    }

    /**
     * "/" 换成 "-"，加密后的 code 可以放进链接
     */
    public static String replaceSlashToReduce(String str) {
        // The two replacements undo each other only when the original text holds no '-'.
        return str == null ? null : str.replace("/", "-");
    }

    public static String replaceReduceToSlash(String str) {
        return str == null ? null : str.replace("-", "/");
    }

    /**
     * 千分位：12345 -> 12,345
     */
    public static String getNumCommaStr(long num) {
        // Locale.US fixes the separator to a comma whatever the device language.
        return String.format(Locale.US, "%,d", num);
    }

    /**
     * 社区计数：一万以上显示 1.2w
     */
    public static String getCommunityNumStr(long num) {
        if (num < 10000) {
            return String.valueOf(num);
        }
        // Divides by 10000 and keeps one decimal, e.g. 12345 gives "1.2w" and 10000 gives "1.0w";
        // below 10000 the plain number is shown.
        return String.format(Locale.US, "%.1fw", num / 10000f);
    }

    public static String getCommunityNumStr(int num) {
        return getCommunityNumStr((long) num);
    }
}
