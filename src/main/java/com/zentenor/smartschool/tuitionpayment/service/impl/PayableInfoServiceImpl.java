/*
 * Manages payable bill records for tuition payment through MyBatis-Plus. Most query methods turn
 * the filter fields of a PayOrderQueryTO into a QueryWrapper and then page the rows, sum them, or
 * stream them to the HTTP response as tab-separated text or as an xlsx workbook. Bills are loaded
 * from an uploaded Excel sheet through MyPayableInfoImportListener. Other methods look up bills by
 * card number, by student number, item and year, or by id. A payment flow writes the status, payer
 * card and order number onto a bill with updatePayInfoStatu, and unlock resets those fields.
 * Several reads and updates go through the injected payableInfoService field rather than through
 * this.
 */
package com.zentenor.smartschool.tuitionpayment.service.impl;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.read.builder.ExcelReaderSheetBuilder;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zentenor.smartschool.tuitionpayment.common.exception.BizCodeEnume;
import com.zentenor.smartschool.tuitionpayment.common.exception.RRException;
import com.zentenor.smartschool.tuitionpayment.common.utils.MyQuery;
import com.zentenor.smartschool.tuitionpayment.common.utils.PageParam;
import com.zentenor.smartschool.tuitionpayment.common.utils.PageUtils;
import com.zentenor.smartschool.tuitionpayment.dao.PayableInfoDao;
import com.zentenor.smartschool.tuitionpayment.entity.PayableInfoEntity;
import com.zentenor.smartschool.tuitionpayment.enume.PayStatus;
import com.zentenor.smartschool.tuitionpayment.listener.aliexcel.MyPayableInfoImportListener;
import com.zentenor.smartschool.tuitionpayment.service.PayableInfoService;
import com.zentenor.smartschool.tuitionpayment.to.PayOrderQueryTO;
import com.zentenor.smartschool.tuitionpayment.utils.OutputTxt;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;
import org.springframework.web.multipart.MultipartFile;

/**
 * Registered under the bean name "payableInfoService". It inherits page, list, getOne, getMap,
 * getById and updateById from ServiceImpl, bound to PayableInfoDao.
 */
@Service("payableInfoService")
public class PayableInfoServiceImpl extends ServiceImpl<PayableInfoDao, PayableInfoEntity> implements PayableInfoService {

    /**
     * Filled by type PayableInfoService. queryAmount, getPayableInfo, getSerialNumber, exportTxt
     * and updatePayInfoStatu call list, getOne or updateById on this field instead of on this.
     */
    @Autowired
    private PayableInfoService payableInfoService;

    /**
     * 分页查询
     * @param queryTO
     * @param pageParam
     * @return
     */
    @Override
    public PageUtils queryPage(PayOrderQueryTO queryTO, PageParam pageParam) {
        // Each filter is added only when its text is non-empty. The payStatus field is matched
        // against the pay_item_type column.
        QueryWrapper<PayableInfoEntity> wrapper = new QueryWrapper<>();
        wrapper.eq(StringUtils.hasText(queryTO.getItemName()), "payment_item", queryTO.getItemName());
        if (StringUtils.hasText(queryTO.getKeyword())) {
            // The keyword OR is nested inside and(...) so that it cannot bypass the other filters.
            // For example, item "X" with keyword "21" gives payment_item = 'X' AND (student_no
            // LIKE '%21%' OR student_name LIKE '%21%').
            wrapper.and(w -> {
                w.like("student_no", queryTO.getKeyword()).or().like("student_name", queryTO.getKeyword());
            });
        }

        if (StringUtils.hasText(queryTO.getPayStatus()))
            wrapper.eq("pay_item_type", queryTO.getPayStatus());

        wrapper.eq(StringUtils.hasText(queryTO.getPayYear()), "years", queryTO.getPayYear());
        // Both date filters compare against the day format, so callers must pass "yyyy-MM-dd"
        // strings. The {0} placeholder binds the value as a parameter instead of splicing it into
        // the SQL.
        wrapper.apply(StringUtils.hasText(queryTO.getCreateDateStr()), "date_format(pay_create_time, '%Y-%m-%d') = {0}", queryTO.getCreateDateStr());
        wrapper.apply(StringUtils.hasText(queryTO.getPayDateStr()), "date_format(pay_finish_time, '%Y-%m-%d') = {0}", queryTO.getPayDateStr());
        // MyQuery builds the page request from pageParam, and page() then runs the count and the
        // page query with the same wrapper.
        IPage<PayableInfoEntity> page = page(new MyQuery<PayableInfoEntity>().getPage(pageParam),wrapper);
        return new PageUtils<PayableInfoEntity>(page);
    }


