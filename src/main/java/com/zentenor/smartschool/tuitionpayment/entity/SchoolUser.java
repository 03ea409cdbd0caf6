/*
 * User record synced from the campus platform. It links card number, student number, name and ID
 * card, and its table name follows MyBatis-Plus default naming.
 */
package com.zentenor.smartschool.tuitionpayment.entity;

import com.baomidou.mybatisplus.annotation.TableId;
import lombok.Data;

/**
 * 微校同步的学校用户
 */
@Data
public class SchoolUser {

    @TableId
    private Long id;

    /**
     * 微校卡号
     */
    private String cardNumber;

    /**
     * 学号
     */
    private String studentNo;

    private String name;

    /**
     * 身份证号
     */
    private String idCard;
}
