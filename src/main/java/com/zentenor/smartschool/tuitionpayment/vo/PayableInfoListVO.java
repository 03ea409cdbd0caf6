/*
 * Groups an order total amount and count with two pages, of PayableInfoEntity and
 * PayableInfoWaterEntity records, for return as one object.
 */
package com.zentenor.smartschool.tuitionpayment.vo;

import com.zentenor.smartschool.tuitionpayment.common.utils.PageUtils;
import com.zentenor.smartschool.tuitionpayment.entity.PayableInfoEntity;
import com.zentenor.smartschool.tuitionpayment.entity.PayableInfoWaterEntity;
import lombok.Data;

import java.math.BigDecimal;

@Data
public class PayableInfoListVO {

    /**
     * BigDecimal keeps the summed amount exact.
     */
    private BigDecimal totalAmount;//订单总额

    private Integer totalCount;//订单总数量

    private PageUtils<PayableInfoEntity> page;//订单分页

    private PageUtils<PayableInfoWaterEntity> pageWater;//返回流水单
}
