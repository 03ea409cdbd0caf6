/*
 * Exposes the tuition payment order endpoints: payers, identified by the card_number header,
 * create, receive, remove and look up their orders, while admin endpoints guarded by
 * @AdminLoginCheck list, total and export them. Most handlers hand their parameters to
 * PayOrderService and wrap the result in CommonResult. Others build MyBatis-Plus QueryWrappers
 * themselves against orders, payable info and water payable info through the three injected
 * services, which are the only state the controller holds. The admin list and export handlers
 * share one flag and date check that runs before any service call.
 */
package com.zentenor.smartschool.tuitionpayment.controller;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zentenor.smartschool.tuitionpayment.anno.AdminLoginCheck;
import com.zentenor.smartschool.tuitionpayment.common.exception.BizCodeEnume;
import com.zentenor.smartschool.tuitionpayment.common.exception.RRException;
import com.zentenor.smartschool.tuitionpayment.common.utils.CommonResult;
import com.zentenor.smartschool.tuitionpayment.common.utils.PageParam;
import com.zentenor.smartschool.tuitionpayment.common.utils.PageUtils;
import com.zentenor.smartschool.tuitionpayment.entity.PayOrderEntity;
import com.zentenor.smartschool.tuitionpayment.entity.PayableInfoEntity;
import com.zentenor.smartschool.tuitionpayment.entity.PayableInfoWaterEntity;
import com.zentenor.smartschool.tuitionpayment.service.PayOrderService;
import com.zentenor.smartschool.tuitionpayment.service.PayableInfoService;
import com.zentenor.smartschool.tuitionpayment.service.PayableInfoWaterService;
import com.zentenor.smartschool.tuitionpayment.to.OrderReceiveTO;
import com.zentenor.smartschool.tuitionpayment.to.PayOrderQueryTO;
import com.zentenor.smartschool.tuitionpayment.vo.CreateOrderResultVO;
import com.zentenor.smartschool.tuitionpayment.vo.OrderQueryVO;
import com.zentenor.smartschool.tuitionpayment.vo.OrderStatusVO;
import com.zentenor.smartschool.tuitionpayment.vo.OrderViewVO;
import com.zentenor.smartschool.tuitionpayment.vo.PayOrderListVO;
import com.zentenor.smartschool.tuitionpayment.vo.PayOrderReceiveVO;
import com.zentenor.smartschool.tuitionpayment.vo.PayOrderVO;
import com.zentenor.smartschool.tuitionpayment.vo.PayOrderYearVo;
import com.zentenor.smartschool.tuitionpayment.vo.YearVo;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletResponse;

import org.apache.poi.ss.formula.functions.T;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 缴费订单
 */
@RestController
@RequestMapping("tuitionpayment/payorder")
public class PayOrderController {

    /**
     * Spring-injected services; the order service does most work, the two payable-info services
     * back the detail and bill checks below.
     */
    @Autowired
    private PayOrderService payOrderService;
    @Autowired
    private PayableInfoService payableInfoService;
    @Autowired
    private PayableInfoWaterService payableInfoWaterService;

    /**
     * Looks the order up by number and discards the result; the caller gets an empty response.
     */
    @GetMapping("ss")
    public void ss(String order){
        payOrderService.getByOrderNo(order);
    }


    /**
     * 生成订单
     */
    @PostMapping("/{studentNo}/create")
    public CommonResult<List<CreateOrderResultVO>> createPayOrder(@RequestHeader("card_number") String cardNumber,
                                                                  @RequestBody JSONObject jsonObject) {
        // fastjson turns the raw body into the receive VO; the studentNo path segment is not
        // bound, so only the card_number header identifies the payer.
        PayOrderReceiveVO payOrderReceiveVO = JSONObject.toJavaObject(jsonObject, PayOrderReceiveVO.class);
        List<CreateOrderResultVO> resultVOList = payOrderService.createOrder(cardNumber,payOrderReceiveVO);
        return CommonResult.ok().setResult(resultVOList);
    }
    @PostMapping("removeOrder")
    public CommonResult removeOrderToOrderDelete(@RequestHeader("card_number") String cardNumber, String payInfoId,String payDetail) {
          // A true flag from the service gives an ok result, false gives a fail result; payInfoId
          // and payDetail come as plain request parameters.
          Boolean flag= payOrderService.removeOrderToOrderDelete(cardNumber,payInfoId,payDetail);
          if(flag){
              return CommonResult.ok();
          }
        return CommonResult.fail();
    }

