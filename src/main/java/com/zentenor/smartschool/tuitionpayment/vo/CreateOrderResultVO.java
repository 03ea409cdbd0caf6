package com.zentenor.smartschool.tuitionpayment.vo;

import lombok.Data;

import java.math.BigDecimal;

/**
 * 创建订单的结果
 */
@Data
public class CreateOrderResultVO {

    /**
     * 新创建订单 或 订单早已创建
     */
    private String msg;

    /**
     * 订单支付金额
     */
    private BigDecimal amount;

    private String orderNo;

    /**
     * 支付方式：1 建设银行，2 农商银行
     */
    private String payMethod;

    /**
     * 收款银行ID
     */
    private Integer bankId;
}
