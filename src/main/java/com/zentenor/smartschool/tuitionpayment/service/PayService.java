package com.zentenor.smartschool.tuitionpayment.service;

import com.zentenor.smartschool.tuitionpayment.vo.WechatJsApiPayParamVO;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * <p>
 * 支付服务类
 * </p>
 */
public interface PayService {
    /**
     * 获取微信公众号前端唤起支付参数
     *
     * @param openId      微信公众号openid
     * @param orderNo     订单号
     * @param secondOrderNo 第二笔订单编号
     * @param payment     缴费项目编号
     * @return WechatJsApiPayParamVO 支付唤起参数
     */
    WechatJsApiPayParamVO getCCBJsApiParam(String openId, String orderNo, String secondOrderNo, String payment);

    /**
     * 建行处理异步回调信息
     *
     * @param request request请求
     */
    void ccbNotify(HttpServletRequest request);

    /**
     * 查询建行收款订单状态
     *
     * @param orderNo 订单号
     */
    Map<String, String> queryCCBOrderStatus(String orderNo);

    /**
     * 建行响应回调状态
     *
     * @param request request请求
     * @return String 是否成功
     */
    String ccbSuccess(HttpServletRequest request);

    /**
     * 处理异步回调信息
     *
     * @param request
     */
    boolean jxnxsNotify(HttpServletRequest request);

    /**
     * 响应回调状态
     *
     * @param orderNo
     * @param secondOrderNo
     * @return String 是否成功
     */
    String jxnxsSuccess(String orderNo, String secondOrderNo);

    /**
     * 查询订单状态
     *
     * @param orderNo 订单号
     * @return 订单状态
     */
    Map<String, String> queryJXNXSOrderStatus(String orderNo);
}
