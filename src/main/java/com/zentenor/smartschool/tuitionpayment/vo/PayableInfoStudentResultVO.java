/*
 * Holds the student name, ID-card number and major shown for a bill's payer. Lombok generates the
 * accessors.
 */
package com.zentenor.smartschool.tuitionpayment.vo;

import lombok.Data;

/**
 * 缴费学生信息
 */
@Data
public class PayableInfoStudentResultVO {

    private String studentName;

    /**
     * 身份证号
     */
    private String idCard;

    /**
     * 专业
     */
    private String major;
}
