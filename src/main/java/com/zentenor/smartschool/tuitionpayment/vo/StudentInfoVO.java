/*
 * Pairs a student's WeiXiao card number with the student's name.
 */
package com.zentenor.smartschool.tuitionpayment.vo;

import lombok.Data;

/**
 * 学生微校卡号与姓名
 */
@Data
public class StudentInfoVO {

    /**
     * 微校卡号
     */
    private String cardNumber;

    private String studentName;
}