    /**
     * 获取筛选条件下的总金额，总笔数
     * @param queryTO
     * @return
     */
    @Override
    public String queryAmount(PayOrderQueryTO queryTO) {
        // Uses the same filters as queryPage, without paging, and returns the result as
        // "total-count".
        QueryWrapper<PayableInfoEntity> wrapper = new QueryWrapper<>();
        wrapper.eq(StringUtils.hasText(queryTO.getItemName()), "payment_item", queryTO.getItemName());
        if (StringUtils.hasText(queryTO.getKeyword())) {
            wrapper.and(w -> {
                w.like("student_no", queryTO.getKeyword()).or().like("student_name", queryTO.getKeyword());
            });
        }

        if (StringUtils.hasText(queryTO.getPayStatus()))
            wrapper.eq("pay_item_type", queryTO.getPayStatus());

        wrapper.eq(StringUtils.hasText(queryTO.getPayYear()), "years", queryTO.getPayYear());
        // The select replaces the entity columns with two aggregates. getMap later reads them back
        // by their aliases "total" and "count".
        wrapper.select("ifnull(sum(real_pay_amount), 0) as total,count(id) as count");
        // 查询条件
        wrapper.apply(StringUtils.hasText(queryTO.getCreateDateStr()), "date_format(pay_create_time, '%Y-%m-%d') = {0}", queryTO.getCreateDateStr());
        wrapper.apply(StringUtils.hasText(queryTO.getPayDateStr()), "date_format(pay_finish_time, '%Y-%m-%d') = {0}", queryTO.getPayDateStr());

        // This list is only used to decide whether to run getMap. An empty list returns "0-0"
        // directly.
        List<PayableInfoEntity> list = payableInfoService.list(wrapper);
        if (list.size() > 0) {
            Map<String, Object> resultMap = this.getMap(wrapper);
            String count = String.valueOf(resultMap.get("count"));
            // The total is rounded half-up to two decimals and joined to the count with a hyphen.
            // For example, a total of 1234.5 over 3 rows gives "1234.50-3".
            return new BigDecimal(String.valueOf(resultMap.get("total"))).setScale(2, BigDecimal.ROUND_HALF_UP) + "-" + count;
        }
        return "0-0";
    }

    /**
     * 根据学生卡号获取待支付的信息
     * @param cardNumber
     * @return
     */
    @Override
    public List<PayableInfoEntity> getPayableInfoByCardNumber(String cardNumber, String studentName) {
        // Matches on the card number, plus the name when one is given. Only bills with
        // pay_item_type "1" or "3" and pay_notice_type "2" are returned. getPayableInfo turns an
        // empty result into an exception.
        QueryWrapper<PayableInfoEntity> wrapper = new QueryWrapper<>();
        // 学生卡号
        wrapper.eq("card_number", cardNumber);
        // 学生姓名
        wrapper.eq(StringUtils.hasText(studentName), "student_name", studentName);
        // 支付状态为 1 或 3 的账单
        wrapper.in("pay_item_type", "1", "3");
        wrapper.eq("pay_notice_type", "2");
        return getPayableInfo(wrapper);
    }

    /**
     * 根据学号、缴费项目、缴费学年 来查询应缴账单信息
     * @param studentNo
     * @param itemName
     * @param payYears
     * @return
     */
    @Override
    public PayableInfoEntity getByStudentNo(String studentNo, String itemName, String payYears) {
        // All three keys are always added, even when empty. getOne is expected to find at most one
        // row, and a missing row raises PAYABLE_INFO_IS_NOT_EXIT.
        QueryWrapper<PayableInfoEntity> wrapper = new QueryWrapper<>();
        wrapper.eq("student_no", studentNo);
        wrapper.eq("payment_item", itemName);
        wrapper.eq("years", payYears);
        PayableInfoEntity payableInfoEntity = this.getOne(wrapper);
        if (payableInfoEntity == null)
            throw new RRException(BizCodeEnume.PAYABLE_INFO_IS_NOT_EXIT);
        return payableInfoEntity;
    }

    /**
     * 根据excel文件导入应缴信息
     * @param file
     * @throws IOException
     */
    @Override
    @Transactional
    public void importByExcel(MultipartFile file) throws IOException {
        // Reads the first sheet and treats its first seven rows as headers, so data starts on row
        // 8. Each row is mapped to a PayableInfoEntity and handed to the listener, which receives
        // this service. The method runs inside a transaction.
        EasyExcel.read(file.getInputStream(), PayableInfoEntity.class, new MyPayableInfoImportListener(this))
                .sheet().headRowNumber(7).doRead();

    }

