/*
 * Holds the fields of one received pay order; Lombok's @Data generates accessors, equals, hashCode
 * and toString for every field.
 */
package com.zentenor.smartschool.tuitionpayment.vo;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class PayOrderReceiveVO {
    private Long id;
    private String studentNo;
    private String itemName;
    private String payYear;
    private String payDetail;
    private String dorm;
    private String payOrderLoan;
    private String orderNotice;
    private String payItemType;
    private String payCount;
    private Integer notPaySize;
    /**
     * BigDecimal keeps the paid amount exact, avoiding binary floating-point rounding.
     */
    private BigDecimal nowRealPayAmount;
    private String payMethod;
    private Integer bankId;
    private String payerName;
    private String payerCardNumber;
}
