/*
 * Serves amount-owed (payable) records over HTTP: listing, export, Excel import and delete,
 * payment-detail calculation, and identity checks. The item name "水费缴纳" always routes to the
 * water-fee service and its dorm/month-keyed entity; any other item goes to the general payable
 * service, keyed by student, item and year. Detail fields such as mustMoney, notMustMoney and
 * payDetail are slash-separated "label:amount" entries, and unpaid parts are found by removing
 * paid entries from the full list. updatePayinfoByOrder calls queryPayInfoDetail directly, then
 * writes recomputed detail, counts and status back to both the payable record and the order.
 */
package com.zentenor.smartschool.tuitionpayment.controller;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.read.builder.ExcelReaderSheetBuilder;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zentenor.smartschool.tuitionpayment.anno.AdminLoginCheck;
import com.zentenor.smartschool.tuitionpayment.common.exception.BizCodeEnume;
import com.zentenor.smartschool.tuitionpayment.common.exception.RRException;
import com.zentenor.smartschool.tuitionpayment.common.utils.CommonResult;
import com.zentenor.smartschool.tuitionpayment.common.utils.PageParam;
import com.zentenor.smartschool.tuitionpayment.common.utils.PageUtils;
import com.zentenor.smartschool.tuitionpayment.entity.BankItemDetail;
import com.zentenor.smartschool.tuitionpayment.entity.PayOrderEntity;
import com.zentenor.smartschool.tuitionpayment.entity.PayableInfoEntity;
import com.zentenor.smartschool.tuitionpayment.entity.PayableInfoWaterEntity;
import com.zentenor.smartschool.tuitionpayment.entity.SchoolUser;
import com.zentenor.smartschool.tuitionpayment.enume.PayStatus;
import com.zentenor.smartschool.tuitionpayment.listener.aliexcel.MyStudentNoImportListener;
import com.zentenor.smartschool.tuitionpayment.service.BankItemDetailService;
import com.zentenor.smartschool.tuitionpayment.service.PayOrderService;
import com.zentenor.smartschool.tuitionpayment.service.PayableInfoService;
import com.zentenor.smartschool.tuitionpayment.service.PayableInfoWaterService;
import com.zentenor.smartschool.tuitionpayment.service.SchoolUserService;
import com.zentenor.smartschool.tuitionpayment.to.DeletePayableInfoTO;
import com.zentenor.smartschool.tuitionpayment.to.PayOrderQueryTO;
import com.zentenor.smartschool.tuitionpayment.utils.ListPageUtil;
import com.zentenor.smartschool.tuitionpayment.vo.PayInfoDetailVO;
import com.zentenor.smartschool.tuitionpayment.vo.PayItemInfoDetailVO.ItemInfoDetailVO;
import com.zentenor.smartschool.tuitionpayment.vo.PayableInfoListVO;
import com.zentenor.smartschool.tuitionpayment.vo.PayableInfoStudentResultVO;
import com.zentenor.smartschool.tuitionpayment.vo.PayableInfoWaterListVO;
import com.zentenor.smartschool.tuitionpayment.vo.StudentInfoVO;
import com.zentenor.smartschool.tuitionpayment.vo.StudentNoVO;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletResponse;

import org.apache.poi.ss.formula.functions.T;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("tuitionpayment/payableinfo")
public class PayableInfoController {

    /**
     * Used only by getUserInfo to log the identity lookup.
     */
    private static final Logger log = LoggerFactory.getLogger(PayableInfoController.class);

    @Autowired
    private PayableInfoWaterService payableInfoWaterService;
    @Autowired
    private PayOrderService payOrderService;
    /**
     * Another controller injected for its getIdCard and getUserCardNumber helpers, whose
     * "first-second" results are split on '-' by queryStudentInfo and getUserInfo.
     */
    @Autowired
    private WechatController wechatController;
    @Autowired
    private BankItemDetailService bankItemDetailService;
    @Autowired
    private SchoolUserService schoolUserService;
    @Autowired
    private PayableInfoService payableInfoService;

    /**
     * Student-facing lookup keyed by the card_number header, with an optional name filter. Records
     * are copied into VOs, sorted newest first, given alias fields, and then paged in memory. No
     * records gives a plain ok with no payload. An RRException from the service becomes a fail
     * result with code "0000".
     */
    @GetMapping("payableInfo")
    public CommonResult<PayableInfoWaterListVO> getPayableInfoByCardNumber(@RequestHeader("card_number") String cardNumber, String studentName, Integer currPage,
                                                                           Integer pageSize) {
        // Missing paging parameters default to page 1 with 10 rows per page.
        currPage = currPage == null ? 1 : currPage;
        pageSize = pageSize == null ? 10 : pageSize;

        try {

            List<PayableInfoEntity> payableInfo = payableInfoService.getPayableInfoByCardNumber(cardNumber, studentName);
            List<PayableInfoWaterListVO> objectList = new ArrayList<>();
            if (payableInfo.size() > 0) {
                payableInfo.forEach(payable -> {
                    PayableInfoWaterListVO payableInfoWaterListVO = new PayableInfoWaterListVO();
                    BeanUtils.copyProperties(payable, payableInfoWaterListVO);
                    objectList.add(payableInfoWaterListVO);
                });
            }

            if (objectList.size() > 0) {
                // Sorting by payCreateTime reversed puts the most recently created record first,
                // so page 1 always shows the newest entries.
                List<PayableInfoWaterListVO> payableInfoWaterListVOs = objectList.stream().sorted(Comparator.comparing(PayableInfoWaterListVO::getPayCreateTime).reversed()).collect(Collectors.toList());
                payableInfoWaterListVOs.forEach(payableInfoWaterListVO -> {
                    // The VO exposes the same data under the field names the payer view reads:
                    // studentNo as payerIdentify, cardNumber as payForIdentify, and years as
                    // payYear. Every row is flagged shown.
                    payableInfoWaterListVO.setPayerIdentify(payableInfoWaterListVO.getStudentNo());
                    payableInfoWaterListVO.setPayForIdentify(payableInfoWaterListVO.getCardNumber());
                    payableInfoWaterListVO.setPayYear(payableInfoWaterListVO.getYears());
                    payableInfoWaterListVO.setShow(Boolean.TRUE);
                });

                if (currPage != null && pageSize != null) {
                    if (payableInfoWaterListVOs.size() > 0) {
                        // Paging happens on the already-sorted full list, so the service call
                        // above loads every matching record before any slicing.
                        ListPageUtil<PayableInfoWaterListVO> listPageUtil = new ListPageUtil<>(payableInfoWaterListVOs, currPage, pageSize);
                        payableInfoWaterListVOs = listPageUtil.getPagedList();
                        PageUtils<PayableInfoWaterListVO> page = new PageUtils<>(payableInfoWaterListVOs, listPageUtil.getTotalCount(), listPageUtil.getPageSize(), listPageUtil.getNowPage());

                        return CommonResult.ok().setResult(page);
                    }
                }
            }
        } catch (RRException e) {
            return CommonResult.fail("0000", "该用户暂无缴费信息！");
        }
        // Reached when the card number has no records, returning success with no page.
        return CommonResult.ok();
    }


