/*
 * Holds one charge item's display fields with no logic of its own; Lombok @Data generates its
 * getters, setters, equals, hashCode and toString.
 */
package com.zentenor.smartschool.tuitionpayment.vo;

import lombok.Data;

/**
 * 收费项封装类
 */
@Data
public class PayItemDetailVO {

    private Integer itemId;
    private String itemName;
    private String itemStatus;
    private String itemBank;
    private String itemAccount;
    private String itemGrade;
    /**
     * 项目是否询问后缴费
     */
    private Boolean itemAsk;
    private Boolean itemExcept;
    private String itemAskDay;
    /**
     * These counts are kept as strings, so callers must parse them before doing arithmetic.
     */
    private String itemAskCount;
    private String requestCount;
    private String bId;
    private String ccbStr;
    private String rcbStr;
}
