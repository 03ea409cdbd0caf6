/*
 * Manages water-fee bill rows through MyBatis-Plus: it imports bills from an uploaded Excel sheet,
 * turns PayOrderQueryTO filters into query wrappers for paged listing, amount totals and Excel
 * download, and answers lookups by card number and dorm. Each optional filter is added only when
 * its text is non-blank, so a blank query matches every row. Three methods share a lock on one
 * bill row: queryWaterPay reports whether a bill in status "0" is held by another card,
 * updateWaterInfoStatu writes status, payer card and order number, and unlock resets the status to
 * the NON_PAY code and blanks the card and order number. Several reads and writes go through the
 * injected payableInfoWaterService bean instead of this.
 */
package com.zentenor.smartschool.tuitionpayment.service.impl;

import com.alibaba.excel.EasyExcel;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zentenor.smartschool.tuitionpayment.common.exception.BizCodeEnume;
import com.zentenor.smartschool.tuitionpayment.common.exception.RRException;
import com.zentenor.smartschool.tuitionpayment.common.utils.MyQuery;
import com.zentenor.smartschool.tuitionpayment.common.utils.PageParam;
import com.zentenor.smartschool.tuitionpayment.common.utils.PageUtils;
import com.zentenor.smartschool.tuitionpayment.dao.PayableInfoWaterDao;
import com.zentenor.smartschool.tuitionpayment.entity.PayableInfoWaterEntity;
import com.zentenor.smartschool.tuitionpayment.enume.PayStatus;
import com.zentenor.smartschool.tuitionpayment.listener.aliexcel.MyPayableInfoWaterImportListener;
import com.zentenor.smartschool.tuitionpayment.service.PayableInfoWaterService;
import com.zentenor.smartschool.tuitionpayment.to.PayOrderQueryTO;
import com.zentenor.smartschool.tuitionpayment.utils.OutputTxt;
import com.zentenor.smartschool.tuitionpayment.vo.YearVo;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;
import org.springframework.web.multipart.MultipartFile;

/**
 * @Description 水费服务处理
 */
@Service("payableInfoWaterService")
public class PayableInfoWaterServiceImpl extends ServiceImpl<PayableInfoWaterDao, PayableInfoWaterEntity> implements PayableInfoWaterService {

    private static final Logger log = LoggerFactory.getLogger(PayableInfoWaterServiceImpl.class);
    
    /**
     * Spring injects this service's own bean, so calls made through this field go through the
     * container's bean and not through a direct call on this.
     */
    @Autowired
    private PayableInfoWaterService payableInfoWaterService;

    /**
     * Reads the upload's first sheet, and the first six rows are treated as headers, so data
     * starts on the seventh row. Each parsed row goes to MyPayableInfoWaterImportListener, which
     * is given this service. The whole read runs inside this method's transaction.
     */
    @Override
    @Transactional
    public void importByExcel(MultipartFile file) throws IOException {
        EasyExcel.read(
                file.getInputStream(), PayableInfoWaterEntity.class, new MyPayableInfoWaterImportListener(this)
        ).sheet().headRowNumber(6).doRead();
    }