    /**
     * 领取订单
     */
    @PostMapping("/{studentNo}/receiveOrder")
    public CommonResult<T> receiveOrder(@RequestHeader("card_number") String cardNumber,
                                        @RequestBody JSONObject jsonObject) {
        // Same body conversion as order creation; the service's list of received orders is
        // returned unchanged.
        PayOrderReceiveVO payOrderReceiveVO = JSONObject.toJavaObject(jsonObject, PayOrderReceiveVO.class);
        List<OrderReceiveTO> orderReceiveTOS = payOrderService.receiveOrder(cardNumber,payOrderReceiveVO);
        return CommonResult.ok().setResult(orderReceiveTOS);
    }

    /**
     * 查询用户名下的所有订单
     */
    @GetMapping("currentUserList")
    public CommonResult<PageUtils<PayOrderEntity>> currentUserList(@RequestHeader("card_number") String cardNumber,
                                                                   @RequestParam("status") String status, PageParam pageParam) {
        // The status string goes to the service unchecked, and paging comes from the bound
        // PageParam.
        PageUtils page = payOrderService.queryPage(pageParam, cardNumber, status);
        return CommonResult.ok().setResult(page);
    }
    /**
     * 查询订单的状态
     */
    @GetMapping("{orderNo}/orderStatu")
    public CommonResult<OrderStatusVO> queryOrderStatus(@PathVariable("orderNo") String orderNo) {
        // No card or admin check here: any caller knowing the order number gets its status.
        OrderStatusVO orderStatusVO = payOrderService.queryOrderStatus(orderNo);
        return CommonResult.ok().setResult(orderStatusVO);
    }

    @GetMapping("/list")
    @AdminLoginCheck
    public CommonResult<PayOrderListVO> list(@RequestHeader("admin_token") String adminToken, PayOrderQueryTO queryTO,PageParam pageParam) {
        String flag = queryTO.getFlag();//1,未缴费2 部分缴费3已缴费
        String createDateStr = queryTO.getCreateDateStr();
        String payDateStr = queryTO.getPayDateStr();
        // Any value but "1", "2" or "3", including a missing flag, is rejected.
        if (!"1".equals(flag) && !"2".equals(flag) && !"3".equals(flag)) {
            throw new RRException(BizCodeEnume.PARAMETER_ERROR, "flag只允许传1、2、3");
        }
        // Only flag "1" may be queried without dates; for "2" or "3" at least one of pay date or
        // creation date must have text, e.g. flag "3" with both blank fails.
        if (!"1".equals(flag) && !StringUtils.hasText(payDateStr) && !StringUtils.hasText(createDateStr)) {
            throw new RRException(BizCodeEnume.PARAMETER_ERROR, "查询时间不能为空");
        }
        PageUtils page = payOrderService.queryPage(queryTO, pageParam);
        // 格式: 总金额-记录数-贷款金额
        String amountCount = payOrderService.queryPayOrderAmount(queryTO);
        PayOrderListVO payOrderListVO = new PayOrderListVO();
        // Example: "1200.5-3-300" gives total 1200.50, recordsNum 3 and payOrderLoan 300.00, so
        // orderAllAmount becomes 1500.50.
        BigDecimal total = new BigDecimal(amountCount.split("-")[0]).setScale(2,RoundingMode.HALF_UP);
        BigDecimal payOrderLoan = new BigDecimal(amountCount.split("-")[2]).setScale(2, RoundingMode.HALF_UP);
        payOrderListVO.setTotal(total);
        payOrderListVO.setPage(page);
        payOrderListVO.setRecordsNum(Integer.parseInt(amountCount.split("-")[1]));
        payOrderListVO.setPayOrderLoan(payOrderLoan);
        payOrderListVO.setOrderAllAmount(total.add(payOrderLoan));
        return CommonResult.ok().setResult(payOrderListVO);
    }

