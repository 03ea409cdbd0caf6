/*
 * Payment channels with their stored string codes, the same values PayMethodSettingEntity uses for
 * payMethod.
 */
package com.zentenor.smartschool.tuitionpayment.enume;

/**
 * <p>描述：支付方式</p>:
 **/
public enum PayMethod {

    /**
     * 建设银行
     */
    CCB_PAY("1"),
    /**
     * 农商银行
     */
    JXNXS_PAY("2");

    private final String code;

    PayMethod(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
