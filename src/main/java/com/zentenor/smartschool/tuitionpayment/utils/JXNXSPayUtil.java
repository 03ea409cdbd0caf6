/*
 * Signing and encryption helpers for the JXNXS bank interface. sign builds a canonical parameter
 * string and hashes it through MySignatureUtil.MD5. verifySign reuses sign after adding open_key,
 * so the shared key takes part in the hash. handleEncrypt and decrypt share one AES key derived
 * from openKey and are exact inverses.
 */
package com.zentenor.smartschool.tuitionpayment.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * <p>描述：江西农商行支付签名与加解密工具</p>:
 **/
public class JXNXSPayUtil {

    private static final String AES_TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /**
     * 去掉 sign 与空值，按键排序后以 k=v&amp;k=v 拼接，返回小写 MD5
     */
    public static String sign(Map<String, String> params) throws GeneralSecurityException {
        // TreeMap orders keys by natural String order, so {b=2, a=1, sign=x, c=} yields a=1&b=2.
        Map<String, String> sorted = new TreeMap<>();
        params.forEach((k, v) -> {
            if (!"sign".equals(k) && v != null && !v.isEmpty()) {
                sorted.put(k, v);
            }
        });
        StringJoiner joiner = new StringJoiner("&");
        sorted.forEach((k, v) -> joiner.add(k + "=" + v));
        return MySignatureUtil.MD5(joiner.toString());
    }

    /**
     * 验签：去掉 sign、加入 open_key 后重新签名，与 sign 比较（忽略大小写），任何异常返回 false
     */
    public static boolean verifySign(Map<String, String> params, String openKey) {
        try {
            Map<String, String> copy = new HashMap<>(params);
            copy.remove("sign");
            copy.put("open_key", openKey);
            // sign is read from the original map because the copy has it removed. Working on the
            // copy leaves the caller's map unchanged.
            String sign = params.get("sign");
            return sign != null && sign(copy).equalsIgnoreCase(sign);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * AES/ECB/PKCS5Padding 加密，密钥为 MD5(openKey) 的 16 字节，返回 Base64
     */
    public static String handleEncrypt(String plain, String openKey) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, aesKey(openKey));
        return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * handleEncrypt 的逆运算
     */
    public static String decrypt(String cipherText, String openKey) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, aesKey(openKey));
        // A wrong key or corrupted input raises BadPaddingException or IllegalArgumentException.
        // Unlike verifySign, these are thrown to the caller.
        return new String(cipher.doFinal(Base64.getDecoder().decode(cipherText)), StandardCharsets.UTF_8);
    }

    private static SecretKeySpec aesKey(String openKey) throws GeneralSecurityException {
        // MD5 yields 16 bytes, which is exactly an AES-128 key.
        byte[] key = MessageDigest.getInstance("MD5").digest(openKey.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(key, "AES");
    }
}