    /**
     * 列表
     */
    @GetMapping("/list")
    @AdminLoginCheck
    public CommonResult<PageUtils<PayableInfoEntity>> list(@RequestHeader("admin_token") String adminToken, PayOrderQueryTO queryTO, PageParam pageParam) {

        PageUtils page;
        BigDecimal totalAmount;
        int totalCount;
        if ("水费缴纳".equals(queryTO.getItemName())) {
            page = payableInfoWaterService.queryPage(queryTO, pageParam);

            totalCount = page.getTotalCount();
            String queryAmount = payableInfoWaterService.queryAmountWater(queryTO);
            // The amount query returns a string, and only the text before the first '-' is parsed
            // as the total. A string with no '-' is parsed whole, and non-numeric text makes the
            // BigDecimal constructor throw NumberFormatException.
            totalAmount = new BigDecimal(queryAmount.split("-")[0]);

        } else {
            page = payableInfoService.queryPage(queryTO, pageParam);
            String queryAmount = payableInfoService.queryAmount(queryTO);
            totalAmount = new BigDecimal(queryAmount.split("-")[0]);
            totalCount = page.getTotalCount();
        }
        PayableInfoListVO payableInfoListVO = new PayableInfoListVO();
        payableInfoListVO.setPage(page);
        payableInfoListVO.setTotalCount(totalCount);
        payableInfoListVO.setTotalAmount(totalAmount);

        return CommonResult.ok().setResult(payableInfoListVO);
    }

    /**
     * 导出
     */
    @RequestMapping("exportTxt")
    @AdminLoginCheck
    public void exportTxt(PayOrderQueryTO queryTO, HttpServletResponse response) throws IOException {
        // downIds is a '/'-separated id list; for example "12/15/20" becomes ["12","15","20"].
        // Null or "" leaves the list empty, and the service decides what an empty list exports.
        List<String> downIDs = new ArrayList<>();
        String downIds = queryTO.getDownIds();
        if (downIds != null && !downIds.equals("")) {
            String[] split = downIds.split("/");
            for (int m = 0; m < split.length; m++) {
                downIDs.add(split[m]);
            }
        }

        // Water records and general records are exported by separate services with the same
        // parameters.
        if ("水费缴纳".equals(queryTO.getItemName())) {
            payableInfoWaterService.exportTxt(response, queryTO, downIDs);
        } else {
            payableInfoService.exportTxt(response, queryTO, downIDs);
        }
    }


    /**
     * 下载缴费结果
     */
    @RequestMapping("downloadResult")
    @AdminLoginCheck
    public void downloadResult(PayOrderQueryTO queryTO, HttpServletResponse response) throws IOException {
        // Parses downIds exactly as exportTxt does, so both endpoints accept the same id format.
        List<String> downIDs = new ArrayList<>();
        String downIds = queryTO.getDownIds();
        if (downIds != null && !downIds.equals("")) {
            String[] split = downIds.split("/");
            for (int m = 0; m < split.length; m++) {
                downIDs.add(split[m]);
            }
        }

        // As with export, the literal water item name picks the water service.
        if ("水费缴纳".equals(queryTO.getItemName())) {
            payableInfoWaterService.downloadResult(response, queryTO, downIDs);
        } else {
            payableInfoService.downloadResult(response, queryTO, downIDs);
        }
    }

    /**
     * 删除
     */
    @DeleteMapping("/delete")
    @AdminLoginCheck
    public CommonResult<String> delete(@RequestHeader("admin_token") String adminToken, @RequestBody Long[] ids) {
        // Removes only general payable records; water-fee records cannot be deleted through this
        // endpoint.
        payableInfoService.removeByIds(Arrays.asList(ids));

        return CommonResult.ok();
    }


    @PostMapping("importByExcel")
    @AdminLoginCheck
    public CommonResult<String> importByExcel(@RequestHeader("admin_token") String adminToken, @RequestParam MultipartFile file) throws IOException {
        // Rejects an empty upload before the service tries to parse it.
        if (file.isEmpty()) {
            throw new RRException(BizCodeEnume.PARAMETER_ERROR, "文件不能为空");
        }
        payableInfoService.importByExcel(file);
        return CommonResult.ok();
    }