    @GetMapping("/queryAllAmount")
    public CommonResult<T> queryAllItemNameAmount() {
        // The result is formatted as "total-totalNum" with totalNum rounded half-up to two places,
        // e.g. total 15 and totalNum 2345.678 give "15-2345.68".
        PayOrderVO result = payOrderService.SumTotalNum();
        BigDecimal totalNum = result.getTotalNum();
        BigDecimal bigDecimal = totalNum.setScale(2, BigDecimal.ROUND_HALF_UP);
        return CommonResult.ok().setResult(result==null?"":result.getTotal() + "-" + bigDecimal);
    }

    @GetMapping("/queryAmount")
    public CommonResult<T> queryAmountByItemName(@RequestParam("itemName") String itemName) {
        String s = payOrderService.queryAmount(itemName);
        return CommonResult.ok().setResult(s);
    }

    /**
     * 查询订单状态(管理端使用)
     */
    @GetMapping("queryOrderStatu")
    public CommonResult<OrderStatusVO> queryOrderStatusByAdmin(@RequestParam String orderNo) {
        // Same service call as the payer-side status lookup, but the order number comes as a
        // request parameter.
        OrderStatusVO orderStatusVO = payOrderService.queryOrderStatus(orderNo);
        return CommonResult.ok().setResult(orderStatusVO);
    }

    @RequestMapping("downloadResult")
    @AdminLoginCheck
    public void downloadResult(PayOrderQueryTO queryTO,HttpServletResponse response) throws IOException {
        // downIds is a slash-separated list: "a/b/c" yields [a, b, c], while null or empty leaves
        // the list empty for the service.
        List<String> downIDs = new ArrayList<>();
        String downIds = queryTO.getDownIds();
        if(downIds!=null&&!downIds.equals("")){
            String[] split = downIds.split("/");
            for (int m = 0; m < split.length; m++) {
                downIDs.add(split[m]);
            }
        }
        // Repeats the admin list's flag and date rules before the service writes the file to the
        // response.
        try{
            String flag = queryTO.getFlag();//1,未缴费2 部分缴费3已缴费
            String createDateStr = queryTO.getCreateDateStr();
            String payDateStr = queryTO.getPayDateStr();
            if (!"1".equals(flag) && !"2".equals(flag) && !"3".equals(flag)) {
                throw new RRException(BizCodeEnume.PARAMETER_ERROR, "flag只允许传1、2、3");
            }
            if (!"1".equals(flag) && !StringUtils.hasText(payDateStr) && !StringUtils.hasText(createDateStr)) {
                throw new RRException(BizCodeEnume.PARAMETER_ERROR, "查询时间不能为空");
            }
            payOrderService.downloadResult(response, queryTO,downIDs);
        }catch (Exception e){
            // The trace is printed and the same exception rethrown, so it still propagates to
            // whatever handles errors for this request.
            e.printStackTrace();
            throw e;
        }
    }

    @RequestMapping("exportOrderTxt")
    @AdminLoginCheck
    public void exportTxt(PayOrderQueryTO queryTO,HttpServletResponse response) throws IOException {
        try{
            List<String> downIDs = new ArrayList<>();
            String downIds = queryTO.getDownIds();
            if(downIds!=null&&!downIds.equals("")){
                String[] split = downIds.split("/");
                for (int m = 0; m < split.length; m++) {
                    downIDs.add(split[m]);
                }
            }
            // The item-name test runs before the flag checks: only the item named 学杂费 may be
            // exported as TXT, and any other name fails with PAY_ITEM_NOT_SUPPORT.
            if(!queryTO.getItemName().equals("学杂费")){
                throw new RRException(BizCodeEnume.PAY_ITEM_NOT_SUPPORT,"该项目不支持导出TXT文件");
            }
            String flag = queryTO.getFlag();//1,未缴费2 部分缴费3已缴费
            String createDateStr = queryTO.getCreateDateStr();
            String payDateStr = queryTO.getPayDateStr();
            if (!"1".equals(flag) && !"2".equals(flag) && !"3".equals(flag)) {
                throw new RRException(BizCodeEnume.PARAMETER_ERROR, "flag只允许传1、2、3");
            }
            if (!"1".equals(flag) && !StringUtils.hasText(payDateStr) && !StringUtils.hasText(createDateStr)) {
                throw new RRException(BizCodeEnume.PARAMETER_ERROR, "查询时间不能为空");
            }
            payOrderService.exportOrderTxt(response, queryTO,downIDs);
        }catch (Exception e){
            e.printStackTrace();
            throw e;
        }
    }

