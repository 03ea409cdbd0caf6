/*
 * Creates, checks, queries and exports fee payment orders stored through MyBatis-Plus. createOrder
 * first calls receiveOrder, which splits the submitted "id:amount/id:amount" detail into one
 * request per bank channel (the 建设银行 one, paid as CCB_PAY, and the 农商银行 one, paid as JXNXS_PAY).
 * For each request it rejects repeat payments and ineligible grades, then replaces or reuses the
 * latest matching order. Before reuse, queryOrderStatus polls the bank through PayService and may
 * mark the order paid. Otherwise it recomputes the amount due and saves a new order. Unpaid orders
 * that are replaced are archived through PayOrderDeleteService, and commonWrapper supplies the
 * shared filters for the paged, aggregate and export queries.
 */
package com.zentenor.smartschool.tuitionpayment.service.impl;

import com.alibaba.excel.EasyExcel;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.IdWorker;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zentenor.smartschool.tuitionpayment.common.exception.BizCodeEnume;
import com.zentenor.smartschool.tuitionpayment.common.exception.RRException;
import com.zentenor.smartschool.tuitionpayment.common.utils.MyQuery;
import com.zentenor.smartschool.tuitionpayment.common.utils.PageParam;
import com.zentenor.smartschool.tuitionpayment.common.utils.PageUtils;
import com.zentenor.smartschool.tuitionpayment.controller.BankItemDetailController;
import com.zentenor.smartschool.tuitionpayment.controller.PayItemController;
import com.zentenor.smartschool.tuitionpayment.controller.PayItemDetailController;
import com.zentenor.smartschool.tuitionpayment.controller.PayableInfoController;
import com.zentenor.smartschool.tuitionpayment.dao.PayOrderDao;
import com.zentenor.smartschool.tuitionpayment.entity.Bank;
import com.zentenor.smartschool.tuitionpayment.entity.PayItem;
import com.zentenor.smartschool.tuitionpayment.entity.PayOrderDeleteEntity;
import com.zentenor.smartschool.tuitionpayment.entity.PayOrderEntity;
import com.zentenor.smartschool.tuitionpayment.entity.PayableInfoEntity;
import com.zentenor.smartschool.tuitionpayment.entity.PayableInfoWaterEntity;
import com.zentenor.smartschool.tuitionpayment.enume.PayMethod;
import com.zentenor.smartschool.tuitionpayment.enume.PayStatus;
import com.zentenor.smartschool.tuitionpayment.service.BankService;
import com.zentenor.smartschool.tuitionpayment.service.PayOrderDeleteService;
import com.zentenor.smartschool.tuitionpayment.service.PayOrderService;
import com.zentenor.smartschool.tuitionpayment.service.PayService;
import com.zentenor.smartschool.tuitionpayment.service.PayableInfoService;
import com.zentenor.smartschool.tuitionpayment.service.PayableInfoWaterDeleteService;
import com.zentenor.smartschool.tuitionpayment.service.PayableInfoWaterService;
import com.zentenor.smartschool.tuitionpayment.to.BankItemDetailTO.BankDetailListVO;
import com.zentenor.smartschool.tuitionpayment.to.ExcelTO.CommentItemTO;
import com.zentenor.smartschool.tuitionpayment.to.ExcelTO.PayOrderStatyTO;
import com.zentenor.smartschool.tuitionpayment.to.ExcelTO.PayOrderWaterTO;
import com.zentenor.smartschool.tuitionpayment.to.OrderReceiveTO;
import com.zentenor.smartschool.tuitionpayment.to.PayOrderQueryTO;
import com.zentenor.smartschool.tuitionpayment.utils.MyUtil;
import com.zentenor.smartschool.tuitionpayment.utils.OutputTxt;
import com.zentenor.smartschool.tuitionpayment.vo.CreateOrderResultVO;
import com.zentenor.smartschool.tuitionpayment.vo.OrderStatusVO;
import com.zentenor.smartschool.tuitionpayment.vo.PayInfoDetailVO;
import com.zentenor.smartschool.tuitionpayment.vo.PayOrderReceiveVO;
import com.zentenor.smartschool.tuitionpayment.vo.PayOrderVO;
import com.zentenor.smartschool.tuitionpayment.vo.PayOrderYearVo;
import com.zentenor.smartschool.tuitionpayment.vo.YearVo;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * 缴费订单表
 *
 */
@Service("payOrderService")
public class PayOrderServiceImpl extends ServiceImpl<PayOrderDao, PayOrderEntity> implements PayOrderService {

    private static final Logger log = LoggerFactory.getLogger(PayOrderServiceImpl.class);

    @Autowired
    private PayableInfoService payableInfoService;

    @Autowired
    private PayableInfoWaterService payableInfoWaterService;

    @Autowired
    private PayableInfoWaterDeleteService payableInfoWaterDeleteService;

    @Autowired
    private PayService payService;

    @Autowired
    private BankService bankService;

    /**
     * This class's own service bean, registered as payOrderService; several methods call list,
     * getOne, updateById and removeById through this field rather than through this.
     */
    @Autowired
    private PayOrderService payOrderService;

    /**
     * Archive for removed orders; removeOrderToOrderDelete and createOrder copy an order here
     * before or after deleting it, and queryPayInfoByOrderId and queryByOrderRestore read it back.
     */
    @Autowired
    private PayOrderDeleteService payOrderDeleteService;

    /**
     * Controllers are injected as plain beans and called directly: item settings supply the
     * allowed grades, item details expand an order's detail for TXT export, payable info supplies
     * amount breakdowns and is updated once an order is paid, and bank item details map an item to
     * the accounts each bank collects.
     */
    @Autowired
    private PayItemController payItemController;
    @Autowired
    private PayItemDetailController payItemDetailController;
    @Autowired
    private PayableInfoController payableInfoController;
    @Autowired
    private BankItemDetailController bankItemDetailController;

    @Override
    public PageUtils queryPage(PayOrderQueryTO queryTO, PageParam pageParam) {

        // Admin paging. If payStatus has text and equals the NON_PAY code, only unpaid rows match;
        // any other non-blank code selects status 2 or 3. commonWrapper then also adds status =
        // payStatus, and the two conditions are ANDed, so a row must satisfy both.
        QueryWrapper<PayOrderEntity> wrapper = new QueryWrapper<>();
        /* 状态处理 */
        if (StringUtils.hasText(queryTO.getPayStatus())) {
            if (queryTO.getPayStatus().isEmpty() || queryTO.getPayStatus().equals(PayStatus.NON_PAY.getCode())) {
                wrapper.eq("status", PayStatus.NON_PAY.getCode());
            } else {
                wrapper.in("status", "2", "3");
            }
        }

        // Exact match against pay_bank, which createOrder fills with a "bank name (card number)"
        // label, so the filter value must use that same form.
        wrapper.eq(StringUtils.hasText(queryTO.getBankName()), "pay_bank", queryTO.getBankName());

        commonWrapper(wrapper, queryTO);

        // 按照支付完成时间进行排序
        wrapper.orderByDesc("finish_time").orderByDesc("create_time")
               .orderByAsc("pay_for_identify");

        // The ordering set just above puts the newest finish_time first, then create_time, then
        // student identifier ascending. MyQuery turns pageParam into the MyBatis-Plus page object.
        IPage<PayOrderEntity> page = this.page(new MyQuery<PayOrderEntity>().getPage(pageParam), wrapper);

        return new PageUtils(page);
    }

    // 分页查询未支付的订单
    @Override
    public PageUtils queryOrderPage(String keyword, String createTime, PageParam pageParam) {
        // Pages unpaid orders only; the keyword has to equal payer_identify or student_name
        // exactly.
        QueryWrapper<PayOrderEntity> wrapper = new QueryWrapper<>();
        wrapper.eq("status", PayStatus.NON_PAY.getCode());

        if (StringUtils.hasText(keyword)) {
            // Grouping the two alternatives inside and(...) keeps the OR from escaping the status
            // condition above.
            wrapper.and(w -> w.eq("payer_identify", keyword).or().eq("student_name", keyword));
        }

        // 创建日期
        wrapper.apply(StringUtils.hasText(createTime), "date_format(create_time, '%Y-%m-%d') = {0}", createTime);

        // The optional createTime must be a day string in %Y-%m-%d form, because create_time is
        // formatted that way in SQL before being compared.
        IPage<PayOrderEntity> page = this.page(new MyQuery<PayOrderEntity>().getPage(pageParam), wrapper);

        return new PageUtils(page);
    }

    @Override
    public PageUtils queryPage(PageParam pageParam, String cardNumber, String status) {
        // Lists a user's orders whether they were the payer by identifier or by card number. A
        // null status throws at the equals call.
        QueryWrapper<PayOrderEntity> wrapper = new QueryWrapper<>();
        if (status.equals(PayStatus.NON_PAY.getCode())) {
            // MyBatis-Plus or() splits the chain, so the SQL reads (status = s AND payer_identify
            // = c) OR (status = s AND payer_card_number = c). For that reason the status condition
            // is repeated on each side.
            wrapper.eq("status", status).eq("payer_identify", cardNumber).or().eq("status", status).eq("payer_card_number", cardNumber);
        } else {
            // Any status other than NON_PAY selects status 2 or 3 for either identity column,
            // passed as integers here rather than strings.
            wrapper.in("status", 2, 3).eq("payer_identify", cardNumber).or().in("status", 2, 3).eq("payer_card_number", cardNumber);
        }

        IPage<PayOrderEntity> page = this.page(new MyQuery<PayOrderEntity>().getPage(pageParam), wrapper);

        return new PageUtils(page);
    }

