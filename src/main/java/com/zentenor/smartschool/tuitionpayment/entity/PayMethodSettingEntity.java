/*
 * Row of pay_method_setting. payMethod uses the same codes as the PayMethod enum, and isCurrentPay
 * marks the active channel.
 */
package com.zentenor.smartschool.tuitionpayment.entity;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;

/**
 * 支付方式设置
 */
@TableName("pay_method_setting")
@Data
public class PayMethodSettingEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId
    private Long id;
    /**
     * 支付方式：1 建设银行，2 农商银行
     */
    private String payMethod;
    /**
     * 是否为当前支付方式：1 是，2 否
     */
    private String isCurrentPay;
}
