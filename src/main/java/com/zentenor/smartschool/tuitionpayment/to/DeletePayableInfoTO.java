package com.zentenor.smartschool.tuitionpayment.to;

/**
 * 批量删除缴费信息的返回类型
 */
public class DeletePayableInfoTO {
}
