/*
 * Turns strings into a lowercase hex MD5 digest, into Base64 text encrypted with AES or DES under
 * the class's KEY bytes and back again, and into a percent-encoded URL component. Each string
 * method turns text into bytes with the platform default charset and passes them to a byte-level
 * cipher method. It then Base64-encodes the result, or decodes before decrypting. Within the AES
 * pair and within the DES pair, encryption and decryption run the same key setup, so text from one
 * half of a pair is read back by its partner. Failures are reported by returning null rather than
 * by throwing.
 */
package com.callatro.aifit.pro.util;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.Provider;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class MD5Util {
    private static final String KEY = "";
    private static Context mContext;

    private static final String DES = "DES";
    private static final String AES = "AES";

    public static void init(Context context) {
        mContext = context;
    }

    /**
     * Returns the 16-byte MD5 digest as 32 lowercase hex characters, or null if anything throws, a
     * null argument included.
     */
    public static String getMd5(String info) {
        try {
            MessageDigest md5 = MessageDigest.getInstance(
                    "MD5");
            byte[] md5bytes = md5.digest(info.getBytes());
            StringBuilder hexValue = new StringBuilder(40);
            // Each byte widens to a signed int, so 0xFF & i recovers 0..255. A byte whose high
            // nibble is zero would print as one hex digit, hence the leading 0: byte 0x0A gives
            // "0a", while 0xAB gives "ab".
            for (int i : md5bytes) {
                if ((i & 0xFF) >> 4 == 0) {
                    hexValue.append(0).append(Integer.toHexString(0xFF & i));
                } else {
                    hexValue.append(Integer.toHexString(0xFF & i));
                }
            }
            return hexValue.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Encrypts with aesEncrypt and KEY, Base64-encodes the result, and trims the line break that
     * Base64.DEFAULT output ends with. Any exception is logged through MyLog and yields null.
     */
    public static String getAesEncrypt(String plainText) {
        try {
            String s = Base64.encodeToString(aesEncrypt(plainText.getBytes(), KEY.getBytes()), Base64.DEFAULT)
                    .trim();
            return s;
        } catch (Exception e) {
            MyLog.e(e.toString());
            return null;
        }
    }

    /**
     * Reverses getAesEncrypt by Base64-decoding, decrypting with the same KEY and building a
     * default-charset string. The trim also strips any leading or trailing whitespace that
     * belonged to the original plaintext.
     */
    public static String getAesDecrypt(String text) {
        try {
            byte[] bytes = Base64.decode(text.getBytes(), Base64.DEFAULT);
            String s = new String(aesDecrypt(bytes, KEY.getBytes())).trim();
            return s;
        } catch (Exception e) {
            MyLog.e(e.toString());
            return null;
        }
    }


    /**
     * Derives a 128-bit AES key from a SecureRandom seeded with secretKeyBytes, instead of using
     * those bytes as the key directly. It then encrypts with AES/ECB/PKCS5Padding and returns
     * null, after logging, if any step throws.
     */
    public static byte[] aesEncrypt(byte[] plainBytes, byte[] secretKeyBytes) {
        byte[] bytes = null;
        try {
            KeyGenerator kgen = KeyGenerator.getInstance(AES);
            SecureRandom random = SecureRandom.getInstance("", new CryptoProvider());
            // The seed is set before kgen.init draws from this generator. aesDecrypt repeats these
            // exact steps and must keep matching them, because decryption only recovers the
            // plaintext when both sides end up with the same key bytes.
            random.setSeed(secretKeyBytes);
            kgen.init(128, random);
            SecretKey secretKey = kgen.generateKey();
            byte[] enCodeFormat = secretKey.getEncoded();
            SecretKeySpec key = new SecretKeySpec(enCodeFormat, AES);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            bytes = cipher.doFinal(plainBytes);
        } catch (Exception e) {
            MyLog.e(e.toString());
        }
        return bytes;
    }


    /**
     * Mirror of aesEncrypt in DECRYPT_MODE. A wrong key or corrupted input can make doFinal throw
     * on the padding check, which is logged and becomes a null return.
     */
    public static byte[] aesDecrypt(byte[] encryptBytes, byte[] secretKeyBytes) {
        byte[] bytes = null;
        try {
            KeyGenerator kgen = KeyGenerator.getInstance(AES);
            SecureRandom random = SecureRandom.getInstance("", new CryptoProvider());
            random.setSeed(secretKeyBytes);
            kgen.init(128, random);
            SecretKey secretKey = kgen.generateKey();
            byte[] enCodeFormat = secretKey.getEncoded();
            SecretKeySpec key = new SecretKeySpec(enCodeFormat, AES);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            bytes = cipher.doFinal(encryptBytes);
        } catch (Exception e) {
            MyLog.e(e.toString());
        }
        return bytes;
    }

    /**
     * DES加密
     *
     * @param str
     *            需要加密的字符串
     * @return 加密后Base64编码的字符串
     */
    public static String getDesEncrypt(String str) {
        String enryptStr = null;
        try {
            enryptStr = Base64.encodeToString(desEncrypt(str.getBytes(), KEY.getBytes()), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An exception in the try leaves enryptStr null, so this guard keeps trim from being
        // called on null.
        if (enryptStr == null) {
            return null;
        }
        enryptStr =enryptStr.trim();
        return enryptStr;
    }

    /**
     * Base64-decodes and DES-decrypts with KEY, then builds the text in the default charset. Every
     * exception, including one from a null argument or malformed Base64, is swallowed and yields
     * null.
     */
    public static String getDesDecrypt(String data) {
        String result = null;
        try {
            byte[] bytes = desDecrypt(Base64.decode(data, Base64.DEFAULT), KEY.getBytes());
            result = new String(bytes);
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * DES加密
     *
     * @param datasource
     *            需要加密的数据byte
     * @param password
     *            加密使用的key
     * @return 加密后的二进制
     */
    private static byte[] desEncrypt(byte[] datasource, byte[] password) throws Exception{
        SecureRandom random = new SecureRandom();
        // DESKeySpec takes the first 8 bytes of password and throws InvalidKeyException when fewer
        // than 8 are given; getDesEncrypt catches that.
        DESKeySpec desKey = new DESKeySpec(password);
        // 创建一个密匙工厂，然后用它把DESKeySpec转换成一个SecretKey对象
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(DES);
        SecretKey securekey = keyFactory.generateSecret(desKey);
        // Cipher对象实际完成加密操作
        Cipher cipher = Cipher.getInstance(DES);
        // 用密匙初始化Cipher对象
        cipher.init(Cipher.ENCRYPT_MODE, securekey, random);
        // 现在，获取数据并加密
        // 正式执行加密操作
        return cipher.doFinal(datasource);
    }

    /**
     * DES二进制反加密
     *
     * @param src
     *            需要解密的源数据byte
     * @param password
     *            解密的密钥
     * @return 解密后的原数据二进制
     */
    private static byte[] desDecrypt(byte[] src, byte[] password) throws Exception {
        // Uses the same key setup as desEncrypt; the two must stay in step for a round trip to
        // give back the original bytes.
        SecureRandom random = new SecureRandom();
        DESKeySpec desKey = new DESKeySpec(password);
        // 创建一个密匙工厂，然后用它把DESKeySpec转换成一个SecretKey对象
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(DES);
        SecretKey securekey = keyFactory.generateSecret(desKey);
        // Cipher对象实际完成解密操作
        Cipher cipher = Cipher.getInstance(DES);
        // 用密匙初始化Cipher对象
        cipher.init(Cipher.DECRYPT_MODE, securekey, random);
        // 现在，获取数据并解密
        // 正式执行解密操作
        return cipher.doFinal(src);
    }

    /**
     * Percent-encodes the text with Android's Uri.encode and returns the encoded string.
     */
    public static String encodeUrl(String url){
        url = Uri.encode(url,"");
        return url;
    }


    /**
     * A minimal java.security.Provider named "Crypto" that registers the SecureRandom.SHA1PRNG
     * service under a Harmony implementation class name. Both AES methods pass a new instance of
     * it to SecureRandom.getInstance.
     */
    private static final class CryptoProvider extends Provider {
        public CryptoProvider() {
            super("Crypto", 1.0, "HARMONY (SHA1 digest; SecureRandom; SHA1withDSA signature)");
            put("SecureRandom.SHA1PRNG", "org.apache.harmony.security.provider.crypto" + ".SHA1PRNG_SecureRandomImpl");
            put("SecureRandom.SHA1PRNG ImplementedIn", "Software");
        }
    }
}
