/*
 * Row of enable_pay_limit_by_grade. For each intake-year grade it holds a string flag that
 * switches paying on or off.
 */
package com.zentenor.smartschool.tuitionpayment.entity;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;

/**
 * 按年级开放缴费的设置
 */
@TableName("enable_pay_limit_by_grade")
@Data
public class EnablePayLimitByGradeEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId
    private Long id;
    /**
     * 年级（入学年份）
     */
    private Integer grade;
    /**
     * 是否允许缴费：1 允许，2 不允许
     */
    private String enablePay;
}