    @Override
    public PageUtils queryPage(PayOrderQueryTO queryTO, PageParam pageParam) {
        QueryWrapper<PayableInfoWaterEntity> wrapper = new QueryWrapper<>();
        // The item-name equality applies only when the item name has text; a blank value leaves
        // this condition out of the query.
        wrapper.eq(StringUtils.hasText(queryTO.getItemName()), "payment_item", queryTO.getItemName());
        if (StringUtils.hasText(queryTO.getKeyword())) {
            // The keyword goes inside an and-block so that its OR over dorm and college_name stays
            // grouped and cannot widen the other conditions.
            wrapper.and((w) -> {
                w.like("dorm", queryTO.getKeyword()).or().like("college_name", queryTO.getKeyword());
            });
        }
        if(StringUtils.hasText(queryTO.getCheckInfo())){
            wrapper.eq("check_info", queryTO.getCheckInfo());
        }
        if(StringUtils.hasText(queryTO.getPayStatus())){
            // A status equal to the NON_PAY code matches pay_item_type "0" or "1". Any other
            // non-blank status matches that exact value.
            if(queryTO.getPayStatus().equals(PayStatus.NON_PAY.getCode())){
                wrapper.in("pay_item_type", "0", "1");
            }else {
                wrapper.eq("pay_item_type", queryTO.getPayStatus());
            }
        }
        // pay_month must equal payYear exactly here, while queryWaterInfo does a substring match
        // on it.
        wrapper.eq(StringUtils.hasText(queryTO.getPayYear()), "pay_month", queryTO.getPayYear());
        // Compares the creation time formatted as year-month-day with the bound parameter {0}, so
        // the filter string must use the same zero-padded form to match.
        wrapper.apply(StringUtils.hasText(queryTO.getCreateDateStr()), "date_format(pay_create_time, '%Y-%m-%d') = {0}", queryTO.getCreateDateStr());
        wrapper.apply(StringUtils.hasText(queryTO.getPayDateStr()), "date_format(pay_finish_time, '%Y-%m-%d') = {0}", queryTO.getPayDateStr());
        IPage<PayableInfoWaterEntity> page = this.page(new MyQuery<PayableInfoWaterEntity>().getPage(pageParam), wrapper);

        return new PageUtils<>(page);
    }

    /**
     * Returns the total and the count joined by a hyphen, using the same filters as queryPage. For
     * example, a total of 123.456 over 3 rows gives "123.46-3".
     */
    @Override
    public String queryAmountWater(PayOrderQueryTO queryTO) {
        QueryWrapper<PayableInfoWaterEntity> wrapper = new QueryWrapper<>();
        wrapper.eq(StringUtils.hasText(queryTO.getItemName()), "payment_item", queryTO.getItemName());
        if (StringUtils.hasText(queryTO.getKeyword())) {
            wrapper.and((w) -> {
                w.like("dorm", queryTO.getKeyword()).or().like("college_name", queryTO.getKeyword());
            });
        }
        if(StringUtils.hasText(queryTO.getCheckInfo())){
            wrapper.eq("check_info", queryTO.getCheckInfo());
        }
        if(StringUtils.hasText(queryTO.getPayStatus())){
            if(queryTO.getPayStatus().equals(PayStatus.NON_PAY.getCode())){
                wrapper.in("pay_item_type", "0", "1");
            }else {
                wrapper.eq("pay_item_type", queryTO.getPayStatus());
            }
        }
        wrapper.eq(StringUtils.hasText(queryTO.getPayYear()), "pay_month", queryTO.getPayYear());
        // Replaces the selected columns with two aggregates. getMap then reads them under the
        // aliases total and count, and ifnull turns a null sum into 0.
        wrapper.select("ifnull(sum(real_pay_amount), 0) as total,count(id) as count");
        wrapper.apply(StringUtils.hasText(queryTO.getCreateDateStr()), "date_format(pay_create_time, '%Y-%m-%d') = {0}", queryTO.getCreateDateStr());
        wrapper.apply(StringUtils.hasText(queryTO.getPayDateStr()),"date_format(pay_finish_time, '%Y-%m-%d') = {0}", queryTO.getPayDateStr());

        // The same wrapper is used to check for rows before the aggregate map is read. If no rows
        // come back, the method returns the fixed "0-0" without calling getMap.
        List<PayableInfoWaterEntity> list = payableInfoWaterService.list(wrapper);
        if(list.size() > 0){
            Map<String, Object> resultMap = this.getMap(wrapper);
            String count = String.valueOf(resultMap.get("count"));
            // The total is rounded half-up to two decimals before the count is appended.
            return new BigDecimal(String.valueOf(resultMap.get("total"))).setScale(2, BigDecimal.ROUND_HALF_UP).toString() + "-" + count;
        }
        return "0-0";
    }

