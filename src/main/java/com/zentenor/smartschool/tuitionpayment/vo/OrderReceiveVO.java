/*
 * Adds a BigDecimal nowPayAmount to the pay order entity's fields for exact decimal money.
 */
package com.zentenor.smartschool.tuitionpayment.vo;

import com.zentenor.smartschool.tuitionpayment.entity.PayOrderEntity;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class OrderReceiveVO extends PayOrderEntity {

    private BigDecimal nowPayAmount;

}