    @RequestMapping("exportOrderTxtQuarter")
    @AdminLoginCheck
    public void exportOrderTxtQuarter(HttpServletResponse response,String type) throws IOException {
        try{
                // Unlike the other exports, type is passed straight through with no flag or date
                // validation.
                payOrderService.exportOrderTxtQuarter(response,type);
        }catch (Exception e){
            e.printStackTrace();
            throw e;
        }
    }

    @GetMapping("/queryOrderDetail")
    public CommonResult<PayOrderEntity> queryPayOrderDetail(@RequestHeader("card_number") String cardNumber, @RequestParam("orderNo") String orderNo) {
        QueryWrapper<PayOrderEntity> wrapper = new QueryWrapper<>();
        // The condition is conditional: a blank orderNo adds no filter, so getOne runs over the
        // table without an order number.
        wrapper.eq(StringUtils.hasText(orderNo), "order_no", orderNo);
        PayOrderEntity one = payOrderService.getOne(wrapper);
        // The caller's card number must equal either the payer identify or the payer card number;
        // a missing order passes this check and returns a null result.
        if(one != null && !cardNumber.equals(one.getPayerIdentify()) && !cardNumber.equals(one.getPayerCardNumber())){
            throw new RRException(BizCodeEnume.NO_PERMISSION);
        }
        return CommonResult.ok().setResult(one);
    }

    /**
     * 查询用户名下的所有订单
     * @param cardNumber 认证的id
     * @param status 订单状态
     * @param selfCardNumber 学生认证的id
     */
    @GetMapping("/queryAllOrder")
    public CommonResult<PageUtils<PayOrderEntity>> queryAllOrderByParent(@RequestHeader("card_number") String cardNumber,
                                                                         PageParam pageParam,
                                                                         @RequestParam("status")String status,
                                                                         @RequestParam("selfCardNumber")String selfCardNumber,
                                                                         String itemName,String payYear) {

        // itemName and payYear are optional plain parameters, while status and selfCardNumber are
        // required.
        PageUtils page = payOrderService.queryAllOrder(cardNumber, pageParam,status,itemName,payYear,selfCardNumber);
        return CommonResult.ok().setResult(page);
    }

