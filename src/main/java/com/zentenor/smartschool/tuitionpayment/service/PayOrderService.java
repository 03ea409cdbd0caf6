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
     * Overloaded with the queryPage below, which takes the page first plus studentNo and years.
     */
    PageUtils queryPage(PayOrderQueryTO queryTO, PageParam params);

    /**
     * Returns the total as a String, while queryCurrentPayedAmount returns a BigDecimal.
     */
    String queryPayOrderAmount(PayOrderQueryTO queryTO);

    /**
     * 分页页面展示
     */
    PageUtils queryOrderPage(String userId, String states, PageParam params);

    PageUtils queryPage(PageParam params, String studentNo, String years);

    /**
     * 根据学号查询已缴款
     *
     * @param studentNo 学号
     * @return 总金额
     */
    String queryAmount(String studentNo);

    /**
     * 是否已缴费
     * @param paymentItem 缴款项目
     * @param studentNo 学号
     * @param studentName 学生姓名
     * @param grade 年级
     * @param years 年份
     * @param department 院系
     * @param classId 班级
     * @return boolean 是否缴费
     */
    boolean isAlreadyPay(String paymentItem, String studentNo, String studentName,Integer grade, String years, String department, String classId);

    /**
     * Water-fee counterpart of isAlreadyPay, keyed by dorm and month instead of by student.
     */
    boolean isAlreadyPayWater(String paymentItem, String dorm, String payMonth);

    /**
     * 创建支付方式订单
     *
     * @param userId 待缴费人ID
     * @param order  前端缴款项目请求体
     * @return 缴款订单
     */
    List<CreateOrderResultVO> createOrder(String userId, PayOrderReceiveVO order);

    /**
     * Takes the same arguments as createOrder but returns OrderReceiveTO items.
     */
    List<OrderReceiveTO> receiveOrder(String userId, PayOrderReceiveVO order);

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
     * @param orderNo   订单号
     * @param studentNo 学号
     * @return 订单状态
     */
    OrderStatusVO queryOrderStatus(String orderNo, String studentNo);

    /**
     * Overload without the studentNo filter.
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
     * @param quarter 季度
     * @throws IOException 异常
     */
    void exportOrderTxtQuarter(HttpServletResponse response, String quarter) throws IOException;

    /**
     * 查询已缴纳人数
     *
     * @param queryTO 请求查询体
     */
    Integer queryCurrentPayedRecordNum(PayOrderQueryTO queryTO);

    /**
     * Dates are passed as Strings; their format is fixed by the implementation.
     */
    PageUtils queryAllOrder(String payInfoId, PageParam params, String status, String startDate, String endDate, String userId);

    PayOrderEntity queryOrder(Long orderId);

    List<PayOrderEntity> queryWaterOrder(String payInfoId, String status, String startDate, String endDate);

    /**
     * Takes a student number, though the name mentions an order ID.
     */
    Long queryPayInfoByOrderId(String studentNo);

    void queryByOrderRestore(Long orderId);

    /**
     * Same payInfoId and status filters as queryWaterOrder, without the date range.
     */
    List<YearVo> queryWaterOrderYear(String payInfoId, String status);

    /**
     * Needs the caller's card number, the order number and the user ID; only the payer may remove the order.
     */
    Boolean removeOrderToOrderDelete(String cardNumber, String orderNo, String userId);

    PayOrderVO SumTotalNum();

    List<PayOrderYearVo> getPayOrderYear(String studentNo, String paymentItem);

}
