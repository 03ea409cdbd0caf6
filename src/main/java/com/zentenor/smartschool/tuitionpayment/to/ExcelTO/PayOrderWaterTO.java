/*
 * Describes one row of a water-fee payment export sheet, which EasyExcel reads through the getters
 * and setters that Lombok's @Data generates. Each field becomes a column, and its header text and
 * width come from its @ExcelProperty and @ColumnWidth annotations. The headers, not the field
 * names, define what each column holds.
 */
package com.zentenor.smartschool.tuitionpayment.to.ExcelTO;

import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.write.style.ColumnWidth;
import com.zentenor.smartschool.tuitionpayment.conver.aliexcel.LocalDateTimeConverter;
import com.fasterxml.jackson.annotation.JsonFormat;
import lombok.Data;

import java.math.BigDecimal;
import java.time.LocalDateTime;

@Data
public class PayOrderWaterTO {
    /** 订单号 */
    @ExcelProperty("订单号")
    @ColumnWidth(25)
    private String orderNo;
    /** 宿舍号 */
    @ExcelProperty("宿舍号")
    @ColumnWidth(25)
    private String dorm;
    /** 学院 */
    @ExcelProperty("学院")
    @ColumnWidth(25)
    private String collegeName;
    /** 本次实缴金额 */
    @ExcelProperty("支付金额")
    @ColumnWidth(15)
    private BigDecimal nowPayAmount;
    /** 入住信息 */
    @ExcelProperty("入住信息")
    @ColumnWidth(15)
    private String payerIdentify;
    /** 上月表数 */
    @ExcelProperty("上月表数")
    @ColumnWidth(15)
    private String payForIdentify;
    /** 本月表数 */
    @ExcelProperty("本月表数")
    @ColumnWidth(15)
    private String studentName;
    /** 本月吨数 */
    @ExcelProperty("本月吨数")
    @ColumnWidth(15)
    private String className;
    /** 补助吨数 */
    @ExcelProperty("补助吨数")
    @ColumnWidth(15)
    private String parentOrder;
    /** 缴费月度 */
    @ExcelProperty("缴费月度")
    @ColumnWidth(15)
    private String payYear;
    /** 备注 */
    @ExcelProperty("备注")
    @ColumnWidth(35)
    private String orderNotice;
    /** 支付完成时间 */
    @ExcelProperty(value = "支付完成时间", converter = LocalDateTimeConverter.class)
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @ColumnWidth(25)
    private LocalDateTime finishTime;
    /** 支付人姓名 */
    @ExcelProperty("支付人姓名")
    @ColumnWidth(15)
    private String payerName;
    /** 支付人微校号 */
    @ExcelProperty("支付人微校号")
    @ColumnWidth(25)
    private String payerCardNumber;
}