    @PutMapping("updatePayInfo")
    @AdminLoginCheck
    public CommonResult<T> updatePayInfo(String itemName) {
        // Back-fills records that have no card_number yet, resolving each one against the school
        // user table. For these rows the studentNo column is matched against the user's id_card.
        QueryWrapper<PayableInfoEntity> wrapper = new QueryWrapper<>();
        wrapper.isNull("card_number");
        List<PayableInfoEntity> infoEntityList = payableInfoService.list(wrapper);

        // 查询结果更新
        List<PayableInfoEntity> objectList = new ArrayList<>();
        // The lookup happens per record, one query each. Because a missing user throws inside
        // forEach, before updateBatchById runs, one unknown person means no rows in the batch are
        // saved.
        infoEntityList.forEach(payableInfoEntity -> {
            QueryWrapper<SchoolUser> schoolWapper = new QueryWrapper<>();
            schoolWapper.eq("id_card", payableInfoEntity.getStudentNo()).last("limit 1");
            SchoolUser schoolUser = schoolUserService.getOne(schoolWapper);
            if (schoolUser != null) {
                String cardNumber = schoolUser.getCardNumber();
                String studentNo = schoolUser.getStudentNo();
                if (studentNo != null) {
                    // Serial number takes the user's student number only when one exists; the card
                    // number is copied even if null.
                    payableInfoEntity.setSerialNumber(studentNo);
                }
                payableInfoEntity.setCardNumber(cardNumber);
                // The placeholder "无" is cleared so the hasText test below treats it as no
                // optional charges.
                if ("无".equals(payableInfoEntity.getNotMustMoney())) {
                    payableInfoEntity.setNotMustMoney("");
                }
                // Each matched record is reset to a fresh unpaid state: creation time now, NON_PAY
                // status, notice type "1" and zero loan amount.
                payableInfoEntity.setPayCreateTime(LocalDateTime.now());
                payableInfoEntity.setPayItemType(PayStatus.NON_PAY.getCode());
                payableInfoEntity.setPayNoticeType("1");
                payableInfoEntity.setPayOrderLoan(new BigDecimal("0.00"));
                if (StringUtils.hasText(payableInfoEntity.getNotMustMoney())) {
                    // The full unpaid list is the required entries followed by the optional ones.
                    // For example, must "tuition:5000" and notMust "board:1200" give
                    // "tuition:5000/board:1200".
                    payableInfoEntity.setNotPayDetail(payableInfoEntity.getMustMoney() + "/" + payableInfoEntity.getNotMustMoney());
                } else {
                    payableInfoEntity.setNotPayDetail(payableInfoEntity.getMustMoney());
                }
                // notPaySize counts the '/'-separated entries, so the example above yields 2.
                String[] split = payableInfoEntity.getNotPayDetail().split("/");
                payableInfoEntity.setNotPaySize(split.length);
                objectList.add(payableInfoEntity);
            } else {
                throw new RRException(BizCodeEnume.DATA_IS_NOT_EXIST, payableInfoEntity.getStudentName() + "  " + payableInfoEntity.getStudentNo() + " 数据不存在基础库中");
            }
        });

        payableInfoService.updateBatchById(objectList);

        return CommonResult.ok();
    }

