package com.zentenor.smartschool.tuitionpayment.vo.PayItemInfoDetailVO;

import lombok.Data;

/**
 * 缴费项目及其费用明细
 */
@Data
public class ItemInfoDetailVO {

    /**
     * 缴费项目名称
     */
    private String itemName;

    /**
     * 费用名称，以/分隔
     */
    private String itemNameDetail;
}