    @GetMapping("/updateOrderDetail")
    public void updateOrderDetail(String orderNo) {
        QueryWrapper<PayOrderEntity> wrapper = new QueryWrapper<>();
        wrapper.eq("order_no", orderNo);
        // Recomputes the paid amount and details on the loaded order entity from its payable
        // record.
        PayOrderEntity payOrderEntity = payOrderService.getOne(wrapper);
        if(payOrderEntity==null){
            throw new RRException(BizCodeEnume.DATA_IS_NOT_EXIST,"暂无该订单。");
        }
        String payItem = payOrderEntity.getPayItem();
        BigDecimal notPayAmount = BigDecimal.ZERO;
        BigDecimal payAmount = BigDecimal.ZERO.setScale(2, RoundingMode.HALF_UP);
        // Water orders are matched by dorm, with the order's payYear compared against the water
        // record's pay_month.
        if (payItem.equals("水费缴纳")) {
            QueryWrapper<PayableInfoWaterEntity> wrapper1 = new QueryWrapper<>();
            // Both conditions are always applied here, with no blank-value skipping.
            wrapper1.eq("dorm", payOrderEntity.getDorm()).eq("pay_month", payOrderEntity.getPayYear());
            PayableInfoWaterEntity payableInfoWaterEntity = payableInfoWaterService.getOne(wrapper1);
            // Water orders copy the record's real pay amount into both realPayAmount and
            // nowPayAmount, along with its amount detail.
            payOrderEntity.setRealPayAmount(payableInfoWaterEntity.getRealPayAmount());
            payOrderEntity.setPayDetail(payableInfoWaterEntity.getPayAmountDetail());
            payOrderEntity.setNowPayAmount(payableInfoWaterEntity.getRealPayAmount());
        } else {
            QueryWrapper<PayableInfoEntity> wrapper1 = new QueryWrapper<>();
            // Other items are matched by student number, student name and the order's pay year.
            wrapper1.eq("student_no", payOrderEntity.getPayForIdentify()).eq("student_name", payOrderEntity.getStudentName())
                    .eq("years", payOrderEntity.getPayYear());
            PayableInfoEntity payableInfoEntity = payableInfoService.getOne(wrapper1);
            // No matching payable record stops here with an RRException.
            if(payableInfoEntity==null){
                throw new RRException(BizCodeEnume.DATA_IS_EXIST,"暂无该缴费订单。");
            }
            // Details are slash-separated "name:amount" pairs; the amount after each colon is
            // summed, e.g. "a:3000/b:800.5" adds up to 3800.5.
            if (!payableInfoEntity.getNotPayDetail().isEmpty()) {
                payOrderEntity.setNotPayDetail(payableInfoEntity.getNotPayDetail());
                String[] notPayDetail = payableInfoEntity.getNotPayDetail().split("/");
                for (int i = 0; i < notPayDetail.length; i++) {
                    notPayAmount = notPayAmount.add(new BigDecimal(notPayDetail[i].split(":")[1]));
                }
            }
            // An empty pay detail skips the loop, so realPayAmount stays at the 0.00 it started
            // with.
            if (!payableInfoEntity.getPayDetail().isEmpty()) {
                payOrderEntity.setPayDetail(payableInfoEntity.getPayDetail());
                String[] payDetail = payableInfoEntity.getPayDetail().split("/");
                for (int i = 0; i < payDetail.length; i++) {
                    payAmount = payAmount.add(new BigDecimal(payDetail[i].split(":")[1]));
                }
            }
            // The summed amount is rounded half-up to two places.
            payOrderEntity.setRealPayAmount(payAmount.setScale(2, RoundingMode.HALF_UP));
        }
    }

    @GetMapping("showStepDetail")
    public CommonResult<List<OrderViewVO>> showStepDetail(String orderNo,String secondOrderNo) {
        List<OrderViewVO> orderViewVOList = new ArrayList<>();
        QueryWrapper<PayOrderEntity> wrapper = new QueryWrapper<>();
        // Matches orders whose number equals either of the two values; one VO is built per matched
        // row, in the order the list returns them.
        wrapper.in("order_no", orderNo, secondOrderNo);
        List<PayOrderEntity> orderList = payOrderService.list(wrapper);
        orderList.forEach((order) -> {
            OrderViewVO orderViewVO = new OrderViewVO();
            orderViewVO.setItemName(order.getPayItem());
            orderViewVO.setPayDetail(order.getPayDetail());
            orderViewVO.setPayDetailAmount(order.getNowPayAmount());
            orderViewVO.setOrderNo(order.getOrderNo());
            orderViewVO.setPayMethod(order.getPayMethod());
            orderViewVO.setStatus(order.getStatus());
            orderViewVOList.add(orderViewVO);
        });
        return CommonResult.ok().setResult(orderViewVOList);
    }

    @GetMapping("queryOrderItem")
    public CommonResult<OrderQueryVO> queryOrderItem(@RequestHeader("card_number") String cardNumber,@RequestParam("status") String status) {
        List<OrderQueryVO> orderQueryVOList = new ArrayList<>();
        QueryWrapper<PayOrderEntity> wrapper = new QueryWrapper<>();
        // Status and card number filters are each skipped when blank.
        wrapper.eq(StringUtils.hasText(status), "status", status)
                .eq(StringUtils.hasText(cardNumber),"payer_identify",cardNumber);
        List<PayOrderEntity> orderList = payOrderService.list(wrapper);
        orderList.forEach((order) -> {
            OrderQueryVO orderQueryVO = new OrderQueryVO();
            orderQueryVO.setText(order.getPayItem());
            orderQueryVO.setValue(order.getPayItem());
            // Runs a separate year query for each order, so the children list is built once per
            // order row, even for repeated items.
            List<YearVo> lists = queryYearByItem(cardNumber,status, order.getPayItem());
            orderQueryVO.setChildren(lists);
            orderQueryVOList.add(orderQueryVO);
        });
        // distinct() relies on OrderQueryVO.equals, so repeated items collapse only as far as that
        // equals treats them as equal.
        List<OrderQueryVO> uniqueItems = orderQueryVOList.stream().distinct().collect(Collectors.toList());
        return CommonResult.ok().setResult(uniqueItems);
    }

