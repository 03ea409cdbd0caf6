/*
 * Bundles order amount totals and a record count with one page of PayOrderEntity rows for a
 * listing; Lombok @Data supplies accessors, equals, hashCode and toString.
 */
package com.zentenor.smartschool.tuitionpayment.vo;

import com.zentenor.smartschool.tuitionpayment.common.utils.PageUtils;
import com.zentenor.smartschool.tuitionpayment.entity.PayOrderEntity;
import lombok.Data;

import java.math.BigDecimal;

/**
 * 订单出付款汇总 VO
 */
@Data
public class PayOrderListVO {

    private BigDecimal total;
    private Integer recordsNum;
    private BigDecimal payOrderLoan;
    private BigDecimal orderAllAmount;
    private PageUtils<PayOrderEntity> page;
}