    @Override
    public void exportTxt(HttpServletResponse response, PayOrderQueryTO queryTO, List<String> downIDs) throws IOException {
        QueryWrapper<PayableInfoWaterEntity> wrapper = new QueryWrapper<>();
        wrapper.eq(StringUtils.hasText(queryTO.getItemName()), "payment_item", queryTO.getItemName());
        wrapper.eq(StringUtils.hasText(queryTO.getPayStatus()), "pay_item_type", queryTO.getPayStatus());
        wrapper.eq(StringUtils.hasText(queryTO.getPayMethod()), "pay_method", queryTO.getPayMethod());
        // Adding a non-empty ID list narrows the export to those rows. An empty list adds no ID
        // condition.
        if(downIDs.size() > 0){
            wrapper.in("id", downIDs);
        }
        wrapper.eq(StringUtils.hasText(queryTO.getPayYear()), "pay_month", queryTO.getPayYear());
        wrapper.apply(StringUtils.hasText(queryTO.getCreateDateStr()), "date_format(pay_create_time, '%Y-%m-%d') = {0}", queryTO.getCreateDateStr());
        wrapper.apply(StringUtils.hasText(queryTO.getPayDateStr()), "date_format(pay_finish_time, '%Y-%m-%d') = {0}", queryTO.getPayDateStr());
        wrapper.orderByDesc("pay_finish_time");
        this.list(wrapper);
        OutputTxt outputTxt = new OutputTxt();
        //输出txt格式文档
        outputTxt.outTxtWater(response, "");
    }

    /**
     * Returns the rows for one card whose status equals the NON_PAY code and whose pay_notice_type
     * is "2". The student name narrows the match only when it has text. An empty result raises an
     * error rather than returning an empty list.
     */
    @Override
    public List<PayableInfoWaterEntity> getPayableInfoWaterByCardNumber(String cardNumber, String studentName) {
        QueryWrapper<PayableInfoWaterEntity> wrapper = new QueryWrapper<>();
        wrapper.eq("card_number", cardNumber);
        wrapper.eq(StringUtils.hasText(studentName), "student_name", studentName);
        wrapper.eq("pay_item_type", PayStatus.NON_PAY.getCode()); //未缴费
        wrapper.eq("pay_notice_type", "2"); //水费
        return this.getPayableInfoWater(wrapper);
    }

    /**
     * Callers get a list with at least one element. With no match, this throws RRException
     * carrying PAYABLE_INFO_IS_NOT_EXIT.
     */
    private List<PayableInfoWaterEntity> getPayableInfoWater(QueryWrapper<PayableInfoWaterEntity> wrapper) {
        List<PayableInfoWaterEntity> list = payableInfoWaterService.list(wrapper);
        if (list.size() == 0) {
            throw new RRException(BizCodeEnume.PAYABLE_INFO_IS_NOT_EXIT);
        }
        return list;
    }

    @Override
    public void downloadResult(HttpServletResponse response, PayOrderQueryTO queryTO, List<String> downIDs) throws IOException {
        QueryWrapper<PayableInfoWaterEntity> wrapper = new QueryWrapper<>();
        wrapper.eq(StringUtils.hasText(queryTO.getItemName()), "payment_item", queryTO.getItemName());
        if (StringUtils.hasText(queryTO.getKeyword())) {
            wrapper.and((w) -> {
                // Unlike queryPage, the dorm must equal the keyword exactly here, while
                // college_name still takes a substring match.
                w.eq("dorm", queryTO.getKeyword()).or().like("college_name", queryTO.getKeyword());
            });
        }

        if(StringUtils.hasText(queryTO.getPayStatus())){
            // A status equal to the ALREADY_PAY code matches only that value. Every other
            // non-blank status matches pay_item_type "1" or "0".
            if(queryTO.getPayStatus().equals(PayStatus.ALREADY_PAY.getCode())){
                wrapper.eq("pay_item_type", PayStatus.ALREADY_PAY.getCode());
            }else{
                wrapper.in("pay_item_type", "1", "0");
            }
        }
        if(downIDs.size()> 0){
            wrapper.in("id", downIDs);
        }
        wrapper.eq(StringUtils.hasText(queryTO.getPayYear()), "pay_month", queryTO.getPayYear());
        wrapper.apply(StringUtils.hasText(queryTO.getCreateDateStr()), "date_format(pay_create_time, '%Y-%m-%d') = {0}", queryTO.getCreateDateStr());
        wrapper.apply(StringUtils.hasText(queryTO.getPayDateStr()), "date_format(pay_finish_time, '%Y-%m-%d') = {0}", queryTO.getPayDateStr());
        // Sorts rows by finish time, newest first, and breaks ties by creation time, newest first.
        wrapper.orderByDesc("pay_finish_time").orderByDesc("pay_create_time");
        List<PayableInfoWaterEntity> parOrder = this.list(wrapper);
        // The millisecond timestamp makes each file name distinct. URL-encoding keeps the
        // non-ASCII name usable in the Content-disposition header.
        String fileName = URLEncoder.encode("水费缴费学生名单"+new Date().getTime(), "UTF-8");
        response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        response.setCharacterEncoding("utf-8");
        response.setHeader("Content-disposition", "attachment;filename=" + fileName + ".xlsx");
        // Writes every matched row into a single .xlsx sheet straight to the response stream,
        // using the entity's columns.
        EasyExcel.write(response.getOutputStream(), PayableInfoWaterEntity.class).sheet("水费缴费学生名单").doWrite(parOrder);
    }