    /**
     * 根据导入模板要求删除
     *
     * @param adminToken
     * @param file
     * @return
     */
    @PostMapping("/deletePayableExecl")
    @AdminLoginCheck
    public CommonResult<DeletePayableInfoTO> deletePayableInfo(@RequestHeader("admin_token") String adminToken, @RequestParam MultipartFile file) throws IOException {
        // Deletes payables listed in an uploaded sheet, but refuses the whole request if any
        // listed item is already paid. The throw happens before any removal, so nothing is deleted
        // in that case.
        if (file.isEmpty()) {
            throw new RRException(BizCodeEnume.PARAMETER_ERROR, "文件不能为空");
        }

        MyStudentNoImportListener studentNoImportListener = new MyStudentNoImportListener();
        // headRowNumber(4) treats the first four rows as header, so the listener collects data
        // starting from the fifth row.
        EasyExcel.read(file.getInputStream(), StudentNoVO.class, studentNoImportListener)
                .sheet().headRowNumber(4).doRead();

        List<StudentNoVO> studentNos = studentNoImportListener.getStudentNoList();
        List<Long> infoIdList = new ArrayList<>();
        List<Long> waterIdList = new ArrayList<>();
        for (int m = 0; m < studentNos.size(); m++) {
            StudentNoVO student = studentNos.get(m);
            // Rows without a pay month are skipped entirely. A row with a month but no payment
            // item defaults to the water item.
            if (student.getPayMonth() != null) {
                if (student.getPaymentItem() == null) {
                    student.setPaymentItem("水费缴纳");
                }
                if (student.getPaymentItem().equals("水费缴纳")) {
                    QueryWrapper<PayableInfoWaterEntity> wrapper = new QueryWrapper<>();
                    // Each condition is applied only when the sheet supplied that column, so a
                    // blank dorm widens the match.
                    wrapper.eq(student.getPaymentItem() != null, "payment_item", student.getPaymentItem());
                    wrapper.eq(student.getDorm() != null, "dorm", student.getDorm());
                    wrapper.eq(student.getPayMonth() != null, "pay_month", student.getPayMonth());

                    PayableInfoWaterEntity one = payableInfoWaterService.getOne(wrapper);
                    if (one != null) {
                        // Checks paid orders for this dorm, item and month; a single paid match
                        // aborts the whole import.
                        boolean alreadyPay = payOrderService.isAlreadyPayWater(one.getDorm(), one.getPaymentItem(), one.getPayMonth());
                        if (alreadyPay) {
                            throw new RRException(BizCodeEnume.DATA_IS_EXIST, "删除失败，" + student.getDorm() + " 已完成 " + student.getPayMonth() + " 时间段的 " + student.getPaymentItem() + " 的缴费，请核对完毕之后重新导入删除");
                        }
                        QueryWrapper<PayableInfoWaterEntity> waterWapper = new QueryWrapper<>();
                        waterWapper.eq("payment_item", one.getPaymentItem()).eq("pay_month", one.getPayMonth()).eq("dorm", one.getDorm());
                        PayableInfoWaterEntity water = payableInfoWaterService.getOne(waterWapper);
                        // The record's id is collected now and removed in one batch after every
                        // row has passed the paid check.
                        waterIdList.add(water.getId());
                    }


                } else {
                    QueryWrapper<PayableInfoEntity> wrapper = new QueryWrapper<>();
                    // General items match on whichever of student number, item, name and period
                    // are present. The sheet's month column is compared against the years column.
                    wrapper.eq(student.getStudentNo() != null, "student_no", student.getStudentNo());
                    wrapper.eq(student.getPaymentItem() != null, "payment_item", student.getPaymentItem());
                    wrapper.eq(student.getStudentName() != null, "student_name", student.getStudentName());
                    wrapper.eq(student.getPayMonth() != null, "years", student.getPayMonth());
                    PayableInfoEntity one = payableInfoService.getOne(wrapper);
                    if (one != null) {
                        // The paid check is keyed by student number, item and year; the remaining
                        // arguments are passed as null.
                        boolean alreadyPay = payOrderService.isAlreadyPay(one.getStudentNo(), one.getPaymentItem(), one.getYears(), null, null,null,null);
                        if (alreadyPay) {
                            throw new RRException(BizCodeEnume.DATA_IS_EXIST, "删除失败，" + student.getStudentName() + " " + student.getStudentNo() + " 已完成 " + student.getPayMonth() + " 时间段的 " + student.getPaymentItem() + " 的缴费，请核对完毕之后重新导入删除");
                        }
                        QueryWrapper<PayableInfoEntity> infoWapper = new QueryWrapper<>();
                        infoWapper.eq("student_name", one.getStudentName()).eq("student_no", one.getStudentNo()).eq("payment_item", one.getPaymentItem()).eq("years", one.getYears());
                        PayableInfoEntity info = payableInfoService.getOne(infoWapper);
                        infoIdList.add(info.getId());
                    }
                }
            }
        }

        // Each flag stays false unless a batch removal ran and reported success.
        boolean removeInfo = Boolean.FALSE;
        boolean removeWater = Boolean.FALSE;
        if (waterIdList.size() > 0) {
            removeWater = payableInfoWaterService.removeByIds(waterIdList);
        }
        if (infoIdList.size() > 0) {
            removeInfo = payableInfoService.removeByIds(infoIdList);
        }

        // Fails with "10028" when neither batch removed anything, including when no sheet row
        // matched a record.
        if (removeInfo == Boolean.FALSE && removeWater == Boolean.FALSE) {
            return CommonResult.fail("10028", "删除失败，导入模板中需要删除的数据不存在");
        }
        return CommonResult.ok();
    }

