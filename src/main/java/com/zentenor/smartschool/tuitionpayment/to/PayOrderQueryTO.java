/*
 * Carries the filters of a payment-order search, all as plain strings; Lombok @Data supplies the
 * accessors, equals and hashCode.
 */
package com.zentenor.smartschool.tuitionpayment.to;

import lombok.Data;

/**
 * 支付单查询传输对象v
 */

@Data
public class PayOrderQueryTO {
    private String payStatus;
    private String payMethod;
    private String keyword;
    private String flag;
    private String createDateStr ;//创建支付单日期
    private String payDateStr ;//支付单结束的时间
    private String itemName;
    private String statusMoery;//金额
    private String payYear;//缴费时间
    private String downIds;//需要导出的支付单
    private String dorm;//宿舍
    private String bankName;//开户行
    private String checkInfo;//查询信息
    private String cardNumber;//卡号
}