    @Override
    public String queryAmount(String itemName) {
        // Aggregates paid (status 2) orders of one item. getMap returns the single aggregate row,
        // with ifnull turning an empty set into a total of 0.
        QueryWrapper<PayOrderEntity> wrapper = new QueryWrapper<>();
        wrapper.eq("status", 2).eq("pay_item", itemName).select(
            "ifnull(sum(real_pay_amount), 0) as total,count(id) as count");
        Map<String, Object> resultMap = this.getMap(wrapper);

        // The total's string form loses its last six characters. The value returned is the count,
        // a hyphen, then that shortened text.
        String substring = resultMap.get("total")
                                    .toString()
                                    .substring(0, resultMap.get("total").toString().length() - 6);
        return resultMap.get("count") + "-" + substring;
    }

    /* *
     * 若空，则只查询缴费时间和费别
     * 若不空，则会根据支付明细来查询订单
     * */
    @Override
    public boolean isAlreadyPay(String studentNo, String itemName, String payYears, Integer notPaySize,
                                String payMethod, String payDetail, String dorm) {
        // Tells whether a paid order already exists for this student and item. Each optional
        // argument narrows the match only when it is non-null, while payYears narrows it only when
        // it has text. An empty payDetail string still adds a condition, because only null is
        // skipped.
        QueryWrapper<PayOrderEntity> wrapper = new QueryWrapper<>();
        // 学号
        wrapper.eq("pay_for_identify", studentNo);
        // 缴费项目
        wrapper.eq("pay_item", itemName);
        // 缴费时间
        wrapper.eq(StringUtils.hasText(payYears), "pay_year", payYears);
        if (notPaySize != null) {
            wrapper.eq("not_pay_size", notPaySize);
        }
        if (payDetail != null) {
            // 缴费明细
            wrapper.eq("pay_detail", payDetail);
        }
        if (payMethod != null) {
            wrapper.eq("pay_method", payMethod);
        }
        if (dorm != null) {
            wrapper.eq("dorm", dorm);
        }
        wrapper.eq("status", PayStatus.ALREADY_PAY.getCode());
        List<PayOrderEntity> payList = this.list(wrapper);
        // Any matching paid row counts as already paid; the number of rows does not matter.
        if (payList != null && payList.size() > 0) {
            return true;
        }

        return false;
    }

    @Override
    public boolean isAlreadyPayWater(String dorm, String itemName, String payYears) {
        // The dorm-level counterpart of isAlreadyPay: item, dorm and the paid status are always
        // compared, and the year only when it has text.
        QueryWrapper<PayOrderEntity> wrapper = new QueryWrapper<>();
        // 缴费项目
        wrapper.eq("pay_item", itemName);
        // 缴费时间
        wrapper.eq(StringUtils.hasText(payYears), "pay_year", payYears);
        // 宿舍
        wrapper.eq("dorm", dorm);
        wrapper.eq("status", PayStatus.ALREADY_PAY.getCode());
        List<PayOrderEntity> payList = this.list(wrapper);
        if (payList != null && payList.size() > 0) {
            return true;
        }

        return false;
    }

    @Override
    public List<OrderReceiveTO> receiveOrder(String cardNumber, PayOrderReceiveVO payOrderReceiveVO) {

        // Splits one submitted payment into at most two requests, one per bank channel. Each
        // carries only the detail entries whose account id that bank is configured to collect for
        // the item, with its summed amount. For example, with 建设银行 ids "1/2", 农商银行 ids "3" and
        // detail "1:100/3:50/2:20", the CCB request gets "1:100/2:20" with 120 minus the loan, and
        // the other gets "3:50" with 50 and loan "0".
        List<OrderReceiveTO> orderReceiveTOList = new ArrayList<>();

        // 复制对象
        PayOrderReceiveVO payOrderReceiveVO1 = new PayOrderReceiveVO();
        // The copy is taken before any setter runs, so the second request keeps the original
        // detail while the first one is mutated for the CCB side.
        BeanUtils.copyProperties(payOrderReceiveVO, payOrderReceiveVO1);

        // 数据库中有对应的缴费信息
        // 首先根据 PayinfoId 缴费信息表中是否存在数据，若没有数据，则不存在
        if (!payOrderReceiveVO.getItemName().equals("水费缴纳")) {

            // For non-water items the id must name an existing payable info row. Spring's
            // isEmpty(Object) is true for null, so a missing row throws ORDER_IS_ERROR.
            PayableInfoEntity infoEntity = this.payableInfoService.getById(payOrderReceiveVO.getId());
            if (StringUtils.isEmpty(infoEntity)) {
                throw new RRException(BizCodeEnume.ORDER_IS_ERROR);
            }
        }

        /* ==================================================================== */

        // 用于截取的支付明细
        String payDetail = payOrderReceiveVO.getPayDetail();

        String itemName = payOrderReceiveVO.getItemName();

        String payOrderLoan = payOrderReceiveVO.getPayOrderLoan();

        // An empty loan string becomes "0" so that the BigDecimal subtraction on the CCB side can
        // parse it.
        if (payOrderLoan.equals("")) {
            payOrderLoan = "0";
        }

        // 根据缴费项目的名称查询收款的参数
        List<BankDetailListVO> bankDetailListVOS = this.bankItemDetailController.queryByItem(itemName);

        // ccb的字符串用于存储缴费明细的账户Id 建行
        String ccbStr = "";

        // 用于存储缴费明细的账户Id 农商行
        String rcbStr = "";

        // For each bank configured for the item, the detail string (slash-separated account ids)
        // and the bankId are recorded. The 建设银行 bankId goes on the original request and the 农商银行
        // one on the copy. If a bank appears twice, the last entry wins.
        for (int i = 0; i < bankDetailListVOS.size(); i++) {

            if (bankDetailListVOS.get(i).getBankName().equals("建设银行")) {
                // 建行缴费明细
                ccbStr = bankDetailListVOS.get(i).getDetail();

                // 建行key
                payOrderReceiveVO.setBankId(bankDetailListVOS.get(i).getBankId());
            }
            if (bankDetailListVOS.get(i).getBankName().equals("农商银行")) {
                // 农商行缴费明细
                rcbStr = bankDetailListVOS.get(i).getDetail();

                // 农商行 key
                payOrderReceiveVO1.setBankId(bankDetailListVOS.get(i).getBankId());
            }

        }

        // This twenty-slot default holds only nulls and is replaced whenever ccbStr is non-null. A
        // list of nulls would match no submitted id.
        String[] ccbStrArr = new String[20];
        // 建行
        // 水费缴纳
        if (itemName.equals("水费缴纳")) {

            // For the water item the CCB account ids are taken from the submitted detail itself,
            // so every water entry goes to the CCB request. For example, "5:30/6:12" yields "5/6".
            String detailWater = "";

            String[] split = payDetail.split("/");
            for (int i = 0; i < split.length; i++) {

                detailWater += split[i].split(":")[0] + "/";

            }

            // Drops the slash added after the last id so the split below yields no empty token.
            if (detailWater.endsWith("/")) {

                detailWater = detailWater.substring(0, detailWater.length() - 1);

            }

            ccbStr = detailWater;

        }

        if (ccbStr != null) {
            // 缴费项目的建行id分割开来
            ccbStrArr = ccbStr.split("/");
        }
        // 将数组转换为List
        List<String> ccbStrList = new ArrayList<>(Arrays.asList(ccbStrArr));

        // 最终的实缴费明细
        String ccbRealPayStr = "";
        /* ==================================================================== */

        // 农商行相关逻辑
        String[] rcbStrArr = new String[20];

        // Same as the CCB side: a non-null 农商银行 detail replaces the null-filled default.
        if (rcbStr != null) {
            rcbStrArr = rcbStr.split("/");
        }

        List<String> rcbStrList = new ArrayList<>(Arrays.asList(rcbStrArr));

        // 最终的实缴费明细
        String rcbRealPayStr = "";

        /* ==================================================================== */

        // 存放前端传过来的支付明细的数组
        String[] payDetailArr = payDetail.split("/");

        // Builds the id-only form of the submitted detail, for example "1:100/3:50" becomes
        // "1/3/".
        String realDetailStr = "";
        for (int i = 0; i < payDetailArr.length; i++) {
            realDetailStr += payDetailArr[i].split(":")[0] + "/";
        }
        // Only a lone "/" is trimmed here. Any other trailing slash is harmless, because
        // String.split discards trailing empty tokens.
        if (realDetailStr.equals("/")) {
            realDetailStr = realDetailStr.substring(0, realDetailStr.length() - 1);
        }

        // 前端传过来的支付明细的数组【只取ID】
        String[] payDetailArrNotAmount = realDetailStr.split("/");

        List<String> payDetailList = new ArrayList<>(Arrays.asList(payDetailArrNotAmount));

        /* ==================================================================== */
        // 判断前端的entity中的数据是否是建行的账户，若是则取建行参数
        // 在将支付明细集合和ccb的缴费明细集合做比较

        List<String> accountIdList = payDetailList.stream()
                                                  .filter(ccbStrList::contains)
                                                  .collect(Collectors.toList());

        // Rebuilds the full "id:amount" entries for the CCB ids, in the order they appear in the
        // submitted detail.
        for (int i = 0; i < accountIdList.size(); i++) {

            for (int j = 0; j < payDetailArr.length; j++) {
                if (payDetailArr[j].split(":")[0].equals(accountIdList.get(i))) {

                    ccbRealPayStr += payDetailArr[j] + "/";

                }
            }

        }

        // Removes the final separator, so "1:100/2:20/" becomes "1:100/2:20".
        if (ccbRealPayStr.endsWith("/")) {
            ccbRealPayStr = ccbRealPayStr.substring(0, ccbRealPayStr.length() - 1);
        }

        // 数组list
        // 建行订单相关
        OrderReceiveTO orderReceiveTOCCB = new OrderReceiveTO();

        orderReceiveTOCCB.setCardNumber(cardNumber);

        // From here on the original request carries only its CCB entries; the copy still holds the
        // full submitted detail.
        payOrderReceiveVO.setPayDetail(ccbRealPayStr);

        String[] ccbRealPaySplit = ccbRealPayStr.split("/");

        // If no CCB entry matched, ccbRealPayStr is empty and split yields one empty string, which
        // the check on the next line skips.
        BigDecimal payAmountCCB = BigDecimal.ZERO.setScale(2, BigDecimal.ROUND_HALF_UP);

        if (!ccbRealPaySplit[0].isEmpty()) {
            // 获取真实的支付明细长度后 截取缴费金额来累加获取实缴费金额
            for (int i = 0; i < ccbRealPaySplit.length; i++) {

                // Each entry must have the id:amount form; the part after the colon is parsed and
                // added at scale 2.
                String payAmountStr = ccbRealPaySplit[i].split(":")[1];

                payAmountCCB = payAmountCCB.add(new BigDecimal(payAmountStr).setScale(2, BigDecimal.ROUND_HALF_UP));
            }
        }

        // A CCB request is produced only when at least one entry belongs to that bank. The whole
        // loan is subtracted on this side, for example 120.00 minus a loan of 20 gives 100.00.
        if (!payOrderReceiveVO.getPayDetail().isEmpty()) {
            // 是否存在贷款
            if (!payOrderLoan.isEmpty()) {
                payAmountCCB = payAmountCCB.subtract(new BigDecimal(payOrderLoan)).setScale(2, BigDecimal.ROUND_HALF_UP);
            }

            payOrderReceiveVO.setNowRealPayAmount(payAmountCCB);
            // The pay method decides which bank queryOrderStatus polls and which label createOrder
            // stores in pay_bank.
            payOrderReceiveVO.setPayMethod(PayMethod.CCB_PAY.getCode());

            orderReceiveTOCCB.setPayOrderReceiveVO(payOrderReceiveVO);

            // 将结果放入list中
            orderReceiveTOList.add(orderReceiveTOCCB);
        }

        /* ===================================================================== */

        String payDetail1 = payOrderReceiveVO1.getPayDetail();

        // Repeats the id extraction on the copy's untouched detail for the 农商银行 side.
        String[] payDetailArr1 = payDetail1.split("/");

        String realDetailStr1 = "";
        for (int i = 0; i < payDetailArr1.length; i++) {
            realDetailStr1 += payDetailArr1[i].split(":")[0] + "/";
        }
        // Unlike the CCB side, any trailing slash is removed here.
        if (realDetailStr1.endsWith("/")) {
            realDetailStr1 = realDetailStr1.substring(0, realDetailStr1.length() - 1);
        }

        // 前端传过来的支付明细的数组【只取ID】
        String[] payDetailArrNotAmount1 = realDetailStr1.split("/");

        List<String> payDetailList1 = new ArrayList<>(Arrays.asList(payDetailArrNotAmount1));

        /* ==================================================================== */
        // 判断前端的entity中的数据是否是农商行的账户，若是则取农商行参数

        List<String> accountIdList1 = payDetailList1.stream()
                                                    .filter(rcbStrList::contains)
                                                    .collect(Collectors.toList());

        // Keeps the full entries whose ids the 农商银行 detail lists, again in submitted order.
        for (int i = 0; i < accountIdList1.size(); i++) {

            for (int j = 0; j < payDetailArr1.length; j++) {
                if (payDetailArr1[j].split(":")[0].equals(accountIdList1.get(i))) {

                    rcbRealPayStr += payDetailArr1[j] + "/";

                }
            }

        }

        // Removes the final separator from the 农商银行 detail string.
        if (rcbRealPayStr.endsWith("/")) {
            rcbRealPayStr = rcbRealPayStr.substring(0, rcbRealPayStr.length() - 1);
        }

        // 数组list
        OrderReceiveTO orderReceiveTORCB = new OrderReceiveTO();

        orderReceiveTORCB.setCardNumber(cardNumber);

        payOrderReceiveVO1.setPayDetail(rcbRealPayStr);

        String[] rcbRealPaySplit = rcbRealPayStr.split("/");

        // Sums the 农商银行 amounts the same way; an empty detail leaves the sum at 0.00.
        BigDecimal payAmountRCB = BigDecimal.ZERO.setScale(2, BigDecimal.ROUND_HALF_UP);

        if (!rcbRealPaySplit[0].isEmpty()) {
            // 获取真实的支付明细长度后 截取缴费金额来累加获取实缴费金额
            for (int i = 0; i < rcbRealPaySplit.length; i++) {

                String payAmountStr = rcbRealPaySplit[i].split(":")[1];

                payAmountRCB = payAmountRCB.add(new BigDecimal(payAmountStr).setScale(2, BigDecimal.ROUND_HALF_UP));
            }
        }

        // The 农商银行 request carries no loan ("0"); its amount is just the sum of its entries.
        if (!payOrderReceiveVO1.getPayDetail().isEmpty()) {

            payOrderReceiveVO1.setPayOrderLoan("0");

            payOrderReceiveVO1.setNowRealPayAmount(payAmountRCB);
            payOrderReceiveVO1.setPayMethod(PayMethod.JXNXS_PAY.getCode());

            orderReceiveTORCB.setPayOrderReceiveVO(payOrderReceiveVO1);
            // 将结果放入list中
            orderReceiveTOList.add(orderReceiveTORCB);
        }

        // The list holds zero, one or two requests, with the CCB one first when both exist.
        return orderReceiveTOList;
    }

