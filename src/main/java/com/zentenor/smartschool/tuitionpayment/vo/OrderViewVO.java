/*
 * Holds one row of an order's fee breakdown: the pay item, the fee and its amount, plus the
 * order's number, payment method and status.
 */
package com.zentenor.smartschool.tuitionpayment.vo;

import lombok.Data;

import java.math.BigDecimal;

/**
 * 订单缴费明细展示
 */
@Data
public class OrderViewVO {

    /**
     * 缴费项目
     */
    private String itemName;

    /**
     * 缴费明细
     */
    private String payDetail;

    /**
     * 支付金额
     */
    private BigDecimal payDetailAmount;

    private String orderNo;

    /**
     * 支付方式
     */
    private String payMethod;

    /**
     * 支付状态
     */
    private String status;
}
