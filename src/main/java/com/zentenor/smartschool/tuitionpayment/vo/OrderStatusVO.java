/*
 * Reports one order's payment status together with the payer's ID-card number, as a Lombok data
 * bean.
 */
package com.zentenor.smartschool.tuitionpayment.vo;

import lombok.Data;

/**
 * 订单支付状态
 */
@Data
public class OrderStatusVO {

    private String orderNo;

    /**
     * 支付状态
     */
    private String status;

    /**
     * 支付人身份证
     */
    private String payerId;
}
