package com.zentenor.smartschool.tuitionpayment.vo;

import lombok.Data;

import java.math.BigDecimal;

/**
 * 已缴费订单汇总
 */
@Data
public class PayOrderVO {

    /**
     * 订单数
     */
    private Long total;

    /**
     * 已缴金额合计
     */
    private BigDecimal totalNum;
}