    /**
     * 查看缴费子订单详情
     *
     * @param id
     * @return
     */
    @GetMapping("/queryPayInfoDetail")
    public CommonResult queryPayInfoDetail(@RequestParam String id, @RequestParam("itemName") String itemName, String realPayDetail) {
        PayInfoDetailVO payInfoDetailVO = new PayInfoDetailVO();
        // Running total of amounts paid in this request, kept at two decimals.
        BigDecimal realMount = BigDecimal.ZERO.setScale(2, RoundingMode.HALF_UP);
        if (itemName.equals("水费缴纳")) {
            QueryWrapper<PayableInfoWaterEntity> wrapperWater = new QueryWrapper<>();
            wrapperWater.eq("id", id).eq("payment_item", itemName);
            PayableInfoWaterEntity water = payableInfoWaterService.getOne(wrapperWater);
            if (water == null) {
                throw new RRException(BizCodeEnume.DATA_IS_EXIST, "该缴费订单不存在。");
            }
            if (water.getPayAmountDetail() != null) {
                payInfoDetailVO.setPayAmountDetail(water.getPayAmountDetail());
            }
            payInfoDetailVO.setRealPayAmount(water.getRealPayAmount());
            payInfoDetailVO.setNotPayDetailAmount(water.getRealPayAmount());
            payInfoDetailVO.setPayDetailAmount(water.getRealPayAmount());
            payInfoDetailVO.setNotPaySize(0);

        } else {

            QueryWrapper<PayableInfoEntity> wrapper = new QueryWrapper<>();
            wrapper.eq("id", id).eq("payment_item", itemName);
            PayableInfoEntity payableInfoEntity = payableInfoService.getOne(wrapper);

            if (payableInfoEntity == null) {
                throw new RRException(BizCodeEnume.DATA_IS_EXIST, "该缴费订单不存在。");
            }

            QueryWrapper<PayOrderEntity> orderWapper = new QueryWrapper<>();
            // Only orders in ALREADY_PAY status linked by payinfo_id count as already settled.
            orderWapper.eq("payinfo_id", payableInfoEntity.getId()).eq("status", PayStatus.ALREADY_PAY.getCode());
            List<PayOrderEntity> list = payOrderService.list(orderWapper);
            String orderPayDetail = "";
            if (list.size() > 0) {
                for (int m = 0; m < list.size(); m++) {
                    orderPayDetail += list.get(m).getPayDetail() + "/";
                }
            }
            // Joined order details lose the trailing slash. For example, orders with "A:100" and
            // "B:50" give "A:100/B:50".
            orderPayDetail = orderPayDetail.endsWith("/") ? orderPayDetail.substring(0, orderPayDetail.length() - 1) : orderPayDetail;

            if (payableInfoEntity.getMustMoney() != null) {
                payInfoDetailVO.setMustMoney(payableInfoEntity.getMustMoney());
            }
            if (payableInfoEntity.getNotMustMoney() != null) {
                payInfoDetailVO.setNotMustMoney(payableInfoEntity.getNotMustMoney());
            }
            // Both blocks produce the same result: the record's payDetail and the request's
            // realPayDetail joined by '/' when both have text, whichever one has text otherwise,
            // and "" when neither does.
            String realPayDetail1 = "";
            if (StringUtils.hasText(payableInfoEntity.getPayDetail())) {
                if (StringUtils.hasText(realPayDetail)) {
                    realPayDetail1 = payableInfoEntity.getPayDetail() + "/" + realPayDetail;
                } else {
                    realPayDetail1 = payableInfoEntity.getPayDetail();
                }
            }
            if (StringUtils.hasText(realPayDetail)) {
                if (StringUtils.hasText(payableInfoEntity.getPayDetail())) {
                    realPayDetail1 = payableInfoEntity.getPayDetail() + "/" + realPayDetail;
                } else {
                    realPayDetail1 = realPayDetail;
                }
            }
            String notPayDetail = "";
            if (StringUtils.hasText(payableInfoEntity.getNotMustMoney())) {
                notPayDetail = payableInfoEntity.getMustMoney() + "/" + payableInfoEntity.getNotMustMoney();
            } else {
                notPayDetail = payableInfoEntity.getMustMoney();
            }

            int notPayDetailCount = 0;
            String notPayDetailStr = "";

            // 验证计算数据
            String[] orderPayDetailArray = orderPayDetail.split("/");
            String[] realPayDetailArray = realPayDetail1.split("/");
            List<String> listReal = new ArrayList<>(Arrays.asList(realPayDetailArray));
            List<String> paidDetailList = new ArrayList<>(Arrays.asList(orderPayDetailArray));
            // removeAll drops every occurrence of any entry found in a paid order. For example,
            // "A:100/B:50" minus paid "A:100" leaves ["B:50"]. When both strings are empty, [""]
            // minus [""] leaves an empty list.
            listReal.removeAll(paidDetailList);

            String newRealPayDetail = "";
            // The remaining entries are rejoined with '/'. An empty remainder yields "".
            if (listReal.size() == 1) {
                payInfoDetailVO.setRealPayDetail(listReal.get(0));
            } else if (listReal.size() > 1) {
                for (int i = 0; i < listReal.size(); i++) {
                    newRealPayDetail += listReal.get(i) + "/";
                }
                payInfoDetailVO.setRealPayDetail(newRealPayDetail.substring(0, newRealPayDetail.length() - 1));
            } else {
                payInfoDetailVO.setRealPayDetail(newRealPayDetail);
            }

            // 未缴费详情
            String[] notPayDetailArray = notPayDetail.split("/");
            String[] splitRealPayDetail = new String[listReal.size()];
            // Each element of listReal already has no '/', so splitting yields the element itself.
            // The amount after ':' is added; "B:50" adds 50.00. Blank elements are skipped, and an
            // entry without ':' would throw ArrayIndexOutOfBoundsException.
            for (int j = 0; j < listReal.size(); j++) {
                splitRealPayDetail = listReal.get(j).split("/");
                String detail = splitRealPayDetail[0];
                if (StringUtils.hasText(detail)) {
                    String[] detailAMount = detail.split(":");
                    realMount = realMount.add(new BigDecimal(detailAMount[1]).setScale(2, RoundingMode.HALF_UP));
                }
            }
            List<String> listNot = new ArrayList<>(Arrays.asList(notPayDetailArray));
            // Unpaid means all required and optional entries minus those paid in this request. For
            // example, "A:100/B:50" minus ["B:50"] leaves "A:100" with notPaySize 1.
            listNot.removeAll(listReal);

            if (listNot.size() == 1) {
                payInfoDetailVO.setNotPayDetail(listNot.get(0));
                notPayDetailCount = 1;
            } else if (listNot.size() > 1) {
                for (int i = 0; i < listNot.size(); i++) {
                    notPayDetailStr += listNot.get(i) + "/";
                    notPayDetailCount++;
                }
                payInfoDetailVO.setNotPayDetail(notPayDetailStr.substring(0, notPayDetailStr.length() - 1));
            } else {
                payInfoDetailVO.setNotPayDetail(notPayDetailStr);
            }
            payInfoDetailVO.setNotPaySize(notPayDetailCount);
            payInfoDetailVO.setPayDetailAmount(realMount);
            payInfoDetailVO.setRealPayAmount(payableInfoEntity.getRealPayAmount().setScale(2, RoundingMode.HALF_UP));

            // Outstanding amount equals realPayAmount minus this request's sum. For example,
            // 150.00 - 50.00 gives 100.00.
            payInfoDetailVO.setNotPayDetailAmount(payableInfoEntity.getRealPayAmount().subtract(realMount).setScale(2, RoundingMode.HALF_UP));
        }

        return CommonResult.ok().setResult(payInfoDetailVO);
    }