    private void commonWrapper(QueryWrapper<PayableInfoWaterEntity> wrapper, PayOrderQueryTO queryTO) {
        wrapper.eq(StringUtils.hasText(queryTO.getPayStatus()), "pay_item_type", queryTO.getPayStatus());
        wrapper.eq(StringUtils.hasText(queryTO.getPayMethod()), "pay_method", queryTO.getPayMethod());
        String keyword = queryTO.getKeyword();
        if (StringUtils.hasText(keyword)) {
            wrapper.and((w) -> {
                w.like("student_name", keyword).or().like("student_no", keyword);
            });
        }
        wrapper.eq("payment_item", queryTO.getItemName());
        String flag = queryTO.getFlag();
        String createDateStr = queryTO.getCreateDateStr();
        if (StringUtils.hasText(createDateStr)) {
            wrapper.apply("2".equals(flag), "date_format(pay_create_time, '%Y-%m') = {0}", createDateStr);
            wrapper.apply("3".equals(flag), "date_format(pay_create_time, '%Y-%m-%d') = {0}", createDateStr);
        }
        String payDateStr = queryTO.getPayDateStr();
        if (StringUtils.hasText(payDateStr)) {
            wrapper.apply("2".equals(flag), "date_format(pay_finish_time, '%Y-%m') = {0}", payDateStr);
            wrapper.apply("3".equals(flag), "date_format(pay_finish_time, '%Y-%m-%d') = {0}", payDateStr);
        }
    }

    @Override
    public PayableInfoWaterEntity getByDorm(String dorm, String itemName, String payYear) {
        QueryWrapper<PayableInfoWaterEntity> wrapper = new QueryWrapper<>();
        wrapper.eq("dorm", dorm);
        wrapper.eq("payment_item", itemName);
        wrapper.eq("pay_month", payYear);
        return payableInfoWaterService.getOne(wrapper);
    }

    @Override
    public List<PayableInfoWaterEntity> queryWaterInfo(String dorm, String year, String payStatu) {
        QueryWrapper<PayableInfoWaterEntity> wrapper = new QueryWrapper<>();
        wrapper.eq("dorm", dorm).eq("pay_notice_type", "2");//水费
        // A substring match, so a year string matches any pay_month that contains it.
        wrapper.like("pay_month", year);
        // Status "12" matches pay_item_type "1", "2" or "0". The NON_PAY code matches "1" or "0".
        // Any other value must match exactly.
        if(payStatu.equals("12")){
            wrapper.in("pay_item_type", "1", "2", "0");
        }else if(payStatu.equals(PayStatus.NON_PAY.getCode())){
            wrapper.in("pay_item_type", "1", "0");
        }else{
            wrapper.eq("pay_item_type", payStatu);
        }

        // pay_item_type sorts as text in ascending order, then by newest creation time, then by
        // pay_month descending.
        wrapper.orderByAsc("pay_item_type").orderByDesc("pay_create_time").orderByDesc("pay_month");
        return payableInfoWaterService.list(wrapper);
    }

