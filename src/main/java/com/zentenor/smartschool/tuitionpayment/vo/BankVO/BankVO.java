package com.zentenor.smartschool.tuitionpayment.vo.BankVO;

import lombok.Data;

/**
 * 收款银行下的账户选项
 */
@Data
public class BankVO {

    /**
     * 选项ID：银行ID拼接序号
     */
    private String id;

    /**
     * 银行账户ID
     */
    private Integer bankId;

    /**
     * 账户名称及卡号
     */
    private String label;
}