    /**
     * 查询姓名与身份证是否统一
     *
     * @param cardNumber
     * @param name
     * @return
     */
    @GetMapping("/queryStudentInfo")
    public CommonResult<PayableInfoStudentResultVO> queryStudentInfo(String cardNumber, String name) {
        // Checks that a card number's registered name matches the given name. The helper returns
        // "idCard-name", and a leading or trailing '-' means one half is empty, which is reported
        // as missing user data.
        PayableInfoStudentResultVO payableInfoStudentResultVO = new PayableInfoStudentResultVO();
        String idCardName = wechatController.getIdCard(cardNumber);
        if (idCardName.startsWith("-") || idCardName.endsWith("-")) {
            throw new RRException(BizCodeEnume.DATA_IS_NOT_EXIST, "用户信息不存在，请点击刷新重新授权");
        }

        String[] split = idCardName.split("-");
        payableInfoStudentResultVO.setStudentName(split[1]);
        payableInfoStudentResultVO.setIdCard(split[0]);

        // The name must match exactly, with case and spacing significant.
        if (!payableInfoStudentResultVO.getStudentName().equals(name)) {
            throw new RRException(BizCodeEnume.DATA_IS_NOT_EXIST, "姓名与身份证不匹配");
        }
        return CommonResult.ok().setResult(payableInfoStudentResultVO);
    }


    /**
     * 根据payorder的PayDetail统计缴费详情回填到payableInfo中
     * @param orderNo
     */
    @GetMapping("tt")
    public void updatePayinfoByOrder(String orderNo){
        QueryWrapper<PayOrderEntity> wrapper = new QueryWrapper<>();
        wrapper.eq("order_no",orderNo);
        PayOrderEntity one = payOrderService.getOne(wrapper);
        if (one == null) {
            throw new RRException(BizCodeEnume.DATA_IS_NOT_EXIST, "订单不存在");
        }
        // 只回填已支付的订单
        if (!PayStatus.ALREADY_PAY.getCode().equals(one.getStatus()) && !"3".equals(one.getStatus())) {
            throw new RRException(BizCodeEnume.PARAMETER_ERROR, "订单未支付");
        }

        String payDetail = "";
        if(StringUtils.hasText(one.getPayDetail())){
            payDetail = one.getPayDetail();
        }
        String notPayDetail ="";
        if(StringUtils.hasText(one.getNotPayDetail())){
            notPayDetail = one.getNotPayDetail();
        }
        Integer notPaySize = one.getNotPaySize();
        String payYear =one.getPayYear();
        String studentName =one.getStudentName();
        String payForIdentify = one.getPayForIdentify();
        String payItem = one.getPayItem();
        BigDecimal payOrderLoan = BigDecimal.ZERO;
        PayableInfoEntity pInfo = new PayableInfoEntity();
        PayableInfoWaterEntity water = new PayableInfoWaterEntity();
        if(payItem.equals("水费缴纳")){
            // 水费缴纳
            QueryWrapper<PayableInfoWaterEntity> wrapper1 = new QueryWrapper<>();
            // The order's payYear is matched against the water record's pay_month.
            wrapper1.eq("dorm",one.getDorm()).eq("payment_item",payItem).eq("pay_month",payYear);
            water = payableInfoWaterService.getOne(wrapper1);
            if (water == null) {
                throw new RRException(BizCodeEnume.DATA_IS_NOT_EXIST, "缴费信息不存在");
            }
            water.setPayItemType(PayStatus.ALREADY_PAY.getCode());
            if(water.getPayFinishTime() == null){
                water.setPayFinishTime(LocalDateTime.now());
            }
            // 更新水费信息
            payableInfoWaterService.updateById(water);
        }else{
            // 计算年缴费订单
            QueryWrapper<PayableInfoEntity> wrapper1 = new QueryWrapper<>();
            // The order's payForIdentify is matched against the record's student_no column.
            wrapper1.eq("student_no",payForIdentify).eq("student_name",studentName).eq("payment_item",payItem).eq("years",payYear);
            pInfo = payableInfoService.getOne(wrapper1);
            if (pInfo == null) {
                throw new RRException(BizCodeEnume.DATA_IS_NOT_EXIST, "缴费信息不存在");
            }
            String notPayDetail1 = "";
            String payDetail1 = "";

            // 查询当前信息下，所有的已支付订单
            QueryWrapper<PayOrderEntity> orderWapper = new QueryWrapper<>();
            orderWapper.eq("pay_for_identify",payForIdentify).eq("student_name",studentName).eq("pay_item",payItem).eq("pay_year",payYear).in("status","2","3");
            List<PayOrderEntity> payOrderList = payOrderService.list(orderWapper);
            if(payOrderList.size()>0){
                for(int i=0; i<payOrderList.size();i++){
                    // 支付详情不为空，则记录支付订单的详情
                    if(StringUtils.hasText(payOrderList.get(i).getPayDetail())){
                        payDetail1+=payOrderList.get(i).getPayDetail()+"/";
                    }
                    // Loan amounts are summed across all qualifying orders, not just this one. For
                    // example, 10.00 and 5.50 give 15.50.
                    payOrderLoan = payOrderLoan.add(payOrderList.get(i).getPayOrderLoan()).setScale(2,RoundingMode.HALF_UP);
                }
            }

            // 录入支付订单垫款金额
            pInfo.setPayOrderLoan(payOrderLoan);
            payDetail1 = payDetail1.endsWith("/") ? payDetail1.substring(0,payDetail1.length()-1) : payDetail1;

            //  查询年缴费详情
            PayInfoDetailVO payInfoDetailVO = (PayInfoDetailVO)queryPayInfoDetail(String.valueOf(pInfo.getId()),pInfo.getPaymentItem(),one.getPayDetail()).getData();
            pInfo.setPayDetail(payDetail1);

            String payInfoPayAllDetail ="";
            // Builds "must/notMust". When notMust is empty the trailing '/' is harmless, because
            // split drops trailing empty strings.
            if(StringUtils.hasText(pInfo.getMustMoney())){
                payInfoPayAllDetail+=pInfo.getMustMoney()+"/";
            }
            if(StringUtils.hasText(pInfo.getNotMustMoney())){
                payInfoPayAllDetail+=pInfo.getNotMustMoney();
            }

            // 更新notPayDetail
            String[] payDetail1Split = pInfo.getPayDetail().split("/");
            List<String> payDetail1List = new ArrayList<>(Arrays.asList(payDetail1Split));

            String[] payInfoPayAllDetailSplit = payInfoPayAllDetail.split("/");
            List<String> payInfoPayAllDetailList = new ArrayList<>(Arrays.asList(payInfoPayAllDetailSplit));

            // Remaining entries are those not in any paid order's detail. For example, all
            // ["A:100","B:50"] minus paid ["A:100"] leaves "B:50", notPaySize 1 and status "3".
            payInfoPayAllDetailList.removeAll(payDetail1List);
            notPaySize = 0;
            if(payInfoPayAllDetailList.size()>0){
                for(int i=0;i<payInfoPayAllDetailList.size();i++){
                    notPayDetail1+=payInfoPayAllDetailList.get(i)+"/";
                    notPaySize++;
                }
                notPayDetail1 = notPayDetail1.endsWith("/")?notPayDetail1.substring(0,notPayDetail1.length()-1):notPayDetail1;
            }
            pInfo.setNotPayDetail(notPayDetail1);
            pInfo.setNotPaySize(notPaySize);
            // The finish time is set only the first time, so recomputing never moves it later.
            if(pInfo.getPayFinishTime() == null){
                pInfo.setPayFinishTime(LocalDateTime.now());
            }
            if (one != null) {
                if(notPaySize == 0){
                    pInfo.setPayItemType(PayStatus.ALREADY_PAY.getCode());
                }else{
                    pInfo.setPayItemType("3");
                }
            }

            pInfo.setPayOrderLoan(payOrderLoan);
            // The order's notPayDetail is overwritten with the record's remaining entries, and the
            // order is saved before the payable record.
            one.setNotPayDetail(notPayDetail1);
            payOrderService.updateById(one);
            payableInfoService.updateById(pInfo);
        }
    }

