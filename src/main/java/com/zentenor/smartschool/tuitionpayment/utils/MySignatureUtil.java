/*
 * Hashes text as UTF-8 with MD5 and returns 32 lowercase hex characters.
 */
package com.zentenor.smartschool.tuitionpayment.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

/**
 * <p>描述：签名工具类</p>:
 **/
public class MySignatureUtil {

    /**
     * UTF-8 字节的 MD5，小写十六进制
     */
    public static String MD5(String text) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // HexFormat.of() emits lowercase hex, two characters per byte.
        return HexFormat.of().formatHex(digest);
    }
}
