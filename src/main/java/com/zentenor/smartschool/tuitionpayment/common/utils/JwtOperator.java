/*
 * Issues and checks HS256-signed JWTs with an HMAC key derived from the configured secret on each
 * call. generateToken stamps issue and expiry times, and validateToken reports whether a token
 * still verifies.
 */
package com.zentenor.smartschool.tuitionpayment.common.utils;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;
import io.jsonwebtoken.security.Keys;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.util.Date;
import java.util.Map;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * <p>描述：JWT令牌的生成与校验（HS256）</p>:
 **/
@Component
public class JwtOperator {

    /**
     * 签名密钥，UTF-8编码后至少32字节
     */
    @Value("${jwt.secret}")
    private String secret;

    /**
     * 令牌有效期（秒）
     */
    @Value("${jwt.expire-time-in-second:3600}")
    private Long expirationTimeInSecond;

    private Key signingKey() {
        // Keys.hmacShaKeyFor throws when the secret gives fewer than 32 bytes. A too-short secret
        // therefore makes generateToken throw and makes validateToken return false.
        return Keys.hmacShaKeyFor(secret.getBytes(StandardCharsets.UTF_8));
    }

    public String generateToken(Map<String, Object> claims) {
        Date now = new Date();
        // setClaims replaces the claim set, so it must come before setIssuedAt and setExpiration.
        // With 3600 seconds, the expiry is now plus 3,600,000 ms.
        return Jwts.builder()
                .setClaims(claims)
                .setIssuedAt(now)
                .setExpiration(new Date(now.getTime() + expirationTimeInSecond * 1000))
                .signWith(signingKey(), SignatureAlgorithm.HS256)
                .compact();
    }

    /**
     * 签名正确且未过期时返回true；伪造、格式错误或已过期的令牌返回false，不抛异常
     */
    public boolean validateToken(String token) {
        try {
            Jwts.parserBuilder().setSigningKey(signingKey()).build().parseClaimsJws(token);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public Long getExpirationTimeInSecond() {
        return expirationTimeInSecond;
    }
}