    /**
     * 根据缴费项目查询其下面的所有明细
     * @param itemName
     * @return
     */
    @GetMapping("queryByItemGetDetail")
    public CommonResult<ItemInfoDetailVO> queryByItemGetDetail(@RequestParam("itemName") String itemName){
        String detailStr = "";
        ItemInfoDetailVO itemInfoDetailVO = new ItemInfoDetailVO();
        itemInfoDetailVO.setItemName(itemName);
        if(!itemName.equals("水费缴纳")){
            QueryWrapper<PayableInfoEntity> info = new QueryWrapper<>();
            info.eq("payment_item",itemName).last("limit 1");
            PayableInfoEntity infoOne = payableInfoService.getOne(info);
            if(infoOne ==null){
                return CommonResult.ok().setResult(itemInfoDetailVO);
            }
            if(StringUtils.hasText(infoOne.getNotMustMoney())){
                String notMustMoney = infoOne.getNotMustMoney();
                String[] notSplit = notMustMoney.split("/");
                for(int i=0;i<notSplit.length;i++){
                    detailStr+=notSplit[i].split(":")[0]+"/";
                }
            }
            // 必须缴费
            if(StringUtils.hasText(infoOne.getMustMoney())){
                String mustMoney = infoOne.getMustMoney();
                String[] split = mustMoney.split("/");
                for(int i = 0; i< split.length;i++){
                    detailStr+=split[i].split(":")[0]+"/";
                }
            }
            detailStr = detailStr.endsWith("/") ? detailStr.substring(0,detailStr.length()-1) : detailStr;
            if(!detailStr.contains("/")){
                detailStr = itemName;
            }
        }else{
            detailStr = itemName;
        }
        itemInfoDetailVO.setItemNameDetail(detailStr);
        return CommonResult.ok().setResult(itemInfoDetailVO);
    }