    @Override
    public Boolean removeOrderToOrderDelete(String cardNumber, String payinfoId, String payDetail) {
        // Lets a payer delete an unpaid order identified by payable info id and exact detail
        // string. getOne expects at most one match.
        QueryWrapper<PayOrderEntity> wrapper = new QueryWrapper<>();
        wrapper.eq("payinfo_id", payinfoId).eq("status", PayStatus.NON_PAY.getCode())
               .eq("pay_detail", payDetail);
        PayOrderEntity payOrderEntity = payOrderService.getOne(wrapper);
        // 只能删除本人支付的订单
        if (payOrderEntity != null && !cardNumber.equals(payOrderEntity.getPayerIdentify()) && !cardNumber.equals(payOrderEntity.getPayerCardNumber())) {
            throw new RRException(BizCodeEnume.NO_PERMISSION);
        }

        PayOrderDeleteEntity payOrderDeleteEntity = new PayOrderDeleteEntity();
        BeanUtils.copyProperties(payOrderEntity, payOrderDeleteEntity);
        // The row is removed first, then its copy is saved with the id cleared, so the delete
        // table assigns its own key. The return value reflects only the removal.
        boolean removed = payOrderService.removeById(payOrderEntity.getId());
        log.info("账单已删除，将订单备份到订单删除表【{}】", payOrderEntity);
        payOrderDeleteEntity.setId(null);
        payOrderDeleteService.save(payOrderDeleteEntity);

        return removed;
    }

    @Override
    public PayOrderVO SumTotalNum() {
        // Both this method and getPayOrderYear delegate to custom mapper queries.
        return baseMapper.SumTotalNum();
    }

    @Override
    public List<PayOrderYearVo> getPayOrderYear(String itemName, String status) {
        return baseMapper.getPayOrderYear(itemName, status);
    }