    /**
     * 导出txt文件
     * @param response
     * @param queryTO
     * @param downIDs
     */
    @Override
    public void exportTxt(HttpServletResponse response, PayOrderQueryTO queryTO, List<String> downIDs) throws IOException {
        // Unlike queryPage, there is no keyword filter here, and a pay_method filter is added. A
        // non-empty downIDs limits the export to those ids, while an empty list exports every row
        // the filters match.
        QueryWrapper<PayableInfoEntity> wrapper = new QueryWrapper<>();
        wrapper.eq(StringUtils.hasText(queryTO.getItemName()), "payment_item", queryTO.getItemName());
        wrapper.eq(StringUtils.hasText(queryTO.getPayStatus()), "pay_item_type", queryTO.getPayStatus());
        wrapper.eq(StringUtils.hasText(queryTO.getPayMethod()), "pay_method", queryTO.getPayMethod());
        if (downIDs.size() > 0)
            wrapper.in("id", downIDs);
        wrapper.eq(StringUtils.hasText(queryTO.getPayYear()), "years", queryTO.getPayYear());

        // 查询条件
        wrapper.apply(StringUtils.hasText(queryTO.getCreateDateStr()), "date_format(pay_create_time, '%Y-%m-%d') = {0}", queryTO.getCreateDateStr());
        wrapper.apply(StringUtils.hasText(queryTO.getPayDateStr()), "date_format(pay_finish_time, '%Y-%m-%d') = {0}", queryTO.getPayDateStr());
        wrapper.orderByDesc("pay_finish_time");

        List<PayableInfoEntity> payableInfoList = payableInfoService.list(wrapper);
        String outPutStr = "";
        // Each bill becomes one line of eight tab-separated fields ending in "\r". Null fields
        // print as "null" through string concatenation. With no rows, an empty string is still
        // passed to OutputTxt.
        if (payableInfoList.size() > 0){
            for (PayableInfoEntity payableInfoEntity : payableInfoList){
                outPutStr += payableInfoEntity.getStudentNo() + "\t"
                        + payableInfoEntity.getStudentName() + "\t"
                        + payableInfoEntity.getRealPayAmount() + "\t"
                        + payableInfoEntity.getPayableAccount() + "\t"
                        + payableInfoEntity.getMustMoney() + "\t"
                        + payableInfoEntity.getNotMustMoney() + "\t"
                        + payableInfoEntity.getOrderNotice() + "\t"
                        + payableInfoEntity.getPaymentItem() + "\r";
            }
        }

        // OutputTxt writes the built text to the response.
        new OutputTxt().outTxt(response, outPutStr);
    }

    /**
     * 下载文件
     * @param response
     * @param queryTO
     * @param downIDs
     * @throws IOException
     */
    @Override
    public void downloadResult(HttpServletResponse response, PayOrderQueryTO queryTO, List<String> downIDs) throws IOException {
        // Applies the same filters as queryPage plus the optional id restriction. The newest paid
        // bills come first, and ties are broken by the newest creation time.
        QueryWrapper<PayableInfoEntity> wrapper = new QueryWrapper<>();
        if (downIDs.size() > 0)
            wrapper.in("id", downIDs);
        wrapper.eq(StringUtils.hasText(queryTO.getItemName()), "payment_item", queryTO.getItemName());

        if (StringUtils.hasText(queryTO.getKeyword())) {
            wrapper.and(w -> {
                w.like("student_no", queryTO.getKeyword()).or().like("student_name", queryTO.getKeyword());
            });
        }

        if (StringUtils.hasText(queryTO.getPayStatus()))
            wrapper.eq("pay_item_type", queryTO.getPayStatus());

        wrapper.eq(StringUtils.hasText(queryTO.getPayYear()), "years", queryTO.getPayYear());
        wrapper.apply(StringUtils.hasText(queryTO.getCreateDateStr()), "date_format(pay_create_time, '%Y-%m-%d') = {0}", queryTO.getCreateDateStr());
        wrapper.apply(StringUtils.hasText(queryTO.getPayDateStr()), "date_format(pay_finish_time, '%Y-%m-%d') = {0}", queryTO.getPayDateStr());
        wrapper.orderByDesc("pay_finish_time").orderByDesc("pay_create_time");

        List<PayableInfoEntity> payableInfoList = this.list(wrapper);

        // 这里URLEncoder.encode可以防止中文乱码
        String fileName = URLEncoder.encode("缴费学生名单" + new Date().getTime(), "UTF-8");
        // The file name is URL-encoded as UTF-8 and carries a millisecond timestamp, so repeated
        // downloads get distinct names. ".xlsx" is appended after encoding.
        response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        response.setCharacterEncoding("utf-8");

        response.setHeader("Content-disposition", "attachment;filename=" + fileName + ".xlsx");

        // EasyExcel takes its columns from PayableInfoEntity's annotations and writes all rows to
        // a single sheet straight into the response stream.
        EasyExcel.write(response.getOutputStream(), PayableInfoEntity.class).sheet("缴费学生名单").doWrite(payableInfoList);
    }