    // 查询计算其缴费项目下欠费明细
    @GetMapping("queryInfoAllDetailByItem")
    public CommonResult<T> queryInfoAllDetailByItem(@RequestParam("itemName") String itemName){
        String realDetailStr ="";
        String detailStr ="";
        if(itemName.equals("水费缴纳")){
            realDetailStr = itemName;
        }else{
            QueryWrapper<PayableInfoEntity> info = new QueryWrapper<>();
            info.eq("payment_item",itemName).orderByDesc("pay_create_time").last("limit 1");
            PayableInfoEntity one = payableInfoService.getOne(info);
            if(one == null){
                return CommonResult.ok();
            }
            String notMustMoney ="";
            String mustMoney ="";
            if(!(one.getNotMustMoney() == null || one.getNotMustMoney().equals(""))){
                String[] split = one.getNotMustMoney().split("/");
                for(int i=0;i<split.length;i++){
                    notMustMoney+=split[i].split(":")[0]+"/";
                }
            }
            // Only null is tested here, so an empty mustMoney yields a single "/" that the later
            // split ignores.
            if(one.getMustMoney() != null){
                String[] split = one.getMustMoney().split("/");
                for(int i=0;i<split.length;i++){
                    mustMoney+=split[i].split(":")[0]+"/";
                }
            }

            if(notMustMoney.equals("")){
                mustMoney = mustMoney.endsWith("/") ? mustMoney.substring(0,mustMoney.length()-1) : mustMoney;
                detailStr = mustMoney;
            }else{
                notMustMoney = notMustMoney.endsWith("/") ? notMustMoney.substring(0,notMustMoney.length()-1) : notMustMoney;
                // mustMoney keeps its trailing '/', which becomes the separator. For example, "A/"
                // + "B" gives "A/B", while must-only output is trimmed above.
                detailStr = mustMoney+notMustMoney;
            }

            // 查询银行缴费明细
            QueryWrapper<BankItemDetail> bankWrapper = new QueryWrapper<>();
            bankWrapper.eq("item_name",itemName);
            List<BankItemDetail> bankList = bankItemDetailService.list(bankWrapper);
            String bankDetailStr = "";
            if(bankList.size()>0){
                for(int m = 0; m<bankList.size() ;m++){
                    bankDetailStr +=bankList.get(m).getBankDetailStr()+"/";
                }
            }
            bankDetailStr = bankDetailStr.endsWith("/") ? bankDetailStr.substring(0,bankDetailStr.length()-1) : bankDetailStr;

            // 获取真正实缴明细
            String[] split = bankDetailStr.split("/");
            List<String> bankDetailList = new ArrayList<>(Arrays.asList(split));
            String[] detailStrArr = detailStr.split("/");
            List<String> allDetailList = new ArrayList<>(Arrays.asList(detailStrArr));
            // Labels found in any bank detail string are removed. For example, "A/B" with bank
            // detail "A" leaves "B".
            allDetailList.removeAll(bankDetailList);
            if(allDetailList.size()>0){
                for(int i=0;i<allDetailList.size();i++){
                    realDetailStr +=allDetailList.get(i)+"/";
                }
            }
            realDetailStr = realDetailStr.endsWith("/") ? realDetailStr.substring(0,realDetailStr.length()-1) : realDetailStr;
        }
        return CommonResult.ok().setResult(realDetailStr);
    }

    /**
     * Resolves a card number from a name and id card via the helper's "cardNumber-name" result. As
     * in queryStudentInfo, an empty half is rejected, and the returned name must equal the
     * requested one exactly.
     */
    @GetMapping("getUserInfo")
    public CommonResult<StudentInfoVO> getUserInfo(@RequestParam("studentName")String studentName,@RequestParam("idCard")String idCard){
        StudentInfoVO studentInfoVO = new StudentInfoVO();
        String userCardNumberName = wechatController.getUserCardNumber(studentName, idCard);
        log.info("根据姓名【{}】,身份证【{}】查询微校CardNumer【{}】",studentName,idCard,userCardNumberName);
        if(userCardNumberName.endsWith("-") || userCardNumberName.startsWith("-")){
            throw new RRException(BizCodeEnume.DATA_IS_NOT_EXIST,"用户信息不存在,请核对身份信息");
        }

        String[] split = userCardNumberName.split("-");
        studentInfoVO.setCardNumber(split[0]);
        studentInfoVO.setStudentName(split[1]);

        if(!studentInfoVO.getStudentName().equals(studentName) ){
            throw new RRException(BizCodeEnume.DATA_IS_NOT_EXIST,"姓名与身份证不匹配");
        }

        return CommonResult.ok().setResult(studentInfoVO);

    }

    /**
     * 根据缴费项目，查询其下面的缴费周期
     * @return
     */
    @GetMapping("queryInfoYearByItem")
    public CommonResult<List<String>> queryYearByItem(String itemName) {
        List<String> yearList = new ArrayList<>();

        if ("水费缴纳".equals(itemName)) {
            QueryWrapper<PayableInfoWaterEntity> infoWapper = new QueryWrapper<>();
            infoWapper.eq("payment_item", itemName);
            List<PayableInfoWaterEntity> waterList = payableInfoWaterService.list(infoWapper);
            if (waterList.size() > 0) {
                waterList.forEach(water -> {
                    yearList.add(water.getPayMonth());
                });
            }
        } else {
            QueryWrapper<PayableInfoEntity> infoWapper = new QueryWrapper<>();
            infoWapper.eq("payment_item", itemName);
            List<PayableInfoEntity> infoList = payableInfoService.list(infoWapper);
            if (infoList.size() > 0) {
                infoList.forEach(info -> {
                    yearList.add(info.getYears());
                });
            }
        }

        // distinct on this ordered stream keeps the first occurrence of each period in query
        // order.
        List uniqueYears = yearList.stream().distinct().collect(Collectors.toList());
        return CommonResult.ok().setResult(uniqueYears);
    }

    /**
     * 修改缴费锁定状态
     *
     * @return
     */
    @GetMapping("updateStatu")
    public CommonResult updateStatu(@RequestHeader("card_number") String callerCardNumber, String payInfoId, String payStatu,String cardNumber,String orderNo) {
        // 只能以调用者本人的卡号锁定账单
        if (!callerCardNumber.equals(cardNumber)) {
            throw new RRException(BizCodeEnume.NO_PERMISSION);
        }
        // The id must be numeric, or Long.parseLong throws NumberFormatException. The status
        // change itself is done by the service.
        payableInfoService.updatePayInfoStatu(Long.parseLong(payInfoId),payStatu,cardNumber,orderNo);
        return CommonResult.ok();
    }

    /**
     * 根据缴费订单状态，解锁该缴费订单信息
     * @return
     */
    @GetMapping("unlock")
    public CommonResult unlock(Long payInfoId){

        // Passes the id straight to the service, which performs the unlock.
        payableInfoService.unlock(payInfoId);
        return CommonResult.ok();
    }
}