    @Override
    public List<CreateOrderResultVO> createOrder(String cardNumber, PayOrderReceiveVO payOrderReceiveVO) {

        // receiveOrder supplies the per-bank requests; each one is validated and either turned
        // into a new order or answered with the existing one. Any exception aborts the requests
        // not yet processed, while orders saved for earlier requests in the loop are kept by this
        // method.
        List<OrderReceiveTO> orderReceiveTOS = this.receiveOrder(cardNumber, payOrderReceiveVO);

        List<CreateOrderResultVO> createOrderResultVOList = new ArrayList<>();

        // 用来查询相关的订单信息
        for (int i = 0; i < orderReceiveTOS.size(); i++) {

            OrderReceiveTO orderReceiveTO = orderReceiveTOS.get(i);

            PayOrderReceiveVO payOrderReceiveVO1 = orderReceiveTO.getPayOrderReceiveVO();

            String cardNumber1 = "";
            // The payer identifier is read from the source row: the dorm of the water payable row
            // for the water item, otherwise the card number of the payable info row.
            if (payOrderReceiveVO1.getItemName().equals("水费缴纳")) {

                QueryWrapper<PayableInfoWaterEntity> infoOrder = new QueryWrapper<>();
                infoOrder.eq("id", payOrderReceiveVO1.getId());
                PayableInfoWaterEntity infoWaterEntity = this.payableInfoWaterService.getOne(infoOrder);
                cardNumber1 = infoWaterEntity.getDorm();
                log.info("创建订单的参数【{}】", orderReceiveTO);
                log.info("通过缴费订单【{}】查询的CardNumber【{}】", payOrderReceiveVO1.getId(), cardNumber1);

            } else {

                QueryWrapper<PayableInfoEntity> infoOrder = new QueryWrapper<>();
                infoOrder.eq("id", payOrderReceiveVO1.getId());
                PayableInfoEntity infoEntity = this.payableInfoService.getOne(infoOrder);
                cardNumber1 = infoEntity.getCardNumber();
                log.info("创建订单的参数【{}】", orderReceiveTO);
                log.info("通过缴费订单【{}】查询的CardNumber【{}】", payOrderReceiveVO1.getId(), cardNumber1);
            }

            // 学号
            String studentNo = payOrderReceiveVO1.getStudentNo();

            String dorm = payOrderReceiveVO1.getDorm();

            // A blank dorm becomes an empty string, so the water queries below compare against ""
            // rather than null.
            if (!StringUtils.hasText(dorm)) {
                dorm = "";
            }

            // 项目名称
            String itemName = payOrderReceiveVO1.getItemName();
            String payDetail = payOrderReceiveVO1.getPayDetail();
            String payYear = payOrderReceiveVO1.getPayYear();
            String orderNotice = payOrderReceiveVO1.getOrderNotice();
            String id = payOrderReceiveVO1.getId().toString();

            // 支付方式
            String payMethod = payOrderReceiveVO1.getPayMethod();

            String payOrderLoan = payOrderReceiveVO1.getPayOrderLoan();

            // A blank loan becomes "0". The CCB request carries the submitted loan, while the 农商银行
            // request has "0" from receiveOrder.
            if (!StringUtils.hasText(payOrderLoan)) {
                payOrderLoan = "0";
            }
            // 订单贷款
            BigDecimal orderLoan = new BigDecimal(payOrderLoan).setScale(2, BigDecimal.ROUND_HALF_UP);

            // 水费缴纳相关逻辑
            if (itemName.equals("水费缴纳")) {

                // If the dorm already has a paid water order for the period, the matching unpaid
                // water payable row (pay_month = payYear) is marked ALREADY_PAY before the request
                // is rejected with DORM_EXIST.
                boolean alreadyPay = this.isAlreadyPayWater(dorm, itemName, payYear);
                if (alreadyPay) {

                    QueryWrapper<PayableInfoWaterEntity> wrapper = new QueryWrapper<>();

                    wrapper.eq("dorm", dorm).eq("pay_month", payYear)
                           .eq("payment_item", itemName).eq("pay_item_type", PayStatus.NON_PAY.getCode());
                    PayableInfoWaterEntity payableInfoWaterEntity = payableInfoWaterService.getOne(wrapper);
                    payableInfoWaterEntity.setPayItemType(PayStatus.ALREADY_PAY.getCode());

                    log.info("水费缴纳订单重复提交支付：=====>>【{}】", payableInfoWaterEntity);

                    payableInfoWaterService.updateById(payableInfoWaterEntity);
                    //已缴费，更新信息确保防止重复缴费
                    throw new RRException(BizCodeEnume.DORM_EXIST, "宿舍【" + dorm + " " + payYear + "】已缴费，请勿重复缴费");
                }
            } else {
                // The repeat-payment check for other items matches student, item, year, unpaid
                // count, pay method and exact detail, without any dorm condition.
                boolean alreadyPay = this.isAlreadyPay(studentNo, itemName, payYear, payOrderReceiveVO1.getNotPaySize(),
                    payOrderReceiveVO1.getPayMethod(), payDetail, null);
                // This cleanup runs before the alreadyPay throw. Payable rows whose notPayDetail
                // is null or empty get all their unpaid orders copied to the delete table and
                // removed, even when the request is then rejected.
                List<PayableInfoEntity> infoEntityList = this.payableInfoService.queryPayInfoById(payOrderReceiveVO1.getId());

                infoEntityList.forEach((byIdInfo) -> {
                    if (byIdInfo != null) {
                        if (byIdInfo.getNotPayDetail() == null || byIdInfo.getNotPayDetail().equals("")) {
                            payOrderService.list(new QueryWrapper<PayOrderEntity>().eq("payinfo_id", byIdInfo.getId()).eq("status", PayStatus.NON_PAY.getCode())).forEach((one) -> {
                                PayOrderDeleteEntity payOrderDeleteEntity1 = new PayOrderDeleteEntity();
                                BeanUtils.copyProperties(one, payOrderDeleteEntity1);
                                payOrderDeleteService.save(payOrderDeleteEntity1);
                                payOrderService.removeById(one.getId());
                            });
                        }
                    }
                });
                if (alreadyPay) {
                    // 已缴费，禁止重复缴费
                    throw new RRException(BizCodeEnume.DATA_IS_EXIST,
                        "学号【" + studentNo + "】已缴费，请勿重复缴费");
                }
            }
            PayableInfoEntity payableInfo = null;
            PayableInfoWaterEntity payableInfoWater = null;

            String grade = "";
            if (itemName.equals("水费缴纳")) {

                // The source row is reloaded by dorm or by student to read its grade for the
                // eligibility check.
                payableInfoWater = this.payableInfoWaterService.getByDorm(dorm, itemName, payYear);

                grade = payableInfoWater.getGrade();

            } else {

                payableInfo = this.payableInfoService.getByStudentNo(studentNo, itemName, payYear);

                grade = payableInfo.getGrade();

            }
            // The stored grade is trimmed, parsed as an integer and passed to
            // MyUtil.calcStudentGrade; a non-numeric grade throws NumberFormatException.
            Integer currentGrade = MyUtil.calcStudentGrade(Integer.valueOf(grade.trim()));
            PayItem payItem = this.payItemController.queryByItemNameSetting(itemName).getData();
            String itemGrade = payItem.getItemGrade();

            String gradeStr = "";

            JSONArray jsonArray = JSONObject.parseArray(itemGrade);
            // The item's allowed grades are a JSON array whose elements are concatenated and
            // searched as a substring. For example, [1,2,3] gives "123", so grade 2 passes and
            // grade 4 throws PAY_GRADE_IS_NOT_SUPPORT.
            for (int m = 0; m < jsonArray.size(); m++) {

                gradeStr += jsonArray.get(m);

            }

            if (!gradeStr.contains(String.valueOf(currentGrade))) {
                throw new RRException(BizCodeEnume.PAY_GRADE_IS_NOT_SUPPORT,
                    "当前学生所在年级不允许线上缴费");
            }

            PayOrderEntity payOrderEntity = null;
            // Finds the newest existing order for the same request: by dorm, item and year for
            // water, otherwise by payer, student, item, exact detail, year and unpaid count.
            // last("limit 1") keeps getOne to one row.
            if (itemName.equals("水费缴纳")) {
                QueryWrapper<PayOrderEntity> wrapper = new QueryWrapper<>();

                wrapper.eq("dorm", dorm);
                wrapper.eq("pay_item", itemName);
                wrapper.eq(StringUtils.hasText(payYear), "pay_year", payYear);
                wrapper.orderByDesc("create_time").last("limit 1");
                payOrderEntity = this.getOne(wrapper);
            } else {

                QueryWrapper<PayOrderEntity> wrapper = new QueryWrapper<>();
                wrapper.eq("payer_identify", cardNumber1);
                wrapper.eq("pay_for_identify", studentNo);
                wrapper.eq("pay_item", itemName);
                
                wrapper.eq("pay_detail", payDetail);
                
                wrapper.eq(StringUtils.hasText(payYear), "pay_year", payYear);
                wrapper.eq("not_pay_size", payOrderReceiveVO1.getNotPaySize());
                wrapper.orderByDesc("create_time").last("limit 1");
                payOrderEntity = this.getOne(wrapper);
            }

            // 对订单的状态进行检查
            if (payOrderEntity != null && PayStatus.NON_PAY.getCode().equals(payOrderEntity.getStatus()) && !payOrderEntity.getPayMethod().equals("")) {
                // 若订单当前仍然是未支付状态，尝试去查询下单方最新订单状态
                OrderStatusVO orderStatusVO = this.queryOrderStatus(payOrderEntity);
                // An unpaid order that has a pay method is polled at its bank first; the poll may
                // itself mark the order paid. If it is still unpaid it is removed and archived,
                // and a fresh order is built. A failed poll returns no status, so the old order is
                // kept and reported as already created.
                if (PayStatus.NON_PAY.getCode().equals(orderStatusVO.getStatus())) { // 查询后还是未支付状态
                    // 将未支付的旧订单删除
                    log.info("创建订单时需要删除的旧订单信息【{}】", payOrderEntity);
                    this.removeById(payOrderEntity.getId());

                    PayOrderDeleteEntity payOrderDeleteEntity = new PayOrderDeleteEntity();

                    BeanUtils.copyProperties(payOrderEntity, payOrderDeleteEntity);
                    this.payOrderDeleteService.save(payOrderDeleteEntity);

                    payOrderEntity = null;
                }
            }

            CreateOrderResultVO createOrderResultVO = new CreateOrderResultVO();
            // A new order is built here; every path below either saves it or throws.
            if (payOrderEntity == null) {
                createOrderResultVO.setMsg("新创建订单");
                payOrderEntity = new PayOrderEntity();

                // payCount must be numeric. A count of 1 marks the order as a parent, and counts
                // above 1 switch to the amount rules that net out earlier paid orders.
                int count = Integer.parseInt(payOrderReceiveVO1.getPayCount());

                if (count == 1) {
                    payOrderEntity.setIsParent(true);
                }

                // The payable info controller returns the breakdown for this request: the
                // remaining unpaid detail, its amount and the amount of the submitted detail.
                PayInfoDetailVO payInfoDetailVO = (PayInfoDetailVO) this.payableInfoController.queryPayInfoDetail(id, itemName, payOrderReceiveVO1.getPayDetail()).getData();

                payOrderEntity.setNotPayDetail(payInfoDetailVO.getNotPayDetail());

                // 生成订单
                payOrderEntity.setOrderNo(generateOrderNo());
                // These identities can be overwritten below for the water item, which maps other
                // water fields into them.
                payOrderEntity.setPayerIdentify(cardNumber1);
                payOrderEntity.setPayForIdentify(studentNo);
                // 待支付
                payOrderEntity.setStatus(PayStatus.NON_PAY.getCode());
                payOrderEntity.setCreateTime(LocalDateTime.now());

                payOrderEntity.setNotPaySize(payOrderReceiveVO1.getNotPaySize());
                payOrderEntity.setPayItem(itemName);
                payOrderEntity.setPayYear(payYear);
                payOrderEntity.setPayDetail(payDetail);

                payOrderEntity.setPayMethod(payMethod);

                payOrderEntity.setExceptType("1");

                String bankCard = "";

                // Builds the pay_bank label from the item's bank configuration: a CCB_PAY order
                // gets "建设银行 (card number)" and a JXNXS_PAY order gets "农商银行 (card number)". If
                // neither matches, the label stays "".
                List<BankDetailListVO> bankDetailListVOS = this.bankItemDetailController.queryByItem(itemName);

                for (int a = 0; a < bankDetailListVOS.size(); a++) {
                    Integer bankId = bankDetailListVOS.get(a).getBankId();

                    Bank bank = this.bankService.getById(bankId);

                    if (payOrderEntity.getPayMethod().equals(PayMethod.CCB_PAY.getCode()) && bank.getBankName().equals("建设银行")) {
                        bankCard = bank.getBankName() + " (" + bank.getBankCardNumber() + ")";
                    } else if (payOrderEntity.getPayMethod().equals(PayMethod.JXNXS_PAY.getCode()) && bank.getBankName().equals("农商银行")) {
                        bankCard = bank.getBankName() + " (" + bank.getBankCardNumber() + ")";
                    }
                }

                payOrderEntity.setPayBank(bankCard);

                payOrderEntity.setPayOrderLoan(orderLoan);

                if (itemName.equals("水费缴纳")) {

                    // The water payable row fills the order. checkInfo goes to payerIdentify,
                    // lastElectry to payForIdentify, nowElectry to studentName, nowTonnage to
                    // className and subsidiesTonnage to parentOrder.
                    if (payableInfoWater != null) {
                        payOrderEntity.setDorm(dorm);
                        payOrderEntity.setPayinfoId(payableInfoWater.getId());
                        payOrderEntity.setRealPayAmount(payableInfoWater.getRealPayAmount());
                        payOrderEntity.setSerialNumber(payableInfoWater.getSerialNumber());
                        payOrderEntity.setNowPayAmount(payableInfoWater.getRealPayAmount());
                        payOrderEntity.setCollegeName(payableInfoWater.getCollegeName());
                        payOrderEntity.setPayerIdentify(payableInfoWater.getCheckInfo());
                        payOrderEntity.setPayForIdentify(payableInfoWater.getLastElectry());
                        payOrderEntity.setStudentName(payableInfoWater.getNowElectry());
                        payOrderEntity.setClassName(payableInfoWater.getNowTonnage());
                        payOrderEntity.setParentOrder(payableInfoWater.getSubsidiesTonnage());
                    }

                } else if (payableInfo != null) {

                    // For other items only the amount, links and display fields are copied; the
                    // payer set above is kept.
                    payOrderEntity.setRealPayAmount(payableInfo.getRealPayAmount());
                    payOrderEntity.setPayinfoId(payableInfo.getId());
                    payOrderEntity.setStudentName(payableInfo.getStudentName());
                    payOrderEntity.setClassName(payableInfo.getClassName());
                    payOrderEntity.setSerialNumber(payableInfo.getSerialNumber());
                    payOrderEntity.setCollegeName(payableInfo.getCollegeName());

                }

                //子组订单当前应付的明细金额
                BigDecimal parentNowPayDetailAmount = BigDecimal.ZERO;
                //子组订单当前应付的贷款金额
                BigDecimal parentOrderLoan = BigDecimal.ZERO;

                //关联字段
                if (count > 1) {
                    // For follow-up orders (count above 1), the loans and paid amounts of this
                    // student's already-paid orders for the item and year are totalled. For
                    // example, paid orders of 300 and 200 with loans 0 and 100 give 500.00 and
                    // 100.00.
                    QueryWrapper<PayOrderEntity> wrapper1 = new QueryWrapper();
                    wrapper1.eq("payer_identify", cardNumber1);
                    wrapper1.eq("pay_for_identify", studentNo);
                    wrapper1.eq("pay_item", itemName);

                    wrapper1.eq(StringUtils.hasText(payYear), "pay_year", payYear);
                    wrapper1.eq("status", PayStatus.ALREADY_PAY.getCode());

                    List<PayOrderEntity> payOrderList = this.list(wrapper1);

                    for (int m = 0; m < payOrderList.size(); m++) {

                        parentOrderLoan = (parentOrderLoan.add((payOrderList.get(m).getPayOrderLoan()))).setScale(2, BigDecimal.ROUND_HALF_UP);

                        //订单中的明细总和
                        parentNowPayDetailAmount = (parentNowPayDetailAmount.add(payOrderList.get(m).getNowPayAmount())).setScale(2, BigDecimal.ROUND_HALF_UP);

                    }

                    // These are the amounts the remaining detail and the row total are compared
                    // against below.
                    BigDecimal notPayDetailAmount = payInfoDetailVO.getNotPayDetailAmount();

                    if (itemName.equals("水费缴纳")) {

                        // A follow-up water order is charged the full water amount.
                        payOrderEntity.setNowPayAmount(payableInfoWater.getRealPayAmount());

                    } else {

                        // 当前订单中的支付贷款没有支付完全
                        if (orderLoan.compareTo(BigDecimal.ZERO) != 0) {
                            //则置为当前订单要缴费的贷款金额
                            parentOrderLoan = orderLoan;

                        }

                        // The payable row has no detail breakdown, so the amount due is the total
                        // minus the unpaid detail amount minus the loan. For example, 5000 - 3000
                        // - 0 = 2000.
                        if (payableInfo.getPayDetail() == null || payableInfo.getPayDetail().equals("")) {

                            payOrderEntity.setNowPayAmount(
                                payOrderEntity.getRealPayAmount().setScale(2, BigDecimal.ROUND_HALF_UP).subtract(notPayDetailAmount).subtract(orderLoan)
                            );

                        } else {
                            // 如果是学杂费，则将当前订单的明细也加进去
                            if (payOrderReceiveVO1.getItemName().equals("学杂费") && !payOrderReceiveVO1.getPayDetail().contains("/")) {
                                //如果是学杂费类型的订单，现在-明细加上
                                payOrderEntity.setNowPayAmount(payOrderEntity.getRealPayAmount().setScale(2, BigDecimal.ROUND_HALF_UP)
                                    .subtract(parentNowPayDetailAmount).setScale(2, BigDecimal.ROUND_HALF_UP).subtract(parentOrderLoan)
                                    .subtract(payInfoDetailVO.getNotPayDetailAmount().subtract(parentNowPayDetailAmount).subtract(parentOrderLoan)));

                            } else {
                                // The parent totals cancel out, leaving total minus unpaid amount
                                // minus loan. For example, 5000 - 1200 - 0 = 3800; the 学杂费
                                // single-entry branch above reduces the same way, just without the
                                // loan term.
                                payOrderEntity.setNowPayAmount(payOrderEntity.getRealPayAmount().setScale(2, BigDecimal.ROUND_HALF_UP)
                                    .subtract(parentNowPayDetailAmount).setScale(2, BigDecimal.ROUND_HALF_UP).subtract(parentOrderLoan)
                                    .subtract(orderLoan)
                                    .subtract(payInfoDetailVO.getNotPayDetailAmount().subtract(parentNowPayDetailAmount).subtract(parentOrderLoan)));

                            }

                        }

                    }

                } else {

                    // 明细金额
                    payOrderEntity.setNowPayAmount(payInfoDetailVO.getPayDetailAmount().setScale(2, BigDecimal.ROUND_HALF_UP)
                        .subtract(orderLoan));
                    // 减去贷款

                }

                // 实收金额
                BigDecimal realPayAmount = payOrderReceiveVO1.getNowRealPayAmount().setScale(2, BigDecimal.ROUND_HALF_UP);

                // The flag records whether the server-side amounts add up. Several later checks
                // can also clear it, and any false value fails the request with PAY_AMOUNT_ERROR.
                Boolean flag;

                if (itemName.equals("水费缴纳")) {
                    // For water the amount due must equal the row's full amount. That holds for
                    // follow-up orders, and for a first order only when the submitted detail minus
                    // the loan matches it.
                    flag = payOrderEntity.getNowPayAmount().compareTo(payableInfoWater.getRealPayAmount()) == 0 ? true : false;

                } else {
                    // 总金额 = 未缴费明细 + 当前支付明细 + 贷款
                    BigDecimal nowPayAllAmount = BigDecimal.ZERO;
                    // The parts of the fee are summed back up. For follow-ups this is the unpaid
                    // amount plus this order, plus the loan when the row has a detail. For a first
                    // order it is the unpaid amount plus this order, with the parent sum still
                    // zero.
                    if (count > 1) {

                        if (payableInfo.getPayDetail() == null || payableInfo.getPayDetail().equals("")) {
                            nowPayAllAmount = nowPayAllAmount
                                .add(payInfoDetailVO.getNotPayDetailAmount())
                                .add(payOrderEntity.getNowPayAmount());

                        } else {
                            nowPayAllAmount = nowPayAllAmount
                                .add(payInfoDetailVO.getNotPayDetailAmount())
                                .add(payOrderEntity.getNowPayAmount())
                                .add(orderLoan);
                        }

                    } else {

                        nowPayAllAmount = nowPayAllAmount
                            .add(payInfoDetailVO.getNotPayDetailAmount())
                            .add(payOrderEntity.getNowPayAmount().add(parentNowPayDetailAmount));

                    }

                    // 真实费用
                    BigDecimal realAmount;

                    // The figure the sum must equal: the total minus the loan, except for
                    // follow-ups on rows with a detail, which use the full total. For example, a
                    // first order with unpaid 3000, detail 2000, loan 0 and total 5000 passes.
                    if (payableInfo.getPayDetail() == null || payableInfo.getPayDetail().equals("")) {
                        realAmount = payableInfo.getRealPayAmount().setScale(2, BigDecimal.ROUND_HALF_UP).subtract(orderLoan);
                    } else {

                        if (count > 1) {
                            realAmount = payableInfo.getRealPayAmount().setScale(2, BigDecimal.ROUND_HALF_UP);
                        } else {
                            realAmount = payableInfo.getRealPayAmount().setScale(2, BigDecimal.ROUND_HALF_UP).subtract(orderLoan);
                        }

                    }

                    flag = nowPayAllAmount.compareTo(realAmount) == 0 ? true : false;
                }
                // A negative amount due fails the request even when the sums balance.
                if (Double.parseDouble(String.valueOf(payOrderEntity.getNowPayAmount())) < 0) {
                    flag = false;
                }

                // 前端传递的实际费用和payOrderEntity对象中的真实费用做比较，若不同则告警
                if (realPayAmount.compareTo(payOrderEntity.getNowPayAmount()) != 0) {
                    // The amount the client derived in receiveOrder (the sum of its bank's entries
                    // minus the loan) must equal the server's figure to the cent.
                    flag = false;
                }

                // Requesting more detail entries than remain unpaid throws ORDER_IS_PAY. For
                // example, unpaid "1/2" with request "1/2/3" is rejected, and this check runs
                // before the flag check below.
                if (payableInfo != null) {
                    if (payableInfo.getNotPayDetail() != null && payOrderReceiveVO1.getPayDetail() != null) {
                        String[] splitNotPayDetail = payableInfo.getNotPayDetail().split("/");
                        String[] splitRealPayDetail = payOrderReceiveVO1.getPayDetail().split("/");
                        if (splitRealPayDetail.length > splitNotPayDetail.length) {
                            throw new RRException(BizCodeEnume.ORDER_IS_PAY);
                        }
                    }
                }
                if (!flag) {
                    throw new RRException(BizCodeEnume.PAY_AMOUNT_ERROR, "支付金额异常");
                }

                payOrderEntity.setPayerCardNumber(payOrderReceiveVO1.getPayerCardNumber());
                payOrderEntity.setPayerName(payOrderReceiveVO1.getPayerName());

                payOrderEntity.setOrderNotice(orderNotice);
                // txtType "0" marks the order as not yet exported; exportOrderTxtQuarter selects
                // that value and flips it to "1".
                payOrderEntity.setTxtType("0");

                this.save(payOrderEntity);

            } else {
                // 订单存在的介绍
                createOrderResultVO.setMsg("订单早已创建");
            }
            // 组装返回结果
            createOrderResultVO.setAmount(payOrderEntity.getNowPayAmount());
            // For a reused order the amount, order number and method come from the stored row,
            // while bankId always comes from the current request.
            createOrderResultVO.setOrderNo(payOrderEntity.getOrderNo());
            createOrderResultVO.setPayMethod(payOrderEntity.getPayMethod());
            createOrderResultVO.setBankId(payOrderReceiveVO1.getBankId());

            createOrderResultVOList.add(createOrderResultVO);
        }

        return createOrderResultVOList;
    }