    /**
     * 公有的wrapper条件查询
     * @param wrapper
     * @param queryTO
     */
    private void commonWrapper(QueryWrapper<PayableInfoEntity> wrapper, PayOrderQueryTO queryTO) {
        // The status, method and keyword filters are optional, but payment_item is always added,
        // even when the item name is empty.
        wrapper.eq(StringUtils.hasText(queryTO.getPayStatus()), "pay_item_type", queryTO.getPayStatus());
        wrapper.eq(StringUtils.hasText(queryTO.getPayMethod()), "pay_method", queryTO.getPayMethod());
        // 根据姓名或者学号来模糊查找
        String keyword = queryTO.getKeyword();
        if (StringUtils.hasText(keyword)) {
            wrapper.and(w -> {
                w.like("student_name", keyword).or().like("student_no", keyword);
            });
        }

        // 查询缴费项目
        wrapper.eq("payment_item", queryTO.getItemName());

        // flag selects the date granularity. "2" compares the month ("yyyy-MM") and "3" compares
        // the day. Any other flag adds no date condition, even when a date string is present.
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

    /**
     * 清空账单表
     */
    @Override
    public void truncateTable() {
        // Delegates to the PayableInfoDao truncateTable statement.
        baseMapper.truncateTable();
    }



    /**
     * Turns an empty result into RRException PAYABLE_INFO_IS_NOT_EXIT, so callers never receive an
     * empty list.
     */
    private List<PayableInfoEntity> getPayableInfo(QueryWrapper<PayableInfoEntity> wrapper){
        List<PayableInfoEntity> list = payableInfoService.list(wrapper);
        if (list.size() == 0)
            throw new RRException(BizCodeEnume.PAYABLE_INFO_IS_NOT_EXIT);
        return list;
    }

    /**
     * 获取学生最新的流水号
     * @param studentNo
     * @return
     */
    @Override
    public String getSerialNumber(String studentNo) {

        QueryWrapper<PayableInfoEntity> wrapper = new QueryWrapper<>();
        // Sorts the student's bills by creation time, newest first. The raw "limit 1" fetches a
        // single row, so getOne sees at most one.
        wrapper.eq("student_no",studentNo).orderByDesc("pay_create_time").last("limit 1");
        PayableInfoEntity one = payableInfoService.getOne(wrapper);
        if (one == null)
            throw new RRException(BizCodeEnume.PAYABLE_INFO_IS_NOT_EXIT);
        else
            return one.getSerialNumber();
    }

    /*
    * 根据id 修改该账单的支付状态、付款卡号和订单号
    * */
    @Override
    public Boolean updatePayInfoStatu(Long payInfoId, String payStatu, String cardNumber, String orderNo) {

        // An unknown id returns false without throwing. Otherwise the status, payer card and order
        // number are overwritten, and the result of updateById is returned.
        PayableInfoEntity infoEntity = getById(payInfoId);
        if (infoEntity == null) return false;
        infoEntity.setPayItemType(payStatu);
        infoEntity.setPayerCardNumber(cardNumber);
        infoEntity.setOrderNo(orderNo);

        return payableInfoService.updateById(infoEntity);
    }

    @Override
    public Boolean queryInforPay(Long payInfoId, String cardNumber) {

        PayableInfoEntity infoEntity = getById(payInfoId);
        // Returns true only when the bill's status is "0" and its stored payer card differs from
        // the given card number.
        if (infoEntity.getPayItemType().equals("0") && !infoEntity.getPayerCardNumber().equals(cardNumber)){
            return true;
        }
        return false;
    }

    /*
    * 根据ID 查询 应缴账单表中信息
    * */
    @Override
    public List<PayableInfoEntity> queryPayInfoById(Long payInfoId) {

        // The id is the key, so the list holds zero or one bill.
        QueryWrapper<PayableInfoEntity> wrapper = new QueryWrapper<>();
        wrapper.eq("id",payInfoId);

        return list(wrapper);
    }

    @Override
    public void unlock(Long payInfoId) {

        // Undoes updatePayInfoStatu: the status goes back to the NON_PAY code, and the order
        // number and payer card are cleared to empty strings.
        PayableInfoEntity infoEntity = getById(payInfoId);

        infoEntity.setPayItemType(PayStatus.NON_PAY.getCode());
        infoEntity.setOrderNo("");
        infoEntity.setPayerCardNumber("");

        this.updateById(infoEntity);
    }
}
