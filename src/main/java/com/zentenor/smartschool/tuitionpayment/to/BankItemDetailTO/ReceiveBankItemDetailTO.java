/*
 * One incoming row when saving a fee item's per-bank fee names.
 */
package com.zentenor.smartschool.tuitionpayment.to.BankItemDetailTO;

import lombok.Data;

/**
 * 保存缴费项目银行明细时接收的单条数据
 */
@Data
public class ReceiveBankItemDetailTO {

    private Integer bankId;

    /**
     * 该银行收取的费用名称，如 学费/住宿费
     */
    private String detail;
}