    @Override
    public PayOrderEntity getByOrderNo(String orderNo) {
        // Throws ORDER_IS_NOT_EXIT when the order number is unknown; getByOrderNoDelete below
        // returns null instead.
        QueryWrapper<PayOrderEntity> wrapper = new QueryWrapper<>();
        wrapper.eq("order_no", orderNo);
        PayOrderEntity payOrderEntity = this.getOne(wrapper);
        if (payOrderEntity == null) {
            throw new RRException(BizCodeEnume.ORDER_IS_NOT_EXIT);
        }
        return payOrderEntity;
    }

    @Override
    public PayOrderEntity getByOrderNoDelete(String orderNo) {
        QueryWrapper<PayOrderEntity> wrapper = new QueryWrapper<>();
        wrapper.eq("order_no", orderNo);
        return this.getOne(wrapper);
    }

    @Override
    public OrderStatusVO queryOrderStatus(String cardNumber, String orderNo) {
        // The status is refreshed through the single-argument overload, and only the payer
        // identifier stored on the order may read it.
        OrderStatusVO orderStatusVO = this.queryOrderStatus(orderNo);
        if (!orderStatusVO.getPayerId().equals(cardNumber)) {
            throw new RRException(BizCodeEnume.NO_PERMISSION);
        }
        return orderStatusVO;
    }

