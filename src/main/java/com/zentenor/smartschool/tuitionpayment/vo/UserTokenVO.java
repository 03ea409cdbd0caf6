/*
 * Built with Lombok's builder after an admin login; it carries the user name, the JWT and its
 * expiry in milliseconds.
 */
package com.zentenor.smartschool.tuitionpayment.vo;

import lombok.Builder;
import lombok.Data;

/**
 * 管理员登录结果
 */
@Data
@Builder
public class UserTokenVO {

    private String userName;

    /**
     * JWT令牌
     */
    private String token;

    /**
     * 过期时间，毫秒时间戳
     */
    private Long expireTime;
}
