/*
 * Plain data holder for a bank record; Lombok's @Data generates its getters, setters, equals,
 * hashCode and toString from these fields.
 */
package com.zentenor.smartschool.tuitionpayment.entity;

import lombok.Data;

@Data
public class Bank {
    private Integer id;

    private String bankName;

    private String bankStoreName;

    private String bankStoreNo;

    private String bankMchidNo;

    private String bankMchidName;

    private String openId;

    private String openKey;

    private String bankCardNumber;

    private String toUnit;
}
