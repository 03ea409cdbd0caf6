package com.zentenor.smartschool.tuitionpayment.vo.BankVO;

import lombok.Data;

import java.util.List;

/**
 * 按银行分组的收款账户
 */
@Data
public class BankStoreVO {

    /**
     * 银行ID
     */
    private Integer id;

    /**
     * 银行名称
     */
    private String label;

    /**
     * 该银行下的账户
     */
    private List<BankVO> children;
}
