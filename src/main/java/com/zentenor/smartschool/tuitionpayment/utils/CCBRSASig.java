/*
 * Checks a callback signature. The hex public key is read as X.509 DER, and the hex signature is
 * verified with MD5withRSA over the UTF-8 bytes of the content.
 */
package com.zentenor.smartschool.tuitionpayment.utils;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.HexFormat;

/**
 * <p>描述：建行回调验签工具</p>:
 **/
public class CCBRSASig {

    /**
     * MD5withRSA 验签
     *
     * @param sign    十六进制签名
     * @param content 被签名的原文（UTF-8）
     * @param pubKey  X.509 DER 公钥的十六进制
     * @return 验签结果，任何异常返回 false
     */
    public static boolean verifySignature(String sign, String content, String pubKey) {
        try {
            PublicKey publicKey = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(HexFormat.of().parseHex(pubKey.trim())));
            Signature signature = Signature.getInstance("MD5withRSA");
            signature.initVerify(publicKey);
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            return signature.verify(HexFormat.of().parseHex(sign.trim()));
        } catch (Exception e) {
            // Every failure ends as false, including bad hex, a malformed key or a null argument.
            // Callers therefore cannot tell a misconfigured key from a signature that does not
            // match.
            return false;
        }
    }
}