    @Override
    public List<YearVo> queryAllYear(String dorm, String payStatu) {
        QueryWrapper<PayableInfoWaterEntity> wrapper = new QueryWrapper<>();
        if(StringUtils.hasText(dorm)){
            wrapper.eq("dorm", dorm);
        }
        if(StringUtils.hasText(payStatu)){
            wrapper.eq("pay_item_type", payStatu);
        }
        List<PayableInfoWaterEntity> list = this.list(wrapper);
        List<YearVo> yearList = new ArrayList<>();
        for (int m = 0; m < list.size(); m++) {
            YearVo yearVo = new YearVo();
            // Keeps only the text before the first "年" in pay_month. A value without that
            // character is kept whole.
            String year = list.get(m).getPayMonth().split("年")[0];
            yearVo.setText(year);
            // The value is the row's position in the query result, not the year itself.
            yearVo.setValue(String.valueOf(m));
            yearList.add(yearVo);
        }
        // The TreeSet compares only the text, and add never replaces an existing element, so the
        // first row for each year is kept. For example, texts A, B, A at positions 0, 1, 2 give A
        // with value "0" and B with value "1", sorted by text.
        return yearList.stream().collect(Collectors.collectingAndThen(
                Collectors.toCollection(() -> new TreeSet<>(Comparator.comparing(YearVo::getText))), ArrayList::new));
    }

    @Override
    public List<String> queryWaterType() {
        List<String> waterList = new ArrayList<>();
        // Loads every row with no filter. distinct() then keeps the first occurrence of each
        // check_info value in load order, and a null value can appear once.
        List<PayableInfoWaterEntity> listwater = this.list();
        listwater.forEach(water->{
            waterList.add(water.getCheckInfo());
        });
        return waterList.stream().distinct().collect(Collectors.toList());
    }

    /**
     * 查询账单是否被锁定，true是被其它人锁定了，false是没有被锁定可以去支付
     * @param payWaterInfoId 账单id
     * @param cardNumber 校园一卡通卡号
     * @return true/false
     */
    @Override
    public Boolean queryWaterPay(Long payWaterInfoId, String cardNumber) {
        PayableInfoWaterEntity waterEntity = this.getById(payWaterInfoId);
        // Returns true only when the status is "0" and the stored payer card differs from the
        // caller's card. Any other status, or the same card, gives false.
        if(waterEntity.getPayItemType().equals("0")){
            if(!waterEntity.getPayerCardNumber().equals(cardNumber)){
                return true;
            }
        }
        return false;
    }

    /**
     * 更新账单的状态
     * @param payWaterInfoId 账单id
     * @param payStatu 状态
     * @param cardNumber 校园一卡通卡号
     * @param orderNo 订单号
     * @return true/false
     */
    @Override
    public Boolean updateWaterInfoStatu(Long payWaterInfoId, String payStatu, String cardNumber, String orderNo) {
        // Overwrites the status, payer card and order number whatever their current values are,
        // and returns the result of updateById.
        PayableInfoWaterEntity waterEntity = this.getById(payWaterInfoId);
        waterEntity.setPayItemType(payStatu);
        waterEntity.setPayerCardNumber(cardNumber);
        waterEntity.setOrderNo(orderNo);
        return payableInfoWaterService.updateById(waterEntity);
    }

    /**
     * 解除账单锁定，清空卡号与付款单号
     * @param payInfoId 账单id
     */
    @Override
    public void unlock(Long payInfoId) {
        log.info("锁定缴费名单的ID=====>>【{}】,状态置为未支付，清除订单ID，支付人信息", payInfoId);
        PayableInfoWaterEntity waterEntity = this.getById(payInfoId);
        // Undoes what updateWaterInfoStatu set: the status goes back to the NON_PAY code, and the
        // order number and payer card become empty strings.
        waterEntity.setPayItemType(PayStatus.NON_PAY.getCode());
        waterEntity.setOrderNo("");
        waterEntity.setPayerCardNumber("");

        this.updateById(waterEntity);
    }

    /**
     * 根据主键ID查询 支付人的校园一卡通号
     * @param payInfoId 账单id
     * @return 支付人的校园一卡通号
     */
    @Override
    public String queryByPayInfoId(Long payInfoId) {
        PayableInfoWaterEntity byId = this.getById(payInfoId);
        return byId.getPayerCardNumber();
    }
}
