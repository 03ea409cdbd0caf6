/*
 * Pairs a payer's card number with the order data for one receiving bank.
 */
package com.zentenor.smartschool.tuitionpayment.to;

import com.zentenor.smartschool.tuitionpayment.vo.PayOrderReceiveVO;
import lombok.Data;

/**
 * 按收款银行拆分后的待创建订单
 */
@Data
public class OrderReceiveTO {

    private String cardNumber;

    private PayOrderReceiveVO payOrderReceiveVO;
}