    @Override
    public OrderStatusVO queryOrderStatus(PayOrderEntity payOrder) {

        // Only orders still unpaid are polled; any other status is returned as stored. A
        // successful poll updates the entity in place, so the result built at the end shows the
        // new status.
        String orderNo = payOrder.getOrderNo();

        // 对于待支付订单，需要关注第三方支付机构变更情况
        if (PayStatus.NON_PAY.getCode().equalsIgnoreCase(payOrder.getStatus())) {

            // 向第三方发起查询请求
            try {
                if (PayMethod.CCB_PAY.getCode().equals(payOrder.getPayMethod())) {

                    // The CCB answer must echo the order number, have STATUSCODE "1" and report an
                    // AMOUNT equal, as text, to the stored amount rounded up to two places. For
                    // example, 100.5 must appear as "100.50".
                    Map<String, String> map = payService.queryCCBOrderStatus(orderNo);

                    String orderId = map.get("ORDERID");
                    String statusCode = map.get("STATUSCODE");
                    String amount = map.get("AMOUNT");

                    // 建行异步回调返回的支付时间
                    String orderdate = map.get("ORDERDATE");

                    log.info("建行的异步回调支付时间【{}】", orderdate);

                    if (orderNo.equals(orderId) && payOrder.getNowPayAmount().setScale(2, BigDecimal.ROUND_UP)
                                                           .toString()
                                                           .equals(amount) && "1".equals(statusCode)) {

                        // The finish time is taken from the bank's ORDERDATE via
                        // MyUtil.changeTime, and payable info is updated only after the order row
                        // has been saved as paid.
                        LocalDateTime localDateTime = new MyUtil().changeTime(orderdate);
                        payOrder.setFinishTime(localDateTime);
                        payOrder.setStatus(PayStatus.ALREADY_PAY.getCode());
                        this.updateById(payOrder);
                        this.payableInfoController.updatePayinfoByOrder(orderNo);
                    }

                } else if (PayMethod.JXNXS_PAY.getCode().equals(payOrder.getPayMethod())) {
                    // This branch polls the 农商银行 channel for JXNXS_PAY orders.
                    Map<String, String> map = payService.queryJXNXSOrderStatus(orderNo);

                    String orderId = map.get("out_no");
                    String statusCode = map.get("status");
                    String amount = map.get("trade_amount"); // 支付的单位是分

                    // trade_amount is in fen and is divided by 100. For example, "10050" becomes
                    // 100.50, which must differ from the stored amount by less than 0.01.
                    BigDecimal realPayAmount = new BigDecimal(amount).divide(new BigDecimal("100"))
                                                                     .setScale(2, BigDecimal.ROUND_UP);

                    // 判断支付结果
                    if (orderNo.equals(orderId) && "1".equals(
                        statusCode) && Math.abs(payOrder.getNowPayAmount()
                        .setScale(2, BigDecimal.ROUND_UP)
                        .subtract(realPayAmount).doubleValue()) < 0.01) {

                        // This channel has no bank time in the answer, so the finish time is the
                        // local current time.
                        payOrder.setStatus(PayStatus.ALREADY_PAY.getCode());
                        payOrder.setFinishTime(LocalDateTime.now());

                        this.updateById(payOrder);
                        this.payableInfoController.updatePayinfoByOrder(orderNo);
                    }
                }

            } catch (RRException e) {
                // Only RRException is caught. The returned object then has no status, so callers
                // checking for NON_PAY treat the order as not unpaid; other exceptions propagate.
                log.error("订单状态查询失败【{}】", e.getMessage());
                // 查询失败时支付状态未知，不作为未支付返回
                OrderStatusVO unknownStatusVO = new OrderStatusVO();
                unknownStatusVO.setOrderNo(orderNo);
                unknownStatusVO.setPayerId(payOrder.getPayerIdentify());
                return unknownStatusVO;
            }
        }

        OrderStatusVO orderStatusVO = new OrderStatusVO();
        orderStatusVO.setOrderNo(orderNo);
        orderStatusVO.setStatus(payOrder.getStatus());
        orderStatusVO.setPayerId(payOrder.getPayerIdentify());
        return orderStatusVO;
    }

    @Override
    public OrderStatusVO queryOrderStatus(String orderNo) {
        // An unknown order number throws before any poll.
        PayOrderEntity payOrder = this.getByOrderNo(orderNo);
        return this.queryOrderStatus(payOrder);
    }

