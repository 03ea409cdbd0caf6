/*
 * View of one receiving bank for a fee item: its id, its name and the fee names it charges.
 */
package com.zentenor.smartschool.tuitionpayment.to.BankItemDetailTO;

import lombok.Data;

/**
 * 缴费项目对应的收款银行及其收费明细
 */
@Data
public class BankDetailListVO {

    private Integer bankId;

    private String bankName;

    /**
     * 该银行收取的费用名称，如 学费/住宿费
     */
    private String detail;
}
