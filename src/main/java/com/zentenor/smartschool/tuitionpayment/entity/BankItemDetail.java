/*
 * Per-bank fee names for a payment item. Without @TableName, MyBatis-Plus derives the table name
 * from the class name.
 */
package com.zentenor.smartschool.tuitionpayment.entity;

import com.baomidou.mybatisplus.annotation.TableId;
import lombok.Data;

/**
 * 缴费项目在各收款银行的费用明细
 */
@Data
public class BankItemDetail {

    @TableId
    private Long id;

    /**
     * 缴费项目名称
     */
    private String itemName;

    /**
     * 收款银行ID
     */
    private Integer bankId;

    /**
     * 该银行收取的费用名称，如 学费/住宿费
     */
    private String bankDetailStr;
}
