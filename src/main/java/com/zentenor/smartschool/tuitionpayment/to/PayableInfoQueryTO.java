/*
 * Wraps a single search keyword and declares no accessors.
 */
package com.zentenor.smartschool.tuitionpayment.to;

/**
 * 应缴信息查询传输对象v
 */

public class PayableInfoQueryTO {
    private String keyword;
}
