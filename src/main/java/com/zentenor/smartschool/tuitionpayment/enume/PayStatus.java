/*
 * Order payment states with their stored string codes, which PayStatuConverter renders as labels.
 */
package com.zentenor.smartschool.tuitionpayment.enume;

/**
 * <p>描述：支付状态</p>:
 **/
public enum PayStatus {

    /**
     * 未缴费
     */
    NON_PAY("1"),
    /**
     * 已缴费
     */
    ALREADY_PAY("2");

    private final String code;

    PayStatus(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