    @Override
    public BigDecimal queryCurrentPayedAmount(PayOrderQueryTO queryTO) {
        QueryWrapper<PayOrderEntity> wrapper = new QueryWrapper<>();
        // Overwrites the caller's payStatus with ALREADY_PAY before building the filters, so the
        // change is visible to the caller.
        queryTO.setPayStatus(PayStatus.ALREADY_PAY.getCode());
        this.commonWrapper(wrapper, queryTO);

        wrapper.select("ifnull(sum(order_amount), 0) as total");
        Map<String, Object> resultMap = this.getMap(wrapper);
        // The sum comes from the order_amount column and is returned at scale 2, half up; ifnull
        // makes an empty set 0.00.
        return new BigDecimal(String.valueOf(resultMap.get("total"))).setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    @Override
    public void exportOrderTxt(HttpServletResponse response, PayOrderQueryTO queryTO, List<String> downIDs)
        throws IOException {

        // The export uses the same filters and ordering as the paged admin query, plus an optional
        // id list.
        QueryWrapper<PayOrderEntity> wrapper = new QueryWrapper<>();
        this.commonWrapper(wrapper, queryTO);

        // An empty id list exports everything the filters match instead of nothing.
        if (downIDs.size() > 0) {
            wrapper.in("id", downIDs);
        }

        // 状态处理
        if (StringUtils.hasText(queryTO.getPayStatus())) {
            if (queryTO.getPayStatus().isEmpty() || queryTO.getPayStatus().equals(PayStatus.NON_PAY.getCode())) {
                wrapper.eq("status", PayStatus.NON_PAY.getCode());
            } else {
                wrapper.in("status", "2", "3");
            }
        }

        wrapper.eq(StringUtils.hasText(queryTO.getBankName()), "pay_bank", queryTO.getBankName());

        // 按照支付完成时间进行排序
        wrapper.orderByDesc("finish_time").orderByDesc("create_time")
               .orderByAsc("pay_for_identify");

        List<PayOrderEntity> orderList = this.list(wrapper);

        // Each order expands into one line per item detail entry: serial number, student name, the
        // part of payYear before the first '-', the detail name and the quoted amount, each
        // followed by a tab. Each line ends in a carriage return, for example
        // "serial\tname\tyear\tname\t\"amount\"\t\r".
        String outPutStr = "";
        if (orderList.size() > 0) {

            for (PayOrderEntity payOrderEntity : orderList) {

                String year = payOrderEntity.getPayYear().split("-")[0];

                // The stored detail is expanded into "name:amount/..." form by the item detail
                // controller, and each entry must contain a colon.
                String payOrderDetail = this.payItemDetailController.queryAllItemDetail(payOrderEntity.getPayDetail());

                String[] splitStr = payOrderDetail.split("/");

                for (int j = 0; j < splitStr.length; j++) {
                    String[] split = splitStr[j].split(":");
                    outPutStr += payOrderEntity.getSerialNumber() + "\t" +
                        payOrderEntity.getStudentName() + "\t" + year + "\t" + split[0] + "\t"
                        + "\"" + split[1] + "\"\t" + '\r';
                }
            }

        }
        OutputTxt outputTxt = new OutputTxt();
        outputTxt.outTxt(response, outPutStr);
    }

    @Override
    public void exportOrderTxtQuarter(HttpServletResponse response, String type) throws IOException {

        // "quarter" and "today" add the same filter: paid 学杂费 orders not yet exported (txt_type
        // "0"). Any other type adds no filter and exports every order.
        QueryWrapper<PayOrderEntity> wrapper = new QueryWrapper<>();

        if (type.equals("quarter")) {

            wrapper.eq("pay_item", "学杂费");
            wrapper.eq("status", PayStatus.ALREADY_PAY.getCode());
            wrapper.eq("txt_type", "0");
        } else if (type.equals("today")) {
            wrapper.eq("pay_item", "学杂费");
            wrapper.eq("status", PayStatus.ALREADY_PAY.getCode());
            wrapper.eq("txt_type", "0");
        }

        // 按照支付完成时间进行排序
        wrapper.orderByDesc("finish_time").orderByDesc("create_time")
               .orderByAsc("pay_for_identify");

        List<PayOrderEntity> orderList = this.list(wrapper);

        String outPutStr = "";
        if (orderList.size() > 0) {

            for (PayOrderEntity payOrderEntity : orderList) {

                // Each order is flagged as exported and saved before its lines are built, so the
                // next run skips it even if writing the response later fails.
                payOrderEntity.setTxtType("1");
                payOrderService.updateById(payOrderEntity);

                String year = payOrderEntity.getPayYear().split("-")[0];

                String payOrderDetail = this.payItemDetailController.queryAllItemDetail(payOrderEntity.getPayDetail());

                String[] splitStr = payOrderDetail.split("/");

                for (int j = 0; j < splitStr.length; j++) {
                    String[] split = splitStr[j].split(":");
                    outPutStr += payOrderEntity.getSerialNumber() + "\t" +
                        payOrderEntity.getStudentName() + "\t" + year + "\t" + split[0] + "\t"
                        + "\"" + split[1] + "\"\t" + '\r';
                }
            }

        }
        OutputTxt outputTxt = new OutputTxt();
        outputTxt.outTxt(response, outPutStr);
    }

    @Override
    public void downloadResult(HttpServletResponse response, PayOrderQueryTO queryTO, List<String> downIDs)
        throws IOException {

        // The Excel download uses the same filters and ordering as the admin query and TXT export.
        QueryWrapper<PayOrderEntity> wrapper = new QueryWrapper<>();
        this.commonWrapper(wrapper, queryTO);

        if (downIDs.size() > 0) {
            wrapper.in("id", downIDs);
        }

        // 状态处理
        if (StringUtils.hasText(queryTO.getPayStatus())) {
            if (queryTO.getPayStatus().isEmpty() || queryTO.getPayStatus().equals(PayStatus.NON_PAY.getCode())) {
                wrapper.eq("status", PayStatus.NON_PAY.getCode());
            } else {
                wrapper.in("status", "2", "3");
            }
        }
        wrapper.eq(StringUtils.hasText(queryTO.getBankName()), "pay_bank", queryTO.getBankName());

        // 按照支付完成时间进行排序
        wrapper.orderByDesc("finish_time").orderByDesc("create_time")
               .orderByAsc("pay_for_identify");

        List<PayOrderEntity> orderList = this.list(wrapper);

        List<PayOrderStatyTO> statyList = new ArrayList<>();

        List<PayOrderWaterTO> waterList = new ArrayList<>();

        List<CommentItemTO> commentItemList = new ArrayList<>();

        String itemName = "";

        if (orderList.size() > 0) {

            // The first row's item picks which list and row class are written. Rows of other items
            // are sorted into their own lists but are not written in the same file.
            itemName = orderList.get(0).getPayItem();

            orderList.forEach((order) -> {
                if ("学杂费".equals(order.getPayItem())) {
                    PayOrderStatyTO payOrderStatyTO = new PayOrderStatyTO();
                    BeanUtils.copyProperties(order, payOrderStatyTO);
                    statyList.add(payOrderStatyTO);
                } else if ("水费缴纳".equals(order.getPayItem())) {
                    PayOrderWaterTO payOrderWaterTO = new PayOrderWaterTO();
                    BeanUtils.copyProperties(order, payOrderWaterTO);
                    waterList.add(payOrderWaterTO);

                } else {
                    CommentItemTO commentItemTO = new CommentItemTO();
                    BeanUtils.copyProperties(order, commentItemTO);
                    commentItemList.add(commentItemTO);
                }
            });

            String fileName = "";
            if (PayStatus.NON_PAY.getCode().equals(queryTO.getPayStatus())) {
                // The file name is URL-encoded, with the current epoch milliseconds appended, and
                // the unpaid status selects the "failed" name instead of the "success" one.
                fileName = URLEncoder.encode("支付失败名单" + new Date().getTime(), "UTF-8");
            } else {
                fileName = URLEncoder.encode("支付成功名单" + new Date().getTime(), "UTF-8");
            }

            // Headers are set only when orders exist. An empty result writes nothing and leaves
            // the response untouched.
            response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
            response.setCharacterEncoding("utf-8");
            response.setHeader("Content-disposition", "attachment;filename=" + fileName + ".xlsx");

            if (PayStatus.NON_PAY.getCode().equals(queryTO.getPayStatus())) {
                if ("学杂费".equals(itemName)) {
                    EasyExcel.write(response.getOutputStream(), PayOrderStatyTO.class).sheet("支付失败名单")
                             .doWrite(statyList);
                } else if ("水费缴纳".equals(itemName)) {
                    EasyExcel.write(response.getOutputStream(), PayOrderWaterTO.class).sheet("支付失败名单")
                             .doWrite(waterList);

                } else {
                    EasyExcel.write(response.getOutputStream(), CommentItemTO.class).sheet("支付失败名单")
                             .doWrite(commentItemList);
                }
            } else {
                if ("学杂费".equals(itemName)) {
                    EasyExcel.write(response.getOutputStream(), PayOrderStatyTO.class).sheet("支付成功名单")
                             .doWrite(statyList);
                } else if ("水费缴纳".equals(itemName)) {
                    EasyExcel.write(response.getOutputStream(), PayOrderWaterTO.class).sheet("支付成功名单")
                             .doWrite(waterList);

                } else {
                    EasyExcel.write(response.getOutputStream(), CommentItemTO.class).sheet("支付成功名单")
                             .doWrite(commentItemList);
                }
            }

        }
    }

    @Override
    public Integer queryCurrentPayedRecordNum(PayOrderQueryTO queryTO) {
        QueryWrapper<PayOrderEntity> wrapper = new QueryWrapper<>();
        // Like queryCurrentPayedAmount, this overwrites the caller's payStatus and counts the rows
        // matching the shared filters.
        queryTO.setPayStatus(PayStatus.ALREADY_PAY.getCode());

        this.commonWrapper(wrapper, queryTO);

        return this.count(wrapper);
    }

    private String generateOrderNo() {
        // Takes a MyBatis-Plus IdWorker id string and checks it against existing order numbers,
        // recursing with a new id on a collision.
        String idStr = IdWorker.getIdStr();
        QueryWrapper<PayOrderEntity> wrapper = new QueryWrapper<>();
        wrapper.eq("order_no", idStr);
        PayOrderEntity one = this.getOne(wrapper);
        if (one == null) {
            return idStr;
        }
        return generateOrderNo();
    }

    /**
     * The shared filters. Pay method and status are added when they have text, the keyword is
     * matched with LIKE across five columns inside one group, and pay_item is always compared.
     * Year and card number are added when they have text.
     */
    private void commonWrapper(QueryWrapper<PayOrderEntity> wrapper, PayOrderQueryTO queryTO) {
        wrapper.eq(StringUtils.hasText(queryTO.getPayMethod()), "pay_method", queryTO.getPayMethod());
        wrapper.eq(StringUtils.hasText(queryTO.getPayStatus()), "status", queryTO.getPayStatus());

        // 根据关键字搜索
        String keyword = queryTO.getKeyword();
        if (StringUtils.hasText(keyword)) {
            wrapper.and(w -> {
                w.like("student_name", keyword).or()
                    .like("pay_for_identify", keyword).or()
                    .like("order_no", keyword).or()
                    .like("dorm", keyword).or()
                    .like("payer_name", keyword);
            });
        }

        wrapper.eq("pay_item", queryTO.getItemName());

        if (StringUtils.hasText(queryTO.getPayYear())) {
            wrapper.eq("pay_year", queryTO.getPayYear());
        }
        // 用户卡号
        if (StringUtils.hasText(queryTO.getCardNumber())) {
            wrapper.eq("payer_card_number", queryTO.getCardNumber());
        }
        // flag "2" compares dates by month (%Y-%m) and flag "3" by day (%Y-%m-%d). Any other flag
        // adds no date condition even when a date string is given.
        String flag = queryTO.getFlag();
        String createDateStr = queryTO.getCreateDateStr();
        // 时间标识
        if (StringUtils.hasText(createDateStr)) {
            wrapper.apply("2".equals(flag), "date_format(create_time, '%Y-%m') = {0}", createDateStr);
            wrapper.apply("3".equals(flag), "date_format(create_time, '%Y-%m-%d') = {0}", createDateStr);
        }
        // 时间标识
        String payDateStr = queryTO.getPayDateStr();
        if (StringUtils.hasText(payDateStr)) {
            wrapper.apply("2".equals(flag), "date_format(finish_time, '%Y-%m') = {0}", payDateStr);
            wrapper.apply("3".equals(flag), "date_format(finish_time, '%Y-%m-%d') = {0}", payDateStr);
        }
    }

    /**
     * 根据缴费项目和状态查询订单金额
     */
    @Override
    public String queryPayOrderAmount(PayOrderQueryTO queryTO) {
        // Returns "total-count-loan" for paid orders, for example "1500.00-3-200.00". Any status
        // that is blank or does not end in "2" returns "0-0-0" at once.
        QueryWrapper<PayOrderEntity> wrapper = new QueryWrapper<>();
        this.commonWrapper(wrapper, queryTO);

        if (StringUtils.hasText(queryTO.getPayStatus())) {
            if (!queryTO.getPayStatus().endsWith("2")) {
                return "0-0-0";
            }
        } else {
            return "0-0-0";
        }
        // These conditions repeat ones commonWrapper already added with the same values, so the
        // result is unchanged. The select turns the query into a single aggregate row.
        wrapper.eq(StringUtils.hasText(queryTO.getPayYear()), "pay_year", queryTO.getPayYear())
               .eq(StringUtils.hasText(queryTO.getItemName()), "pay_item", queryTO.getItemName())
               .eq(StringUtils.hasText(queryTO.getPayStatus()), "status", queryTO.getPayStatus())
               .eq(StringUtils.hasText(queryTO.getBankName()), "pay_bank", queryTO.getBankName())
               .select("ifnull(sum(now_pay_amount), 0) as total,ifnull(sum(pay_order_loan), 0) as orderLoan,count(id) as count");
        // The rows are listed only to test for emptiness; the sums come from the separate getMap
        // call on the same wrapper.
        List<PayOrderEntity> list = payOrderService.list(wrapper);
        if (list.size() > 0) {
            Map<String, Object> resultMap = this.getMap(wrapper);
            String count = String.valueOf(resultMap.get("count"));
            BigDecimal realPayAmount = new BigDecimal(String.valueOf(resultMap.get("total"))).setScale(2, BigDecimal.ROUND_HALF_UP);
            BigDecimal orderLoan = new BigDecimal(String.valueOf(resultMap.get("orderLoan"))).setScale(2, BigDecimal.ROUND_HALF_UP);

            return realPayAmount + "-" + count + "-" + orderLoan;
        }
        return "0-0-0";
    }

    @Override
    public PageUtils queryAllOrder(String cardNumber, PageParam pageParam, String status, String itemName,
                                   String payYear, String selfCardNumber) {
        // When the two card numbers are equal the caller is treated as the payer and matched on
        // payer_identify; otherwise the orders are found by payer_card_number equal to
        // selfCardNumber.
        QueryWrapper<PayOrderEntity> wrapper = new QueryWrapper<>();
        wrapper.eq(StringUtils.hasText(itemName), "pay_item", itemName)
               .eq(StringUtils.hasText(payYear), "pay_year", payYear)
               .eq("status", status);
        if (cardNumber.equals(selfCardNumber)) {
            // 代缴用户联系
            wrapper.eq("payer_identify", cardNumber);
        } else {
            // 被代缴用户联系
            wrapper.eq("payer_card_number", selfCardNumber);
        }
        wrapper.orderByDesc("create_time").orderByDesc("finish_time");
        IPage<PayOrderEntity> page = this.page(new MyQuery<PayOrderEntity>().getPage(pageParam), wrapper);

        return new PageUtils(page);
    }

    @Override
    public PayOrderEntity queryOrder(Long payinfoId) {
        // Returns the paid water order for a payable row; getOne expects at most one match.
        QueryWrapper<PayOrderEntity> wrapper = new QueryWrapper<>();
        wrapper.eq("payinfo_id", payinfoId).eq("pay_item", "水费缴纳")
               .eq("status", PayStatus.ALREADY_PAY.getCode());
        return this.getOne(wrapper);
    }

    @Override
    public List<PayOrderEntity> queryWaterOrder(String payYear, String payStatu, String itemName, String cardNumber) {
        // The year uses LIKE, so any pay_year containing the text matches, while item and status
        // must match exactly.
        QueryWrapper<PayOrderEntity> wrapper = new QueryWrapper<>();
        wrapper.eq("pay_item", itemName)
               .eq("status", payStatu);

        if (StringUtils.hasText(payYear)) {
            wrapper.like("pay_year", payYear);
        }
        if (StringUtils.hasText(cardNumber)) {
            wrapper.eq("payer_card_number", cardNumber);
        }

        return this.list(wrapper);
    }

    @Override
    public Long queryPayInfoByOrderId(String orderNo) {
        // When the order number is no longer active, the payable info id is read from the delete
        // table instead.
        QueryWrapper<PayOrderEntity> wrapper = new QueryWrapper<>();
        wrapper.eq("order_no", orderNo);
        PayOrderEntity one = this.getOne(wrapper);
        if (one == null) {
            // 订单已移入删除订单表时，从删除订单表中查询
            QueryWrapper<PayOrderDeleteEntity> deleteWrapper = new QueryWrapper<>();
            deleteWrapper.eq("order_no", orderNo);
            return this.payOrderDeleteService.getOne(deleteWrapper).getPayinfoId();
        }
        return one.getPayinfoId();
    }

    @Override
    public void queryByOrderRestore(Long orderId) {
        // The Long argument is compared with order_no. The order is restored only when it is
        // absent from the active table and present in the delete table. All properties are copied
        // into a new entity, and the delete-table row is left in place.
        QueryWrapper<PayOrderEntity> wrapper = new QueryWrapper<>();
        QueryWrapper<PayOrderDeleteEntity> deleteWapper = new QueryWrapper<>();
        wrapper.eq("order_no", orderId);
        PayOrderEntity orderEntity = this.getOne(wrapper);
        if (StringUtils.isEmpty(orderEntity)) {
            deleteWapper.eq("order_no", orderId);
            PayOrderDeleteEntity deleteEntity = this.payOrderDeleteService.getOne(deleteWapper);
            PayOrderEntity orderEntity1 = new PayOrderEntity();
            if (!StringUtils.isEmpty(deleteEntity)) {
                BeanUtils.copyProperties(deleteEntity, orderEntity1);
                this.save(orderEntity1);
            }
        }
    }

    @Override
    public List<YearVo> queryWaterOrderYear(String cardNumber, String payStatu) {
        // Builds year options for a payer's water orders. Each text is the part of payYear before
        // "年", and each value is the row's list index.
        QueryWrapper<PayOrderEntity> wrapper = new QueryWrapper<>();
        wrapper.eq("pay_item", "水费缴纳")
               .eq("payer_card_number", cardNumber)
               .eq("status", payStatu);
        List<PayOrderEntity> list = this.list(wrapper);

        List<YearVo> yearList = new ArrayList<>();
        for (int m = 0; m < list.size(); m++) {
            YearVo yearVo = new YearVo();
            String year = list.get(m).getPayYear().split("年")[0];
            yearVo.setText(year);
            yearVo.setValue(String.valueOf(m));
            yearList.add(yearVo);
        }

        // A TreeSet ordered by text keeps the first option per text and sorts them ascending. For
        // example, texts X, X, W with values 0, 1, 2 become [W(2), X(0)].
        return yearList.stream().collect(
            Collectors.collectingAndThen(
                Collectors.toCollection(() -> new TreeSet<>(Comparator.comparing(YearVo::getText))), ArrayList::new)
        );
    }
}
