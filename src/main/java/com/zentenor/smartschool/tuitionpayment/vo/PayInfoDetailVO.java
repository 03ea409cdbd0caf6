package com.zentenor.smartschool.tuitionpayment.vo;

import lombok.Data;

import java.math.BigDecimal;

/**
 * 支付详情展示VO
 */
@Data
public class PayInfoDetailVO {

    // 必需付款
    private String mustMoney;
    // 非必需付款
    private String notMustMoney;
    // 本次需付 费用明细
    private String payAmountDetail;
    // 实收 费用明细
    private String realPayDetail;
    // 未缴费用明细
    private String notPayDetail;
    // 实收金额
    private BigDecimal realPayAmount;
    // 未缴数量
    private Integer notPaySize;
    // 本次应缴总额
    private BigDecimal payDetailAmount;
    // 未缴费用总额
    private BigDecimal notPayDetailAmount;
}
