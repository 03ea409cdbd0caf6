/*
 * Water-fee version of the payable-info import. EasyExcel rows are buffered and saved through
 * PayableInfoWaterService in batches of 100; invoke saves a full buffer before adding the next
 * row, and doAfterAllAnalysed saves the remainder. Each save goes ahead only when the batch's
 * first row carries the water-fee payment item, so tuition templates are rejected here. drop and
 * query delete or fetch stored water-fee rows by payment item, dorm and month.
 */
package com.zentenor.smartschool.tuitionpayment.listener.aliexcel;

import com.alibaba.excel.context.AnalysisContext;
import com.alibaba.excel.event.AnalysisEventListener;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zentenor.smartschool.tuitionpayment.common.exception.BizCodeEnume;
import com.zentenor.smartschool.tuitionpayment.common.exception.RRException;
import com.zentenor.smartschool.tuitionpayment.entity.PayableInfoWaterEntity;
import com.zentenor.smartschool.tuitionpayment.service.PayableInfoWaterService;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.transaction.annotation.Transactional;

/**
 * @Description 基于EasyExcel监听非lambda表达式实现,主要用于完成导入Excel后动作
 */
public class MyPayableInfoWaterImportListener extends AnalysisEventListener<PayableInfoWaterEntity> {

    /**
     * 基本常量
     */
    private static final int BATCH_COUNT = 100;

    /**
     * 将读取到的数据存到这个对象中
     */
    private List<PayableInfoWaterEntity> list = new ArrayList<>();

    /**
     * Supplied by the caller and used for every save, delete and lookup.
     */
    private PayableInfoWaterService payableInfoWaterService;

    public MyPayableInfoWaterImportListener(PayableInfoWaterService payableInfoWaterService) {
        this.payableInfoWaterService = payableInfoWaterService;
    }

    @Override
    @Transactional
    public void invoke(PayableInfoWaterEntity data, AnalysisContext context) {
        // Rows are buffered and saved in groups of 100. A 250-row file saves 100, then 100, then
        // the last 50 in doAfterAllAnalysed. A full batch is saved only when the next row arrives,
        // so a 200-row file also leaves its last 100 rows for doAfterAllAnalysed.
        // 一次批量配置
        if (list.size() >= BATCH_COUNT) {
            // insertData empties the list after a successful save, so the current row opens the
            // next batch.
            insertData();
            // 存储完成清理list
        }
        list.add(data);
    }

    @Override
    @Transactional
    public void doAfterAllAnalysed(AnalysisContext context) {
        // Reached with a non-empty list whenever any row was read. An empty sheet throws
        // FILE_IMPORT_ERROR.
        insertData();
    }

    /**
     * 数据批量存储
     */
    private void insertData() {
        if (list.size() <= 0) {
            throw new RRException(BizCodeEnume.FILE_IMPORT_ERROR, "请使用正确的模板导入数据");
        }
        // The constant is the receiver of equals, so a null payment item is rejected here rather
        // than raising a NullPointerException.
        if (!"水费缴纳".equals(list.get(0).getPaymentItem())) {
            throw new RRException(BizCodeEnume.FILE_IMPORT_ERROR, "请使用正确的模板导入数据");
        }
        try {
            // A failure is rethrown as DATA_IS_EXIST, and the buffered rows are not cleared.
            payableInfoWaterService.saveBatch(list);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RRException(BizCodeEnume.DATA_IS_EXIST, "导入失败，导入模板中重复数据，请核查后重新导入");
        }
        // 存储完成清理list
        list.clear();
    }


    /**
     * 清理之前重复数据
     *
     * @param itemName 项目名称
     */
    public void drop(String itemName) {
        QueryWrapper<PayableInfoWaterEntity> wrapper = new QueryWrapper<>();
        wrapper.eq("payment_item", itemName);
        // Fetches every matching row first and deletes by the collected IDs only when the result
        // is non-empty.
        List<PayableInfoWaterEntity> infoEntityList = payableInfoWaterService.list(wrapper);
        if (infoEntityList.size() > 0) {
            List<Long> idList = infoEntityList.stream().map(PayableInfoWaterEntity::getId).collect(Collectors.toList());
            payableInfoWaterService.removeByIds(idList);
        }
    }

    /**
     * 查询应缴水费信息
     *
     * @param itemName 项目名称
     * @param dorm    宿舍
     * @param years   缴费月份
     * @return PayableInfoWaterEntity 返回结果
     */
    public PayableInfoWaterEntity query(String itemName, String dorm, String years) {
        QueryWrapper<PayableInfoWaterEntity> wrapper = new QueryWrapper<>();
        // The years argument is matched against the pay_month column.
        wrapper.eq("payment_item", itemName)
                .eq("dorm", dorm)
                .eq("pay_month", years);
        // With MyBatis-Plus's default getOne, no match yields null and several matches throw.
        return payableInfoWaterService.getOne(wrapper);
    }
}
