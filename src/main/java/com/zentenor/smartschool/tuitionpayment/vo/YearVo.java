/*
 * A text/value pair naming one pay year, used as the children of an OrderQueryVO.
 */
package com.zentenor.smartschool.tuitionpayment.vo;

import lombok.Data;

/**
 * 缴费年度选项
 */
@Data
public class YearVo {

    private String text;

    private String value;
}
