/*
 * Carries the same bank fields as Bank, but with a String id plus bankDetailStr and itemName;
 * @Data generates its accessors, equals, hashCode and toString.
 */
package com.zentenor.smartschool.tuitionpayment.entity;

import lombok.Data;

@Data
public class BankDetail {
    private String id;
    private String bankName;
    private String bankStoreName;
    private String bankStoreNo;
    private String bankMchidNo;
    private String bankMchidName;
    private String openId;
    private String openKey;
    private String bankCardNumber;
    private String toUnit;
    private String bankDetailStr;
    private String itemName;
}
