package com.zentenor.smartschool.tuitionpayment.vo;

import lombok.Data;

/**
 * @description 订单年返回实体类
 */
@Data
public class PayOrderYearVo {

    //订单年份
    private String payYear;
}
