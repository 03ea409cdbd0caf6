package com.zentenor.smartschool.tuitionpayment.vo;

import lombok.Data;

import java.util.List;

/**
 * 按缴费项目分组的订单年度选项
 */
@Data
public class OrderQueryVO {

    /**
     * 缴费项目名称
     */
    private String text;

    /**
     * 缴费项目名称
     */
    private String value;

    /**
     * 该项目下的缴费年度
     */
    private List<YearVo> children;
}
