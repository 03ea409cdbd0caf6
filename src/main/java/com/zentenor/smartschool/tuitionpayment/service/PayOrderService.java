package com.zentenor.smartschool.tuitionpayment.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zentenor.smartschool.tuitionpayment.common.utils.PageParam;
import com.zentenor.smartschool.tuitionpayment.common.utils.PageUtils;
import com.zentenor.smartschool.tuitionpayment.entity.PayOrderEntity;
import com.zentenor.smartschool.tuitionpayment.to.OrderReceiveTO;
import com.zentenor.smartschool.tuitionpayment.to.PayOrderQueryTO;
import com.zentenor.smartschool.tuitionpayment.vo.CreateOrderResultVO;
import com.zentenor.smartschool.tuitionpayment.vo.OrderStatusVO;
import com.zentenor.smartschool.tuitionpayment.vo.PayOrderReceiveVO;
import com.zentenor.smartschool.tuitionpayment.vo.PayOrderVO;
import com.zentenor.smartschool.tuitionpayment.vo.PayOrderYearVo;
import com.zentenor.smartschool.tuitionpayment.vo.YearVo;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

/**
 * 待处理订单表
 *
 */
public interface PayOrderService extends IService<PayOrderEntity> {

    /**
     * Overloaded with the queryPage below, which takes the page first plus cardNumber and status.
     */
    PageUtils queryPage(PayOrderQueryTO queryTO, PageParam params);

    /**
     * Returns the total as a String, while queryCurrentPayedAmount returns a BigDecimal.
     */
    String queryPayOrderAmount(PayOrderQueryTO queryTO);

    /**
     * 分页页面展示
     */
    PageUtils queryOrderPage(String keyword, String createTime, PageParam pageParam);

    PageUtils queryPage(PageParam pageParam, String cardNumber, String status);

    /**
     * 根据缴费项目查询已缴款
     *
     * @param itemName 缴费项目
     * @return 总金额
     */
    String queryAmount(String itemName);

    /**
     * 是否已缴费
     * @param studentNo 学号
     * @param itemName 缴款项目
     * @param payYears 年份
     * @param notPaySize 未缴费条目数
     * @param payMethod 支付方式
     * @param payDetail 缴费明细
     * @param dorm 宿舍
     * @return boolean 是否缴费
     */
    boolean isAlreadyPay(String studentNo, String itemName, String payYears,Integer notPaySize, String payMethod, String payDetail, String dorm);

    /**
     * Water-fee counterpart of isAlreadyPay, keyed by dorm and month instead of by student.
     */
    boolean isAlreadyPayWater(String dorm, String itemName, String payYears);

    /**
     * 创建支付方式订单
     *
     * @param cardNumber 待缴费人卡号
     * @param order  前端缴款项目请求体
     * @return 缴款订单
     */
    List<CreateOrderResultVO> createOrder(String cardNumber, PayOrderReceiveVO order);

    /**
     * Takes the same arguments as createOrder but returns OrderReceiveTO items.
     */
    List<OrderReceiveTO> receiveOrder(String cardNumber, PayOrderReceiveVO order);

    /**
     * 根据订单号查询订单
     *
     * @param orderNo 订单号
     * @return 缴费订单
     */
    PayOrderEntity getByOrderNo(String orderNo);

    /**
     * Same key and return type as getByOrderNo.
     */
    PayOrderEntity getByOrderNoDelete(String orderNo);

    /**
     * 查询订单状态
     *
     * @param cardNumber 卡号
     * @param orderNo   订单号
     * @return 订单状态
     */
    OrderStatusVO queryOrderStatus(String cardNumber, String orderNo);

    /**
     * Overload without the cardNumber filter.
     */
    OrderStatusVO queryOrderStatus(String orderNo);

    /**
     * Overload for an already loaded order, avoiding a second lookup.
     */
    OrderStatusVO queryOrderStatus(PayOrderEntity order);


    /**
     * 查询已缴总金额
     *
     * @param queryTO 请求查询体
     * @return 金额合计
     */
    BigDecimal queryCurrentPayedAmount(PayOrderQueryTO queryTO);

    /**
     * 导出EXCEL文件
     *
     * @param response 请求体
     * @param orderIds 订单id集合
     * @throws IOException 异常
     */
    void downloadResult(HttpServletResponse response, PayOrderQueryTO queryTO, List<String> orderIds) throws IOException;

    /**
     * 导出txt文件
     *
     * @param response  请求体
     * @param queryTO 请求查询体
     * @param orderIds 订单id集合
     * @throws IOException 异常
     */
    void exportOrderTxt(HttpServletResponse response, PayOrderQueryTO queryTO, List<String> orderIds) throws IOException;

    /**
     * 导出txt文件(季度)
     *
     * @param response  请求体
     * @param type 导出类型
     * @throws IOException 异常
     */
    void exportOrderTxtQuarter(HttpServletResponse response, String type) throws IOException;

    /**
     * 查询已缴纳人数
     *
     * @param queryTO 请求查询体
     */
    Integer queryCurrentPayedRecordNum(PayOrderQueryTO queryTO);

    /**
     * The pay year is passed as a String; its format is fixed by the implementation.
     */
    PageUtils queryAllOrder(String cardNumber, PageParam pageParam, String status, String itemName, String payYear, String selfCardNumber);

    PayOrderEntity queryOrder(Long payinfoId);

    List<PayOrderEntity> queryWaterOrder(String payYear, String payStatu, String itemName, String cardNumber);

    /**
     * Takes an order number, though the name mentions an order ID.
     */
    Long queryPayInfoByOrderId(String orderNo);

    void queryByOrderRestore(Long orderId);

    /**
     * Same cardNumber and payStatu filters as queryWaterOrder, without the payYear filter.
     */
    List<YearVo> queryWaterOrderYear(String cardNumber, String payStatu);

    /**
     * Needs the caller's card number, the payinfo ID and the pay detail; only the payer may remove the order.
     */
    Boolean removeOrderToOrderDelete(String cardNumber, String payinfoId, String payDetail);

    PayOrderVO SumTotalNum();

    List<PayOrderYearVo> getPayOrderYear(String itemName, String status);

}
