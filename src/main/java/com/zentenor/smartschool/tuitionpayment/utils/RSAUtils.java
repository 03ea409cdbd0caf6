/*
 * Decrypts RSA data with a private key. getPrivateKey turns Base64 PKCS#8 text into a key. decrypt
 * splits the Base64 ciphertext into modulus-sized blocks and joins the plaintexts as UTF-8.
 */
package com.zentenor.smartschool.tuitionpayment.utils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * <p>描述：RSA 解密工具</p>:
 **/
public class RSAUtils {

    /**
     * 由 Base64 编码的 PKCS#8 私钥生成 PrivateKey（空白字符忽略）
     */
    public static PrivateKey getPrivateKey(String base64Pkcs8) throws GeneralSecurityException {
        // Removing all whitespace lets keys pasted with line breaks decode, since the basic Base64
        // decoder rejects them.
        byte[] der = Base64.getDecoder().decode(base64Pkcs8.replaceAll("\\s", ""));
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
    }

    /**
     * RSA/ECB/PKCS1Padding 解密 Base64 密文（超过一个分组时按分组解密），返回 UTF-8 文本
     */
    public static String decrypt(String base64Cipher, PrivateKey privateKey) throws GeneralSecurityException {
        byte[] data = Base64.getDecoder().decode(base64Cipher);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        // The block size is the modulus length in bytes, rounded up: a 2048-bit key gives
        // (2048+7)/8 = 256.
        int blockSize = (((RSAKey) privateKey).getModulus().bitLength() + 7) / 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < data.length; offset += blockSize) {
            // doFinal resets the cipher after each block, so one instance serves them all.
            out.writeBytes(cipher.doFinal(data, offset, Math.min(blockSize, data.length - offset)));
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
