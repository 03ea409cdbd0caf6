/*
 * A Lombok-built bean with the WeChat JSAPI payment fields (app id, timestamp, nonce, package,
 * sign type and signature), plus a second order number, an amount and a bank error text. The
 * timestamp and the amount are strings.
 */
package com.zentenor.smartschool.tuitionpayment.vo;

import lombok.Builder;
import lombok.Data;

/**
 * 微信JSAPI支付唤起参数
 */
@Data
@Builder
public class WechatJsApiPayParamVO {

    private String appId;

    private String timeStamp;

    private String nonceStr;

    /**
     * JSAPI参数package
     */
    private String packageStr;

    private String signType;

    private String paySign;

    /**
     * 第二笔订单号
     */
    private String secondOrderNo;

    /**
     * 支付金额
     */
    private String payMent;

    /**
     * 建行返回的错误信息
     */
    private String errmsg;
}
