/*
 * Bank id and name, with the merchant id used for that receiving bank.
 */
package com.zentenor.smartschool.tuitionpayment.vo.BankVO;

import lombok.Data;

/**
 * 收款银行的商户信息
 */
@Data
public class BankAppKeyVO {

    private Integer bankId;

    private String bankName;

    /**
     * 商户ID
     */
    private String openId;
}
