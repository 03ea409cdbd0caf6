/*
 * Administrator account row mapped to admin_info. It holds a primary-key id, a login name and the
 * stored password hash.
 */
package com.zentenor.smartschool.tuitionpayment.entity;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;

/**
 * 管理员信息
 */
@TableName("admin_info")
@Data
public class AdminInfoEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 管理员ID
     */
    @TableId
    private Long id;
    /**
     * 登录账号
     */
    private String userName;
    /**
     * 登录密码（BCrypt密文）
     */
    private String password;
}