    @GetMapping("queryYearByItem")
    public List<YearVo> queryYearByItem(String cardNumber,String status,@RequestParam("itemName") String itemName) {
        QueryWrapper<PayOrderEntity> wrapper = new QueryWrapper<>();
        List<YearVo> yearList = new ArrayList<>();
        // The status condition is always added, while item name and card number are skipped when
        // blank.
        wrapper.eq(StringUtils.hasText(itemName), "pay_item", itemName)
                .eq("status", status).eq(StringUtils.hasText(cardNumber),"payer_identify",cardNumber);
        List<PayOrderEntity> orderList = payOrderService.list(wrapper);
        orderList.forEach((order) -> {
            YearVo yearVo = new YearVo();
            yearVo.setText(order.getPayYear());
            yearVo.setValue(order.getPayYear());
            yearList.add(yearVo);
        });
        // Duplicate years are removed by YearVo.equals, keeping the first occurrence's order.
        return yearList.stream().distinct().collect(Collectors.toList());
    }

    @GetMapping("queryOrderYearByItem")
    public CommonResult<List<String>> queryYearByItem(String itemName,String status) {
        List<PayOrderYearVo> payOrderYear = payOrderService.getPayOrderYear(itemName, status);
        ArrayList<String> strings = new ArrayList<>();
        payOrderYear.stream().forEach((yearVo) -> {
            strings.add(yearVo.getPayYear());
        });
        return CommonResult.ok().setResult(strings);
    }

    @GetMapping("queryWaterOrder")
    public CommonResult queryWaterOrder(String payYear,String payStatu,String itemName,@RequestHeader("card_number") String cardNumber){
        // Filtering by year, status, item and card is left entirely to the service.
        List<PayOrderEntity> waterList = payOrderService.queryWaterOrder(payYear,payStatu,itemName,cardNumber);
        return CommonResult.ok().setResult(waterList);
    }

    @GetMapping("queryWaterOrderYear")
    public CommonResult queryWaterOrderYear(@RequestHeader("card_number") String cardNumber,String payStatu) {
        // The service returns the year options for this card and status unchanged.
        List<YearVo> allYearlist = payOrderService.queryWaterOrderYear(cardNumber,payStatu);
        return CommonResult.ok().setResult(allYearlist);
    }

    @GetMapping("checkOrderPay")
    public CommonResult checkOrderPay(String payInfoId,String payItem){
        // Both holders start as new entities and only the branch taken replaces one, so the null
        // check can only fail for the bill actually looked up.
        PayableInfoWaterEntity water = new PayableInfoWaterEntity();
        PayableInfoEntity payInfo = new PayableInfoEntity();
        // "水费缴纳" bills are read by id from the water service; any other item reads the general
        // payable info by id.
        if(payItem.equals("水费缴纳")){
            water = payableInfoWaterService.getById(payInfoId);
        }else {
            QueryWrapper<PayableInfoEntity> wrapper = new QueryWrapper<>();
            wrapper.eq("id",payInfoId);
            payInfo = payableInfoService.getOne(wrapper);
        }
        if(water==null||payInfo==null){
            throw new RRException(BizCodeEnume.DATA_IS_NOT_EXIST,"暂无该缴费账单。");
        }
        // 账单状态"0"为支付中(已锁定)
        if(!"0".equals(water.getPayItemType())&&!"0".equals(payInfo.getPayItemType())){
            // Ok only when neither holder has item type "0"; otherwise ORDER_IS_PAYING is thrown.
            return CommonResult.ok();
        }
        throw new RRException(BizCodeEnume.ORDER_IS_PAYING);
    }

    @GetMapping("queryByOrderRestore")
    public CommonResult queryByOrderRestore(Long orderId){
        // The restore is left to the service; ok is returned unless it throws.
        payOrderService.queryByOrderRestore(orderId);
        return CommonResult.ok();
    }
}
